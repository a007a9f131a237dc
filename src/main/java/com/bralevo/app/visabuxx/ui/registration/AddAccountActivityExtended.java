/*
 * Routes account setup to the next registration screen. It copies the trimmed nickname and
 * password into the incoming extras. It then opens CardVerifyActivity or CardRegisterActivity for
 * result, with request code 1001, chosen by the card type and by which name extra is present.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.os.Bundle;
import android.text.TextUtils;

import com.bralevo.app.visabuxx.util.ViewUtils;

public class AddAccountActivityExtended extends AddAccountActivity {

    @Override
    protected void selectAccount() {
        Bundle bundle = getIntent().getExtras();
        bundle.putString("NicknameTag", mNickname.getText().toString().trim());
        bundle.putString("PaswordTag", mPassword.getText().toString().trim());
        String perantName = bundle.getString("ParentNameTag");
        String cardHolderName = bundle.getString("UsernameTag");
        String cardType = bundle.getString("CardTypeTag");
        // Example: card type "1" with an empty UsernameTag matches neither verify branch, so it
        // lands on CardRegisterActivity.
        if ((TextUtils.equals(cardType, "10") || TextUtils.equals(cardType, "0")) && !TextUtils.isEmpty(perantName)) {
            ViewUtils.startPageForResult(bundle, this, 1001, CardVerifyActivity.class);
        } else if ((TextUtils.equals(cardType, "11") || TextUtils.equals(cardType, "1")) && !TextUtils.isEmpty(cardHolderName)) {
            ViewUtils.startPageForResult(bundle, this, 1001, CardVerifyActivity.class);
		} else {
            ViewUtils.startPageForResult(bundle, this, 1001, CardRegisterActivity.class);
		}
    }
}
