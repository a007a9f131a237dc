/*
 * Collects the last four SSN digits for a parent registration and sends them to the card-holder
 * identification service, together with the password, parent name and card number passed in by the
 * previous screen. Both the Continue button and the keyboard Done action lead to
 * requestCardHolderIdentify. That method validates the input, then shows a waiting indicator and
 * calls the web service helper. Replies arrive in ResponseSuccessCallBack or
 * ResponseFailedCallBack. Both dismiss the indicator and set inherited signup analytics fields;
 * success saves the user and shows a greeting, and failure shows an error or closes the screen.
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
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.SSNValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.response.CardHolderIdentificationResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.util.Date;

public class ParentVerifyActivity extends ActivityBase {

	/**
	 * Filled from the launching intent's extras in onCreate and left null when no extras were
	 * passed; they are reused for the service call and for the saved UserItem.
	 */
	String password;
	String nickname;
	String cardNumber;
	String parentName;

	TextView mNickname;
	TextView mCardNumber;
	TextView mSSN;
	Button btnContinue;


	/**
	 * Returning false leaves the event unconsumed, so the view's default Done handling still runs
	 * after the request starts.
	 */
	private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener()
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event)
		{
			if(actionId == EditorInfo.IME_ACTION_DONE){
				requestCardHolderIdentify();
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Register Verification");
		setContentView(R.layout.activity_parent_account_verify);
		setViewTitle(getString(R.string.page_access_information));
		
		btnContinue = (Button)findViewById(R.id.btnContinue); 
		mNickname = (TextView)findViewById(R.id.nickname);
		mCardNumber = (TextView)findViewById(R.id.cardnumber);
		mSSN = (TextView)findViewById(R.id.last4ssn);

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			password = extras.getString("PaswordTag");
			parentName = extras.getString("ParentNameTag");
			cardNumber = extras.getString("CardNumberTag");
			nickname = extras.getString("NicknameTag");

			mNickname.setText(nickname);

			// Only the last four characters are shown, so a card number ending in 1234 gives
			// "1234" formatted into the card_masked string; this needs cardNumber to have at least
			// four characters.
			String cardNumberLastFour = cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
			String maskedCardNumber = String.format(getString(R.string.card_masked),cardNumberLastFour);
			mCardNumber.setText(maskedCardNumber);
		}

		btnContinue.setOnClickListener(buttonClicked);

		mSSN.setOnEditorActionListener(done);
		// Tapping anywhere in the SSN row opens the keyboard on the SSN field, not just tapping
		// the field itself.
		RelativeLayout ssnRl = (RelativeLayout) findViewById(R.id.rl_last4ssn);
		ssnRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSoftKeyboard(mSSN);
			}
		});
	}

	private View.OnClickListener buttonClicked = new View.OnClickListener() {
		public void onClick(View v) {	
			requestCardHolderIdentify();
		}
	};

	/**
	 * The SSN is trimmed, and if SSNValidator rejects it the method returns before the waiting
	 * indicator is shown or any request is sent; the outcome comes back later through the response
	 * callbacks.
	 */
	protected void requestCardHolderIdentify() {
		String ssn = mSSN.getText().toString().trim();
		if (!runValidation(SSNValidator.class, ssn))
			return;
		showWaiting(this);
		WebServiceHelper.getInstance().cardHolderIdentification(parentName, password, ssn, cardNumber);

	}

	@Override
	public void ResponseSuccessCallBack(ResponseBase response) {
		dismissWaiting();
		// Session-check and token replies go to the base class unchanged, before any user item is
		// built.
		if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse){
			super.ResponseSuccessCallBack(response);
			return;
		}

		// The item starts as a PARENT account; for an authentication reply, its type is replaced
		// by the card type the server returned.
		UserItem userItem = new UserItem(parentName, nickname, password, cardNumber, AccountType.PARENT.toString());

		if (response instanceof CardHolderIdentificationResponse) {
			
			//Localytics
			llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(false);
			llSignupPasswordValid = LocalyticsUtils.getBooleanValue(true);
			llSignupTime = WebUtils.getLocalDateFormat(new Date());
			llEventSignup();
			
			saveUserInDB(userItem);
			showGreetings(this, parentName, password);
		} else if (response instanceof AuthenticationResponse) {

			final AuthenticationResponse authResponse = (AuthenticationResponse) response;
			userItem.accountType = authResponse.cardType;
			// The global account type is taken from this reply before the card status is checked.
			Globals.accoutType = userItem.getAccountType();
			checkCardStatus(this, userItem, authResponse);
		}
	}

	@Override
	public void ResponseFailedCallBack(ResponseBase response) {
		dismissWaiting();
		// Marks the result as cancelled for whichever activity started this one, before any alert
		// is shown.
		setResult(RESULT_CANCELED);
		
		//Localytics
		if (response instanceof CardHolderIdentificationResponse){
			
			// An invalid password flags the password as invalid; any other identification failure
			// flags the entered information as invalid.
			if(response.errorNumber() == ResponseErrorNumber.InvalidPassword){
				llSignupPasswordValid = LocalyticsUtils.getBooleanValue(false);
			}else{
				llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(true);
			}
			
			llEventSignup();
			
		}

		// For an invalid password, this screen closes once the alert is acknowledged or cancelled;
		// every other error goes to the base class handling.
		if (response.errorNumber() == ResponseErrorNumber.InvalidPassword) {
			showCenterScreenAlert(ParentVerifyActivity.this, getString(R.string.title_invalid_password),
					getString(R.string.alert_invalid_account_data),
					getString(R.string.button_okay),null, 
					new CustomAlertDialog.AlertCallback(){

				@Override
				public void GetAlertButton(int whichButton) {
					finish();	// dismiss this activity
				}

				@Override
				public void AlertCancelled() {
					finish();	// dismiss this activity
				}}, false);

		} else {

			super.ResponseFailedCallBack(response);
		}
	}

	/**
	 * Debug dialog that fakes the outcome: Correct shows the congratulations screen, and Incorrect
	 * opens a second dialog. In that dialog, the first button cancels with an "Invalid SSN" alert
	 * and the second starts password reset.
	 */
	protected void testPwd() {
		String[] options = new String[] { "Correct", "Incorrect" };
		showDebug(this, "Check Password/SS#", options, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					showCongratulations(ParentVerifyActivity.this);
					break;
				case 1:
					showDebug(ParentVerifyActivity.this, "Password < 6 tries" , null, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:	
								setResult(RESULT_CANCELED);
								showAlert(ParentVerifyActivity.this, "", "Invalid SSN");
								break;
							case 1:	
								// select password reset
								selectPasswordReset();
								break;
							}
						}
					});
					break;
				}
			}
		});
	}

	@Override
	protected void selectPasswordReset() {
		// Reuses the extras that started this screen, adds the trimmed SSN, and starts the card
		// number password screen with request code 1001.
		Bundle b = getIntent().getExtras();
		b.putString("SSNTag", mSSN.getText().toString().trim());
		ViewUtils.startPageForResult(b, this, 1001, PasswordCardNumberActivity.class);
	}
	
	@Override
	public void help_Clicked(View v)
	{
		super.help_Clicked(v);
	}

	

}
