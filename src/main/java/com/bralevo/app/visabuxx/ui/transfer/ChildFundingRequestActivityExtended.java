/*
 * Variant of the funding request screen that styles the currency sign with the custom sans font,
 * uses AmountTextWatcherExt on the amount field and replaces the title after base setup.
 */
package com.bralevo.app.visabuxx.ui.transfer;

import android.os.Bundle;
import android.widget.TextView;

import com.bralevo.app.visabuxx.lib.gpr.R;
import com.bralevo.app.visabuxx.util.AmountTextWatcherExt;
import com.bralevo.app.visabuxx.util.Utils;

public class ChildFundingRequestActivityExtended extends ChildFundingRequestActivity {
    @Override
    protected void setTextFontParams(TextView lCurrencyTextView)
    {
        lCurrencyTextView.setTypeface(Utils.getTypeFaceCustomSans());
    }

    @Override
    protected void setTextWatcher()
    {
        AmountTextWatcherExt lMoneyTWatcher = new AmountTextWatcherExt(txtRequestAmount, 9);
        txtRequestAmount.addTextChangedListener(lMoneyTWatcher);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it overwrites the title the base set.
        setViewTitle(getString(R.string.page_request_funds_gpr));
    }

}
