package com.bralevo.app.visabuxx.ui.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bralevo.app.visabuxx.lib.gpr.R;

/**
 * Activity to confirm successful transfer from parent to child.
 * Uses ParentTransferSuccessActivity as the base, and contains all the same functionality, except for incorporating changes
 * specific to parent transfers within a gpr related visabux program.
 */
public class ParentTransferSuccessActivityExtended extends ParentTransferSuccessActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate sets up the base layout, so the views hidden below only exist after this
		// call.
		super.onCreate(savedInstanceState);
		
		//Remove "To:" field.
		((RelativeLayout)findViewById(R.id.rl_funding_toaccount)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.iv_toaccount_divider)).setVisibility(View.GONE);
	}
	
	/**
	 * Returns the destination card label for the transfer success field, worded for a companion
	 * card instead of a Buxx card.
	 */
	@Override
	protected String getCardNameFormat(String firstName) {
		// Takes the same firstName argument as the base format but uses the GPR string resource.
		return String.format(getString(R.string.transfer_destination_card_format_gpr), firstName);		
	}

}
