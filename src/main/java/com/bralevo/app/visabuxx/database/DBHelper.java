/*
 * Manages the SQLite database "app.db" at schema version 6 through one shared helper. On first
 * open it creates the user table inside a transaction. On any version change it drops that table
 * and builds it again, so stored user rows are discarded. insert, delete and update each open a
 * writable database, run one operation, close it again and return -1 if an exception was caught.
 */
package com.bralevo.app.visabuxx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralevo.app.visabuxx.database.table.UserItem;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;

public final class DBHelper extends SQLiteOpenHelper {
    /**
     * Created lazily by getInstance and kept for the process, so only the Context from the first
     * call is used.
     */
    private static DBHelper databaseHelper;
    private static final String DATABASE_NAME = "app.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open of an existing database,
     * which empties tb_users.
     */
    private static final int DATABASE_VERSION = 6;
    
    private DBHelper(Context context) {
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    public static DBHelper getInstance(Context context) {
    	if (databaseHelper == null) {
    		databaseHelper = new DBHelper(context);
    	}
    	return databaseHelper;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If any step throws, setTransactionSuccessful is skipped and endTransaction rolls
		// everything back; the exception is only logged, so opening carries on without the table.
		db.beginTransaction();
		try {
	   		createAllTables(db);
	   		init(db);
	   		db.setTransactionSuccessful();
   		} catch (Exception e) {
   			DebugLogUtil.print(e, "Error creating tables");
   		} finally {
   			db.endTransaction();
   		}
	}
	
	private void createAllTables(SQLiteDatabase db) {
		createTable(db, UserItem.getTableCreateStatement());
	}

	private void createTable(SQLiteDatabase db, String sql) {
		db.execSQL(sql, new String[] {});
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DebugLogUtil.debug(String.format(Globals.appLocale, "Upgrading database from %d to %d", oldVersion, newVersion));
		
		db.beginTransaction();
		try {
			 // table names cannot be bound as parameters
			 db.execSQL("DROP TABLE IF EXISTS tb_users");
			 
			 // The table is rebuilt empty; old rows are not copied across.
			 createAllTables(db);
			 init(db);
			 db.setTransactionSuccessful();
   		} catch (Exception e) {
   			DebugLogUtil.print(e, "Error creating tables");
   		} finally {
   			db.endTransaction();
   		}
	}
	
	/**
	 * Does nothing; onCreate and onUpgrade both call it after the tables are created.
	 */
	private void init(SQLiteDatabase db) {}
	

    public void closeDb(SQLiteDatabase db) {
        // db is still null here when getWritableDatabase threw, and the open check avoids closing
        // twice.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
    
    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 on error; unlike delete and update,
     * calls are serialized on this helper.
     */
    public synchronized long insert(String table, String nullColumnHack, ContentValues cv) {
    	long ret = -1;
    	SQLiteDatabase db = null;
    	
    	try {
    		db = getWritableDatabase();
    		ret = db.insert(table, nullColumnHack, cv);
    	} catch(Exception e) {
    		DebugLogUtil.print(e, "Error while inserting database object");
    	} finally {
    		closeDb(db);
    	}
    	
    	return ret;
    }
    
    public int delete(String table, String where, String[] whereArgs) {
    	int ret = -1;
    	SQLiteDatabase db = null;
    	
    	try{
	    	db = getWritableDatabase();
	    	// Yields the number of rows removed, so 0 means no match, while -1 is left only when
	    	// an exception was caught.
	    	ret = db.delete(table, where, whereArgs);
    	} catch(Exception e) {
    		DebugLogUtil.print(e, "Error while deleting database object");
    	} finally {
    		closeDb(db);
    	}
		
		return ret;
	}
    
    public int update(String table, ContentValues rec, String where, String[] whereArgs) {
    	int ret = -1;
    	SQLiteDatabase db = null;
    	try {
    		db = getWritableDatabase();
    		ret = db.update(table, rec, where, whereArgs);
    	} catch(Exception e) {
			DebugLogUtil.print(e, "Error while updating database object");
		} finally {
			closeDb(db);
		}
    	return ret;
    }
}
