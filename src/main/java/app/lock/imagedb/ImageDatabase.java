/*
 * Records pairs of original and hidden image paths in a SQLite table inside PSApplication's
 * database directory. The single instance reopens the database at the start of every call and
 * closes it at the end, so no connection stays open between calls. openDatabase also creates the
 * directory and the table when they are missing. A KeyValuePair's key maps to original_path and
 * its value to hidden_path.
 */
package app.lock.imagedb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.lock.PSApplication;
import app.lock.model.KeyValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDatabase {

    private static final String logTag = ImageDatabase.class.getSimpleName();

    private static final String dbDirectory = PSApplication.getDatabaseDirectory();

    /**
     * original_path has no uniqueness constraint, so inserting the same path twice stores two
     * rows.
     */
    private static String createTableSql = "CREATE TABLE IF NOT EXISTS images_table ( id INTEGER PRIMARY KEY AUTOINCREMENT, original_path TEXT, hidden_path TEXT )";


    private static ImageDatabase instance;

    private SQLiteDatabase database;

    /**
     * Opening once here creates the file and the table up front, and the handle is closed straight
     * away.
     */
    private ImageDatabase() {
        openDatabase();
        database.close();
    }

    public static ImageDatabase getInstance() {
        if (instance == null) {
            instance = new ImageDatabase();
        }

        return instance;
    }

    private void openDatabase() {
        File dir = new File(dbDirectory);
        // A mkdirs failure is only logged, and the open is still attempted.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(logTag, "ImageLockerDatabaseHelper: mkdirs failed");
            }
        }
        String fullPath = dbDirectory + "/ImageLockerDatabase";
        database = SQLiteDatabase.openOrCreateDatabase(fullPath, null);
        database.execSQL(createTableSql);
        // The version is set to 1 on every open, and nothing here reads it back.
        database.setVersion(1);
    }

    public void insertImage(KeyValuePair keyValuePair) {
        openDatabase();
        ContentValues values = new ContentValues();
        values.put("original_path", keyValuePair.getKey());
        values.put("hidden_path", keyValuePair.getValue());

        database.insert("images_table", null, values);
        database.close();
    }

    public void deleteImage(String originalPath) {
        openDatabase();
        // Removes every row with this original path, duplicates included. If no row matches,
        // nothing changes.
        database.delete("images_table", "original_path = ?", new String[]{originalPath});
        database.close();
    }

    public List<KeyValuePair> getAllImages() {
        openDatabase();
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + "images_table";
        Cursor c = database.rawQuery(selectQuery, null);
        // On an empty table moveToFirst returns false, so an empty list is returned.
        if (c.moveToFirst()) {
            do {
                KeyValuePair keyValuePair = new KeyValuePair();
                // Columns are read by position: 0 is id, 1 is original_path and 2 is hidden_path,
                // because SELECT * follows the CREATE TABLE order.
                keyValuePair.setKey(c.getString(1));
                keyValuePair.setValue(c.getString(2));
                keyValuePairs.add(keyValuePair);
            } while (c.moveToNext());
        }
        c.close();
        Log.e(logTag, "getAll: size : " + keyValuePairs.size());
        for (KeyValuePair pair : keyValuePairs) {
            Log.e(logTag, "getAll: original path : " + pair.getKey() + " hidden path : " + pair.getValue());
        }

        database.close();
        return keyValuePairs;
    }
}
