/*
 * Screen for testing push messaging by hand. On creation it registers the device through a
 * PushHelper and prints the registration id that PushHelper holds. Three buttons then send the
 * edited text through WebServiceHelper.pushContent, clear the log view, or offer the registration
 * id through an email chooser. PushHelper calls back into this activity: after device registration
 * the id is reported with pushRegister, and the two response callbacks close the waiting indicator
 * and show the response message.
 */
package com.bralevo.app.visabuxx.ui.extra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.PushHelper;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;

@Deprecated
public class PushTestActivity extends ActivityBase implements PushHelper.PushHelperListener
{	
	TextView mDisplay;


	private PushHelper pushHelper;
	private EditText content;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushtest);

		mDisplay = (TextView) findViewById(R.id.display);
		content = (EditText) findViewById(R.id.content);
		content.setText("Dad, please give me access![test]");

		pushHelper = new PushHelper(this, this);
		// Registration reports back through DeviceRegisterSuccessCallBack, which is where the id
		// is sent on to the web service.
		pushHelper.registerDevice("YOUR_PUSH_APP_ID");

		mDisplay.append("stored regid: " + pushHelper.getRegId() +"\n");
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// This check runs on every resume, not only at creation, so a change made while the screen
		// was paused is still noticed.
		pushHelper.checkPlayServices();
	}

	public void onClick(View v)
	{
		// The clicked view is matched by identity against each button looked up by id. A view with
		// none of these ids does nothing.
		if (v == findViewById(R.id.send))
		{
			// The indicator stays up until ResponseSuccessCallBack or ResponseFailedCallBack
			// dismisses it.
			showWaiting(this);
			String text = content.getText().toString();
			WebServiceHelper.getInstance().pushContent("12105161","","1",text);
		}
		else if (v == findViewById(R.id.clear))
		{
			mDisplay.setText("");
		}
		else if (v == findViewById(R.id.emailId))
		{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "email id");
			String msgContent = pushHelper.getRegId();			
			emailIntent.putExtra(Intent.EXTRA_TEXT, msgContent);
			Globals.currentActivity.startActivity(Intent.createChooser(emailIntent, "Send via which Application?"));
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void ResponseSuccessCallBack(ResponseBase response) {
		dismissWaiting();
		showAlert(this, "Success", response.message);
	}

	@Override
	public void ResponseFailedCallBack(ResponseBase response) {
		dismissWaiting();
		showAlert(this, "Error", response.message);
	}

	@Override
	public void DeviceRegisterSuccessCallBack() {
		// This indicator is also dismissed only by one of the two response callbacks.
		showWaiting(this);
		String regId = pushHelper.getRegId();
		WebServiceHelper.getInstance().pushRegister("YOUR_PUSH_APP_ID", regId);
	}
}
