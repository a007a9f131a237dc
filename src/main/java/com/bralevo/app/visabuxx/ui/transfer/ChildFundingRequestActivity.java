/*
 * Screen where a cardholder asks for funds. It validates the typed amount and builds a localized
 * message from the current card's first name, the amount and an optional note. It then sends that
 * message by email, SMS or a pushed app notification. Email and SMS are tagged to analytics at
 * once. The push path waits for the web service callback, tags success or failure, and on success
 * opens the confirmation screen for a result. Tagging reads the platform and validation fields set
 * just before each call.
 */
package com.bralevo.app.visabuxx.ui.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.AttributeRequestFunds;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.AmountTextWatcher;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.RequestAmountValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.PushContentResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ChildFundingRequestActivity extends ActivityBase {

    Button btnEmail;
    Button btnSMS;
    Button btnAppNotification;
    EditText txtRequestMessage;
    TextView txtDollarSign;

    /**
     * Protected so subclasses can attach their own text watcher to it.
     */
    protected EditText txtRequestAmount;
    /**
     * Validation outcome sent to analytics: reset to the N/A value on each tap and set to true or
     * false only by the push callbacks.
     */
    private String llValidateSuccess;
    /**
     * Channel of the current request, set before each tagging call, which reads it.
     */
    private AttributeRequestFunds.RequestPlatformType llPlatformType;

    /**
     * Tapping the amount row or the dollar sign focuses the amount field and shows the keyboard,
     * widening its tap area.
     */
    protected View.OnClickListener clicked = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if(view.getId() == R.id.amount_layout  || view.getId() == R.id.dollar_sign){
                showSoftKeyboard(txtRequestAmount);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagScreen("Request Funds");

        setContentView(R.layout.activity_child_funding_request);

        setViewTitle(getString(R.string.page_request_funds));

        btnEmail = (Button) findViewById(R.id.button_0);
        btnSMS = (Button) findViewById(R.id.button_1);
        btnAppNotification = (Button) findViewById(R.id.button_2);
        txtDollarSign = (TextView) findViewById(R.id.dollar_sign);
        txtRequestAmount = (EditText) findViewById(R.id.request_amount);
        txtRequestMessage = (EditText) findViewById(R.id.request_message);

        btnEmail.setOnClickListener(btnClicked);
        btnSMS.setOnClickListener(btnClicked);
        btnAppNotification.setOnClickListener(btnClicked);


        setTextWatcher();
        // Subclasses override setTextFontParams to restyle the currency sign.
        setTextFontParams(txtDollarSign);
        btnAppNotification.setTypeface(Utils.getTypeFaceCustomSans());
        // Start time later used for the Time viewing item attribute.
        setScreenStartTime();
        ((LinearLayout) findViewById(R.id.amount_layout)).setOnClickListener(clicked);
        ((TextView) findViewById(R.id.dollar_sign)).setOnClickListener(clicked);

    }

    /**
     * Hook for subclasses; the base attaches AmountTextWatcher with 9 as its second argument.
     */
    protected void setTextWatcher()
    {
        AmountTextWatcher lMoneyTWatcher = new AmountTextWatcher(txtRequestAmount, 9);
        txtRequestAmount.addTextChangedListener(lMoneyTWatcher);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the child's result code up to this screen's caller.
        setResult(resultCode);
        // 1003 is the code used to open the confirmation screen, so its Done result closes this
        // screen too.
        if(requestCode == 1003 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private View.OnClickListener btnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View src) {
            // Reset on every tap so email and SMS tags report N/A rather than a stale push result.
            llValidateSuccess = LocalyticsUtils.getNAString();
            String sAmount = txtRequestAmount.getText().toString().trim();

            //perform validation on amount
            if (!runValidation(RequestAmountValidator.class,sAmount)) {
                // On failed validation nothing is sent or tagged.
                return;
            }

            String sMessage = txtRequestMessage.getText().toString().trim();
            String sNotifyMsg = "";

            // The template differs for Buxx and other accounts; both take first name, formatted
            // amount, first name again, then the message.
            int resId = R.string.notification_load_fund_buxx;
            if(!isBuxxAccount()) {
                resId = R.string.notification_load_fund_gpr;
            }
            sNotifyMsg = String.format(getResources().getString(resId), Globals.currentCard.firstName,
                    Utils.formatCurrency(sAmount), Globals.currentCard.firstName, sMessage);


            if(src.getId() == R.id.button_0) {
                //Request funds via Email
                sendNotifyByEmail("", sNotifyMsg);
                llPlatformType = AttributeRequestFunds.RequestPlatformType.EMAIL;
                // Tagged right away because this channel has no server reply.
                tagLocalytics();

            } else if(src.getId() == R.id.button_1) {
                //Request funds via SMS
                sendNotifyBySms("", sNotifyMsg);
                llPlatformType = AttributeRequestFunds.RequestPlatformType.TEXT;
                tagLocalytics();

            } else if(src.getId() == R.id.button_2) {

                llPlatformType = AttributeRequestFunds.RequestPlatformType.APP_NOTIFICATION;

                // The push goes to the admin number with the child's first name; the reply arrives
                // in ResponseSuccessCallBack or ResponseFailedCallBack.
                String destination = Globals.adminNumber;
                String childName = Globals.currentCard.firstName;

                // Dismissed at the start of both callbacks.
                showWaiting(ChildFundingRequestActivity.this);
                WebServiceHelper.getInstance().pushContent(destination, childName, "1", sNotifyMsg);
            }

        }
    };

    @Override
    public void ResponseSuccessCallBack(final ResponseBase responseBase) {
        // Dismissed before any branch so the indicator closes for every response type.
        dismissWaiting();
        // Session and token responses go to the base handler, as do unrelated types in the final
        // branch.
        if(responseBase instanceof CheckSessionResponse || responseBase instanceof AuthenticateTokenResponse){
            super.ResponseSuccessCallBack(responseBase);
        } else if(responseBase instanceof PushContentResponse) {
            llValidateSuccess = LocalyticsUtils.getBooleanValue(true);
            tagLocalytics();
            // Re-read from the fields when the reply arrives, so the confirmation shows what the
            // fields hold at that moment.
            String amount = txtRequestAmount.getText().toString().trim();
            String message = txtRequestMessage.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("AppNotificationAmountTag", amount);
            bundle.putString("AppNotificationMessageTag", message);
            // Opened for a result with code 1003 so onActivityResult can close this screen when
            // Done returns RESULT_OK.
            ViewUtils.startPageForResult(bundle, ChildFundingRequestActivity.this, 1003, AppNotificationActivity.class);
        } else {
            super.ResponseSuccessCallBack(responseBase);
        }
    }

    @Override
    public void ResponseFailedCallBack(final ResponseBase responseBase) {
        dismissWaiting();
        if(responseBase instanceof AuthenticateTokenResponse || responseBase instanceof CheckSessionResponse) {
            super.ResponseFailedCallBack(responseBase);
        } else if (responseBase instanceof PushContentResponse) {
            llValidateSuccess = LocalyticsUtils.getBooleanValue(false);
            tagLocalytics();
            // On failure the user stays here with an alert and can try again or pick another
            // channel.
            showAlert(ChildFundingRequestActivity.this, getString(R.string.title_notification_failed), getString(R.string.alert_notification_failed));
        } else {
            super.ResponseFailedCallBack(responseBase);
        }
    }

    /**
     * Debug chooser: option 0 fakes a successful push by opening the confirmation with sample
     * values, option 1 shows the failure alert.
     */
    protected void testAppNotification() {
        //Testing code
        showDebug(ChildFundingRequestActivity.this, "Notification Received",null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which) {
                    case 0:
                        Bundle bundle = new Bundle();
                        bundle.putString("AppNotificationAmountTag", "$100");
                        bundle.putString("AppNotificationMessageTag", "success");
                        ViewUtils.startPageForResult(bundle, ChildFundingRequestActivity.this, 1003, AppNotificationActivity.class);
                        break;
                    case 1:
                        showAlert(ChildFundingRequestActivity.this, getString(R.string.title_notification_failed), getString(R.string.alert_notification_failed));
                        break;

                }
            }
        });
    }

    protected void tagLocalytics() {
        try {
            // Commas are removed so a grouped amount such as 1,250.00 parses as 1250.00.
            String loggedSpendAmount = txtRequestAmount.getText().toString().trim().replace(",", "");
            Map<String, String> attributes = new HashMap<>();
            attributes.put("Amount entered", LocalyticsUtils.getAmount(Double.parseDouble(txtRequestAmount.getText().toString().trim().replace(",", ""))));
            attributes.put("Message entered", LocalyticsUtils.getBooleanValue(txtRequestMessage.getText().toString().trim().length() > 0));
            // The platform is the one set by the tap or callback that led here.
            attributes.put("Request platform", llPlatformType.toString());
            attributes.put("Validation success", llValidateSuccess);
            attributes.put("Time viewing item", LocalyticsUtils.getTimeInterval(getScreenStartTime(), new Date()));
            // The cleaned amount string is also passed with the event.
            LocalyticsHelper.tagLTV("Request Funds", attributes, loggedSpendAmount);
        } catch(Exception ex) {
            DebugLogUtil.print(ex);
        }
    }

}
