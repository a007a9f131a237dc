/*
 * Shows the help page for the reload type passed in ReloadTypeTag inside a WebView.
 * getDetailContent maps the type to an asset URL and a raw resource name. onCreate loads the URL
 * on platforms newer than ECLAIR_MR1, and otherwise loads the raw HTML with the asset folder as
 * base. Links tapped in the page go through setUrlLoading, which opens customer care or
 * WebContentActivity instead of navigating in place.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.registration.WebContentActivity;
import com.bralevo.app.visabuxx.util.ContactManager;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class ReloadDetailActivity extends ActivityBase 
{
	static private final String WEBVIEW_CALL_CUSTOMER_CARE = "customer-care";
	
	protected static final String WEBVIEW_URL_TEL = "tel";
	
	protected int reloadType;
	
	protected String url = "";
	protected String strId = "";
	private WebView reloadWebView;
	private WebViewClient client;
	private CustomAlertDialog dialog;
    
    /**
     * Values follow button_0 to button_3 on the reload options screen, e.g. button_1 sends
     * debitCard (1).
     */
    protected static class ReloadType
    {
    	public static final int readyLink = 0;
    	public static final int debitCard = 1;
    	public static final int creditCard = 2;
    	public static final int requestFunds = 3;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Globals.setCurrentScreenName("Reload Details");
        // Final because the WebViewClient below passes this same bundle on with each tapped link.
        final Bundle extras = getIntent().getExtras();
        
        reloadType = extras.getInt("ReloadTypeTag");
        
        setContentView(R.layout.activity_reload_detail);
        
        reloadWebView = (WebView)findViewById(R.id.reload_info);	
		
		client = new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return setUrlLoading(extras, url);
			}
		};

		reloadWebView.setWebViewClient(client);
		reloadWebView.setBackgroundColor(Color.TRANSPARENT);		

		// Must run before either load below, since they read url or strId.
		getDetailContent();
		
		if ((android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)) 
		{   
			reloadWebView.loadUrl(url);
		}
		else
		{
			// Looks up the raw resource named by strId, e.g. reload_debitcard for type 1.
			int rawid = getResources().getIdentifier(strId, "raw", getPackageName());
			final String mimeType = "text/html";
		    final String encoding = "UTF-8";

		    String html = Utils.getHtmlString(rawid);
		    reloadWebView.loadDataWithBaseURL("file:///android_asset/", html, mimeType, encoding, null);
		}
	}
	
	
    /**
     * Subclasses override this to point at other pages; a type matching no case leaves url and
     * strId empty.
     */
    protected void getDetailContent()
    {
    	switch (reloadType)
    	{
	    	case ReloadType.readyLink:
	    	{
	    		url = "file:///android_asset/reload_readylink.html";
	    		strId = "reload_readylink";
	    		break;
	    	}
	    	case ReloadType.debitCard:
	    	{
	    		url = "file:///android_asset/reload_debitcard.html";
	    		strId = "reload_debitcard";
	    		break;
	    	}
	    	case ReloadType.creditCard:
	    	{
	    		url = "file:///android_asset/reload_creditcard.html";
	    		strId = "reload_creditcard";
	    		break;
	    	}
	    	case ReloadType.requestFunds:
	    	{
	    		url = "file:///android_asset/reload_requestfunds.html";
	    		strId = "reload_requestfunds";
	    		break;
	    	}
    	}
    }
	

	
	@Override
	protected void onPause()
	{
		// Dismisses a dialog that is still showing before the activity pauses.
		if(dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if( reloadWebView != null ) {
			// Releases the WebView before the activity is torn down.
			reloadWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Both branches return true, so the WebView never loads a tapped link itself.
	 */
	protected boolean setUrlLoading(Bundle arguments, String url)
	{
		// Telephone and customer care links show the customer care contact.
		if (url.startsWith(WEBVIEW_URL_TEL) || (url.endsWith(WEBVIEW_CALL_CUSTOMER_CARE)))
		{
			ContactManager.getInstance().showCustomerCare(ReloadDetailActivity.this);
			
			return true;
		} 
		else {
			
			// Adds the URL to the intent's own extras, so WebContentActivity also receives
			// ReloadTypeTag.
			arguments.putString("com.bralevo.app.visabuxx.WebURL", url);
			ViewUtils.startPage(arguments, ReloadDetailActivity.this, WebContentActivity.class );
		
			return true;
		}
	}
}
