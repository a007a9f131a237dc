/*
 * Splash variant that routes on a stored flag: the first run goes to the what's-new screen with
 * the token cleared, and later runs go to login.
 */
package com.bralevo.app.visabuxx.ui.startup;

import com.bralevo.app.visabuxx.util.PersistentManager;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;

public class SplashActivityExtended extends SplashActivity{

    @Override
    protected void checkAppUser() {
        if(!PersistentManager.getBooleanValue(PersistentManager.APP_WHATSNEW_APPLIED)) {
            showWhatsNew();
        } else {
            showLogin();
        }
        // Runs after either branch, so the splash closes whichever screen it started.
        finish();
    }

    private void showWhatsNew(){
        // Drops any stored token before the what's-new screen, which also clears it in its own
        // onCreate.
        WebServiceHelper.setToken(null);
        ViewUtils.startPageWithClearStack(null,SplashActivityExtended.this,WhatsNewActivity.class);
        CheckSessionInProgress = false;
    }

}
