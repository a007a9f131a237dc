/*
 * Lets the user choose between the BUXX FAQ list and the GPR FAQ list. Both choices share one
 * click listener that starts FaqListActivity or GprFaqListActivity by view id.
 */
package com.bralevo.app.visabuxx.ui.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class FaqOptionsActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_faq_options);
		setViewTitle(getString(R.string.page_faq));
		
		((TextView) findViewById(R.id.faq_select_buxx)).setOnClickListener(clicked);
		((TextView) findViewById(R.id.faq_select_gpr)).setOnClickListener(clicked);
	}
	
	/**
	 * Views with other ids are ignored. No extras are passed, because each list screen fixes its
	 * own category when it opens a detail page.
	 */
	protected View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.faq_select_buxx) {
				ViewUtils.startPage(null, FaqOptionsActivity.this, FaqListActivity.class);
			} else if ( v.getId() == R.id.faq_select_gpr ) {
				ViewUtils.startPage(null, FaqOptionsActivity.this, GprFaqListActivity.class);
			}
		}
	};
}
