/*
 * Collects the CVV, the last four SSN digits and the date of birth for a parent card account, then
 * registers it through WebServiceHelper with the card number, password and nickname from the
 * intent extras. Both the submit button and the keyboard's Done action on the SSN field call
 * requestRegisterUser, which validates the input, shows the waiting indicator and sends the
 * request. Results come back through the response callbacks. A RegisterResponse saves the user
 * with the server's user name and card type, records sign-up analytics and shows the greeting. An
 * AuthenticationResponse stores the token and hands off to the card status check.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.CVVValidator;
import com.bralevo.app.visabuxx.validation.SSNValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.RegisterResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.util.Date;

public class ParentAuthenticationActivity extends ActivityBase
{
	Button				btnSubmit;

	TextView			mNickname;
	TextView			mCardNumber;
	TextView			mSSN;
	TextView			mCVV;	
	TextView            mDOB;
	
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
	
	/**
	 * Returning false leaves the editor action unconsumed, so the default IME handling still runs
	 * after registration is requested.
	 */
	private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			if (actionId == EditorInfo.IME_ACTION_DONE)
			{
				requestRegisterUser();
			}

			return false;
		}
	};
	
	
	/**
	 * Shared by the submit button and both input rows, so it dispatches on the clicked view's id.
	 * A tap on a row opens the keyboard for that row's field.
	 */
	private View.OnClickListener clicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getId() == R.id.btnSubmit)
			{
				requestRegisterUser();
			}
			else if(v.getId() == R.id.rl_cvv)
			{
				showSoftKeyboard(mCVV);
			}
			else if(v.getId() == R.id.rl_last4ssn)
			{
				showSoftKeyboard(mSSN);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Register Authentication");
		setContentView(R.layout.activity_parent_authentication);
		
		setViewTitle(getString(R.string.page_app_access));
		
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		mNickname = (TextView) findViewById(R.id.nickname);
		mCardNumber = (TextView) findViewById(R.id.cardnumber);
		mCVV = (TextView) findViewById(R.id.cvv);		
		mDOB = (TextView)findViewById(R.id.dob);							
		mSSN = (TextView) findViewById(R.id.last4ssn);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// The masking below needs a card number of at least four characters; a 16-character
			// number, for example, keeps characters 12 to 15.
			cardNumber = extras.getString("CardNumberTag");
			password   = extras.getString("PaswordTag");
			nickname   = extras.getString("NicknameTag");
			mNickname.setText(nickname);
			
			//mask card number - keep only last 4 digits
		     String tmp = String.format(getString(R.string.card_masked), cardNumber.substring(cardNumber.length() - 4, 
                     											                              cardNumber.length()));
		     mCardNumber.setText(tmp);
		}
		
		btnSubmit.setOnClickListener(clicked);				
		  		
		// Only the SSN field, the last input, can trigger submission from the keyboard.
		mSSN.setOnEditorActionListener(done);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cvv);
		rl.setOnClickListener(clicked);

		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.rl_last4ssn);
		rl2.setOnClickListener(clicked);
		
	}

	@Override
	protected void setDOBText(String date)
	{
		// Writes the given date into the DOB field, which is the text requestRegisterUser later
		// reads and validates.
		mDOB.setText(date);
	}

	/**
	 * Validates the CVV, then the SSN, then the DOB, and returns at the first failure without
	 * showing the waiting indicator or sending anything. The DOB is converted with
	 * Utils.getServerDOBformat only after all three checks pass.
	 */
	protected void requestRegisterUser()
	{
		String cvv = mCVV.getText().toString();
		String ssn = mSSN.getText().toString();
		String dob = mDOB.getText().toString();
		
		if (!runValidation(CVVValidator.class, cvv))
			return;

		if (!runValidation(SSNValidator.class, ssn))
			return;
		
		if (!validateDOB(dob))
			return;
		
		String newDOB = Utils.getServerDOBformat(dob);	
		showWaiting(ParentAuthenticationActivity.this);
		WebServiceHelper.getInstance().RegisterUser(cardNumber, password, cvv, ssn, newDOB);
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
			UserItem newuser = new UserItem(username, nickname, password, cardNumber, AccountType.PARENT.toString());

			// Here the user is saved before the analytics flags are set and the event fires. The
			// server's user name and card type replace the constructor values, and the card type
			// becomes the global account type.
			if (result instanceof RegisterResponse)
			{
				RegisterResponse rr = (RegisterResponse) result;
				username = rr.userName;
				newuser.userName = username;
				newuser.accountType = rr.getCardType();
				Globals.accoutType = newuser.getAccountType();
				saveUserInDB(newuser);

				llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(false);
				llSignupPasswordValid = LocalyticsUtils.getBooleanValue(true);
				llSignupTime =  WebUtils.getLocalDateFormat(new Date());

				llEventSignup();
				showGreetings(this, rr.userName, password);
			}
			else if (result instanceof AuthenticationResponse)
			{
				AuthenticationResponse ar = (AuthenticationResponse) result;
				// The token is stored on the helper before the response's card type overrides
				// PARENT and the card status check runs.
				WebServiceHelper.setToken(ar.token);
				
				newuser.accountType = ar.cardType;
				Globals.accoutType = newuser.getAccountType();
				checkCardStatus(this, newuser, ar);
			}
		}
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
	protected void selectPasswordReset()
	{
	    Bundle b = new Bundle();
	    b.putString("NicknameTag", mNickname.getText().toString().trim());
	        
	    // Opens PasswordCardNumberActivity with request code 1002, passing the trimmed nickname.
	    ViewUtils.startPageForResult(b, this, 1002, PasswordCardNumberActivity.class);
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
						//mock success
						showCongratulations(ParentAuthenticationActivity.this);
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
			public void onClick(DialogInterface dialog, int which) {
				
				switch(which)
				{
					case 0: 
					{
						showAlert(ParentAuthenticationActivity.this, getString(R.string.title_invalid_account_data), 
								getString(R.string.alert_invalid_account_data));
						break;
					}
					case 1:
					{
						showCenterScreenAlert(ParentAuthenticationActivity.this, 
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
											ContactManager.getInstance().showCustomerCare(ParentAuthenticationActivity.this);
										}
										else
										{
											showLogin(ParentAuthenticationActivity.this);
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
		// Adds no behaviour of its own and only delegates to the base help handling.
		super.help_Clicked(v);
	}
}
