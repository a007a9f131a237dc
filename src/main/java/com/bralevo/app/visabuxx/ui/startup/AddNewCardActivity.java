/*
 * Checks a card number the user enters against the web service before registration. A Submit tap
 * or the keyboard's done action validates the trimmed text locally, shows a waiting indicator and
 * sends the request. The reply is handled by ResponseSuccessCallBack or ResponseFailedCallBack. A
 * reply with a non-empty card type sets the global account type and theme, then opens the terms
 * page. A no-account error opens the account-required page instead. Both pages use request code
 * 1001, and an OK result from either closes this screen.
 */
package com.bralevo.app.visabuxx.ui.startup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.app.visabuxx.R;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.help.HelpActivity;
import com.bralevo.app.visabuxx.ui.registration.AccountRequiredActivity;
import com.bralevo.app.visabuxx.ui.registration.TermsActivity;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.CardNumberValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.CardValidationResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.ResponseErrorNumber;

public class AddNewCardActivity extends ActivityBase {
	EditText textCardNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tagScreen("Add New Card Number");
		this.setContentView(R.layout.activity_newcard);
		this.textCardNumber = (EditText) this.findViewById(R.id.txtCardNumber);
		this.textCardNumber.setOnEditorActionListener(this.done);
		
		Button btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this.clicked);
		TextView txtLinkHelp = (TextView) this.findViewById(R.id.txtLinkHelp);
		txtLinkHelp.setOnClickListener(this.clicked);
	}

	@Override
	protected void onResume() {
		// Each return to this screen resets the global theme, which card replies change, to the
		// default before the base resume runs.
		Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, such as the user backing out, leaves this screen open for another try.
		if ((1002==requestCode || 1001==requestCode) && Activity.RESULT_OK==resultCode) {
			// the started page finished successfully, so this screen is no longer needed
			this.finish();
		}
	}
	
	View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.btnSubmit) {
				checkCardNumber();
			} else if (view.getId() == R.id.txtLinkHelp) {
				ViewUtils.startPage(null, AddNewCardActivity.this, HelpActivity.class);
			}
		}
	};
	
	private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			if (actionId==EditorInfo.IME_ACTION_DONE) {
				checkCardNumber();
			}
			// Returning false leaves the event unconsumed, so the editor's default done handling
			// still runs.
			return false;
		}
	};
	
	private void checkCardNumber() {
		Class validator = CardNumberValidator.class;
		String validateText;
		
		validateText = this.textCardNumber.getText().toString().trim();
		// If local validation rejects the text, nothing is sent and no waiting indicator appears.
		if (!this.runValidation(validator, validateText)) {
			return;
		}

		// The indicator shown here is dismissed at the top of both response callbacks.
		super.showWaiting(this);
		WebServiceHelper.getInstance().validateCard(validateText);
	}
	
	@Override
	public void ResponseSuccessCallBack(ResponseBase response) {
		super.dismissWaiting();
		if (response instanceof CardValidationResponse) {
			CardValidationResponse rsp = (CardValidationResponse) response;
			// A null or empty card type counts as invalid and shows an alert instead of moving on.
			if (rsp.cardType != null && rsp.cardType.length()>0) {
				DebugLogUtil.debug("=== Card Type : "+rsp.cardType);
				// A throwaway UserItem converts the reply's type through getAccountType before it
				// is stored globally.
				UserItem item = new UserItem();
				item.accountType = rsp.cardType;
				Globals.accoutType = item.getAccountType();
				
				// The theme is set before the terms page opens.
				this.setCardTypeTheme(rsp.cardType);
				selectAccountRegister(rsp);
			} else {
				super.showAlert(this, "", "Invalid card type.");
			}
		}
	}
	@Override
	public void ResponseFailedCallBack(ResponseBase response) {
		super.dismissWaiting();
		// The no-account error is checked first, whatever the response type, and skips the base
		// failure handling.
		if (response.errorNumber()==ResponseErrorNumber.NoAccountOnDPS) {
			selectAccountRequired();
		} else {
			if (response instanceof CardValidationResponse) {
				CardValidationResponse rsp = (CardValidationResponse) response;
				UserItem item = new UserItem();
				// A failed reply usually carries no card type; the item keeps its empty type then.
				if (rsp.cardType != null) item.accountType = rsp.cardType;

				Globals.accoutType = item.getAccountType();
				// The raw type is passed on even when it is null.
				this.setCardTypeTheme(rsp.cardType);
			}
			// Any other failure still goes to the base class's failure handling after the type and
			// theme are set.
			super.ResponseFailedCallBack(response);
		}
	}
	
	protected void selectAccountRequired() {
		ViewUtils.startPageForResult(null, this, 1001, AccountRequiredActivity.class);
	}
	protected void selectAccountRegister(CardValidationResponse rsp) {
		Bundle bundle = new Bundle();
		// The field is read and trimmed again, the same way checkCardNumber did before sending.
		bundle.putString("CardNumberTag", this.textCardNumber.getText().toString().trim());
		bundle.putString("UsernameTag", rsp.userName);
		bundle.putString("ParentNameTag", rsp.parentName);
		bundle.putString("CardTypeTag", rsp.cardType);
		
		ViewUtils.startPageForResult(bundle, this, 1001, TermsActivity.class);
	}
	
	/**
	 * Offers two card kinds in a debug dialog. For the chosen one, it sets the matching theme and
	 * opens the terms page with a reply holding empty names and type "0" or "10".
	 */
	protected void testUserType() {
		final CardValidationResponse res = new CardValidationResponse();
		showDebug(this, "Card Number Type", new String[] {"Verified Buxx Card Number","Verified GPR Card Number"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped entry, 0 for the first and 1 for the second;
				// any other value does nothing.
				switch (which) {
				case 0:
					Globals.setThemeOption(ThemesSetting.THEME_BUXX);
					res.parentName="";
					res.userName="";
					res.cardType = "0";
					selectAccountRegister(res);
					break;
				case 1:
					Globals.setThemeOption(ThemesSetting.THEME_GPR);
					res.parentName="";
					res.userName="";
					res.cardType = "10"; // GPR
					selectAccountRegister(res);
					break;
				default:
					break;
				}
			}
		});
	}
}
