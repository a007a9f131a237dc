/*
 * Sends a request message by email, SMS or in-app push. The three buttons share one listener,
 * which puts the current card's first name and the trimmed typed text into the
 * notification_social_request template. Email and SMS use the base class helpers. The push goes
 * through WebServiceHelper, and its reply comes back in the callbacks: success opens the delivered
 * screen with request code 1006, and failure shows an alert. When the delivered screen returns
 * RESULT_OK, this screen closes as well.
 */
package com.bralevo.app.visabuxx.ui.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;

public class ChildSocialRequestActivity extends ActivityBase {

	EditText txtMessage;
	Button btnEmail;
	Button btnSMS;
	Button btnAppNotification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Social Request");
		setContentView(R.layout.activity_child_social_request);
		setViewTitle(getString(R.string.social_networking));

		txtMessage = (EditText) findViewById(R.id.message);
		btnEmail = (Button) findViewById(R.id.button_0);
		btnSMS = (Button) findViewById(R.id.button_1);
		btnAppNotification = (Button) findViewById(R.id.button_2);
		btnEmail.setOnClickListener(btnClicked);
		btnSMS.setOnClickListener(btnClicked);
		btnAppNotification.setOnClickListener(btnClicked);

		// Only the push button gets the custom sans typeface.
		btnAppNotification.setTypeface(Utils.getTypeFaceCustomSans());

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The delivered screen's result code is passed up, so the caller sees RESULT_OK when the
		// user finishes there.
		setResult(resultCode);   
		if (requestCode == 1006 && resultCode == RESULT_OK) {
			finish();
		}
	}

	private View.OnClickListener btnClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The text is trimmed before formatting. The template gets the current card's first
			// name first and this text second.
			String message = txtMessage.getText().toString().trim();
			String msg = String.format(getResources()
					.getString(R.string.notification_social_request),
					Globals.currentCard.firstName, message);

			if (v.getId() == btnEmail.getId()) {
				sendNotifyByEmail("", msg);
			} else if (v.getId() == btnSMS.getId()) {
				sendNotifyBySms("", msg);
			} else if (v.getId() == btnAppNotification.getId()) {
				// Globals.adminNumber is sent as the parent number and the current card's first
				// name as the child name.
				String parentNumber = Globals.adminNumber;
				String childName = Globals.currentCard.firstName;
                // The indicator is dismissed in whichever callback receives the push reply.
                showWaiting(ChildSocialRequestActivity.this);
                WebServiceHelper.getInstance().pushContent(parentNumber, childName, "2",
                        msg);            // App push
			}
		}
	};

    @Override
    public void ResponseSuccessCallBack(ResponseBase response) {
        dismissWaiting();
        // Session and token replies go to the base class, so only the push reply opens the
        // delivered screen.
        if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse) {
            super.ResponseSuccessCallBack(response);
            return;
        }

        Bundle extras = new Bundle();
        // The delivered screen gets the trimmed raw text from the field, read again when the reply
        // arrives, not the formatted message.
        extras.putString("AppNotificationMessageTag", txtMessage.getText().toString().trim());
        ViewUtils.startPageForResult(extras, this, 1006, ChildSocialRequestDeliveredActivity.class);
    }

    @Override
    public void ResponseFailedCallBack(ResponseBase response) {
        // Session and token failures go to the base class before this screen dismisses the
        // indicator. Any other failure shows the notification-failed alert.
        if(response instanceof AuthenticateTokenResponse || response instanceof CheckSessionResponse) {
            super.ResponseFailedCallBack(response);
            return;
        }

        dismissWaiting();
        showAlert(this, getString(R.string.title_notification_failed), getString(R.string.alert_notification_failed));
    }

	/**
	 * Debug helper. Dialog choice 0 opens the delivered screen with no message, and choice 1 shows
	 * the same alert a failed push shows.
	 */
	protected void testAppNotification() {
		showDebug(this, "Notification Received", null, new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int id) {
		               switch(id) {
		               case 0:
		            	   ViewUtils.startPage(null, ChildSocialRequestActivity.this, ChildSocialRequestDeliveredActivity.class);
		            	   break;
		               case 1:
		            	   showAlert(ChildSocialRequestActivity.this, getString(R.string.title_notification_failed), getString(R.string.alert_notification_failed));
		            	   break;
		               }
		           }
		       });
	}

}
