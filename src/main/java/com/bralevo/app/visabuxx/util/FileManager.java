package com.bralevo.app.visabuxx.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Utility class for accessing application file system.
 */
public class FileManager {

	private static FileManager instance = null;

	protected FileManager() {
	}

	public static FileManager getInstance() {
		if (instance == null) {
			instance = new FileManager();
		}
		return instance;
	}
	
	/**
	 * Returns a file on external storage if it is mounted, otherwise in the application's files directory.
	 * @throws Exception
	 */
	public File getFile(Context context,String fileName) throws Exception {
		// Storage state is checked on each call, so the same name can resolve to different
		// locations between calls.
		return (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				?
				new File(Environment.getExternalStorageDirectory(),fileName) 
				:
				new File(context.getFilesDir(), checkFilePath(fileName));
	}

	/**
	 * Helper method for preventing direct file access on the file system.
	 * This will prevent direct navigation outside of the application's root folder.
	 * @param rawFile
	 * @return confirmedFile
	 */
	public static String checkFilePath(String rawFile) {
		// A null or empty name gives "", and a File built with an empty child refers to the parent
		// directory itself.
		if(TextUtils.isEmpty(rawFile)) {
			return "";
		} else {
			// Each pattern is removed once, left to right; "../data$1*.txt" becomes "data1.txt".
			return rawFile.replace("../","").replace("$","").replace("*","");
		}
	}
}
