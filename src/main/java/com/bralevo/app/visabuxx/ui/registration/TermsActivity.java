/*
 * Shows terms and conditions from a bundled HTML asset in a WebView, with Agree and Cancel
 * buttons. onCreate calls getView, which inflates the layout, wires both buttons to one listener,
 * loads the page, and installs a client that sends tapped links to WebContentActivity. Agree
 * clears the web token and starts AddAccountActivity for a result with code 1001. Cancel resets
 * the theme and restarts the login screen with a cleared stack. Subclasses change only the page,
 * by overriding setupWebURL.
 */
package com.bralevo.app.visabuxx.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ThemesSetting;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.util.WebUtils;

public class TermsActivity extends ActivityBase {

    Button btnAgree;
    Button btnCancel;
    protected WebView webTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagScreen("Information");
        Globals.setCurrentScreenName("Terms Condition");
        setViewTitle(getString(R.string.page_terms_conditions));

        getView();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child result is passed back unchanged to this screen's caller; only an OK from
        // request 1001 finishes this screen, so backing out of the add-account flow returns here.
        setResult(resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK)
            finish();
    }

    /**
     * Methods
     */

    protected void getView() {
        setContentView(R.layout.activity_terms);

        btnAgree = (Button) findViewById(R.id.button_agree);
        btnCancel = (Button) findViewById(R.id.button_cancel);
        webTerms = (WebView) findViewById(R.id.terms_content);

        setupListeners();
        setupWebURL();
        setupWebViewClient();
    }

    protected void setupWebURL() {
        webTerms.loadUrl("file:///android_asset/t_and_c.html");
    }

    protected void setupWebViewClient() {

        // The waiting indicator is hidden once the terms page finishes loading.
        webTerms.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissWaiting();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Bundle webBundle = new Bundle();
                webBundle.putString("com.bralevo.app.visabuxx.WebURL", url);
                
                ViewUtils.startPage(webBundle, TermsActivity.this, WebContentActivity.class);
                
                return true;
            }
        });

    }

    /**
     * Listeners
     */

    protected void setupListeners() {
        btnAgree.setOnClickListener(buttonClicked);
        btnCancel.setOnClickListener(buttonClicked);
    }

    /**
     * ClickListeners
     */

    private void btnAgree_Clicked() {
    	
    	// Clears any stored token before the add-account flow starts; this screen's own extras are
    	// forwarded to it.
    	WebUtils.setToken(null);
        // navigate to next page
        ViewUtils.startPageForResult(getIntent().getExtras(), this,
                1001, AddAccountActivity.class);
    }

    private View.OnClickListener buttonClicked = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.button_agree) {
                btnAgree_Clicked();
            } else if (v.getId() == R.id.button_cancel) {
                // Cancel also reverts the theme to default before returning to login.
                setResult(RESULT_CANCELED);
                Globals.setThemeOption(ThemesSetting.THEME_DEFAULT);
                ViewUtils.startPageWithClearStack(null, TermsActivity.this,
                        LoginActivity.class);
            }
        }
    };
}
