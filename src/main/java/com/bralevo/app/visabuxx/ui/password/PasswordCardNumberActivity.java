/*
 * Starts a password reset from a card number. The number is checked locally with
 * CardNumberValidator, then sent to the validateCard web call while a waiting indicator shows. The
 * answer comes back through ResponseSuccessCallBack or ResponseFailedCallBack, and each of them
 * dismisses the indicator. A non-empty card type sets the global account type and theme and opens
 * the child or parent reset screen with request code 1002. A NoAccountOnDPS failure opens the
 * account-required screen with code 1001, and an OK result from either code closes this screen.
 */
package com.bralevo.app.visabuxx.ui.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.help.HelpActivity;
import com.bralevo.app.visabuxx.ui.registration.AccountRequiredActivity;
import com.bralevo.app.visabuxx.ui.registration.TermsActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.CardNumberValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.CardValidationResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;

public class PasswordCardNumberActivity extends ActivityBase {
	/**
	 * Read when the number is submitted and read again after validation succeeds, so both readings
	 * trim it the same way.
	 */
	EditText textCardNumber;

	/**
	 * Shared by the submit button and the help link and routed by view id, so any other id that
	 * reaches it is ignored.
	 */
	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnSubmit)
				checkCardNumber();
			else if (v.getId() == R.id.txtLinkHelp)
				ViewUtils.startPage(null, PasswordCardNumberActivity.this, HelpActivity.class);
		}
	};

	private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				checkCardNumber();
			}
			// Returning false leaves the editor action unconsumed, so the keyboard's default Done
			// handling still runs after the check starts.
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tagScreen("Add New Card Number");
		
		setContentView(R.layout.activity_reset_password_cardnumber);

		textCardNumber = (EditText) findViewById(R.id.txtCardNumber);
		textCardNumber.setOnEditorActionListener(this.done);

		Button btn = (Button) findViewById(R.id.btnSubmit);
		btn.setOnClickListener(clicked);

		TextView txtHelp = (TextView) findViewById(R.id.txtLinkHelp);
		txtHelp.setOnClickListener(clicked);
	}

	@Override
	protected void onResume() {
		// Resets the shared theme to the default on every resume, before the base class's onResume
		// runs, because a theme chosen for an earlier card type would otherwise persist.
		Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
		
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1002 comes from the reset screens and 1001 from the account-required screen; only
		// RESULT_OK closes this screen, so backing out of either returns here.
		if ((requestCode == 1002 || requestCode == 1001)
				&& resultCode == RESULT_OK) {
			finish();
		}
	}

	private void checkCardNumber() {
		// Trimmed, so " 1234 " is validated and sent as "1234".
		String number = textCardNumber.getText().toString().trim();

		// Every validator failure shows the same length message and stops before any network call.
		if (!runValidation(CardNumberValidator.class, number)) {
			showAlert(PasswordCardNumberActivity.this, getString(R.string.title_validation_failed),
					getString(R.string.alert_cardnumber_invalid_length));
			return;
		}

		showWaiting(this);
		// The result arrives asynchronously through one of the two callbacks below.
		WebServiceHelper.getInstance().validateCard(number);
	}

	@Override
	public void ResponseSuccessCallBack(final ResponseBase response) {
		dismissWaiting();
		if (response instanceof CardValidationResponse) {
			CardValidationResponse res = (CardValidationResponse) response;

			// A null or empty card type cannot choose a reset screen, so the flow stops with an
			// alert.
			if (res.cardType == null || (res.cardType != null && res.cardType.length() == 0)) {
				showAlert(PasswordCardNumberActivity.this, "", "Invalid card type.");
				return;
			}

			DebugLogUtil.debug("=== Card Type : " + res.cardType);

			// A temporary UserItem is used only to turn the card type string into an AccountType
			// through getAccountType.
			UserItem item = new UserItem();
			item.accountType = res.cardType;
			Globals.accoutType = item.getAccountType();

			setCardTypeTheme(res.cardType);

			// The incoming extras are passed on to the reset screen with the validated card number.
			Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
			bundle.putString("CardNumberTag", textCardNumber.getText().toString().trim());

			// Both reset screens use request code 1002, so onActivityResult treats them alike.
			if (Globals.accoutType == AccountType.CHILD) {
				ViewUtils.startPageForResult(bundle, this, 1002,
						ChildResetPasswordActivity.class);
			} else {
				ViewUtils.startPageForResult(bundle, this, 1002,
						ParentResetPasswordActivity.class);
			}
		}
	}

	@Override
	public void ResponseFailedCallBack(ResponseBase response) {
		dismissWaiting();
		// Only a missing account gets its own screen; the base class handles every other failure.
		if (response.errorNumber() == ResponseErrorNumber.NoAccountOnDPS) {
			selectAccountRequired();
		} else {
			super.ResponseFailedCallBack(response);
		}
	}

	protected void selectAccountRequired() {
		ViewUtils.startPageForResult(null, PasswordCardNumberActivity.this, 1001,
				AccountRequiredActivity.class);
	}

	/**
	 * Bundles the card number and the response's user name, parent name and card type for the
	 * terms screen; within this file it is reached only from testUserType.
	 */
	protected void selectAccountRegister(CardValidationResponse res) {
		Bundle bundle = new Bundle();

		bundle.putString("CardNumberTag",
				textCardNumber.getText().toString().trim());
		bundle.putString("UsernameTag", res.userName);
		bundle.putString("ParentNameTag", res.parentName);
		bundle.putString("CardTypeTag", res.cardType);

		ViewUtils.startPageForResult(bundle, PasswordCardNumberActivity.this, 1001,
				TermsActivity.class);
	}

	/***************************************************************************************************/
	/*                                          DEBUG UTILS */
	/***************************************************************************************************/
	protected void testUserType() {
		// One response object is shared by both dialog choices, and each choice overwrites all
		// three fields before use.
		final CardValidationResponse res = new CardValidationResponse();

		String[] accounts = { "Verified Buxx Card Number", "Verified GPR Card Number" };

		showDebug(PasswordCardNumberActivity.this, "Card Number Type", accounts, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {

				switch (index) {
				case 0: {
					Globals.setThemeOption(ThemesSetting.THEME_BUXX);

					res.parentName = "";
					res.userName = "";
					res.cardType = "0";
					selectAccountRegister(res);
				}
					break;
				case 1: {
					Globals.setThemeOption(ThemesSetting.THEME_GPR);

					res.parentName = "";
					res.userName = "";
					res.cardType = "10";
					selectAccountRegister(res);
				}
					break;
				}
			}
		});
	}
}
