/*
 * Feeds the shared Globals.locationArray into a list, inflating one row per location with a type
 * label, distance, address lines and a directions button. The adapter keeps no copy of the data:
 * count, item lookup and row binding all read the global list on each call. A null list counts as
 * empty. Taps on a row's directions button go to the listener set with
 * setDirectionClickedListener, together with the row position.
 */
package com.bralevo.app.visabuxx.ui.locator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.model.LocationItem;

public class LocationAdapter extends BaseAdapter
{        
    private LayoutInflater m_Inflater = null;
    public interface DirectionClickListener
    {
    	void directionClickListener(int index);
    }
    private DirectionClickListener directionClickedListener;
 
	public LocationAdapter(Context context)
     {    
         super();
         m_Inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     }
 
    public int getCount()
    {
    	// A null shared list reads as an empty list, so no rows are drawn.
    	if (Globals.locationArray == null) return 0;
    	
    	return Globals.locationArray.size();
    	
    }
 
    public Object getItem(int arg0)
    {
    	if (Globals.locationArray == null) return null;
    	
    	// Positions at or past the end give null instead of throwing.
    	if (arg0 < Globals.locationArray.size())
    		return Globals.locationArray.get(arg0);  
    	else
    		return null;
    }
 
    public long getItemId(int arg0)
    {
        // Every row reports id 0.
        return 0;
    }
 
    public View getView(final int position, View convertView, ViewGroup parent)
    {   	
    	// A new row is inflated on each call and convertView is not reused, so every bind starts
    	// from the layout's defaults.
    	final View view = m_Inflater.inflate(R.layout.location_list_item, null);
        TextView txt = (TextView)view.findViewById(R.id.location_name);  
        
        TextView txtDistance = (TextView)view.findViewById(R.id.location_distance);
        TextView txtAddress = (TextView)view.findViewById(R.id.location_address);
        TextView txtCity = (TextView)view.findViewById(R.id.location_city);
        TextView txtCountry = (TextView)view.findViewById(R.id.location_country);
        Button btnDirection = (Button)view.findViewById(R.id.btnDirections);
        // The listener is read when the button is clicked, not when the row is bound, so a
        // listener set after the rows are built still receives taps.
        btnDirection.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) 
			{				
				if (directionClickedListener != null)
				{
					directionClickedListener.directionClickListener(position);
				}
			}
		});
        
        LocationItem item = null;
       
        // With no list, the row keeps its click handler but shows the layout's default texts.
        if (Globals.locationArray == null) 
        	return view;
        
        if (position < Globals.locationArray.size())
        {
        	item = Globals.locationArray.get(position);
        }
        
        if(item != null)
        {	
	        // Picks the label from the flags: all three, ATM plus branch, or else the first set
	        // flag in the order ATM, branch, VisaLink. For example, branch plus VisaLink shows the
	        // branch label, ATM plus VisaLink shows the ATM label, and no flag leaves the text
	        // unset.
	        if( item.selectATM && item.selectBranch && item.selectVisaLink){ 
	        	txt.setText(view.getResources().getString(R.string.locator_type_label_abr));
	        }else{
	        	if( item.selectATM && item.selectBranch){
	        		txt.setText(view.getResources().getString(R.string.locator_type_label_ab));
	        	}else{
	        		if(item.selectATM){
	        			txt.setText(view.getResources().getString(R.string.locator_type_label_a));
	        		}else if(item.selectBranch){
	        			txt.setText(view.getResources().getString(R.string.locator_type_label_b));
	        		}else if(item.selectVisaLink){
	        			txt.setText(view.getResources().getString(R.string.locator_type_label_r));
	        		}
	        	}
	        }
	        
	        // A missing or empty distance hides the field with GONE, so it takes no space in the
	        // row.
	        if (item.Distance == null || item.Distance.length() == 0)
	        {
	        	txtDistance.setVisibility(View.GONE);
	        }
	        else
	        {
	        	txtDistance.setVisibility(View.VISIBLE);
	        	txtDistance.setText(item.Distance);
	        }       
	        
	        txtAddress.setText(item.fullAddress);
	        
	        // Builds "City, State Zip". City "Springfield", StateCode "IL" and Zip "62701" give
	        // "Springfield, IL 62701". With no city the line starts at the state, and a null zip
	        // adds nothing.
	        String city = item.City != null ? item.City : "";
	        if (item.City != null && item.City.length() > 0)
	        	city += ", ";
	        if (item.StateCode != null && item.StateCode.length() > 0)
	        {
	        	city += item.StateCode;
	        	city += " ";
	        }
	        city += item.Zip != null ? item.Zip : "";
	        txtCity.setText(city);
	        
	        txtCountry.setText(item.CountryCode);
        }

        return view;
    }

	public DirectionClickListener getDirectionClickedListener() {
		return directionClickedListener;
	}

	public void setDirectionClickedListener(
			DirectionClickListener directionClickedListener) {
		this.directionClickedListener = directionClickedListener;
	}
}
