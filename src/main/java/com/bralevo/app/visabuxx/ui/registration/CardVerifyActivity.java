/*
 * Confirms a cardholder by the last four SSN digits for a card passed in by the previous screen,
 * then saves the account locally and greets the user. onCreate copies the password, user name,
 * card number, nickname and parent name from the extras into fields. The Continue button and the
 * keyboard Done action both call requestCardHolderIdentify, which validates the SSN, shows a
 * waiting indicator and calls WebServiceHelper. ResponseSuccessCallBack saves the user or hands
 * off to checkCardStatus. ResponseFailedCallBack records signup analytics, marks the result
 * cancelled, and then either closes the screen on an invalid password or defers to ActivityBase.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.lib.gpr.R;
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

public class CardVerifyActivity extends ActivityBase {
	String perantName;
	String nickname;
	String userName;
	String password;
	String cardNumber;

	Button btnContinue;
	TextView mNickname;
	TextView mCardNumber;
	TextView mSSN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Register Verification");
		setContentView(R.layout.account_verify_gpr);
		setViewTitle(getString(R.string.page_access_information));
		btnContinue = (Button)findViewById(R.id.btnContinue);
		mNickname = (TextView)findViewById(R.id.nickname);
		mCardNumber = (TextView)findViewById(R.id.cardnumber);
		mSSN = (TextView)findViewById(R.id.last4ssn);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			password = bundle.getString("PaswordTag");
			userName = bundle.getString("UsernameTag");
			cardNumber = bundle.getString("CardNumberTag");
			nickname = bundle.getString("NicknameTag");
			perantName = bundle.getString("ParentNameTag");

			mNickname.setText(nickname);
			// Masks the card to its last four characters, so CardNumberTag must hold at least four
			// characters whenever extras are present.
			String cardText = String.format(getString(R.string.card_masked), cardNumber.substring(cardNumber.length() - 4, cardNumber.length()));
			mCardNumber.setText(cardText);
		}
		btnContinue.setOnClickListener(buttonClicked);

		mSSN.setOnEditorActionListener(done);

		((RelativeLayout)findViewById(R.id.ssn_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftKeyboard(mSSN);						
			}
		});

	}

	private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int action, KeyEvent event) {
			if (action == EditorInfo.IME_ACTION_DONE) {
				requestCardHolderIdentify();
			}
			// Returning false leaves the Done action unconsumed, so the editor's default handling
			// still runs.
			return false;
		}
	};

	private View.OnClickListener buttonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestCardHolderIdentify();
		}
	};

	protected void requestCardHolderIdentify() {
		// The trimmed SSN is the value that gets validated and sent.
		String ssn = mSSN.getText().toString().trim();
		if (!runValidation(SSNValidator.class, ssn))
			return;
		showWaiting(this);
		// Fall back to the parent's name when no user name was passed in
		if(!TextUtils.isEmpty(perantName) && TextUtils.isEmpty(userName)){
			// The replacement stays in the field, so the UserItem and the greeting built on
			// success also use the parent's name.
			userName = perantName;
		}
		WebServiceHelper.getInstance().cardHolderIdentification(userName, password, ssn, cardNumber);
	}

    @Override
    public void ResponseSuccessCallBack(ResponseBase responseBase)
    {
    	dismissWaiting();
        if (responseBase instanceof CheckSessionResponse || responseBase instanceof AuthenticateTokenResponse) {
        	super.ResponseSuccessCallBack(responseBase);
        }else{
			// The item starts as a PARENT account; an identification response replaces that with
			// its card type, while the authentication branch passes it to checkCardStatus
			// unchanged.
			UserItem item = new UserItem(userName, nickname, password, cardNumber, AccountType.PARENT.toString());
    		if (responseBase instanceof CardHolderIdentificationResponse) {
        		// The signup properties are set before llEventSignup so the event records valid
        		// info, a valid password and the current local time.
        		llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(false);
        		llSignupPasswordValid = LocalyticsUtils.getBooleanValue(true);
        		llSignupTime = WebUtils.getLocalDateFormat(new Date());
        		llEventSignup();
        		CardHolderIdentificationResponse response = (CardHolderIdentificationResponse) responseBase;
        		item.accountType = response.getCardType();
        		// The global account type is taken from the item after the returned card type has
        		// been applied.
        		Globals.accoutType = item.getAccountType();
        		saveUserInDB(item);
        		showGreetings(this, userName, password);
        	} else if (responseBase instanceof AuthenticationResponse) {
        		checkCardStatus(this, item, (AuthenticationResponse)responseBase);
        	}
        }
    }

	@Override
	public void ResponseFailedCallBack(ResponseBase responseBase) {
		dismissWaiting();
		// The cancelled result is set first, so the caller receives it whichever branch below
		// handles the failure.
		setResult(RESULT_CANCELED);
		if (responseBase instanceof CardHolderIdentificationResponse) {
			// Only an identification failure is reported to analytics: an invalid password clears
			// the password-valid flag, and any other error sets the invalid-info flag.
			if (responseBase.errorNumber() == ResponseErrorNumber.InvalidPassword) {
				llSignupPasswordValid = LocalyticsUtils.getBooleanValue(false);
			} else {
				llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(true);
			}
			llEventSignup();
		}
		// This check applies to any failed response, not only identification; on an invalid
		// password, both the alert's button and cancelling it finish the screen.
		if (responseBase.errorNumber() == ResponseErrorNumber.InvalidPassword){

			showCenterScreenAlert(this, getString(R.string.title_invalid_password), getString(R.string.alert_invalid_account_data), getString(R.string.button_okay), null, new CustomAlertDialog.AlertCallback() {
				@Override
				public void GetAlertButton(int i) {
					finish();
				}
				@Override
				public void AlertCancelled() {
					finish();
				}
			}, false);
		}
		else {
			super.ResponseFailedCallBack(responseBase);
		}
	}


	@Override
	protected void selectPasswordReset() {
		// Reuses the incoming extras, so the activity must have been started with extras; the
		// trimmed SSN is added under SSNTag.
		Bundle bundle = getIntent().getExtras();
		bundle.putString("SSNTag", mSSN.getText().toString().trim());

		ViewUtils.startPageForResult(bundle, this, 1001, PasswordCardNumberActivity.class);
	}

	@Override
	public void help_Clicked(View view) {
		super.help_Clicked(view);
	}

}
