/*
 * Base class for row objects that copies the id column between a Cursor and ContentValues.
 * Subclasses use the typed getters, which look a column up by name and return null when the cursor
 * has no such column.
 */
package com.bralevo.app.visabuxx.database.module;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class Module {
    public static final String ID = "id";

    public Long id;

    
    /**
     * Always returns true; subclasses extend it to read their own columns.
     */
    public boolean ParseInput(Cursor cur) {
        id = getLong(ID, cur);
        return true;
    }

    public void PutContentValues(ContentValues cv) {
        // An unset id is left out of the values entirely rather than written as NULL.
        if (id != null)  cv.put(ID, id);
    }
    
    protected Long getLong(String key, Cursor cur) {
        int idx = cur.getColumnIndex(key);
        return (idx < 0) ? null : cur.getLong(idx);
    }

    protected Short getShort(String key, Cursor cur) {
        int idx = cur.getColumnIndex(key);
        return (idx < 0) ? null : cur.getShort(idx);
    }

    protected String getString(String key, Cursor cur) {
        int idx = cur.getColumnIndex(key);
        return (idx < 0) ? null : cur.getString(idx);
    }

    protected Integer getInt(String key, Cursor cur) {
        int idx = cur.getColumnIndex(key);
        return (idx < 0) ? null : cur.getInt(idx);
    }

    protected byte[] getBytes(String key, Cursor cur) {
        int idx = cur.getColumnIndex(key);
        return (idx < 0) ? null : cur.getBlob(idx);
    }
    
    /**
     * Unlike the other getters this returns 0.0, not null, for a missing column.
     */
    protected double getDouble(String key, Cursor cur) {
    	int idx = cur.getColumnIndex(key);
    	return (idx < 0) ? 0.0 : cur.getDouble(idx);
    }
}
