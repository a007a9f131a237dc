/*
 * Screen reached from the splash on first run. On creation it records that it has been shown and
 * drops the session token, then offers adding a card or going to login. Each way out (the add-card
 * controls, skip, or back) first stores the current app version code.
 */
package com.bralevo.app.visabuxx.ui.startup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bralevo.app.visabuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.PersistentManager;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;

public class WhatsNewActivity extends ActivityBase{

    /**
     * One handler serves three controls, and the add-card button and its surrounding layout act
     * the same.
     */
    View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if(view.getId() == R.id.btnAddCard || view.getId() == R.id.layoutAddCard) {
                PersistentManager.set(PersistentManager.APP_VERSION_CODE,Utils.getAppVersionNumber());
                // Clears the back stack, unlike the skip path, which starts login on top of this
                // screen.
                ViewUtils.startPageWithClearStack(null,WhatsNewActivity.this,AddNewCardActivity.class);
            } else if (view.getId() == R.id.btnSkiptoLogin) {
                PersistentManager.set(PersistentManager.APP_VERSION_CODE,Utils.getAppVersionNumber());
                ViewUtils.startPage(null,WhatsNewActivity.this,LoginActivity.class);
            }
        }
    };


    @Override
    public void onBackPressed() {
        PersistentManager.set(PersistentManager.APP_VERSION_CODE,Utils.getAppVersionNumber());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Flag that the "What's new" screen has been shown
        PersistentManager.set(PersistentManager.APP_WHATSNEW_APPLIED, true);

        // Token is cleared before base setup runs, matching the splash path that leads here.
        WebServiceHelper.setToken(null);
        super.onCreate(savedInstanceState);

        tagScreen("Whats New");

        setContentView(R.layout.activity_whatsnew);

        ((ImageButton) findViewById(R.id.btnAddCard)).setOnClickListener(clicked);
        ((Button) findViewById(R.id.btnSkiptoLogin)).setOnClickListener(clicked);
        ((LinearLayout) findViewById(R.id.layoutAddCard)).setOnClickListener(clicked);

    }



}
