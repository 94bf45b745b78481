/*
 * Stand-in for the device's media provider (MediaStore), which Robolectric lacks. Not in the
 * manifest: tests and the start register it with
 * Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY).
 * It keeps the images of MediaStore.Images.Media.EXTERNAL_CONTENT_URI in an in-memory SQLite
 * table; each row's file lives at <external storage>/<relative_path>/<_display_name>.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MediaProvider extends ContentProvider {
    private static final String TABLE = "files";
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the external image collection and its items are matched, while the platform's media
        // provider also serves audio, video, downloads and other volumes. Here an insert into any
        // other uri throws, and a query of one gives null.
        matcher.addURI(MediaStore.AUTHORITY, "external/images/media", IMAGES);
        matcher.addURI(MediaStore.AUTHORITY, "external/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: the database is in memory and lasts as long as the provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Seven columns only: the platform's table has many more, such as size, width and
                // height, which it fills in itself. A projection naming one of those fails here in
                // SQLite.
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, "
                        + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                        + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, "
                        + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                        + MediaStore.MediaColumns.DATE_MODIFIED + " INTEGER, "
                        + MediaStore.MediaColumns.DATA + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Adds a row and makes its empty file; the caller then writes the file through
     * openOutputStream.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) != IMAGES) {
            throw new IllegalArgumentException("Unsupported uri: " + uri);
        }
        ContentValues row = new ContentValues(values);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        File file = new File(new File(Environment.getExternalStorageDirectory(), relativePath),
                values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Only the images table is kept; other tables, such as the thumbnails Glide asks for first,
     * give no cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (matcher.match(uri) == UriMatcher.NO_MATCH) {
            return null;
        }
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        return helper.getReadableDatabase().query(TABLE, projection, where, args, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = columnOf(uri, MediaStore.MediaColumns.DATA);
        if (path == null) {
            throw new FileNotFoundException("No row for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * Deletes the rows and their files.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        String[] args = args(uri, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor cursor = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return columnOf(uri, MediaStore.MediaColumns.MIME_TYPE);
    }

    /**
     * One column of an item uri's row, or null.
     */
    private String columnOf(Uri uri, String column) {
        if (matcher.match(uri) != IMAGE_ID) {
            return null;
        }
        try (Cursor cursor = query(uri, new String[]{column}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * For an item uri the selection is narrowed to its _id (given as the first argument).
     */
    private static String where(Uri uri, String selection) {
        switch (matcher.match(uri)) {
            case IMAGES:
                return selection;
            case IMAGE_ID:
                return DatabaseUtils.concatenateWhere(MediaStore.MediaColumns._ID + " = ?", selection);
            default:
                throw new IllegalArgumentException("Unsupported uri: " + uri);
        }
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (matcher.match(uri) != IMAGE_ID) {
            return selectionArgs;
        }
        String[] idArg = {uri.getLastPathSegment()};
        return selectionArgs == null ? idArg : DatabaseUtils.appendSelectionArgs(idArg, selectionArgs);
    }
}
