/*
 * Lists the BUXX FAQ questions from the list_faq_buxx string array. Tapping a row opens
 * FaqDetailsActivity with the BUXX category and the row id as the FAQ index. The list is filled by
 * an ArrayAdapter that writes each question into the list_item_text view of a list_item row. When
 * Globals.accoutType is UNKNOWN, the navigation bar is restyled with the default background and a
 * transparent icon.
 */
package com.bralevo.app.visabuxx.ui.help;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.util.AccountType;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;

public class FaqListActivity extends ActivityBase {
	public ListView listFAQs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.tagScreen("FAQ");
		setContentView(R.layout.activity_faqlist);
		setViewTitle(getString(R.string.page_faq));
		listFAQs = (ListView) findViewById(R.id.list);
		listFAQs.setOnItemClickListener(itemClicked);

		showListContent();
		setSignoutLayout();
		if (Globals.accoutType == AccountType.UNKNOWN) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				((RelativeLayout) findViewById(R.id.navybarBg)).setBackgroundDrawable(getResources().getDrawable(R.drawable.navbar_background));
			} else {
				((RelativeLayout) findViewById(R.id.navybarBg)).setBackground(getResources().getDrawable(R.drawable.navbar_background));
			}

			((ImageView) findViewById(R.id.navybarImageIcon)).setImageResource(R.color.transparent);
		} 

	}

	/**
	 * The id comes from an ArrayAdapter, whose item id equals the row position, so tapping the
	 * first question opens index 0, the faq0 page. Ids at or past the item count are ignored.
	 */
	private void showFAQ(int id) {
		
		if(id < listFAQs.getAdapter().getCount()){
			Bundle extras = new Bundle();
			extras.putInt("FAQCategoryTag", AccountType.BUXX.getInt());
			extras.putInt("FAQIndexTag", id);
			ViewUtils.startPage(extras, this, FaqDetailsActivity.class);
		}
	}

	private AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			showFAQ((int) id);
		}
	};

	private void showListContent() {
		String[] values;
		try {

			values = getResources().getStringArray(R.array.list_faq_buxx);
			// getView is overridden so each question goes into the list_item_text view inside the
			// row rather than into the row root. A recycled convertView is reused instead of being
			// inflated again.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.list_item, values) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {

					if (convertView == null) {
						LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = mInflater.inflate(R.layout.list_item,
								null);
					}

					String item = getItem(position);

					TextView text = (TextView) convertView
							.findViewById(R.id.list_item_text);
					text.setText(item);

					return convertView;
				}
			};

			listFAQs.setAdapter(adapter);

		} catch (Exception e) {
			DebugLogUtil.print(e);
		}
	}

}
