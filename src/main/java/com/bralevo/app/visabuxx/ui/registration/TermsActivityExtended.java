/*
 * Same terms screen as its parent, but it loads a different bundled HTML page.
 */
package com.bralevo.app.visabuxx.ui.registration;

public class TermsActivityExtended extends TermsActivity {

	@Override
	protected void setupWebURL() {
		webTerms.loadUrl("file:///android_asset/gpr_tc.html");
	}
}
