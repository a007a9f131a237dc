/*
 * Settings hub that opens the social setup, profile and suspend screens under request codes 1006,
 * 1007 and 1005. It finishes itself whenever one of them returns RESULT_OK. The save-nickname and
 * auto-login toggles write to UserModuleManager for Globals.nickname and refresh the user with
 * getUpdatedUserFromApp when at least one row changed. Turning auto-login on takes two steps: the
 * toggle is forced off, a password dialog validates the input and calls ValidatePassword, and only
 * a UserPasswordResponse in ResponseSuccessCallBack switches it on and stores the encrypted
 * password.
 */
package com.bralevo.app.visabuxx.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.social.ParentSocialSetupActivity;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.validation.UserPasswordInputValidator;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.response.AuthenticateTokenResponse;
import com.bralevo.app.visabuxx.webservice.response.CheckSessionResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.UserPasswordResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings screen: links to social networking, profile and card suspension,
 * plus the save-nickname and auto-login toggles.
 * 
 */
public class SettingsActivity extends ActivityBase {		

	TextView socialNetworking;	
	TextView accountProfile;		
	TextView suspendCard;
	ToggleButton tglSaveNickname;
	ToggleButton tglAutoLogin;	
	ImageView imageTitleBar;
	ImageView divSocial;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Globals.setCurrentScreenName("Account Settings");
        setContentView(R.layout.activity_settings);
        setViewTitle( getString(R.string.page_settings) );
        
        socialNetworking = (TextView) findViewById(R.id.social_networking);
        accountProfile = (TextView) findViewById(R.id.account_profile);
        suspendCard = (TextView) findViewById(R.id.suspend_account);
        tglSaveNickname = (ToggleButton) findViewById(R.id.save_nickname);
        tglAutoLogin = (ToggleButton) findViewById(R.id.auto_login);
        divSocial = (ImageView) findViewById(R.id.social_networking_div);

        accountProfile.setOnClickListener(clicked);
        tglSaveNickname.setOnClickListener(clicked);
        tglAutoLogin.setOnClickListener(clicked);
        suspendCard.setOnClickListener(clicked);
        
        // Both flags are stored as ints, where any value above 0 means on. With no user, the
        // toggles keep their layout state.
        if ( Globals.getUser() != null ) {
        	setToggleButtonState( tglSaveNickname, Globals.getUser().rememberMe > 0 );
        	setToggleButtonState( tglAutoLogin, Globals.getUser().autoLogin > 0 );
        }
               
        // Must run after the views are bound, because subclasses hide socialNetworking and
        // divSocial here; the listener for the social row is attached only through this method.
        setupSocialNetworking();
        
        imageTitleBar = (ImageView) findViewById(R.id.icon_profile);
		Bitmap avatar = getProfileAvatar();
		
		if (avatar != null) {				
			imageTitleBar.setVisibility(View.VISIBLE);
			imageTitleBar.setImageBitmap(avatar);
			imageTitleBar.setOnClickListener(clicked);
		} else {
			imageTitleBar.setVisibility(View.GONE);
		}
    }
    
    protected void setupSocialNetworking() {
    	// Child accounts get the row and its divider hidden, with no listener attached.
    	if( Globals.accoutType == AccountType.CHILD ) {    		
    		divSocial.setVisibility(View.GONE);
    		socialNetworking.setVisibility(View.GONE);
    	} else
    		socialNetworking.setOnClickListener(clicked);
    }
    
    
    
    @Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// These codes match the ones used in clicked. Any other result, or a non-OK code, leaves
    	// Settings open.
    	if ( (requestCode == 1005 ||
    		  requestCode == 1007 ||
    		  requestCode == 1006) 
    		  && resultCode == RESULT_OK) {
    		
    		finish();
    		return;
    	}
    }
     

	protected View.OnClickListener clicked = new View.OnClickListener() {		
		public void onClick(View v) {
			if( v.getId() == R.id.social_networking ) { 
				
				// Forwards this screen's own intent extras, so the CardSelectIndexTag given to
				// Settings reaches each child screen.
				ViewUtils.startPageForResult(getIntent().getExtras(), SettingsActivity.this, 
						1006, ParentSocialSetupActivity.class );
				
			} else if( v.getId() == R.id.account_profile)  { 
				
				ViewUtils.startPageForResult(getIntent().getExtras(), SettingsActivity.this, 
						1007, AccountProfileActivity.class );
				
			} else if( v.getId() == R.id.suspend_account)  { 	
				
				ViewUtils.startPageForResult(getIntent().getExtras(), SettingsActivity.this, 
						1005, SuspendCardActivity.class );
				
			} else if( v.getId() == R.id.save_nickname)  { 				
				// isChecked already reflects the tap; the call below only brings the label text
				// into line with it.
				boolean isSaveNickName = tglSaveNickname.isChecked();					
				setToggleButtonState(tglSaveNickname, isSaveNickName);
				
				UserModuleManager ins = UserModuleManager.getInstance(SettingsActivity.this);
				// Returns the number of rows updated; 0 skips the user refresh.
				int rows = ins.updateRememberMe(Globals.nickname, isSaveNickName);
				
				if(rows > 0 )
					getUpdatedUserFromApp();				
			} else if( v.getId() == R.id.auto_login )  { 				
				
				boolean isAutoLogin = tglAutoLogin.isChecked();
				
				// Turning it off applies at once and stores an empty password in place of the
				// saved one.
				if ( !isAutoLogin ) {
					setToggleButtonState(tglAutoLogin, false );
					UserModuleManager ins = UserModuleManager.getInstance(SettingsActivity.this);
					int rows = ins.updateAutoLogin( Globals.nickname, false, "" );
					if ( rows > 0 ) 
						getUpdatedUserFromApp();
				} else { 
					// Auto login is only enabled after the password has been validated
					setToggleButtonState(tglAutoLogin, false );	
					// The toggle stays off if the dialog is cancelled, validation fails or the
					// request does not succeed.
					showPasswordConfirm();
				}
			} else if ( v.getId() == R.id.icon_profile ) {				
				onBackPressed();
			}
		}
	};
	
	/**
	 * Replaces any custom dialog already showing. When validation passes, the OK handler shows a
	 * waiting indicator and sends the request; the answer arrives in ResponseSuccessCallBack.
	 */
	private void showPasswordConfirm() {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissCustomAlertDialog();
				customAlertDialog = new CustomAlertDialog(SettingsActivity.this, R.style.alertStyle);
				customAlertDialog.setContentView(R.layout.alert_password);
				customAlertDialog.setOnDismissListener(alertDismissClicked());
				customAlertDialog.setButton(getString(R.string.button_okay), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						final EditText editText = (EditText) customAlertDialog.findViewById(R.id.password);
						String password = editText.getText().toString();
						
						if (!runValidation(UserPasswordInputValidator.class, password))
							return;
						
						showWaiting(SettingsActivity.this);
						WebServiceHelper.getInstance().ValidatePassword(password);
					}
				});
				customAlertDialog.setCancelable(true);
				customAlertDialog.show();
			}
		});
	}
	
	/**
	 * Keeps the checked state and the on/off label from drifting apart; use it instead of calling
	 * setChecked directly.
	 */
	protected void setToggleButtonState(ToggleButton tb, boolean isChecked){
		tb.setChecked(isChecked);
		ViewUtils.toggleToggleButtonText(this, tb, isChecked);
	}

	@Override
	public void ResponseSuccessCallBack(ResponseBase response) {
		// The waiting indicator is dismissed for every response type, including ones ignored
		// below.
		dismissWaiting();
		// Session and token responses are handled by the base class; any other response type
		// except UserPasswordResponse is ignored.
		if (response instanceof CheckSessionResponse || response instanceof AuthenticateTokenResponse) {
			super.ResponseSuccessCallBack(response);
		} else if (response instanceof UserPasswordResponse) {						
			final UserPasswordResponse passwordResponse = (UserPasswordResponse) response;
			
			// The toggle change and database write are posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {					
					setToggleButtonState(tglAutoLogin, true );

					UserModuleManager ins = UserModuleManager.getInstance(SettingsActivity.this);
					// The encrypted password from the server is stored, which is what lets later
					// logins be automatic.
					int rows = ins.updateAutoLogin(Globals.nickname, true, passwordResponse.encryptedPassword );
					if (rows > 0)
						getUpdatedUserFromApp();
				}
			});
		}
	}
	
	@Override
	protected void callLocalytics() {
		// Reports NA for auto-login if the toggle was never bound. The edited flags are always NA,
		// since this screen edits none of those fields. Social networking is reported from
		// isPrimaryAccount, not from whether the row is shown.
		Map<String, String> LocalyticsValue= new HashMap<String, String>();
		
		if(tglAutoLogin == null)
			LocalyticsValue.put("Auto login enabled", LocalyticsUtils.getNAString());
		else
			LocalyticsValue.put("Auto login enabled", LocalyticsUtils
					.getBooleanValue(tglAutoLogin.isChecked()));
		
		LocalyticsValue.put("Social Networking enabled",
				LocalyticsUtils.getBooleanValue(isPrimaryAccount()));
		
		LocalyticsValue.put("Phone number edited", LocalyticsUtils.getNAString());
		LocalyticsValue.put("Email edited", LocalyticsUtils.getNAString());
		LocalyticsValue.put("Address edited", LocalyticsUtils.getNAString());
	
		LocalyticsHelper.tag("Account Settings",LocalyticsValue);
	}
}
