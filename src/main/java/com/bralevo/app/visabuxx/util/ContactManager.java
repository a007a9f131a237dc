/*
 * Opens the phone dialer on a customer service number. The number is either passed in by the
 * caller or chosen from string resources by the current account type. One lazily created instance
 * is shared through getInstance.
 */
package com.bralevo.app.visabuxx.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralevo.app.navybuxx.R;

/**
 * Contact utilities.
 */
public class ContactManager {
	private static ContactManager instance = null;

	protected ContactManager() {
	}

	public static ContactManager getInstance() {
		if (instance == null) {
			instance = new ContactManager();
		}
		return instance;
	}

	public void showCustomerCare(Context context, String customerServiceNumber) {
		CallCustomerService(context, customerServiceNumber);
	}

	public void showCustomerCare(Context context) {
		String phoneNumber = context.getString(R.string.phone_NFCU);

		// Any of the three GPR types switches to the GPR number; every other type, including
		// UNKNOWN, keeps the default number.
		if (Globals.accoutType == AccountType.GPR_PRIMARY || Globals.accoutType == AccountType.GPR_SECONDARY
				|| Globals.accoutType == AccountType.GPR) {
			phoneNumber = context.getString(R.string.phone_gpr);
		}

		CallCustomerService(context, phoneNumber);
	}

	private void CallCustomerService(Context context, String phoneNumber) {
		if (phoneNumber == null) {
			DebugLogUtil.debug("ContactManager","Unable to load customer support number");
			return;
		}
		
		// ACTION_DIAL only fills in the dialer and does not place the call. The number string is
		// parsed unchanged, with no scheme added.
		Intent callService = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
		context.startActivity(callService);
	}
}
