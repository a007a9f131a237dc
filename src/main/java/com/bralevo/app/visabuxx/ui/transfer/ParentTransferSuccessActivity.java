/*
 * Shows the result of a completed transfer from the intent extras and lets the user notify the
 * recipient by email, text or an in-app push. Done returns RESULT_OK with the same extras, which
 * the transfer screen sees under request code 1004 and closes itself too. A successful push opens
 * AppNotificationActivity under code 1004, and its OK result closes this screen the same way. Back
 * is disabled, so leaving goes through Done or that chain.
 */
package com.bralevo.app.visabuxx.ui.transfer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.FundingCard;
import com.bralevo.app.visabuxx.webservice.response.PushContentResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;

public class ParentTransferSuccessActivity extends ActivityBase {

    Button btnEmail, btnSMS, btnAppNotification, btnDone;
    TextView txtTransferAmount, txtNewBalance;
    TextView txtFrom, txtTo;
    private FundingCard fromFundingCard, toFundingCard;
    private String transferAmount;
    private String strMessage;

    private View.OnClickListener btnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Built on every click from the formatted amount and the message read in onCreate;
            // both are null if the screen started with no extras.
            String notificationText = String.format(getResources().getString(R.string.notification_load_fund_parent), transferAmount, strMessage);

            if (view.getId() == R.id.button_0) {
                sendNotifyByEmail("", notificationText);
            } else if (view.getId() == R.id.button_1) {
                sendNotifyBySms("", notificationText);
            } else if (view.getId() == R.id.button_2) {
                // The push goes to the child card's aliasId.
                String recipientAlias = toFundingCard.aliasId;
                String nickname = Globals.getUser().nickname;
                showWaiting(ParentTransferSuccessActivity.this);
                WebServiceHelper.getInstance().pushContent(recipientAlias, nickname,
                        "3", notificationText);
            } else if (view.getId() == R.id.btnDone) {

                Intent intent = new Intent();
                // The extras this screen received are passed back unchanged as its result.
                intent.putExtras(getIntent().getExtras());
                ParentTransferSuccessActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parent_funding_transfer_succeed);

        // The back button from the base class may not be bound yet here; onStart looks it up again
        // and hides it.
        if (btnBack != null)
            btnBack.setVisibility(View.GONE);


        txtFrom = (TextView) findViewById(R.id.from);
        txtTo = (TextView) findViewById(R.id.to);
        txtTransferAmount = (TextView) findViewById(R.id.transfer_amount);
        txtNewBalance = (TextView) findViewById(R.id.new_balance);

        btnEmail = (Button) findViewById(R.id.button_0);
        btnSMS = (Button) findViewById(R.id.button_1);
        btnAppNotification = (Button) findViewById(R.id.button_2);
        btnDone = (Button) findViewById(R.id.btnDone);

        btnEmail.setOnClickListener(btnClicked);
        btnSMS.setOnClickListener(btnClicked);
        btnAppNotification.setOnClickListener(btnClicked);
        btnDone.setOnClickListener(btnClicked);

        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            String transferNewBalance = "";
            transferAmount = extras.getString("TransferAmountTag");
            // Amount and balance are shown in currency format, not as the raw strings from the
            // transfer reply.
            transferAmount = Utils.formatCurrency(transferAmount);
            transferNewBalance = extras.getString("TransferNewBalanceTag");
            transferNewBalance = Utils.formatCurrency(transferNewBalance);

            fromFundingCard = (FundingCard) extras.getSerializable("TransferFromTag");
            toFundingCard = (FundingCard) extras.getSerializable("TransferToTag");

            txtFrom.setText(fromFundingCard.fundingAccountName);
            // For a card with a funding type and at least four digits, the label becomes the type
            // plus "#" and the last four digits, so type "Debit" with number "123456789" shows
            // "Debit #6789"; otherwise the raw number is shown.
            if(null != fromFundingCard){
                if(null != fromFundingCard.fundingType){

                    if (fromFundingCard.cardNumber == null || fromFundingCard.cardNumber.length() < 4) {
                        txtFrom.setText(fromFundingCard.cardNumber);
                    } else {

                        // funding type followed by the last four digits of the card number
                        String cardNumRangeString = fromFundingCard.cardNumber.substring(fromFundingCard.cardNumber.length() - 4, fromFundingCard.cardNumber.length());
                        String cardName = fromFundingCard.fundingType + " #" + cardNumRangeString;
                        txtFrom.setText(cardName);
                    }

                }else{
                    txtFrom.setText(fromFundingCard.cardNumber);
                }
            }

            // The recipient name uses the same account-type format choice as the transfer screen's
            // picker.
            txtTo.setText(getCardNameFormat(toFundingCard.firstName));

            txtTransferAmount.setText(transferAmount);
            txtNewBalance.setText(transferNewBalance);
            // Kept for the notification text and for the bundle sent to the notification screen.
            strMessage = extras.getString("TransferMessageTag");
        }

        btnAppNotification.setTypeface(Utils.getTypeFaceCustomSans());

    }

    /**
     * Same format choice as the transfer screen, where it chooses between the buxx and gpr
     * formats.
     */
    protected String getCardNameFormat(String firstName) {

        int resid = R.string.transfer_destination_card_format_buxx;
        if (!isBuxxAccount()) {
            resid = R.string.transfer_destination_card_format_gpr;
        }
        return String.format(getString(resid), firstName);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The back button is looked up again and hidden each time the screen starts.
        btnBack = (Button) findViewById(R.id.backButton);
        btnBack.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK from the notification screen, launched with 1004, closes this screen; any
        // other request code just sets RESULT_OK and stays.
        if(requestCode == 1004){
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtras(getIntent().getExtras());
                ParentTransferSuccessActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }else {
            setResult(RESULT_OK);
        }

    }

    @Override
    public void ResponseSuccessCallBack(ResponseBase responseBase) {

        dismissWaiting();

        if (responseBase instanceof PushContentResponse) {
            // The amount is read from the displayed text, so the notification screen gets the
            // currency-formatted value.
            String amount = txtTransferAmount.getText().toString().trim();
            Bundle bundle = new Bundle();
            bundle.putString("AppNotificationAmountTag", amount);
            bundle.putString("AppNotificationMessageTag", strMessage);

            ViewUtils.startPageForResult(bundle, ParentTransferSuccessActivity.this, 1004, AppNotificationActivity.class);

        } else {
            super.ResponseSuccessCallBack(responseBase);
        }

    }

    @Override
    public void ResponseFailedCallBack(ResponseBase responseBase) {
        dismissWaiting();
        // A failed push shows an alert and stays here; other failures go to the base class.
        if (responseBase instanceof PushContentResponse) {
            showAlert(ParentTransferSuccessActivity.this, getString(R.string.title_notification_failed), getString(R.string.alert_notification_failed));
        } else {
            super.ResponseFailedCallBack(responseBase);
        }
    }

    /**
     * Debug dialog that fakes a push outcome: choice 0 opens the notification screen with no
     * extras, and choice 1 shows the failure alert.
     */
    protected void testAppNotification() {
        showDebug(this, "Notification Received", null, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        ViewUtils.startPage(null, ParentTransferSuccessActivity.this, AppNotificationActivity.class);

                        break;
                    case 1:

                        showAlert(ParentTransferSuccessActivity.this, getString(R.string.title_notification_failed), getString(R.string.alert_notification_failed));
                        break;
                    default:

                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Do Nothing
    }
}
