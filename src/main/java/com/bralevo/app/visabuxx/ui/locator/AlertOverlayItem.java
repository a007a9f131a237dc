/*
 * A dialog tied to one overlay item's index, whose navigate button reports that index to a
 * listener. show attaches the button handler before the dialog appears, so R.id.location_navigate
 * must already be in the dialog's view; with a null listener the button does nothing.
 */
package com.bralevo.app.visabuxx.ui.locator;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;

public class AlertOverlayItem extends CustomAlertDialog 
{		
	public interface NavigatorClickListener 
	{
		void navigatorClicked(int overlayItemIndex);
	}
	
	private NavigatorClickListener navigatorClickedListener;	
	/**
	 * Given at construction and passed back unchanged on each tap, so one listener can tell items
	 * apart.
	 */
	private int overlayItemIndex;
	
	public AlertOverlayItem(Context context, int theme, int overlayItemIndex, NavigatorClickListener navigatorClickedListener) 
	{		
		super(context, theme); 
		
		this.overlayItemIndex = overlayItemIndex;
		this.navigatorClickedListener = navigatorClickedListener;
		
	}
	
   @Override
    public void show() 
    {
	   ImageButton btn = (ImageButton)findViewById(R.id.location_navigate);
	   btn.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) 
			{		
				if (navigatorClickedListener != null)
				{
					navigatorClickedListener.navigatorClicked(overlayItemIndex);
				}
			}
		});		    	   
		   
		super.show();
    }

  

    
}
