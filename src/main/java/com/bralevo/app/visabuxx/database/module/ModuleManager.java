/*
 * Keeps one process-wide instance holding the shared DBDataImpl, which subclasses reuse through
 * dbData. exportDB copies the raw database file byte for byte into the app's external files
 * folder.
 */
package com.bralevo.app.visabuxx.database.module;

import android.content.Context;

import com.bralevo.app.visabuxx.database.DBDataImpl;
import com.bralevo.app.visabuxx.util.DebugLogUtil;
import com.bralevo.app.visabuxx.util.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ModuleManager {
	protected DBDataImpl dbData;
	
	/**
	 * Separate from subclass singletons; UserModuleManager keeps its own instance, so each class
	 * builds its own object.
	 */
	private static ModuleManager m_Instance = null;

	public static ModuleManager getInstance(Context c) {
		
		if (null == m_Instance) m_Instance = new ModuleManager(c);
		
		return m_Instance;
	}
	
	protected ModuleManager(Context c) {
		if (null == dbData) dbData = DBDataImpl.getInstance(c);
	}
	
	// Copies the database file to the app's own folder on external storage.
	public void exportDB() {
	    FileInputStream fis = null;
	    FileOutputStream fos = null;
	    try {
	    	// The file name must match DBHelper's DATABASE_NAME, or the copy reads a file that
	    	// does not exist.
	    	fis = new FileInputStream(Globals.application.getDatabasePath("app.db"));
            // Any earlier export under the same name is overwritten.
            fos = new FileOutputStream(new File(Globals.application.getExternalFilesDir(null), "app.db"));
	    	
	    	byte[] buf = new byte[1024];
	        int len = 0;
	    	// read returns -1 at end of file, which ends the loop.
	    	while ((len = fis.read(buf)) > 0) {
	    		fos.write(buf, 0, len);
	    	}
	        fos.flush();
	    } catch (Exception e) {
	    	// Failures are only logged; the caller gets no sign that the export failed.
	    	DebugLogUtil.print(e);
	    } finally {
	    	// Each stream is closed in its own try, so a failing close on one still lets the other
	    	// close.
	    	if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                	DebugLogUtil.print(e);
                }
	    	}
	    	if (fis != null) {
	    		try {
	    			fis.close();
	    		} catch (IOException e) {
	    			DebugLogUtil.print(e);
	    		}
	    	}
	    }
	}
}
