/*
 * Shows the about page. It tags the screen, fills the version line by formatting the app version
 * into a string resource, and opens DisclaimerActivity when the disclaimer text is tapped.
 */
package com.bralevo.app.visabuxx.ui.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class AboutActivity extends ActivityBase {
	TextView softwareVersion;
	TextView discalimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tagScreen("About");
		setContentView(R.layout.activity_about);
		
		setViewTitle(getString(R.string.page_about));
		
		softwareVersion = (TextView) findViewById(R.id.software_version);
		// about_software_version is a format string whose placeholder receives the value of
		// getAppVersion().
		softwareVersion.setText(String.format(getString(R.string.about_software_version), getAppVersion()));
		
		discalimer = (TextView) findViewById(R.id.disclaimer);
		discalimer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils.startPage(null, AboutActivity.this, DisclaimerActivity.class);
			}
		});
		
		setSignoutLayout();
	}
}
