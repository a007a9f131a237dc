/*
 * Settings screen variant that hides the social networking row and divider for every account type,
 * so no listener is ever attached to that row.
 */
package com.bralevo.app.visabuxx.ui.settings;

import android.view.View;

public class SettingsActivityExtended extends SettingsActivity {
	
	@Override
	protected void setupSocialNetworking() {
		divSocial.setVisibility(View.GONE);
		socialNetworking.setVisibility(View.GONE);
	}

}
