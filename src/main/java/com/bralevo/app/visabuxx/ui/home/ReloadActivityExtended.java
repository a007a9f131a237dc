/*
 * Styles text for this variant: the balance view is set to size 45, and every view passed in gets
 * the custom sans typeface.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.widget.TextView;

import com.bralevo.app.visabuxx.lib.gpr.R;
import com.bralevo.app.visabuxx.util.Utils;

public class ReloadActivityExtended extends ReloadActivity {

	@Override
	protected void setTextFontParams(TextView textview) {
		if(textview.getId() == R.id.balance)
		{
			textview.setTextSize(45);
		}		
		textview.setTypeface(Utils.getTypeFaceCustomSans());
	}
}
