/*
 * Confirmation shown after an in-app funding request is pushed. It displays the amount and message
 * passed as extras. Its Done button returns RESULT_OK to the caller and closes. Back does nothing
 * here and the inherited back button is hidden, leaving Done as the way out.
 */
package com.bralevo.app.visabuxx.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Utils;

public class AppNotificationActivity extends ActivityBase {

    TextView txtAmount;
    TextView txtMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_funding_app_notification);
        txtAmount = (TextView) findViewById(R.id.amount);
        txtMessage = (TextView) findViewById(R.id.message);
        Button btnDone = (Button) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request screen closes itself when it gets RESULT_OK for request code 1003.
                setResult(RESULT_OK);
                finish();
            }
        });
        final Intent i = getIntent();
        final Bundle bundle = i.getExtras();
        // Without extras, the amount and message views keep their layout text.
        if(bundle != null) {
            String amount = bundle.getString("AppNotificationAmountTag");
            String message = bundle.getString("AppNotificationMessageTag");

            // The amount arrives as the raw text typed on the request screen and is formatted only
            // here.
            txtAmount.setText(Utils.formatCurrency(amount));
            txtMessage.setText(message);
        }
        ((TextView)findViewById(R.id.via)).setTypeface(Utils.getTypeFaceCustomSans());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Hides the back button field inherited from the base, done in onStart after the layout is
        // set.
        btnBack = (Button) findViewById(R.id.backButton);
        btnBack.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        //nothing to do here
    }
}
