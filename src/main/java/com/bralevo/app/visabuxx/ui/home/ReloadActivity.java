/*
 * Shows the card balance and four reload options, each opening ReloadDetailActivity with a
 * ReloadTypeTag, plus a transfer button whose path depends on the account. For a primary account,
 * the transfer button requests the transfer list. ResponseSuccessCallBack then stores the cards in
 * Globals and opens ParentTransferActivity under request code 1004. onActivityResult refreshes the
 * balance when that transfer reached the current card. Option taps are recorded in reloadViewed
 * and sent as one Localytics event when back leaves the screen.
 */
package com.bralevo.app.visabuxx.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.localytics.AttributeReloadViewed;
import com.bralevo.app.visabuxx.localytics.LocalyticsHelper;
import com.bralevo.app.visabuxx.localytics.LocalyticsUtils;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.transfer.ChildFundingRequestActivity;
import com.bralevo.app.visabuxx.ui.transfer.ParentTransferActivity;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.Utils;
import com.bralevo.app.visabuxx.util.ViewUtils;
import com.bralevo.app.visabuxx.webservice.WebServiceHelper;
import com.bralevo.app.visabuxx.webservice.model.FundingCard;
import com.bralevo.app.visabuxx.webservice.response.ResponseBase;
import com.bralevo.app.visabuxx.webservice.response.TransferListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReloadActivity extends ActivityBase {
	
	Button btnVisaReadyLink;
	Button btnDebitCard;
	Button btnCreditCard;
	Button btnRequestFunds;
	
	ImageButton btnReload;
	ImageButton btnTransfer;
	
	TextView txtBalance;
    TextView txtCurrentBalance;
    
    // Tracks which reload options were viewed, for Localytics
    AttributeReloadViewed reloadViewed;

    
	/**
	 * Holds the inflated options layout as its only child; onBackPressed checks its displayed
	 * child to choose between leaving the screen and stepping back a page.
	 */
	protected ViewAnimator mAnimator;	

	@Override
	public void onBackPressed() 
	{		
		// Child 0 is the options page, so back here leaves the screen; the event is tagged after
		// super returns, using the flags gathered so far.
		if (mAnimator.getDisplayedChild() == 0)
		{		
			super.onBackPressed();
			tagLocalytics();
		}
		else
		{
			mAnimator.showPrevious();
		}
	}

    /**
     * Shared by the four option buttons: the view id picks which viewed flag is set and which
     * ReloadType goes into the extras, e.g. button_2 sets the credit flag and sends creditCard
     * (2).
     */
    private View.OnClickListener optionsClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	Bundle extras = new Bundle();
        	
            if (v.getId() == R.id.button_0 ){
            	reloadViewed.setReadyLinkViewed(true);
            	extras.putInt("ReloadTypeTag", ReloadDetailActivity.ReloadType.readyLink);
            }            	
            else if (v.getId() == R.id.button_1 ){
            	reloadViewed.setDebitViewed(true);
            	extras.putInt("ReloadTypeTag", ReloadDetailActivity.ReloadType.debitCard);
            }
            else if (v.getId() == R.id.button_2 ){
            	reloadViewed.setCreditViewed(true);
            	extras.putInt("ReloadTypeTag", ReloadDetailActivity.ReloadType.creditCard);
            }
            else if (v.getId() == R.id.button_3 ){
            	reloadViewed.setRequestFundsViewed(true);
            	extras.putInt("ReloadTypeTag", ReloadDetailActivity.ReloadType.requestFunds);
            }

            // The detail screen reads ReloadTypeTag to choose which page it loads.
            ViewUtils.startPage(extras, ReloadActivity.this,  ReloadDetailActivity.class );
        }
    };
    
    private View.OnClickListener transferClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
        	if(isPrimaryAccount())
        	{
        		showWaiting(ReloadActivity.this);
        		
                // Clears the parent list and empties the child list before the request, so the
                // globals hold no cards from an earlier load while waiting;
                // ResponseSuccessCallBack fills them.
                Globals.fundingParentCards = null;
                Globals.fundingToChilderensCard = new ArrayList<FundingCard>();
                //get data from webservice
                WebServiceHelper.getInstance().getTransferList();		        		
        	}
        	else
            {
        		// Secondary accounts go to the funding request screen under code 1003, which
        		// onActivityResult does not handle.
        		ViewUtils.startPageForResult(null, ReloadActivity.this, 1003, ChildFundingRequestActivity.class );   		    
            }
        	        	
        }
    };
		

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{	
		switch (requestCode) 
		{			
			// Only results of the parent transfer started from ResponseSuccessCallBack are handled
			// here.
			case 1004:		//From Transfer
			{				
				if (resultCode == Activity.RESULT_OK)
				{
					Bundle extras = data.getExtras();
					if (extras != null)
					{
						String newBal = extras.getString("TransferNewBalanceTag");
						String curBal = extras.getString("TransferCurrentBalanceTag");
						FundingCard card = (FundingCard)extras.getSerializable("TransferToTag");
						if (card != null){
							// Updates the shown balances only when the transfer target's aliasId
							// equals the current card's adminNumber, ignoring case; a transfer to
							// another card leaves the display as it was.
							if (Globals.currentCard.adminNumber.equalsIgnoreCase(card.aliasId))
								childDisplayBalanceUpdate(newBal, curBal);
						}
					}
				}
			}
		}
	}
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		tagScreen("Reload Options");
		setViewTitle(getString(R.string.reload_options));
		
		// The animator must exist before addView, which inserts into it and sets it as the content
		// view; the findViewById calls below only work after that.
		mAnimator = new ViewAnimator(this);
		addView(R.layout.activity_reload_options,0);

		btnVisaReadyLink = (Button)findViewById(R.id.button_0);
		btnDebitCard = (Button)findViewById(R.id.button_1);
		btnCreditCard = (Button)findViewById(R.id.button_2);
		btnRequestFunds = (Button)findViewById(R.id.button_3);
		
		btnReload = (ImageButton)findViewById(R.id.btnReload);
		btnTransfer = (ImageButton)findViewById(R.id.btnTransfer);
		
		 txtBalance = (TextView)findViewById(R.id.balance);
	     txtCurrentBalance = (TextView)findViewById(R.id.currentBalance);
	     
	     btnVisaReadyLink.setOnClickListener(optionsClicked);
	     btnDebitCard.setOnClickListener(optionsClicked);
	     btnCreditCard.setOnClickListener(optionsClicked);
	     btnRequestFunds.setOnClickListener(optionsClicked);
	     btnTransfer.setOnClickListener(transferClicked);
	     
	     // The reload button is hidden on this screen.
	     btnReload.setVisibility(View.INVISIBLE);     
	     
	     // Subclasses may override this to style the balance text.
	     setTextFontParams(txtBalance);
	     txtBalance.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) 
				{					
					// Tapping the balance loads history for the current card; with no current card
					// the tap does nothing.
					if (Globals.currentCard!= null)
					{
						getCardHistory(Globals.currentCard.adminNumber);					
					}					
				}
			});
	     
	     // Without a current card, both balance texts keep what the layout set.
	     if(Globals.currentCard!= null)
	     {
	    	 txtBalance.setText(Utils.formatCurrency(Globals.currentCard.balance));
	    	 //Current Balance
  		  	String currentBalance = String.format(getString(R.string.label_current_balance), Utils.formatCurrency(Globals.currentCard.currentBalance));
  		  	txtCurrentBalance.setText(currentBalance);		    	    
	     }
	     
	     // Each new screen starts its own record of viewed options.
	     reloadViewed = new AttributeReloadViewed();
	}

	@Override
	public void ResponseSuccessCallBack(ResponseBase response) 
	{
		if (response instanceof TransferListResponse)
		{		       			
			dismissWaiting();
			
			TransferListResponse tlResponse = (TransferListResponse)response;
			
			// The casts assume the response lists are ArrayList instances.
			Globals.fundingParentCards = (ArrayList<FundingCard>) tlResponse.fundingCards;									

		    ArrayList<FundingCard> childernsCard = (ArrayList<FundingCard>) tlResponse.childrensCards;		    
										
			Globals.fundingToChilderensCard = childernsCard;
			// Request code 1004 routes the transfer result back to onActivityResult.
			ViewUtils.startPageForResult(null, ReloadActivity.this, 1004, ParentTransferActivity.class );	                                            
		}	
		else
		{
			// Other response types go to the base handling.
			super.ResponseSuccessCallBack(response);
		}
	}
	
	@Override
	protected void childDisplayBalanceUpdate(String newBalance, String currentBalance) 
	{
		// Runs the base update first, then rewrites both labels, with currentBalance formatted
		// into the label_current_balance template.
		super.childDisplayBalanceUpdate(newBalance, currentBalance);
		
		txtBalance.setText(Utils.formatCurrency(newBalance));		
		
		String curBal = String.format(getString(R.string.label_current_balance), Utils.formatCurrency(currentBalance));
        txtCurrentBalance.setText(curBal);		
	}
	
	/**
	 * Inflates the layout, inserts it into mAnimator at addIndex and makes the animator the
	 * content view. With the single child added at 0, showNext wraps back to that child, so the
	 * displayed index stays 0 and back leaves the screen.
	 */
	private void addView(int id, int addIndex)
	{
	    LayoutInflater factory = (LayoutInflater)ReloadActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
	    View temp = factory.inflate(id, null);
	    
	    mAnimator.addView(temp, addIndex);
	    mAnimator.showNext();
        setContentView(mAnimator);
        
		// The inflated layout must contain backButton.
		Button btnBack  = (Button)temp.findViewById(R.id.backButton);
	    btnBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Leaves the screen from the first child, as the device's back does.
				onBackPressed();
			}
		});
	}

    
    /* Sends the "Reload Viewed" event with the viewed reload options */
    protected void tagLocalytics()
    {
    	// Returns early while reloadViewed is null, which holds until the end of onCreate.
    	if(reloadViewed == null)
    		return; 
    	
    	// Each option's flag is converted by LocalyticsUtils.getBooleanValue into the string sent
    	// under its label.
    	Map<String, String> values = new HashMap<String, String>();
    	
    	values.put("Visa ReadyLink", LocalyticsUtils.getBooleanValue(reloadViewed.getReadyLinkViewed()));
    	values.put("Debit", LocalyticsUtils.getBooleanValue(reloadViewed.getDebitViewed()));
    	values.put("Credit", LocalyticsUtils.getBooleanValue(reloadViewed.getCreditViewed()));
    	values.put("Request Funds", LocalyticsUtils.getBooleanValue(reloadViewed.getRequestFundsViewed()));
    	
    	LocalyticsHelper.tag("Reload Viewed", values);   	
    }
    
}
