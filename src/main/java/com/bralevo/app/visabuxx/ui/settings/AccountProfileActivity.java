/*
 * Fills a read-only profile screen with a card's home phone, e-mail and a single-line address, all
 * taken from a card held in Globals. The card is the primary card for a primary account, and
 * otherwise the card at the index passed in the launching intent. For child accounts the address
 * row and its divider are hidden afterwards. A tap on the title-bar avatar returns RESULT_OK, and
 * SettingsActivity closes itself on that result for request 1007.
 */
package com.bralevo.app.visabuxx.ui.settings;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.model.Card;

/**
 * Shows the phone, e-mail and address of the selected card; opened from the Settings screen.
 */
public class AccountProfileActivity extends ActivityBase {	
	TextView phone;
	TextView email;
	TextView address;
	ImageView imageTitleBar;
	LinearLayout phoneLayout, emailLayout, addressLayout;
	private int cardSelectedIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagScreen("My Profile");
		setContentView(R.layout.activity_account_profile);
		setViewTitle(getString(R.string.page_profile));
		
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		emailLayout = (LinearLayout) findViewById(R.id.email_layout);
		addressLayout = (LinearLayout) findViewById(R.id.address_layout);
		
		phone = (TextView) findViewById(R.id.phone);
		email = (TextView) findViewById(R.id.email);
		address = (TextView) findViewById(R.id.address);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing index extra falls back to card 0; with no extras at all, every field keeps
			// its layout default.
			cardSelectedIndex = extras.getInt("CardSelectIndexTag", 0);
			
			// For a primary account the index is read but not used.
			Card card = isPrimaryAccount() ? Globals.getPrimaryCard() : Globals.getCard(cardSelectedIndex);
			
			if (card != null) {
				// Empty or null fields skip setText, so the layout's default text stays visible.
				if (card.homePhone != null && card.homePhone.length() >0)
					phone.setText(PhoneNumberUtils.formatNumber(card.homePhone));
				if (card.email != null && card.email.length() >0)
					email.setText(card.email);
				if (getAddress(card).length() > 0)
					address.setText(getAddress(card));
			}
		}
		
		// This runs after the card fields are written, so clearing the text here wins over any
		// address set above.
		if (Globals.accoutType == AccountType.CHILD) {
			addressLayout.setVisibility(View.GONE);
			ImageView addrDiv = (ImageView) findViewById(R.id.address_divider);
			addrDiv.setVisibility(View.GONE);
			address.setText("");
		}
		
		imageTitleBar = (ImageView) findViewById(R.id.icon_profile);
		Bitmap avatar = getProfileAvatar();
		if (avatar != null) {
			imageTitleBar.setVisibility(View.VISIBLE);
			imageTitleBar.setImageBitmap(avatar);
			imageTitleBar.setOnClickListener(clicked);
		} else {
			imageTitleBar.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener clicked = new View.OnClickListener(){
		public void onClick(View v) {
			if ( v.getId() == R.id.icon_profile ) {
				// RESULT_OK makes SettingsActivity finish too, so the avatar tap leaves both
				// screens.
				setResult(RESULT_OK);
				finish();
				return;
			} 
		}
	};
	
	/**
	 * Appends each non-empty part in a fixed order, with ", " after every part but the postal
	 * code, then drops one trailing separator. For example, address1 "1 Main", city "Reno" and no
	 * postal code give "1 Main, Reno, ", which becomes "1 Main, Reno". A null card or all-empty
	 * fields give "".
	 */
	private String getAddress(Card card){
		StringBuilder sbAddr = new StringBuilder("");
		
		if (card == null) return "";
		
		if (hasString(card.address1))
			sbAddr.append(card.address1+", ");
		if (hasString(card.address2))
			sbAddr.append(card.address2+", ");
		if (hasString(card.address3))
			sbAddr.append(card.address3+", ");
		if (hasString(card.city))
			sbAddr.append(card.city+", ");
		if (hasString(card.state))
			sbAddr.append(card.state+", ");
		if (hasString(card.country))
			sbAddr.append(card.country+", ");
		if (hasString(card.postalCode))
			sbAddr.append(card.postalCode);

		String address = sbAddr.toString();
		// A trailing separator is left only when the postal code is empty, because the postal code
		// is appended without one.
		if (address.endsWith(", ") && address.length() > 2)
			return address.substring(0, address.length()-2);
		
		return address;
	}
	
	/**
	 * Text made only of spaces still counts as present, because only null and zero length are
	 * rejected.
	 */
	private boolean hasString(String data) {
		if (data != null && data.length() > 0)
			return true;
		else {
			return false;
		}
	}
}
