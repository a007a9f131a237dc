/*
 * Lists the saved user nicknames from UserModuleManager and asks for confirmation before deleting
 * the user on a tapped row. A successful delete of the logged-in nickname clears the session
 * nickname, resets the theme and restarts at LoginActivity with the back stack cleared. Any other
 * successful delete reloads the list in place. The activity result is set by each delete attempt,
 * so the last attempt decides what the caller receives.
 */
package com.bralevo.app.visabuxx.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevo.app.navybuxx.R;
import com.bralevo.app.visabuxx.database.module.UserModuleManager;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.ui.ActivityBase;
import com.bralevo.app.visabuxx.ui.alerts.CustomAlertDialog;
import com.bralevo.app.visabuxx.ui.startup.LoginActivity;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;
import com.bralevo.app.visabuxx.util.ViewUtils;

import java.util.ArrayList;

/**
 * Displays the list of saved nicknames so that a user account can be removed.
 *
 */
public class RemoveAccountListActivity extends ActivityBase {
	
	ListView listViewNicknames;
	ArrayList<String> nicknameList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tagScreen("Remove Account");
		setContentView(R.layout.activity_card_list);
		setViewTitle(getString(R.string.page_remove_account));
		
		listViewNicknames = (ListView) findViewById(R.id.list);
		listViewNicknames.setOnItemClickListener(itemClicked);
		
		getNicknameList();
	}
	
	/**
	 * Rebuilds nicknameList from the database on every call, trimming each name. When the list is
	 * empty, an error alert is shown and the previous adapter, if any, stays attached.
	 */
	protected void getNicknameList() {
		nicknameList = new ArrayList<String>();
		for (String name : UserModuleManager.getInstance(this).getUserNicknameList())
			nicknameList.add(name.trim());
		
		if (nicknameList.size() == 0) {
			showAlert(this, "", "Loading Account Data error.");
			return;
		} 
		
		try {
			// Row views are reused through convertView, and only the text view is rebound to the
			// item at that position.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_noarrow, nicknameList) {
				@Override 
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = convertView;
					if (view == null) {
						LayoutInflater vi = (LayoutInflater)getSystemService(
							      Context.LAYOUT_INFLATER_SERVICE);
					    // Inflating with a null parent means the layout parameters from the row's
					    // root in the XML are not applied.
					    view = vi.inflate(R.layout.list_item_noarrow, null);
					}
								
					TextView tv = (TextView) view.findViewById(R.id.list_item_text);	
					tv.setText(getItem(position));
					return view;
				}	
			};
			
			listViewNicknames.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}catch ( Exception ex ) {
			DebugLogUtil.print(ex);
		}	
		
	}
	
	private AdapterView.OnItemClickListener itemClicked = new AdapterView.OnItemClickListener() 
	{	
		public void onItemClick(AdapterView<?> av, View v, int index, long arg) {	
			// With ArrayAdapter, getItemId returns the position, so the row id equals the list
			// index.
			removeNicknameAccount((int) arg);
		}	
	};
	
	private void removeNicknameAccount(int index) {
		// Ignores an index beyond the current list, which a row left from the last removal can give.
		if (index < nicknameList.size())
			showRemoveAccountConfirm(new UserItem(nicknameList.get(index)));
	}
	
	public void showRemoveAccountConfirm( final UserItem removeUser ){
		String message = String.format(getString(R.string.alert_remove_user_account), removeUser.nickname );
		showCenterScreenAlert(this, "", message,	getString(R.string.button_yes), getString(R.string.button_no), 
				new CustomAlertDialog.AlertCallback() {
					@Override
					public void GetAlertButton(int iButtonClicked) {
						// Only the positive button acts; "No" and a cancelled dialog change
						// nothing.
						if (iButtonClicked == DialogInterface.BUTTON_POSITIVE) {
							UserModuleManager ins = UserModuleManager.getInstance(RemoveAccountListActivity.this);
							if (ins.delete(removeUser)) {
								setResult(RESULT_OK);
								// Matching ignores case, so "Bob" and "bob" both count as the
								// logged-in user.
								if (removeUser.nickname.equalsIgnoreCase(Globals.nickname)) {
									Globals.nickname = "";
						        	Globals.setThemeOption(0);
						        	// The current user no longer exists, so all earlier screens
						        	// are dropped and the user must log in again.
						        	ViewUtils.startPageWithClearStack(null, RemoveAccountListActivity.this, LoginActivity.class);
								} else
									getNicknameList();
							} else {
								// A failed delete replaces any RESULT_OK set by an earlier
								// successful delete.
								setResult(RESULT_CANCELED);
								String msgFormat = getString(R.string.alert_remove_user_account_failed);
								String errorStr = String.format(msgFormat, removeUser.nickname);
								showAlert(RemoveAccountListActivity.this, "", errorStr);
							}
						}
					}
	
					@Override
					public void AlertCancelled() {
						// do nothing
					}
				}, true);
	}
	
}
