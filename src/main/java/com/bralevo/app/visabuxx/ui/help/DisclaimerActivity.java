/*
 * Static disclaimer page: it records the screen name in Globals, then shows the disclaimer layout
 * under its title.
 */
package com.bralevo.app.visabuxx.ui.help;

import android.os.Bundle;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.Globals;

public class DisclaimerActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Globals.setCurrentScreenName("Disclaimer");
		setContentView(R.layout.activity_disclaimer);
		
		setViewTitle(getString(R.string.page_disclaimer));
	}
}
