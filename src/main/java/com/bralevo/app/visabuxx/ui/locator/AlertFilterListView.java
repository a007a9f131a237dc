/*
 * Shows a caller-supplied adapter in a list and passes the tapped item to the listener, then
 * closes itself. The adapter must be set with setAdpater before show, because show wires the list
 * only then. The view holding R.id.list must already be on the dialog, since onCreate sets none.
 */
package com.bralevo.app.visabuxx.ui.locator;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bralevo.app.navybuxx.R;

public class AlertFilterListView extends Dialog 
{
	public interface AlertItemSelectedListener
	{
		void getSelectedItem(Object item);
	}
	
	private BaseAdapter adapter;
	private AlertItemSelectedListener listener;
	public BaseAdapter getAdpater() {
		return adapter;
	}

	public void setAdpater(BaseAdapter adpater) {
		this.adapter = adpater;
	}

	public AlertFilterListView(Context context, AlertItemSelectedListener listener, int theme) 
	{				
		super(context, theme);
		this.listener = listener;
	}	

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);        
    }   

    @Override
    public void show() 
    {    	
        // Each show sets the adapter and the click handler again, so an adapter swapped in with
        // setAdpater takes effect on the next show.
        final ListView list = (ListView)findViewById(R.id.list);
        list.setAdapter(adapter);          
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {        	
        	public void onItemClick(AdapterView<?> parent, View arg1, int pos,
        			long arg3) 
        	{			
        		// The item is looked up in the adapter at the tapped position, and the listener is
        		// called with no null check, so one must be given at construction.
        		listener.getSelectedItem(adapter.getItem(pos));
        		AlertFilterListView.this.dismiss();	
        		
        	}		
		});
		
        super.show();
    }
   
}
