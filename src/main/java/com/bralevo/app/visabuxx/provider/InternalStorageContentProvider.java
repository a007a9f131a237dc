package com.bralevo.app.visabuxx.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bralevo.app.visabuxx.util.FileManager;
import com.bralevo.app.visabuxx.util.Globals;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write a photo into the app's files directory when external storage is not
 * mounted. The file is the one named by the URI's last path segment; the bare CONTENT_URI names
 * the share photo (Globals.getPhotoPath()).
 */
public class InternalStorageContentProvider extends ContentProvider {

    /** Must match the authority declared for this provider in AndroidManifest.xml. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.bralevo.app.navybuxx.internal/");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String name = uri.getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = Globals.getPhotoPath();
        }
        File file = new File(getContext().getFilesDir(), FileManager.checkFilePath(name));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
