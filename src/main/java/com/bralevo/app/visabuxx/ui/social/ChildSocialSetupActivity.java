/*
 * Shows the activity_child_social_setup layout and nothing else; it has no handlers or state.
 */
package com.bralevo.app.visabuxx.ui.social;

import android.os.Bundle;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;

@Deprecated
public class ChildSocialSetupActivity extends ActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_social_setup);
	}

}
