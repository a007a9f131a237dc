/*
 * Lets the user pick which customer care line to call. Two text views share one click listener,
 * which passes the matching phone string resource to ContactManager.showCustomerCare.
 */
package com.bralevo.app.visabuxx.ui.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.ContactManager;

public class CallCustomerCareOptionsActivity extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_call_customercare_options);
		setViewTitle(getString(R.string.page_customer_care));

		((TextView) findViewById(R.id.callcare_buxx)).setOnClickListener(clicked);
		((TextView) findViewById(R.id.callcare_gpr)).setOnClickListener(clicked);
	}

	/**
	 * One listener serves both options and picks the number by view id. A view with any other id
	 * is ignored.
	 */
	protected View.OnClickListener clicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.callcare_buxx) {
				ContactManager.getInstance().showCustomerCare(CallCustomerCareOptionsActivity.this, 
						getString(R.string.phone_NFCU));
			} else if (v.getId() == R.id.callcare_gpr) {
				ContactManager.getInstance().showCustomerCare(CallCustomerCareOptionsActivity.this,
						getString(R.string.phone_gpr));
			}
		}
	};
}
