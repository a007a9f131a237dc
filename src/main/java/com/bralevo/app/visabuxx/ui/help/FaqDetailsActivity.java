/*
 * Shows one FAQ answer in a WebView, chosen by the FAQIndexTag and FAQCategoryTag extras that the
 * FAQ list screens place in the start intent. The category decides both the navigation bar styling
 * and the page family: BUXX loads faqN pages and every other category loads faqgprN pages. Links
 * tapped inside the page go through setUrlLoading, which either opens customer care or starts
 * WebContentActivity with the link in the same extras bundle. The WebView is destroyed together
 * with the activity.
 */
package com.bralevo.app.visabuxx.ui.help;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.registration.WebContentActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class FaqDetailsActivity extends ActivityBase {
	private static final String WEBVIEW_CALL_CUSTOMER_CARE = "customer-care";
	protected static final String WEBVIEW_URL_TEL = "tel";
	private WebView txtFaq;
	private CustomAlertDialog dialog;
	private WebViewClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The start intent must carry an extras bundle. A key that is absent reads as 0.
		final Bundle extras = getIntent().getExtras();
		final int index = extras.getInt("FAQIndexTag");
		final int category = extras.getInt("FAQCategoryTag");

		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("FAQ Detail");
		setContentView(R.layout.activity_faq_detail);

		// Only an exact BUXX match gets the default bar background and a transparent icon. Every
		// other category gets the alternate background and the text icon.
		if (category == AccountType.BUXX.getInt()) {

			// setBackground exists only from JELLY_BEAN on, so older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				((RelativeLayout) findViewById(R.id.navybarBg)).setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar_background));
			} else {
				((RelativeLayout) findViewById(R.id.navybarBg)).setBackground(getResources().getDrawable(R.drawable.navbar_background));
			}

			((ImageView) findViewById(R.id.navybarImageIcon)).setImageResource(R.color.transparent);
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				((RelativeLayout) findViewById(R.id.navybarBg)).setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar_bg_gpr));
			} else {
				((RelativeLayout) findViewById(R.id.navybarBg)).setBackground(getResources().getDrawable(R.drawable.navbar_bg_gpr));
			}
			((ImageView) findViewById(R.id.navybarImageIcon)).setImageResource(R.drawable.navbar_go_text);

		}

		setViewTitle(getString(R.string.page_faq_item));

		txtFaq = (WebView) findViewById(R.id.faq_info);
		// Every navigation inside the page is intercepted and handled by the app, so the WebView
		// itself never leaves the FAQ page.
		client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return setUrlLoading(extras, url);
			}
		};
		txtFaq.setWebViewClient(client);
		txtFaq.setBackgroundColor(Color.TRANSPARENT);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			if (category == AccountType.BUXX.getInt()) {
				txtFaq.loadUrl(String.format("file:///android_asset/faq%s.html",
						index));
			} else {
				txtFaq.loadUrl(String.format("file:///android_asset/faqgpr%s.html",
						index));
			}
		} else {
			// older platforms load the page from raw resources
			String pageName;
			if(category == AccountType.BUXX.getInt()){
				pageName = "faq" + index;
			} else{
				pageName = "faqgpr" + index;
			}
			// The raw resource is looked up by name at runtime, so each list entry needs a raw
			// file such as faq3; getIdentifier returns 0 when none exists. The asset base URL lets
			// relative links in the page resolve against the assets folder.
			int id = getResources().getIdentifier(pageName, "raw", getPackageName());
			String html = Utils.getHtmlString(id);
			txtFaq.loadDataWithBaseURL("file:///android_asset/", html,
					"text/html", "UTF-8", null);
		}
	}

	@Override
	protected void onPause() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(txtFaq != null){
		txtFaq.destroy();
		}
		super.onDestroy();
		
	}

	/**
	 * Returns true for every URL. Example: a URL starting with tel, or one ending in
	 * customer-care, opens customer care through ContactManager. Anything else, such as an https
	 * link, is stored under the WebURL key in the activity's own extras, so the FAQ index and
	 * category travel along to WebContentActivity.
	 */
	protected boolean setUrlLoading(Bundle extras, String url) {
		if (url.startsWith(WEBVIEW_URL_TEL)
				|| url.endsWith(WEBVIEW_CALL_CUSTOMER_CARE)) {
			ContactManager.getInstance().showCustomerCare(this);

			return true;
		}
		extras.putString("com.bralevo.app.visabuxx.WebURL", url);
		ViewUtils.startPage(extras, this, WebContentActivity.class);

		return true;
	}
}
