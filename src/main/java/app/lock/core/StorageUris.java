/*
 * Maps a plain file path to a media store content uri. It looks up the files table by path and
 * reuses the row id if one exists; otherwise it inserts a row, so callers always get a uri they
 * can hand to the content resolver.
 */
package app.lock.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Content uris for plain file paths, through the media store's files table.
 */
public class StorageUris {

    /**
     * Returns the media store uri of the file at path. A path the media store does not know yet,
     * such as a copy's new target, gets a new row, so the uri can be opened for writing.
     */
    public static Uri getUriForPath(String path, Context context) {
        ContentResolver resolver = context.getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");
        Cursor cursor = resolver.query(filesUri, new String[]{MediaStore.Files.FileColumns._ID},
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{path}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(filesUri, cursor.getLong(0));
            }
        } finally {
            // The cursor is closed on both the found and the not-found path, before any insert
            // runs.
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DATA, path);
        return resolver.insert(filesUri, values);
    }
}
