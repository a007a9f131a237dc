/*
 * Entry screen that does base setup and then forwards to SplashActivity, clearing the back stack.
 */
package com.bralevo.app.visabuxx.ui.startup;

import android.os.Bundle;

import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class StartupActivity extends ActivityBase {

    /**
     * Left empty so this brief forwarding screen registers no status-change receiver.
     */
    @Override
    protected void registerStatusChangeReceiver() {
        //Nothing will happen here.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.startPageWithClearStack(null,StartupActivity.this, SplashActivity.class);
    }

}
