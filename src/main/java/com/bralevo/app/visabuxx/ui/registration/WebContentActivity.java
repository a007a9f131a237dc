/*
 * Displays a web page or bundled resource whose URL arrives in an intent extra, in a WebView with
 * JavaScript, DOM storage and zoom enabled. When no account type is known yet, a category extra
 * picks the navigation bar's background and icon. The URL passes through FileManager.checkFilePath
 * and then isURLWhitelisted before it is loaded. A waiting indicator covers the load.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.FileManager;
import com.bralevo.app.visabuxx.util.Globals;

@SuppressLint("SetJavaScriptEnabled")
public class WebContentActivity extends ActivityBase {

	private WebView myWebView;
	private int categoryType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Web Content");
		getView();
	}

	@SuppressLint("NewApi")
	protected void getView() {
		Bundle extras = getIntent().getExtras(); 
		if(extras != null) {
			// Without this key, categoryType stays at its default of 0.
			categoryType = extras.getInt("FAQCategoryTag"); 
		}
		
		setContentView(R.layout.web_view);
		// Branding changes only while the account type is unknown; otherwise the layout's default
		// bar stays.
		if (Globals.accoutType == AccountType.UNKNOWN) {
			if (categoryType == AccountType.BUXX.getInt()) {
				// setBackground needs API 16 (Jelly Bean), so older devices fall back to
				// setBackgroundDrawable.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					((RelativeLayout)findViewById(R.id.navybarBg)).setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar_background));
				}else{
					((RelativeLayout) findViewById(R.id.navybarBg)).setBackground(getResources().getDrawable(R.drawable.navbar_background));
				}
				((ImageView)findViewById(R.id.navybarImageIcon)).setImageResource(R.color.transparent);
			} else if (categoryType == AccountType.GPR.getInt()) {
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
					((RelativeLayout)findViewById(R.id.navybarBg)).setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar_bg_gpr));
				}else{
					((RelativeLayout)findViewById(R.id.navybarBg)).setBackground(getResources().getDrawable(R.drawable.navbar_bg_gpr));
				}
				((ImageView)findViewById(R.id.navybarImageIcon)).setImageResource(R.drawable.navbar_go_text);
			}
		}
		// Dismissed in onPageFinished, at once when nothing is loaded, or in onDestroy.
		showWaiting(this);
		myWebView = (WebView) findViewById(R.id.web_content);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		// A wide viewport with overview mode fits pages to the screen width, and zoom controls let
		// the user enlarge them.
		myWebView.setInitialScale(100);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLoadWithOverviewMode(true);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setSupportZoom(true);
		myWebView.getSettings().setBuiltInZoomControls(true);
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		myWebView.setScrollbarFadingEnabled(true);
		myWebView.setWebViewClient(new WebViewClient() {

		    @Override
		    public void onPageFinished(WebView view, String url) {
		        dismissWaiting();
		    }
		});
		if(extras != null){

			String url = FileManager.checkFilePath(extras.getString("com.bralevo.app.visabuxx.WebURL"));
			if (isURLWhitelisted(url)) {
				myWebView.loadUrl(url); 
			} else {
				dismissWaiting();
			}
		} else {
			dismissWaiting();
		}
	}

	private boolean isURLWhitelisted(String url) {
		return url.startsWith("file:///android_res/") || Patterns.WEB_URL.matcher(url).matches();
	}

	@Override
	protected void onDestroy() {
		// Stops any load still in progress before the activity is torn down.
		dismissWaiting();
		if(myWebView !=null){
			myWebView.stopLoading();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed() {
		// Back closes the screen rather than stepping back through the WebView's history.
		finish();
	}

}
