/*
 * Confirms that a request message was delivered and shows the text passed under
 * AppNotificationMessageTag. The back key is ignored and the back button is hidden, leaving Done
 * as the way out. Done returns RESULT_OK, which makes ChildSocialRequestActivity close too when it
 * started this screen with request code 1006.
 */
package com.bralevo.app.visabuxx.ui.social;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;

public class ChildSocialRequestDeliveredActivity extends ActivityBase {

	TextView txtMessage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Social Request Delivered");
		setContentView(R.layout.activity_child_social_request_delivered);

		Button btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(btnClicked);

		txtMessage = (TextView) findViewById(R.id.message);

		Bundle extras = getIntent().getExtras();
		// Without extras the message view keeps its layout text, as when the debug dialog opens
		// this screen.
		if(extras !=null) {
			String message = extras.getString("AppNotificationMessageTag");
			txtMessage.setText(message);	    
		}

		((TextView) findViewById(R.id.via)).setTypeface(Utils.getTypeFaceCustomSans());
	}

	private View.OnClickListener btnClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(RESULT_OK);
			finish();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// btnBack is a field inherited from ActivityBase. It is looked up here, after
		// setContentView has run in onCreate.
		btnBack = (Button) findViewById(R.id.backButton);
		btnBack.setVisibility(View.GONE);
	}
	@Override
	public void onBackPressed() {
		// disable back button
	}
}
