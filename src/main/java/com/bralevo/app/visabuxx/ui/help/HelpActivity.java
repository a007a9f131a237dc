/*
 * Help hub that routes to FAQs, about, password recovery and customer care. The destination
 * depends on Globals.accoutType and on whether WebServiceHelper holds a token. Taps on FAQ, about
 * and customer care set flags in an AttributeHelpCenterSummary, and tagLocalytics sends these
 * flags with the login state as one analytics event when the hardware back button is pressed. A
 * successful result from the password screen closes this screen and passes that result on.
 */
package com.bralevo.app.visabuxx.ui.help;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.AttributeHelpCenterSummary;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.password.PasswordCardNumberActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;

import java.util.HashMap;
import java.util.Map;

public class HelpActivity extends ActivityBase {
	TextView faq;
	TextView about;
	TextView callCustomerCare;
	TextView forgotPassword;
	ImageView divider;

	AttributeHelpCenterSummary helpCenterSummary;

	@Override
	public void onBackPressed() {
		// handle hardware back button
		super.onBackPressed();
		// Only this path sends the summary; finishing from onActivityResult does not call it.
		tagLocalytics();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tagScreen("Help");
		setContentView(R.layout.activity_help);
		setViewTitle(getString(R.string.page_help));

		faq = (TextView) findViewById(R.id.faq);
		about = (TextView) findViewById(R.id.about);
		forgotPassword = (TextView) findViewById(R.id.forgot_password);
		callCustomerCare = (TextView) findViewById(R.id.call_customercare);
		divider = (ImageView) findViewById(R.id.divider);

		faq.setOnClickListener(clicked);
		about.setOnClickListener(clicked);
		forgotPassword.setOnClickListener(clicked);
		callCustomerCare.setOnClickListener(clicked);

		// Without a token, the password recovery entry and its divider are shown. With a token
		// both are set to GONE, so they take no space in the layout.
		if (WebServiceHelper.getToken() == null) {
			divider.setVisibility(View.VISIBLE);
			forgotPassword.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
			forgotPassword.setVisibility(View.GONE);
		}

		setSignoutLayout();

		helpCenterSummary = new AttributeHelpCenterSummary();
		int sdk = Build.VERSION.SDK_INT;
		// An UNKNOWN account type gives the customer care row an arrow background, because tapping
		// it then opens another options screen. Known types clear the background.
		if (Globals.accoutType == AccountType.UNKNOWN) {
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				callCustomerCare.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_arrow));
			} else {
				callCustomerCare.setBackground(getResources().getDrawable(R.drawable.list_arrow));
			}

		} else {
			if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
				callCustomerCare.setBackgroundDrawable(null);
			} else {
				callCustomerCare.setBackground(null);
			}

		}
	}

	private View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.faq) {
				helpCenterSummary.setFAQsViewed(true);

				// Example: GPR_SECONDARY opens GprFaqListActivity and CHILD opens FaqListActivity.
				// UNKNOWN, or any type not named here, opens FaqOptionsActivity so the user can
				// choose.
				if (Globals.accoutType == AccountType.GPR_PRIMARY
						|| Globals.accoutType == AccountType.GPR_SECONDARY
						|| Globals.accoutType == AccountType.GPR) {
					ViewUtils.startPage(null, HelpActivity.this,
							GprFaqListActivity.class);
				} else if (Globals.accoutType == AccountType.PARENT
						|| Globals.accoutType == AccountType.CHILD
						|| Globals.accoutType == AccountType.BUXX) {
					ViewUtils.startPage(null, HelpActivity.this,
							FaqListActivity.class);
				} else {
					ViewUtils.startPage(null, HelpActivity.this,
							FaqOptionsActivity.class);
				}

			} else if (v.getId() == R.id.about) {
				helpCenterSummary.setAboutViewed(true);
				ViewUtils.startPage(null, HelpActivity.this, AboutActivity.class);
			} else if ( v.getId() == R.id.forgot_password) { 
				// A signed-in user's nickname is passed as NicknameTag. Request code 1002 is what
				// onActivityResult checks for.
				if ( WebServiceHelper.getToken() == null )  { // user not logged in
					ViewUtils.startPageForResult(null, HelpActivity.this, 1002, PasswordCardNumberActivity.class);
				} else { // user logged in 
					Bundle extras = new Bundle();
					extras.putString("NicknameTag", Globals.nickname);
					ViewUtils.startPageForResult(extras, HelpActivity.this, 1002, PasswordCardNumberActivity.class);
				}
			} else if (v.getId() == R.id.call_customercare) {
				helpCenterSummary.setCalledCustomerCare(true);
				// UNKNOWN leads to the screen that offers both lines. Any known type calls
				// showCustomerCare without a number.
				if (Globals.accoutType == AccountType.UNKNOWN) {
					ViewUtils.startPage(null, HelpActivity.this, CallCustomerCareOptionsActivity.class);
				} else {
					ContactManager.getInstance().showCustomerCare(
							HelpActivity.this);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded for every request code, so the screen that opened help receives
		// the password screen's result code and data before this one finishes.
		setResult(resultCode, data);
		
		if(requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				finish();
			}
		}
	}

	/**
	 * Builds one event from the three summary flags, the helper's NA string as the FAQ identifier,
	 * and the login state. It returns without tagging if the summary was never created.
	 */
	protected void tagLocalytics() {
		if (helpCenterSummary == null) {
			return;
		}

		Map<String, String> tags = new HashMap<String, String>();

		tags.put("About viewed", helpCenterSummary.getAboutViewed());
		tags.put("Call Customer Care selected",
				helpCenterSummary.getCalledCustomerCare());
		tags.put("FAQs viewed", helpCenterSummary.getFAQsViewed());

		tags.put("FAQ Identifier", LocalyticsUtils.getNAString());
		// Login counts only when the token is both non-null and non-empty, so an empty token
		// reports false.
		tags.put("User logged in", LocalyticsUtils
				.getBooleanValue(WebServiceHelper
						.getToken() != null
						&& WebServiceHelper
								.getToken()
								.length() > 0));

		LocalyticsHelper.tag("Help Center Summary", tags);
	}

}
