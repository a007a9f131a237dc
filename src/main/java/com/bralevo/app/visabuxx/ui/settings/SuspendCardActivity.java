/*
 * Shows a card holder's first name and manual status, with one action row whose label, listener
 * and style depend on that status. The action opens SuspendCardConfirmActivity under request 1005
 * with the card index and an enable flag, and a RESULT_OK there redraws the layout. For primary
 * accounts, tapping the name opens SuspendCardListActivity, which reports a new pick through the
 * static listener registered here and cleared in onDestroy. The avatar tap returns RESULT_OK,
 * which also closes SettingsActivity.
 */
package com.bralevo.app.visabuxx.ui.settings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ManualStatus;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.model.Card;

public class SuspendCardActivity extends ActivityBase implements SuspendCardListActivity.CardSelectedListener {

	TextView txtName;
	TextView txtStatus;
	TextView txtSuspendCard;
	LinearLayout layName;
	
	public final static String Manual_Staus_Tag = "manual_status_tag";
	public final static String Enable_Card_Tag = "enable_card_tag";
	
	ImageView imageTitleBar;
	private int cardSelectedIndex;
	private Card card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagScreen("Suspend Card");
		setContentView(R.layout.activity_parent_suspend_account);
		setViewTitle(getString(R.string.page_suspend_card));

		txtName = (TextView) findViewById(R.id.names);
		txtStatus = (TextView) findViewById(R.id.status);
		txtSuspendCard = (TextView) findViewById(R.id.suspend_card);
		layName = (LinearLayout) findViewById(R.id.layout_name);
		
		Bundle extras = getIntent().getExtras();
		
		// The index defaults to 0. Unlike the profile screen, this one always uses
		// Globals.getCard, even for primary accounts.
		cardSelectedIndex = extras.getInt("CardSelectIndexTag", 0);
		card = Globals.getCard(cardSelectedIndex);		
		setLayout( card );
		
		if ( isPrimaryAccount() ) {
			// The listener is held statically by SuspendCardListActivity, so it is set only while
			// this screen lives and is reset to null in onDestroy.
			SuspendCardListActivity.setListener(this);
			txtName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtils.startPage( null, SuspendCardActivity.this, SuspendCardListActivity.class );
				}
			});
		}
		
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		SuspendCardListActivity.setListener(null);
	}
		
	protected void setLayout( Card cd ) {
		// With no card, the layout's default texts stay in place.
		if ( cd == null )
			return;
		
		txtName.setText( cd.firstName );
		
		// These account types get the name's background and padding removed.
		if(Globals.accoutType == AccountType.CHILD || Globals.accoutType == AccountType.GPR_SECONDARY){
			layName.setBackgroundResource( R.drawable.transparent );
			txtName.setPadding(0, 0, 0, 0);
		}
			
		ManualStatus status = ManualStatus.getEnum( cd.manualStatus );
		
        // ACTIVE shows a suspend action with an arrow, and SUSPENDED shows an unsuspend action.
        // Any other status shows grey text with no background and no listener.
        if ( status == ManualStatus.ACTIVE ) {
        	txtSuspendCard.setText( getString(R.string.suspend_child_card) );
        	txtSuspendCard.setOnClickListener(doSuspend);
        	txtSuspendCard.setBackgroundResource( R.drawable.list_arrow );
        	txtSuspendCard.setTextColor( getResources().getColor(R.color.text_black) );
        } else if ( status == ManualStatus.SUSPENDED ) {
        	txtSuspendCard.setText( getString(R.string.unsuspend_child_card) );
        	txtSuspendCard.setOnClickListener(doUnSuspend);
        	txtSuspendCard.setTextColor( getResources().getColor(R.color.text_black) );
        	
        	// A child keeps a tappable unsuspend row without the arrow; doUnSuspend then answers
        	// the tap with an alert.
        	if(Globals.accoutType == AccountType.CHILD)
        		txtSuspendCard.setBackgroundResource( R.drawable.transparent );
        	else
        		txtSuspendCard.setBackgroundResource( R.drawable.list_arrow );
        } else {
        	txtSuspendCard.setText( getString(R.string.suspend_child_card) );
        	txtSuspendCard.setBackgroundColor( Color.TRANSPARENT );
        	// setLayout can run again after a confirmation or a new selection, so the listener
        	// from an earlier status has to be removed explicitly.
        	txtSuspendCard.setOnClickListener(null);
        	txtSuspendCard.setTextColor( getResources().getColor(R.color.text_gray) );
        }
     
        txtStatus.setText( status.toString() );
	}
	
	private View.OnClickListener clicked = new View.OnClickListener() {
		public void onClick(View v) {
			if ( v.getId() == R.id.icon_profile ) {
				setResult(RESULT_OK);
				finish();
				return;
			}
		}
	};
		
	/**
	 * Button Suspend is clicked
	 */
	private View.OnClickListener doSuspend = new View.OnClickListener() {		
		public void onClick(View v) {
			selectSuspendConfirm( false );
		}
	};
	
	/**
	 * Button Unsuspend is clicked
	 */
	private View.OnClickListener doUnSuspend = new View.OnClickListener() {		
		public void onClick(View v) {
			// Child accounts cannot unsuspend; they get an explanatory alert instead of the
			// confirm screen.
			if( Globals.accoutType == AccountType.CHILD ) {
				showAlert( 
						SuspendCardActivity.this, "", 
						getString(R.string.alert_child_suspend_card) );
			} else
				selectSuspendConfirm( true );
		}
	};	
	
	/**
	 * 
	 * @param aEnable: True - Unsuspend Card
	 * 			      False - Suspend Card
	 */
	protected void selectSuspendConfirm(boolean aEnable ) {
		// A fresh bundle is sent, so the confirm screen receives only the card index and the
		// enable flag, not this screen's extras.
		Bundle data = new Bundle();
		data.putInt("CardSelectIndexTag", cardSelectedIndex);
		data.putBoolean(Enable_Card_Tag, aEnable);
		ViewUtils.startPageForResult(data, SuspendCardActivity.this,  
    			1005, SuspendCardConfirmActivity.class );
	}
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1005 && resultCode == RESULT_OK) {
			// Redraws from the same card object fetched earlier; the card is not fetched again
			// from Globals here.
			setLayout( card );		
		}
	}
	
	@Override
	public void selectCard(int aIndex) {
		// Called by SuspendCardListActivity through the static listener; the card is fetched again
		// for the new index.
		cardSelectedIndex = aIndex;
		card = Globals.getCard(cardSelectedIndex);
		setLayout( card );
	}
}
