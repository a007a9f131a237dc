/*
 * Collects the CVV, the last four SSN digits and the date of birth for a card passed in by the
 * previous screen, validates them and sends a registration request. onCreate reads the card
 * number, password, nickname and user name from the intent extras and keeps them in fields for the
 * request and for the UserItem built on success. Submit and the keyboard Done action both call
 * requestRegisterUser, which shows a waiting indicator before calling WebServiceHelper. Results
 * come back through ResponseSuccessCallBack or ResponseFailedCallBack, which save the user and
 * show greetings, hand off to checkCardStatus, or record signup analytics.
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

import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.lib.gpr.R;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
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

public class CardRegisterActivity extends ActivityBase {
	String nickname;
	String username;
	String password;
	String cardNumber;

	Button btnSubmit;
	TextView mNickname;
	TextView mCardNumber;
	TextView mCVV;
	TextView mDOB;
	TextView mSSN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Register Authentication");
		setContentView(R.layout.card_register_gpr);
		setViewTitle(getString(R.string.page_app_access));

		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		mNickname= (TextView)findViewById(R.id.nickname);
		mCardNumber= (TextView)findViewById(R.id.cardnumber);
		mCVV= (TextView)findViewById(R.id.cvv);
		mDOB= (TextView)findViewById(R.id.dob);
		mSSN= (TextView)findViewById(R.id.last4ssn);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cardNumber = bundle.getString("CardNumberTag");
			password = bundle.getString("PaswordTag");
			nickname = bundle.getString("NicknameTag");
			username = bundle.getString("UsernameTag");
			mNickname.setText(nickname);
			// Shows only the last four characters of the card number, so CardNumberTag must hold
			// at least four characters whenever extras are present.
			String cardText = String.format(getString(R.string.card_masked), cardNumber.substring(cardNumber.length() - 4, cardNumber.length()));
			mCardNumber.setText(cardText);
		}

		mSSN.setOnEditorActionListener(done);
		btnSubmit.setOnClickListener(clicked);
		((RelativeLayout)findViewById(R.id.rl_cvv)).setOnClickListener(clicked);
		((RelativeLayout)findViewById(R.id.rl_last4ssn)).setOnClickListener(clicked);
		mCVV.requestFocus();
	}

	/**
	 * Overrides the ActivityBase hook so a date of birth lands in mDOB, which requestRegisterUser
	 * reads back and validates.
	 */
	@Override
	protected void setDOBText(String dob) {
		mDOB.setText(dob);
	}

	private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int action, KeyEvent event) {
			if (action == EditorInfo.IME_ACTION_DONE) {
				requestRegisterUser();
			}
			// Returning false leaves the Done action unconsumed, so the editor's default handling
			// still runs after the request starts.
			return false;
		}
	};

	private View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.btnSubmit) {
				requestRegisterUser();
			} else if (v.getId()==R.id.rl_cvv) {
				showSoftKeyboard(mCVV);
			} else if (v.getId()==R.id.rl_last4ssn) {
				showSoftKeyboard(mSSN);
			}
		}
	};

	/**
	 * Validates the CVV, then the SSN, then the DOB, and stops at the first failure; the request
	 * only goes out when all three pass.
	 */
	protected void requestRegisterUser() {
		String cvv = mCVV.getText().toString();
		String ssn = mSSN.getText().toString();
		String dob = mDOB.getText().toString();
		if (!runValidation(CVVValidator.class, cvv))
			return;
		if (!runValidation(SSNValidator.class, ssn))
			return;
		if (!validateDOB(dob))
			return;

		// The displayed DOB is converted to the server format only after validateDOB has accepted
		// it.
		String serverDOB = Utils.getServerDOBformat(dob);

		// The waiting indicator shown here is dismissed at the top of ResponseSuccessCallBack.
		showWaiting(this);
		WebServiceHelper.getInstance().RegisterUser(cardNumber, password, cvv, ssn, serverDOB);
	}

    @Override
    public void ResponseSuccessCallBack(ResponseBase responseBase)
    {
    	dismissWaiting();
        // Session and token checks are handled by ActivityBase rather than by this screen's
        // registration logic.
        if (responseBase instanceof CheckSessionResponse || responseBase instanceof AuthenticateTokenResponse) {
        	super.ResponseSuccessCallBack(responseBase);
        } else {
    		// The item starts with the current global account type and the user name from the
    		// extras; the register branch then overwrites both from the response.
    		UserItem item = new UserItem(username, nickname, password, cardNumber, Globals.accoutType.toString());
    		if (responseBase instanceof RegisterResponse) {
    			RegisterResponse response = (RegisterResponse)responseBase;
    			username = response.userName;
        		item.userName = response.userName;
        		item.accountType = response.getCardType();
        		// Globals.accoutType is read from the item after its account type is replaced, so
        		// it follows the card type the server returned.
        		Globals.accoutType = item.getAccountType();
        		saveUserInDB(item);
        		// The three signup properties are set before llEventSignup so the event reports
        		// valid info, a valid password and the current local time.
        		llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(false);
        		llSignupPasswordValid = LocalyticsUtils.getBooleanValue(true);
        		llSignupTime = WebUtils.getLocalDateFormat(new Date());
        		llEventSignup();
    			showGreetings(this, response.userName, password);
        	} else if (responseBase instanceof AuthenticationResponse) {
        		AuthenticationResponse response = (AuthenticationResponse)responseBase;
        		// The token from the authentication response is stored before checkCardStatus runs
        		// with the item.
        		WebServiceHelper.setToken(response.token);
        		checkCardStatus(this, item, response);
        	}
        }
    }

    @Override
    public void ResponseFailedCallBack(ResponseBase responseBase) {
    	// Only a failed registration is reported to analytics. An invalid password clears the
    	// password-valid flag, any other error sets the invalid-info flag, and the other flag
    	// keeps its earlier value. Every failure then goes on to ActivityBase.
    	if (responseBase instanceof RegisterResponse) {
    		if (responseBase.errorNumber() == ResponseErrorNumber.InvalidPassword) {
        		llSignupPasswordValid = LocalyticsUtils.getBooleanValue(false);
    		} else {
    			llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(true);
    		}
			llEventSignup();
		}
    	super.ResponseFailedCallBack(responseBase);
    }

	@Override
	protected void selectPasswordReset() {
        // Starts a fresh bundle that carries only the nickname, with request code 1002 rather than
        // the 1001 used for the other registration screens.
        Bundle bundle = new Bundle();
        bundle.putString("NicknameTag", mNickname.getText().toString().trim());
        ViewUtils.startPageForResult(bundle, this, 1002, PasswordCardNumberActivity.class);
	}


    protected void test() {
        showDebug(this, "Account Info Verified", null, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
				case 0:
					showCongratulations(CardRegisterActivity.this);
					break;
				case 1:
					testBadData();
					break;
				}				
			}
		});
    }

    protected void testBadData() {
        showDebug(this, "< 6 attempts", null, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
				case 0:
					showAlert(CardRegisterActivity.this, getString(R.string.title_invalid_account_data), getString(R.string.alert_invalid_account_data));
					break;
				case 1:
					showCenterScreenAlert(CardRegisterActivity.this, getString(R.string.title_account_blocked), getString(R.string.alert_account_blocked), getString(R.string.button_callCustomerCare), getString(R.string.button_cancel), new CustomAlertDialog.AlertCallback() {
						@Override
						public void GetAlertButton(int i) {
							// -1 is the positive button
							if(i == DialogInterface.BUTTON_POSITIVE) {
								ContactManager.getInstance().showCustomerCare(CardRegisterActivity.this);
							}
							else {
								showLogin(CardRegisterActivity.this);
							}
						}
						@Override
						public void AlertCancelled() {
						}
					}, true);
					break;
				}				
			}
		});
    }

	@Override
	public void help_Clicked(View view) {
		super.help_Clicked(view);
	}

}
