/*
 * Confirms either suspending or reactivating one card, behind a password. onCreate reads the card
 * index and the enable flag from the launching intent, takes the card from Globals, and words the
 * title, button and label for that direction. The button and the keyboard's done action both call
 * suspendCard. suspendCard validates the password and sends the request through WebServiceHelper.
 * The reply reaches ResponseSuccessCallBack, which updates the card's manual status, returns
 * RESULT_OK and closes the screen.
 */
package com.bralevo.app.visabuxx.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ManualStatus;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.UserPasswordInputValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.Card;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;

public class SuspendCardConfirmActivity extends ActivityBase {

	EditText txtPassword;
	TextView txtLabel;
	Button btnSuspend;
	TextView txtPasswordLabel;
	Card card;

	/**
	 * True when the screen reactivates the card instead of suspending it. It is sent to the server
	 * unchanged and decides which status is written back to the card.
	 */
	boolean enableCard;
    private int cardSelectedIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Suspend Card Confirm");

		setContentView(R.layout.activity_parent_suspend_account_confirm);
		setViewTitle(getString(R.string.page_suspend_card));

		txtPassword = (EditText) findViewById(R.id.password);
		txtLabel = (TextView) findViewById(R.id.label1);
		btnSuspend = (Button) findViewById(R.id.btnSuspend);
		txtPasswordLabel = (TextView) findViewById(R.id.password_label);
		
		btnSuspend.setOnClickListener(clicked);

	    // Without extras the card stays null, so the label keeps its layout text and suspendCard
	    // returns at once.
	    Bundle extras = getIntent().getExtras(); 
	    if(extras !=null)
	    { 
			// A missing index tag gives index 0, and a missing enable_card_tag gives false, which
			// means suspend.
			cardSelectedIndex = extras.getInt("CardSelectIndexTag", 0);
			card = Globals.getCard(cardSelectedIndex);
			enableCard = extras.getBoolean("enable_card_tag");
	    }
		
		if (card != null){
			String message; 
			// The chosen string is formatted with two arguments, the action word first and then
			// the card's first name, in both branches below.
			if(isBuxxAccount())
				message = getString(R.string.suspend_account_label1_buxx);
			else
				message = getString(R.string.suspend_account_label1_gpr);
			
			if (enableCard){
				 setViewTitle(getString(R.string.page_unsuspend_card));
				 btnSuspend.setText(getString(R.string.button_reactivate_card));
				 txtLabel.setText( String.format(message, getString(R.string.unsuspend),card.firstName) );
			}
			else{
				 setViewTitle(getString(R.string.page_suspend_card));
				 btnSuspend.setText(getString(R.string.button_supspend_card));
				 txtLabel.setText( String.format(message, getString(R.string.suspend), card.firstName) );				
			}
		}
		
		if(isBuxxAccount())
		{
			txtPasswordLabel.setText(getString(R.string.label_parent_password));
		}
		
		txtPassword.setOnEditorActionListener(done);
	}

	// Submit when the keyboard's done action is hit
    private TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == EditorInfo.IME_ACTION_DONE)
				suspendCard();
			// Returning false lets TextView still apply its default handling of the action after
			// the request is started.
			return false;
		}

	};     

	private View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            suspendCard();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The child screen's result code is passed up for any request, so the caller sees the
		// outcome of a password reset started here.
		setResult(resultCode);   
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	private void suspendCard() {		
		// Without a card there is nothing to suspend.
		if (card == null)
			return;
		// The password must pass UserPasswordInputValidator; when runValidation rejects it, no
		// request is sent and no waiting indicator is shown.
		Class<UserPasswordInputValidator> validator = UserPasswordInputValidator.class;
		String password = txtPassword.getText().toString();
		if (!runValidation(validator, password))
			return;
        // The waiting indicator stays up until a response callback dismisses it.
        showWaiting(this);
        WebServiceHelper.getInstance().suspendCard(card.adminNumber, enableCard, password);	
         
	}

    @Override
    public void ResponseSuccessCallBack(ResponseBase response) {
        dismissWaiting();
        // Session and token replies are handed to the base class and stop here, so only the
        // suspend reply reaches the status update.
        if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse) {
            super.ResponseSuccessCallBack(response);
            return;
        }
        if (card == null)
            return;
        Intent data = new Intent();
        // mark the card active or suspended locally
        int manualStatus = enableCard ? ManualStatus.ACTIVE.getInt() : ManualStatus.SUSPENDED.getInt();
        card.manualStatus = String.valueOf(manualStatus);
        // The Intent carries no data, so the caller learns of success only through RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }

	@Override
	protected void selectPasswordReset() {
		Bundle bundle = new Bundle();
		bundle.putString("NicknameTag", Globals.nickname);
		ViewUtils.startPageForResult(bundle, SuspendCardConfirmActivity.this, 1002, PasswordCardNumberActivity.class);
    }

}
