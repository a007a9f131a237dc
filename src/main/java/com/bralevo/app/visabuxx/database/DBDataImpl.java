/*
 * Singleton wrapper over DBHelper that serializes every insert, update, delete and query by
 * locking on the shared helper. select turns each cursor row into a Module subclass built by
 * reflection, and queryData hands each row to a caller-supplied DBParser. Both return the rows
 * read so far, or an empty list, instead of throwing, and both close the cursor and database
 * afterwards. The batch insert opens and closes the writable database itself, while single-row
 * insert, update and delete go through DBHelper.
 */
package com.bralevo.app.visabuxx.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bralevo.app.visabuxx.database.module.Module;
import com.bralevo.app.visabuxx.util.DebugLogUtil;

import java.util.ArrayList;
import java.util.List;

public final class DBDataImpl {

    /**
     * Interface to parse a data received from db.
     * @param <T> Type of data to parse.
     */
    public interface DBParser<T> {
        /**
         * To parse data from cursor.
         * @param cursor Cursor to parse from.
         * @return Parsed data.
         */
        T parse(Cursor cursor);
    }

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static DBDataImpl dbdataimpl;
    private DBHelper dbHelper;
    private boolean logInserts = false;
    private SQLiteDatabase database;

    private DBDataImpl(final Context context) {
        this.dbHelper = DBHelper.getInstance(context);
    }

    public static DBDataImpl getInstance(final Context context) {
        if (dbdataimpl == null) {
            dbdataimpl = new DBDataImpl(context);
        }
        return dbdataimpl;
    }

    public long insert(final String tableName, final ArrayList<Module> data) {
        // Stays 0 for a null or empty list; otherwise it holds the id returned by the last insert
        // attempted.
        long res = 0;
        synchronized (this.dbHelper) {
            if (data != null) {
                try {
                    this.database = this.dbHelper.getWritableDatabase();
                    int i;
                    final int size = data.size();
                    // A single ContentValues object is reused, and each module writes its columns
                    // into it through PutContentValues.
                    final ContentValues values = new ContentValues();
                    // For example, with three modules where the second insert returns -1, the loop
                    // breaks before the third and the method returns -1.
                    for (i = 0; i < size; i++) {
                        // stop inserting once a row has failed
                        if (res == -1) {
                            break;
                        }
                        data.get(i).PutContentValues(values);
                        res = this.database.insert(tableName, "", values);
                        DebugLogUtil.debug("row inserted " + String.valueOf(res), this.logInserts);
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, and the caller receives whatever res held at
                    // that point.
                    DebugLogUtil.debug(e.getMessage());
                } finally {
                    if (this.database != null) {
                        this.database.close();
                    }
                }
            }
            return res;
        }
    }

    public int delete(final String tableName, final String where, final String[] args) {
        int res;
        synchronized (this.dbHelper) {
            res = this.dbHelper.delete(tableName, where, args);
        }
        return res;
    }

    public long insert(final String tableName, final Module module) {
        synchronized (this.dbHelper) {
            final ContentValues values = new ContentValues();
            module.PutContentValues(values);

            final long res = this.dbHelper.insert(tableName, null, values);
            // The returned row id is written back onto the module, so callers can read it from the
            // module afterwards.
            module.id = res;
            return res;
        }
    }

    public long insert(final String tableName, final ContentValues values) {
        synchronized (this.dbHelper) {
            return this.dbHelper.insert(tableName, "a", values);
        }
    }

    public <T extends Module> ArrayList<T> select(final String tableName, final String[] projection, final String selection, final String[] args,
            final String order, final Integer limit, final Class<T> module) {
        final ArrayList<T> genericList = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (this.dbHelper) {
            try {
                db = this.dbHelper.getReadableDatabase();
                String l = null;
                // A null limit means no LIMIT clause; a limit of 10 is passed as the string "10".
                if (limit != null) {
                    l = Integer.toString(limit);
                }

                cursor = db.query(tableName, projection, selection, args, null, null, order, l);
                // changeToList closes the cursor itself, and close() below checks isClosed before
                // closing it again.
                changeToList(cursor, genericList, module);

            } catch (Exception e) {
                DebugLogUtil.print(e, "select");
            } finally {
                close(cursor, db);
            }
        }
        return genericList;
    }

    public <T> ArrayList<T> queryData(final String tableName, final String[] projection, final String selection,
            final String[] args, final String order, final Integer limit, final DBParser<T> parser) {
        final ArrayList<T> genericList = new ArrayList<T>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (this.dbHelper) {
            try {
                db = this.dbHelper.getReadableDatabase();
                String l = null;
                if (limit != null) {
                    l = Integer.toString(limit);
                }

                cursor = db.query(tableName, projection, selection, args, null, null, order, l);

                // The cursor starts before the first row, so moveToNext visits each row exactly
                // once.
                while (cursor.moveToNext()) {
                    final T data = parser.parse(cursor);
                    genericList.add(data);
                }

            } catch (Exception e) {
                // An exception from the query or the parser stops the loop, and the rows parsed
                // before it are still returned.
                DebugLogUtil.print(e, "select");
            } finally {
                close(cursor, db);
            }
        }
        return genericList;
    }

    public int update(final String tableName, final ContentValues values, final String selection, final String[] args) {
        int res;
        synchronized (this.dbHelper) {
            res = this.dbHelper.update(tableName, values, selection, args);
        }
        return res;
    }

    private <T extends Module> void changeToList(final Cursor cursor, final List<T> modulList, final Class<T> module) {
        Module newInstance;
        // The row count is taken first, so an empty result (n = 0) skips the loop entirely.
        final int n = cursor.getCount();
        cursor.moveToFirst();
        // Java monitors are reentrant, so taking this lock again while select already holds it
        // does not block.
        synchronized (this.dbHelper) {
            try {
                for (int i = 0; i < n; i++) {
                    // a row that cannot be parsed ends the conversion
                    try {
                        // The module class needs an accessible no-argument constructor. For
                        // example, if the third of five rows fails, the loop breaks and the list
                        // keeps only the first two.
                        newInstance = module.newInstance();
                        newInstance.ParseInput(cursor);
                        modulList.add((T) newInstance);
                        cursor.moveToNext();
                    } catch (SecurityException e) {
                        DebugLogUtil.print(e, "Error parsing module of type: " + module.getName());
                        break;
                    } catch (IllegalArgumentException e) {
                        DebugLogUtil.print(e, "Error parsing module of type: " + module.getName());
                        break;
                    } catch (IllegalAccessException e) {
                        DebugLogUtil.print(e, "Error parsing module of type: " + module.getName());
                        break;
                    } catch (InstantiationException e) {
                        DebugLogUtil.print(e, "Error parsing module of type: " + module.getName());
                        break;
                    }
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Errors from either close are swallowed or logged, so the finally blocks that call this never
     * throw.
     */
    private void close(final Cursor cursor, final SQLiteDatabase db) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            // ignore
        }
        try {
            this.dbHelper.closeDb(db);
        } catch (Exception e) {
            DebugLogUtil.print(e, "Error storing preference");
        }
    }
}
