/*
 * Shows a screen with two buttons for a user who has no account. One opens WebContentActivity with
 * a URL taken from string resources, and the other opens the phone dialer with a number from
 * resources. An OK result for request code 1001 closes the screen.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class AccountRequiredActivity extends ActivityBase {
	Button btnVisit;
	Button btnCall;

	protected View.OnClickListener buttonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both buttons share this listener, which tells them apart by view id.
			if (v.getId() == R.id.alert_button_0)
				visitWeb();
			else if (v.getId() == R.id.alert_button_1)
				call();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Globals.setCurrentScreenName("Account Required");

		setContentView(R.layout.activity_account_required);

		btnVisit = (Button) findViewById(R.id.alert_button_0);
		btnCall = (Button) findViewById(R.id.alert_button_1);
		btnVisit.setOnClickListener(buttonClicked);
		btnCall.setOnClickListener(buttonClicked);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			finish();
		}
	}

	protected void call() {
		String number = getString(R.string.phone_NFCU);

		// ACTION_DIAL only opens the dialer with the number filled in, and the user still has to
		// place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
		startActivity(intent);
	}

	protected void visitWeb() {
		Bundle bundle = new Bundle();
		// WebContentActivity reads the address under this exact key, so the key string must match
		// on both sides.
		bundle.putString("com.bralevo.app.visabuxx.WebURL", getResources().getString(R.string.url_NFCU));

		ViewUtils.startPage(bundle, AccountRequiredActivity.this, WebContentActivity.class);
	}

}
