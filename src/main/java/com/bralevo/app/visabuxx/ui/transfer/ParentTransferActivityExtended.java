/*
 * Variant of the transfer screen that hides the card row and divider, retitles the page, swaps the
 * amount watcher and dollar-sign typeface, and always formats recipient names with the gpr string.
 * On send it ignores the recipient picker and uses the first card in
 * Globals.fundingToChilderensCard.
 */
package com.bralevo.app.visabuxx.ui.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.visabuxx.lib.gpr.R;
import com.bralevo.app.visabuxx.util.AmountTextWatcherExt;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.FundingCard;

public class ParentTransferActivityExtended extends ParentTransferActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.card_rl);
        rl.setVisibility(View.GONE);

        ImageView divider = (ImageView) findViewById(R.id.iv_card_divider);
        divider.setVisibility(View.GONE);

        setViewTitle(getString(R.string.page_send_funds_gpr));

    }

    @Override
    protected void setTextFontParams(TextView txtView) {
        txtView.setTypeface(Utils.getTypeFaceCustomSans());
    }

    @Override
    protected void setTextWatcher() {
        AmountTextWatcherExt amountTextWatcherExt = new AmountTextWatcherExt(txtAmount, 9);
        txtAmount.addTextChangedListener(amountTextWatcherExt);

    }

    @Override
    protected String getCardNameFormat(String firstName) {
        // The account-type check is dropped here, so the gpr format is always used.
        int resid = R.string.transfer_destination_card_format_gpr;
        return String.format(getString(resid), firstName);
    }

    @Override
    protected void sendFund(String strCvv) {
        String aliasId = "";
        // When the list is null or empty, aliasId stays empty.
        if (null != Globals.fundingToChilderensCard && !Globals.fundingToChilderensCard.isEmpty()
                && null != Globals.fundingToChilderensCard.get(0)) {
            FundingCard childCard = Globals.fundingToChilderensCard.get(0);
            aliasId = childCard.aliasId;
            // Storing this card makes the success bundle carry the card that was actually sent,
            // not the one left from the picker.
            childFundingCard = childCard;
        }
        showWaiting(this);
        // If the list was empty, an empty aliasId is sent as the recipient.
        WebServiceHelper.getInstance().transferMoney(strAmount, aliasId, parentFundingCard.aliasId, strCvv, 840);
    }

    @Override
    protected boolean validChildFundingCard() {
        // Always passes, so submit checks only the amount, the code and the funding card label.
        return true;
    }
}
