/*
 * Reads and writes rows of tb_users, using the nickname as the key for lookups and changes.
 * Lookups give null for an empty nickname or when nothing matches. add replaces any row with the
 * same nickname by deleting it and then inserting. The update methods also stamp modified with the
 * current time in milliseconds, and getLastLoginUser and getUserNicknameList sort on that column.
 */
package com.bralevo.app.visabuxx.database.module;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bralevo.app.visabuxx.database.DBDataImpl;
import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.util.DebugLogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserModuleManager extends ModuleManager {

	/**
	 * Own shared instance, distinct from ModuleManager's.
	 */
	private static UserModuleManager m_Instance = null;
	
	public static UserModuleManager getInstance(Context c) {
		if (null == m_Instance) m_Instance = new UserModuleManager(c);
		return m_Instance;
	}
	
	protected UserModuleManager(Context c) {
		super(c);
		
	}
	
	public UserItem getUser(String nickname) {
		if (nickname == null || nickname.length() == 0) {
			return null;
		}
		try{
			ArrayList<?> list = dbData.select("tb_users", null, 
					"nickname = ?", new String[] {nickname},
					"id ASC", 1, UserItem.class);
			
			// With no match, get(0) throws and the catch below returns null; if several rows share
			// the nickname, the one with the lowest id wins.
			return (UserItem) list.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public UserItem getLastLoginUser() {
		try {
			// Sorting on modified descending picks the row touched most recently by add, update,
			// updateRememberMe or updateAutoLogin.
			ArrayList<?> datas  = dbData.select("tb_users", null, null, null,
					"modified DESC", 1, UserItem.class);
			if (datas == null || datas.size() <= 0)
				return null;
			return (UserItem) datas.get(0);
		} catch (Exception e) {
			DebugLogUtil.print(e);
		}
		return null;
	}
	
	@Deprecated
	public UserItem getUserInApp(String nickname) {
		if (nickname == null || nickname.length() == 0) {
			return null;
		}
		// Unlike getUser there is no try here, so exceptions from select reach the caller.
		ArrayList<?> list = dbData.select("tb_users", null, 
				"nickname = ?", new String[] {nickname}, null, 1, UserItem.class);
	
		if (list == null || list.size() <= 0) {
			return null;
		}
		return (UserItem) list.get(0);
	}
	
	public List<String> getUserNicknameList() {
		DBDataImpl.DBParser<String> parser = new DBDataImpl.DBParser<String>() {

			@Override
			public String parse(Cursor cursor) {
				// The column is read as a blob and decoded with the platform default charset; a
				// NULL value becomes "".
				byte[] data = cursor.getBlob(cursor.getColumnIndex("nickname")); 
				return (data == null) ? "" : new String(data);
			}
			
		};
		
		// Nicknames come back newest modified first.
		return dbData.queryData("tb_users", new String[] {"nickname"}, 
				null, null,
				"modified desc", null, parser);
	}
	
	public void add(UserItem user) {
		if (user == null) {
			return;
		}
		String nickname = user.nickname;
		if (nickname == null || nickname.length() == 0) {
			return;
		}
		
		try{
			ArrayList<Module> list = new ArrayList<Module>();
			list.add(user);
			int size = list.size();
			if (size > 0) {
				// Deleting first means adding a known nickname replaces its row instead of adding
				// a second one.
				dbData.delete("tb_users", "nickname = ?", new String[]{nickname});
				dbData.insert("tb_users", list);
			}
		} catch (Exception e) {
			DebugLogUtil.print(e);
		}
	}
	
	public void update(UserItem user) {
		if (user == null) {
			return;
		}
		// Overwrites username, type and modified and always blanks card_number; nothing changes
		// when no row has this nickname.
		ContentValues cv = new ContentValues();
		cv.put("username", user.userName);
		cv.put("modified", Calendar.getInstance().getTimeInMillis());
		cv.put("card_number", "");
		cv.put("type", user.accountType);
		
		dbData.update("tb_users", cv, "nickname = ?", 
				new String[]{user.nickname});
	}
	
	public boolean delete(UserItem user) {
		if (user == null) {
			return false;
		}
		String nickname = user.nickname;
		if (nickname == null || nickname.length() == 0) {
			return false;
		}
		int ret = -1;
		try{
			ret = dbData.delete("tb_users", "nickname = ?", 
				new String[]{nickname});
		} catch (Exception e) {
			DebugLogUtil.print(e);
			return false;
		}
		// True only when at least one row was removed; no match or an exception gives false.
		return (ret > 0);
	}
	
	public int updateRememberMe(String nickname, boolean rememberMe) {
		if (nickname == null || nickname.length() == 0) {
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("modified", Calendar.getInstance().getTimeInMillis());
		cv.put("remember_me", rememberMe);
		// Returns the number of rows changed, 0 for an unknown nickname, or -1 for an empty one.
		return dbData.update("tb_users", cv, 
				"nickname = ?", new String[]{nickname});
	}
	
	public int updateAutoLogin(String nickname, boolean autoLogin, String password) {
		if (nickname == null || nickname.length() == 0) {
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put("modified", Calendar.getInstance().getTimeInMillis());
		cv.put("auto_login", autoLogin);
		// Turning auto-login off blanks the stored password; turning it on stores the given
		// password, even if it is null.
		if (autoLogin) {
			cv.put("password", password);
		} else {
			cv.put("password", "");
		}
		return dbData.update("tb_users", cv, 
				"nickname = ?", new String[]{nickname});
	}
}
