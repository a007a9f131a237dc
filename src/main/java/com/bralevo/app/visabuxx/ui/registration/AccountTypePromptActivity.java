/*
 * Asks during signup whether the account belongs to a parent or a child. The five extras are read
 * in onCreate. The parent button goes to the verify screen when a parent name arrived, and
 * otherwise to the authentication screen. The child button calls cardHolderIdentification when a
 * user name arrived, and otherwise opens child authentication. A successful identification saves
 * the user locally as a child, shows a greeting and logs a signup event. Every child screen is
 * started with code 1001, and onActivityResult passes its result up to this screen's own caller.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.password.ChildResetPasswordActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticationResponse;
import com.bralevo.app.visabuxx.webservice.response.CardHolderIdentificationResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

import java.util.Date;

public class AccountTypePromptActivity extends ActivityBase {
	Button btnParent;
	Button btnChild;

	/**
	 * These five fields come from the extras. The keys, including the spelling "PaswordTag", must
	 * match those written by AddAccountActivity.
	 */
	String password;
	String nickname;
	String cardNumber;
	String username;
	String parentName;

	protected View.OnClickListener buttonClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.alert_button_0) // Parent
			{
				// A null or empty parent name counts as absent and leads to authentication instead
				// of verification.
				if (parentName != null && parentName.length() > 0) {
					selectParentVerify();
				} else
					selectParentAuthentication();
			} else if (v.getId() == R.id.alert_button_1) // Child
			{
				if (username != null && username.length() > 0) {
					showWaiting(AccountTypePromptActivity.this);
					// The third argument is passed as an empty string, with the password and card
					// number taken from the extras.
					WebServiceHelper.getInstance().cardHolderIdentification(username, password, "", cardNumber);
				} else
					selectChildAuthentication();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If there are no extras, all five fields stay null, so each button falls back to its
		// authentication screen.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			password = bundle.getString("PaswordTag");
			nickname = bundle.getString("NicknameTag");
			cardNumber = bundle.getString("CardNumberTag");

			username = bundle.getString("UsernameTag");
			parentName = bundle.getString("ParentNameTag");
		}
		super.onCreate(savedInstanceState);

		Globals.setCurrentScreenName("Account Type Prompt");

		setContentView(R.layout.activity_account_type_prompt);

		btnParent = (Button) findViewById(R.id.alert_button_0);
		btnChild = (Button) findViewById(R.id.alert_button_1);
		btnParent.setOnClickListener(buttonClicked);
		btnChild.setOnClickListener(buttonClicked);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every child result is copied to this screen's own result first, so RESULT_OK from a
		// child reaches AddAccountActivity, which then finishes as well.
		setResult(resultCode, data);
		if (requestCode == 1001) {
			// Any other result code keeps this screen open, although that code has already been
			// set as its result.
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED)
				finish();
		}
	}

	@Override
	public void ResponseSuccessCallBack(final ResponseBase response) {
		dismissWaiting();

		if (response instanceof CardHolderIdentificationResponse) {
			// The stored user joins the nickname and password typed on the previous screen with
			// the card number from the extras, marked as a child account.
			saveUserInDB(new UserItem(username, nickname, password, cardNumber, AccountType.CHILD.toString()));

			showGreetings(AccountTypePromptActivity.this, username, password);

			// Localytics
			llSignupPasswordValid = LocalyticsUtils.getBooleanValue(true);
			llSignupTime = WebUtils.getLocalDateFormat(new Date());
			llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(false);
			llEventSignup();
		} else if (response instanceof AuthenticationResponse) {
			// An authentication reply also marks the session as a child account before
			// checkCardStatus decides what comes next.
			Globals.accoutType = AccountType.CHILD;

			AuthenticationResponse authenticationRes = (AuthenticationResponse) response;

			checkCardStatus(AccountTypePromptActivity.this, new UserItem(username, nickname, password, cardNumber,
					AccountType.CHILD.toString()), authenticationRes);

		} else
			super.ResponseSuccessCallBack(response);
	}

	@Override
	public void ResponseFailedCallBack(final ResponseBase response) {
		dismissWaiting();
		// The token is cleared on every failure, before the error is examined.
		WebServiceHelper.setToken(null);

		// Analytics are recorded only for identification failures. InvalidPassword marks the
		// password as invalid, any other error marks the info as invalid, and then the event
		// fires.
		if (response instanceof CardHolderIdentificationResponse) {
			// Localytics
			if (response.errorNumber() == ResponseErrorNumber.InvalidPassword) {
				llSignupPasswordValid = LocalyticsUtils.getBooleanValue(false);
			} else {
				llSignupInvalidInfo = LocalyticsUtils.getBooleanValue(true);
			}
			llEventSignup();
		}

		if (response.errorNumber() == ResponseErrorNumber.InvalidPassword) {
			// RESULT_CANCELED is set so the caller does not finish, and either dialog button or a
			// cancel closes only this screen.
			setResult(RESULT_CANCELED);
			showCenterScreenAlert(AccountTypePromptActivity.this, getString(R.string.title_invalid_password),
					getString(R.string.alert_invalid_account_data), getString(R.string.button_okay), null,
					new CustomAlertDialog.AlertCallback() {
						@Override
						public void GetAlertButton(int which) {
							finish();
						}

						@Override
						public void AlertCancelled() {
							finish();
						}
					}, false);
		} else
			super.ResponseFailedCallBack(response);
	}

	/***************************************************************************************************/
	/*                                          TEST UTILS    start       */
	/***************************************************************************************************/

	protected void testChild() {
		// Debug chooser with no item labels passed: index 0 goes on to the password check, and
		// index 1 opens child authentication.
		showDebug(AccountTypePromptActivity.this, "Child Account Exist", null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {

				switch (index) {
				// Child
				case 0: {
					testChildPwd();
				}
					break;
				case 1: {
					selectChildAuthentication();
				}
					break;
				}
			}
		});
	}

	protected void testChildPwd() {
		showDebug(AccountTypePromptActivity.this, "Check Password/SS#", new String[] { "Correct", "Incorrect" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int index) {

						switch (index) {
						case 0: {
							showCongratulations(AccountTypePromptActivity.this);
						}
							break;
						case 1: {
							// A second debug chooser inside the "Incorrect" branch: index 0
							// returns to Add Account, and index 1 opens the password reset.
							showDebug(AccountTypePromptActivity.this, "Password < 6 tries", null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int index) {

									switch (index) {
									case 0: {
										selectAddAccount();
									}
										break;
									case 1: {
										selectPasswordReset();
									}
										break;
									}
								}
							});
						}
							break;
						}
					}
				});
	}

	protected void testParent() {
		showDebug(AccountTypePromptActivity.this, "Parent Account Exist", null, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int index) {

				switch (index) {
				// Parent
				case 0: {
					selectParentVerify();
				}
					break;
				case 1: {
					selectParentAuthentication();
				}
					break;
				}
			}
		});
	}

	/***************************************************************************************************/
	/*                                          TEST UTILS    end       */
	/***************************************************************************************************/

	// Add Account page
	private void selectAddAccount() {
		// Forwards the incoming extras unchanged, so the card number and other keys reach the next
		// screen.
		Bundle bundle = getIntent().getExtras();
		ViewUtils.startPageForResult(bundle, AccountTypePromptActivity.this, 1001,
				AddAccountActivity.class);
	}

	// Parent Login Verification page
	private void selectParentVerify() {
		// The global account type is set before the screen is opened so the next screen sees it;
		// selectParentAuthentication and selectChildAuthentication do the same.
		Globals.accoutType = AccountType.PARENT;

		Bundle bundle = getIntent().getExtras();
		ViewUtils.startPageForResult(bundle, AccountTypePromptActivity.this, 1001,
				ParentVerifyActivity.class);
	}

	// Parent Authentication page
	private void selectParentAuthentication() {
		Globals.accoutType = AccountType.PARENT;

		Bundle bundle = getIntent().getExtras();
		ViewUtils.startPageForResult(bundle, AccountTypePromptActivity.this, 1001,
				ParentAuthenticationActivity.class);
	}

	// Child Authentication page
	private void selectChildAuthentication() {
		Globals.accoutType = AccountType.CHILD;

		Bundle bundle = getIntent().getExtras();
		ViewUtils.startPageForResult(bundle, AccountTypePromptActivity.this, 1001,
				ChildAuthenticationActivity.class);
	}

	@Override
	protected void selectPasswordReset() {
		Bundle bundle = getIntent().getExtras();
		ViewUtils.startPageForResult(bundle, AccountTypePromptActivity.this, 1001,
				ChildResetPasswordActivity.class);
	}
}
