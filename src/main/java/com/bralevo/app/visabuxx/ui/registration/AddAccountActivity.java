/*
 * Collects a nickname, password and confirmation during signup, with the card number row hidden
 * and the number taken from the extras instead. Continue, or Done on the confirmation field, runs
 * the validators and rejects a nickname already stored locally. It then passes the extras, with
 * nickname and password added, on to AccountTypePromptActivity. A second path validates the card
 * number online. Its reply opens the same prompt with a fresh bundle, and a NoAccountOnDPS failure
 * logs analytics and opens AccountRequiredActivity. An OK result for request code 1001 closes this
 * screen after passing the result up.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.CardNumberValidator;
import com.bralevo.app.visabuxx.validation.NicknameValidator;
import com.bralevo.app.visabuxx.validation.UserPasswordCreationValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.CardValidationResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;

public class AddAccountActivity extends ActivityBase {
	Button btnContinue;

	boolean isAccountOnDGS;

	TextView mNickname;
	TextView mPassword;
	TextView mConfirmPwd;

	private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				checkInput();
			}
			// Returning false leaves the Done action unconsumed, so default keyboard handling
			// still follows the check.
			return false;
		}
	};

	/**
	 * Tapping anywhere on a row layout brings up the keyboard for that row's field, as well as
	 * handling the continue button.
	 */
	protected View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnContinue) {
				checkInput();
			} else if (v.getId() == R.id.nickname_layout) {
				showSoftKeyboard(mNickname);
			} else if (v.getId() == R.id.password_layout) {
				showSoftKeyboard(mPassword);
			} else if (v.getId() == R.id.confirm_layout) {
				showSoftKeyboard(mConfirmPwd);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Globals.setCurrentScreenName("Add Account");

		Bundle bundle = getIntent().getExtras();

		setContentView(R.layout.activity_add_account);
		setViewTitle(getString(R.string.page_add_account));

		btnContinue = (Button) findViewById(R.id.btnContinue);

		mNickname = (TextView) findViewById(R.id.nickname);
		mPassword = (TextView) findViewById(R.id.password);
		mConfirmPwd = (TextView) findViewById(R.id.confirm);

		// When AccountTypePromptActivity sends the user back here, its extras carry NicknameTag
		// and PaswordTag, so those two fields come back filled, while the confirmation field
		// starts empty.
		if (bundle != null) {
			mNickname.setText(bundle.getString("NicknameTag"));
			mPassword.setText(bundle.getString("PaswordTag"));
		}

		if (btnContinue != null) {
			btnContinue.setOnClickListener(clicked);
		}
		
		
		// hide
		RelativeLayout layout_cardnumber = (RelativeLayout) findViewById(R.id.cardnumber_layout);
		// The card number row and its divider are hidden because the number already arrived in the
		// extras.
		layout_cardnumber.setVisibility(View.GONE);
		
		ImageView divider = (ImageView) findViewById(R.id.divider_cardnumber);
		divider.setVisibility(View.GONE);
		// hide

		RelativeLayout layout_nickname = (RelativeLayout) findViewById(R.id.nickname_layout);
		layout_nickname.setOnClickListener(clicked);

		RelativeLayout layout_password = (RelativeLayout) findViewById(R.id.password_layout);
		layout_password.setOnClickListener(clicked);

		RelativeLayout layout_confirmpwd = (RelativeLayout) findViewById(R.id.confirm_layout);
		layout_confirmpwd.setOnClickListener(clicked);

		mConfirmPwd.setOnEditorActionListener(done);
	}

	protected void checkInput() {
		if (!validateInput()) {
			return;
		}

		String nickname = mNickname.getText().toString().trim();

		// A non-null result means this nickname is already saved on the device, so the user must
		// choose another.
		if (UserModuleManager.getInstance(AddAccountActivity.this).getUser(nickname) != null) {
			showAlert(AddAccountActivity.this, "", getString(R.string.alert_nickname_exist));
		} else {
			selectAccount();
		}
	}

	protected void selectAccount() {
		// Expects the screen to have been started with extras. The card number and any other keys
		// stay in the bundle, next to the trimmed nickname and password.
		Bundle bundle = getIntent().getExtras();

		bundle.putString("NicknameTag", mNickname.getText().toString().trim());
		bundle.putString("PaswordTag", mPassword.getText().toString().trim());

		ViewUtils.startPageForResult(bundle, AddAccountActivity.this, 1001,
				AccountTypePromptActivity.class);
	}

	protected void requestValidateCard() {
		String number = getIntent().getExtras().getString("CardNumberTag");

		showWaiting(this);
		WebServiceHelper.getInstance().validateCard(number);
	}

	private boolean validateInput() {

		// The nickname is trimmed, but both password fields are compared exactly as typed, so
		// "abc123" and "abc124" give a non-zero compareTo and the mismatch alert.
		String nickname = mNickname.getText().toString().trim();
		String password = mPassword.getText().toString();
		String confirmPassword = mConfirmPwd.getText().toString();

		// Checks stop at the first validator that fails, and the nickname is checked before the
		// password.
		if (!runValidation(NicknameValidator.class, nickname))
			return false;

		if (!runValidation(UserPasswordCreationValidator.class, password))
			return false;

		if (password.compareTo(confirmPassword) != 0) {
			showAlert(AddAccountActivity.this, getString(R.string.title_mismatch),
					getString(R.string.validate_confirm_password_no_match));
			return false;
		}
		return true;
	}

	protected boolean checkCardNumber(String number) {
		if (!runValidation(CardNumberValidator.class, number))
			return false;

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public void ResponseSuccessCallBack(final ResponseBase response) {
		dismissWaiting();

		// Session and token replies go to the base class, and any other reply is cast to the card
		// validation response sent by requestValidateCard.
		if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse)
			super.ResponseSuccessCallBack(response);
		else {
			CardValidationResponse res = (CardValidationResponse) response;
			selectAccountType(res.parentName, res.userName, res.cardType);
		}
	}

	@Override
	public void ResponseFailedCallBack(final ResponseBase response) {
		dismissWaiting();

		// A missing account is logged as invalid signup info before the account-required screen
		// opens; the base class handles every other failure.
		if (response.errorNumber() == ResponseErrorNumber.NoAccountOnDPS) {
			// Localytics
			llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(true);
			llEventSignup();

			selectAccountRequired();
		} else
			super.ResponseFailedCallBack(response);
	}

	protected void testContinue() {
		// Debug chooser: index 0 simulates an existing parent account using "Parent" and "0", and
		// index 1 simulates a missing account.
		showDebug(AddAccountActivity.this, "Account Exists on DPS", null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {

				switch (index) {
				case 0: {
					// if true
					selectAccountType("Parent", "", "0");
				}
					break;
				case 1: {
					// if False
					selectAccountRequired();
				}
					break;
				}
			}
		});
	}

	/**
	 * Builds a fresh bundle with all five keys that AccountTypePromptActivity reads, taking the
	 * card number from the incoming extras and the nickname and password from the fields.
	 */
	protected void selectAccountType(String parent, String username, String type) {
		Bundle bundle = new Bundle();

		bundle.putString("UsernameTag", username);
		bundle.putString("ParentNameTag", parent);
		bundle.putString("NicknameTag", mNickname.getText().toString().trim());
		bundle.putString("CardNumberTag", getIntent().getExtras().getString("CardNumberTag"));
		bundle.putString("PaswordTag", mPassword.getText().toString().trim());

		ViewUtils.startPageForResult(bundle, AddAccountActivity.this, 1001,
				AccountTypePromptActivity.class);
	}

	protected void selectAccountRequired() {
		ViewUtils.startPageForResult(null, AddAccountActivity.this, 1001,
				AccountRequiredActivity.class);
	}

	@Override
	public void help_Clicked(View v) {
		super.help_Clicked(v);
	}

}
