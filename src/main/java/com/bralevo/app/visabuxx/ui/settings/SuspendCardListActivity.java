/*
 * Lists the cards in Globals.childrenArray by first name. A tapped row's index goes to the
 * listener stored through setListener, and then the screen closes. The listener is static, so one
 * registration is shared by all instances and must be set before a row is tapped. A null or empty
 * card list leaves the list with no adapter.
 */
package com.bralevo.app.visabuxx.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.webservice.model.Card;

public class SuspendCardListActivity extends ActivityBase {

	public static interface CardSelectedListener{
		public void selectCard(int index);
	}
	
	public ListView listCards;
	private static CardSelectedListener mListener; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals.setCurrentScreenName("Suspend Card List");

		setContentView(R.layout.activity_card_list);
		setViewTitle(getString(R.string.page_select_account));
		
		listCards = (ListView) findViewById(R.id.list);	
		listCards.setOnItemClickListener(itemClicked);

		showListContent();
	}

    private AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long index) {
            // For an ArrayAdapter the row id equals the position, so the cast gives the card's
            // index in Globals.childrenArray.
            selectCard((int) index);
        }
    };	


	public static void setListener(CardSelectedListener listener) {
		mListener = listener; 
	}


	private void selectCard(int index) {
		// Indexes at or beyond the adapter's count are ignored, and the screen stays open.
		if (index >= listCards.getAdapter().getCount()) return;
		
		mListener.selectCard(index);
		
		// The screen closes only after the listener has handled the selection.
		finish();
	}
	
	private void showListContent() {
		try {
			if (Globals.childrenArray == null || Globals.childrenArray.size() == 0)
				return;
			
			// Each row reuses convertView when one is offered and otherwise inflates
			// list_item_noarrow. A row shows only the card's first name.
			ArrayAdapter<Card> adapter = new ArrayAdapter<Card>(this, R.layout.list_item_noarrow, Globals.childrenArray) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
			          if (convertView == null) {
			              convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_noarrow, null);
			         }
			         Card o = getItem(position);
			         TextView firstname = (TextView)convertView.findViewById(R.id.list_item_text);
			         firstname.setText(o.firstName);
			         return convertView;
				}
			};
			
			listCards.setAdapter(adapter);
			
		} catch (Exception ex) {
			DebugLogUtil.print(ex);
		}
	}


}
