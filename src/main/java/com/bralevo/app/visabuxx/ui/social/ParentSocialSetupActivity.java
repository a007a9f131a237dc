/*
 * Shows, for one card, whether social features are on, and changes that setting. onCreate takes
 * the card from the index in the launching intent. setLayout shows the card's first name and asks
 * the server for its status, and that reply sets the toggle. Tapping the toggle sends the new
 * state and keeps it in toBeChecked, so the callbacks can confirm it or undo it. For the primary
 * account, tapping the name opens SuspendCardListActivity, which calls selectCard through its
 * static listener to load the chosen card.
 */
package com.bralevo.app.visabuxx.ui.social;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.settings.SuspendCardListActivity;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.Card;
import com.bralevo.app.visabuxx.webservice.response.GetSocialStatusResponse;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.UpdateSocialStatusResponse;

public class ParentSocialSetupActivity extends ActivityBase implements SuspendCardListActivity.CardSelectedListener {

	TextView txtName;
	ToggleButton tglSocial;
    ImageView imageTitleBar;
	
	private int cardSelectedIndex;
	private Card card;
	/**
	 * The toggle state last sent to the server. Success applies it, and failure applies its
	 * opposite.
	 */
	private boolean toBeChecked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagScreen("Social Networking");
		setContentView(R.layout.activity_parent_social_setup);
		setViewTitle(getString(R.string.page_social_networking));
		
		txtName = (TextView) findViewById(R.id.names);
		tglSocial = (ToggleButton) findViewById(R.id.tglSocial);
		
		tglSocial.setOnClickListener(clicked);
		// Sets the toggle's text to match its initial checked state.
		ViewUtils.toggleToggleButtonText(ParentSocialSetupActivity.this, tglSocial, tglSocial.isChecked()) ;
		
		Bundle extras = getIntent().getExtras();
		cardSelectedIndex = extras.getInt("CardSelectIndexTag", 0);
		card = Globals.getCard(cardSelectedIndex);
		setLayout(card);
		
		// Only the primary account registers as the list's listener and makes the name tappable.
		// Other accounts stay on the card from the intent.
		if(isPrimaryAccount())
		{
			// full feature for parent
			SuspendCardListActivity.setListener(this);
			txtName.setOnClickListener(clicked);
		}

        imageTitleBar =(ImageView) findViewById(R.id.icon_profile);
        // The avatar is shown only when a bitmap exists, and tapping it closes the screen with
        // RESULT_OK.
        Bitmap bitmap = getProfileAvatar();
        if(bitmap!=null) {
            imageTitleBar.setVisibility(View.VISIBLE);
            imageTitleBar.setImageBitmap(bitmap);
            imageTitleBar.setOnClickListener(clicked);
        }else{
            imageTitleBar.setVisibility(View.GONE);
        }
	}

	private View.OnClickListener clicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == txtName.getId()) {
                ViewUtils.startPage(null, ParentSocialSetupActivity.this, SuspendCardListActivity.class);
			} else if(v.getId() == tglSocial.getId()) {

                // The toggle has already flipped when onClick runs, so isChecked is the requested
                // new state. The label changes before the server answers.
                ViewUtils.toggleToggleButtonText(ParentSocialSetupActivity.this, tglSocial, tglSocial.isChecked()) ;
                toBeChecked = tglSocial.isChecked();
                setSocialForChild(toBeChecked);
			} else if(v.getId()== R.id.icon_profile){
                setResult(RESULT_OK);
                finish();
			}
		}
	};

    private void setSocialForChild(boolean enable) {
        if(card==null)
            return;
        showWaiting(this);
        WebServiceHelper.getInstance().updateSocialStatus(card.adminNumber, enable);
    }
	private void setLayout(Card card){
		if(card == null) return;
		
		txtName.setText(card.firstName);
		getSocialStatus();
	}
	
    @Override
    public void ResponseSuccessCallBack(ResponseBase response) {
        dismissWaiting();
        // Example: the user switches the toggle on, so toBeChecked is true. Success sets it on,
        // while a failed update in ResponseFailedCallBack sets it off again.
        if (response instanceof UpdateSocialStatusResponse) {
        	updateStatusToggle(toBeChecked);
            return;
        }
        if (response instanceof GetSocialStatusResponse) {
        	updateStatusToggle(((GetSocialStatusResponse) response).Enable);
            return;            
        }

        // Any other reply, such as a session check, goes to the base class.
        super.ResponseSuccessCallBack(response);
    }
    
    @Override
    public void ResponseFailedCallBack(ResponseBase response) {
        dismissWaiting();
        if (response instanceof UpdateSocialStatusResponse) {
        	// A failed update reverts the toggle and then still falls through to the base failure
        	// handling. A failed status read shows the toggle off and stops there.
        	updateStatusToggle(!toBeChecked);
        } else if(response instanceof GetSocialStatusResponse) {
        	updateStatusToggle(false);
        	return;
        }
        super.ResponseFailedCallBack(response);
    }
    
	private void updateStatusToggle(final boolean enable) {
    	// The change is posted with runOnUiThread, so it runs on the UI thread whichever thread
    	// delivers the response.
    	runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tglSocial.setChecked(enable);
				ViewUtils.toggleToggleButtonText(ParentSocialSetupActivity.this, tglSocial, enable) ;
			}
    	});	
	}

	@Override
	public void selectCard(int index) {
		// Called by SuspendCardListActivity before it finishes. setLayout then shows the new
		// card's name and fetches its status.
		cardSelectedIndex = index;
		card = Globals.getCard(cardSelectedIndex);
		setLayout(card);		
	}

	private void getSocialStatus() {
        // With no card there is no number to query, so no waiting indicator is shown.
        if(card==null)
            return;
        showWaiting(this);
        WebServiceHelper.getInstance().getSocialStatus(card.adminNumber);
	}

}
