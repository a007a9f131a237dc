/*
 * Collects the CVV and date of birth for a child card account, then registers it through
 * WebServiceHelper with the card number, password and nickname taken from the launching intent's
 * extras. Submitting validates the CVV and then the DOB, shows the waiting indicator and calls
 * RegisterUser with an empty SSN. The result arrives later through ResponseSuccessCallBack or
 * ResponseFailedCallBack. A RegisterResponse saves the user locally with the server's user name
 * and card type, records sign-up analytics and shows the greeting, while session and token
 * responses go to the base class.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.password.ChildResetPasswordActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.CVVValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.RegisterResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.util.Date;

public class ChildAuthenticationActivity extends ActivityBase
{
	Button				btnSubmit;

	TextView			mNickname;
	TextView			mCardNumber;
	TextView			mCVV;
	TextView			mDOB;

	/**
	 * Null until a RegisterResponse supplies the server-assigned user name; the
	 * AuthenticationResponse path builds its UserItem with whatever this holds at that moment.
	 */
	String				username;
	/**
	 * Copied from the intent extras, like password and nickname below; all three stay null when
	 * the activity starts without extras.
	 */
	String				cardNumber;
	String				password;
	String				nickname;

	private View.OnClickListener buttonClicked = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				String cvv = mCVV.getText().toString();
				String dob = mDOB.getText().toString();
                
				// Checks run CVV first, then DOB; the first failure returns before the waiting
				// indicator appears or any request is sent.
				if (!runValidation(CVVValidator.class, cvv))
					return;

				if (!validateDOB(dob))
					return;
				
				String newDOB = Utils.getServerDOBformat(dob);	
				showWaiting(ChildAuthenticationActivity.this);
				// Child accounts pass an empty string in the SSN position; the success callback
				// dismisses the waiting indicator when the reply comes back.
				WebServiceHelper.getInstance().RegisterUser(cardNumber, password, cvv, "", newDOB);
			}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Register Authentication");
		setContentView(R.layout.activity_child_authentication);
		
		setViewTitle(getString(R.string.page_app_access));
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		mNickname = (TextView) findViewById(R.id.nickname);
		mCardNumber = (TextView) findViewById(R.id.cardnumber);						
		mCVV = (TextView) findViewById(R.id.cvv);		
		mDOB = (TextView)findViewById(R.id.dob);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// The masking below needs a card number of at least four characters; a 16-character
			// number, for example, keeps characters 12 to 15.
			cardNumber = extras.getString("CardNumberTag");
			password   = extras.getString("PaswordTag");
			nickname = extras.getString("NicknameTag");

			mNickname.setText(nickname);
			
			//mask card number - keep only last 4 digits
		     String tmp = String.format(getString(R.string.card_masked), cardNumber.substring(cardNumber.length() - 4, 
		    		 											                              cardNumber.length()));
		     mCardNumber.setText(tmp);
		}
		
		btnSubmit.setOnClickListener(buttonClicked);

		// Tapping anywhere on the CVV row opens the soft keyboard for the CVV field, not only
		// tapping the field itself.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cvv);		
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				showSoftKeyboard(mCVV);
			}
		});
		
	}

	
	@Override
	protected void setDOBText(String date) {
		// Writes the given date into the DOB field, which is the text the submit listener later
		// reads and validates.
		mDOB.setText(date);
	}

	@Override
	public void ResponseFailedCallBack(ResponseBase result)
	{
		// Only registration failures touch sign-up analytics: InvalidPassword marks the password
		// invalid, any other error marks the info invalid, and then the event fires. The base
		// class still handles every result afterwards.
		if (result instanceof RegisterResponse)
		{
			if(result.errorNumber() == ResponseErrorNumber.InvalidPassword)
			{
				llSignupPasswordValid = LocalyticsUtils.getBooleanValue(false);
			}
			else
			{
				llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(true);
			}
						
			llEventSignup();
		}
		
		super.ResponseFailedCallBack(result);
	}

	
	@Override
	public void ResponseSuccessCallBack(ResponseBase result)
	{
		dismissWaiting();

		// Session and token responses go to the base class; anything else is treated as a
		// registration or authentication result.
		if (result instanceof CheckSessionResponse || result instanceof AuthenticateTokenResponse)
		{
			super.ResponseSuccessCallBack(result); // let base class handle
		} 
		else
		{
			// save user in DB here. Show greetings on success
			UserItem newuser = new UserItem(username, nickname, password, cardNumber, AccountType.CHILD.toString());

			// Analytics are recorded before the user is saved, with both flags set to success and
			// the current time as the sign-up time. The server's user name and card type then
			// replace the constructor values, and the card type becomes the global account type.
			if (result instanceof RegisterResponse)
			{
				llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(false);
				llSignupPasswordValid = LocalyticsUtils.getBooleanValue(true);
				llSignupTime =  WebUtils.getLocalDateFormat(new Date());
				
				llEventSignup();
				
				RegisterResponse rr = (RegisterResponse) result;
				username = rr.userName;
				newuser.userName = username;
				newuser.accountType = rr.getCardType();
				Globals.accoutType = newuser.getAccountType();
				saveUserInDB(newuser);
				showGreetings(this, rr.userName, password);
			}
			else if (result instanceof AuthenticationResponse)
			{
				AuthenticationResponse ar = (AuthenticationResponse) result;
				// The response's card type overrides CHILD before it is copied to Globals and the
				// card status check takes over.
				newuser.accountType = ar.cardType;
				Globals.accoutType = newuser.getAccountType();
				checkCardStatus(this, newuser, ar);
			}
		}
	}
	

    @Override
    protected void selectPasswordReset()
    {
        Bundle b = new Bundle();
        b.putString("NicknameTag", mNickname.getText().toString().trim());
        
        // Opens ChildResetPasswordActivity with request code 1002, passing the trimmed nickname.
        ViewUtils.startPageForResult(b, this, 1002, ChildResetPasswordActivity.class);
    }
	
    
	/**
	 * Shows a debug chooser where choice 0 goes straight to the congratulations screen and choice
	 * 1 opens the bad-data chooser.
	 */
	protected void test()
	{
    	showDebug(this, "Account Info Verified", null, new DialogInterface.OnClickListener()
    	{
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				switch(which)
				{
					case 0: 
					{
						showCongratulations(ChildAuthenticationActivity.this);
						break;
					}
					case 1:
					{
						testBadData();
						break;
					}
				}
			}
    	});
	}
	/**
	 * Choice 0 shows the invalid-account-data alert. Choice 1 shows the account-blocked alert,
	 * where the positive button opens customer care, any other button returns to login, and
	 * cancelling does nothing.
	 */
	protected void testBadData()
	{
		showDebug(this, "< 6 attempts", null, new DialogInterface.OnClickListener()
    	{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch(which)
				{
					case 0: 
					{
						showAlert(ChildAuthenticationActivity.this, getString(R.string.title_invalid_account_data), 
								getString(R.string.alert_invalid_account_data));
						break;
					}
					case 1:
					{
						showCenterScreenAlert(ChildAuthenticationActivity.this, 
								getString(R.string.title_account_blocked),  
								getString(R.string.alert_account_blocked), 
								getString(R.string.button_callCustomerCare), 
								getString(R.string.button_cancel),
								new CustomAlertDialog.AlertCallback()
								{
							
									@Override
									public void GetAlertButton(int index)
									{
										if(index == DialogInterface.BUTTON_POSITIVE)
										{
											ContactManager.getInstance().showCustomerCare(ChildAuthenticationActivity.this);
										}
										else
										{
											showLogin(ChildAuthenticationActivity.this);
										}									
									}
							
									@Override
									public void AlertCancelled() {
									}
								},
							true);

						break;
					}
				}				
			}
    	});
	}
	
	@Override
	public void help_Clicked(View v)
	{
		super.help_Clicked(v);
	}
}
