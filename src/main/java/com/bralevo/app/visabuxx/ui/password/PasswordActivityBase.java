/*
 * Provides the response handling shared by the password screens. Both callbacks first dismiss the
 * waiting indicator, and session or token responses go straight to ActivityBase. Other successes
 * set RESULT_OK and show a success alert whose button calls selectOkay. Failures set
 * RESULT_CANCELED with flag extras, and a blocked account gets its own alert. selectPasswordReset
 * starts PasswordCardNumberActivity with request 1002, and onActivityResult passes that screen's
 * result on to the caller.
 */
package com.bralevo.app.visabuxx.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.bralevo.app.visabuxx.webservice.response.UserPasswordResponse;

public class PasswordActivityBase extends ActivityBase 
{
	@Override
	public void ResponseSuccessCallBack(ResponseBase response)
	{
		dismissWaiting();
		
		if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse)
		{
            super.ResponseSuccessCallBack(response);
            return;
		}

        if (response instanceof UserPasswordResponse)
        {
            // The inherited llSignupPasswordResetSuccess is set to true only for a
            // UserPasswordResponse; other successes leave it as it was.
            llSignupPasswordResetSuccess = LocalyticsUtils.getBooleanValue(true);
        }

        // The OK result is set before the alert is shown, so it already holds if the screen ends
        // without the button being pressed.
        setResult(RESULT_OK);
        showCenterScreenAlert(this, getString(R.string.title_success),  response.message, getString(R.string.button_okay), null, new CustomAlertDialog.AlertCallback() 
        {
			@Override
			public void GetAlertButton(int id) 
			{
				selectOkay();
			}

			@Override
			public void AlertCancelled() 
			{
			}
        }, false);
	}
	
	@Override
	public void ResponseFailedCallBack(ResponseBase response) {
		
		dismissWaiting();

		if(response instanceof AuthenticateTokenResponse || response instanceof CheckSessionResponse)
			super.ResponseFailedCallBack(response);
		else {
			
            Intent resultIntent = new Intent();

            if (response instanceof UserPasswordResponse)
            {
                llSignupPasswordResetSuccess = LocalyticsUtils.getBooleanValue(false);
            }

			// An InvalidPassword error only adds this flag and then falls into the else branch
			// below, so the caller gets RESULT_CANCELED with "Password invalid" set to true.
			if(response.errorNumber() == ResponseErrorNumber.InvalidPassword)
				resultIntent.putExtra("Password invalid", true);
	
			// A blocked account skips the base failure handling and shows its own alert instead;
			// the "Card suspended" flag goes back to the caller with RESULT_CANCELED.
			if (response.errorNumber() == ResponseErrorNumber.AccountBlocked)
			{
				resultIntent.putExtra("Card suspended", true);
				setResult(RESULT_CANCELED, resultIntent);
				   
				// Account blocked
				showCenterScreenAlert(this, getString(R.string.title_account_blocked), response.message, getString(R.string.button_callCustomerCare), getString(R.string.button_cancel), new CustomAlertDialog.AlertCallback() 
				{
					@Override
					public void GetAlertButton(int id) 
					{
						if (id == DialogInterface.BUTTON_POSITIVE)
						{
							ContactManager.getInstance().showCustomerCare(PasswordActivityBase.this);
						}
						else
						{
							showLogin(PasswordActivityBase.this);
						}
					}
	
					@Override
					public void AlertCancelled() 
					{
					}            			
				}, true);
			}
			else 
			{
				setResult(RESULT_CANCELED, resultIntent);
				super.ResponseFailedCallBack(response);
			}
        }
	}
	
	protected void selectOkay()
	{
		showLogin(this);
	}

	@Override
	protected void selectPasswordReset() 
	{
		Bundle extras = new Bundle();
		extras.putString("NicknameTag", Globals.nickname);
		// Request code 1002 ties this launch to the check in onActivityResult below.
		ViewUtils.startPageForResult(extras, this, 1002, PasswordCardNumberActivity.class);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every child result is passed on as this activity's own result, whatever the request.
		// Only a 1002 request returning RESULT_OK also finishes this screen, handing that OK
		// straight to its caller.
		setResult(resultCode, data);
		if(requestCode == 1002 && resultCode == RESULT_OK) { this.finish(); }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		tagScreen("Change Password");
	}
}
