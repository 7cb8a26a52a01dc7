/*
 * Moves media files into a hidden app directory and back, keeping the system media store and the
 * image database in step with each move. hideImage and restoreImage pick the destination path and
 * call moveFile. On success they call updateMedia, which reports through the ImageCallback, and
 * then add or remove the database record. moveFile renames in place when both paths lie under
 * primary external storage. Otherwise, on API 21 and up, it uses the document tree URI saved under
 * "selected_document_tree" in "state_shared_preferences", with copyFile doing the copy.
 * getDocumentFile, getStorageRoot and getStorageRoots map a plain file path onto a document under
 * that tree.
 */
package app.lock.core;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import app.lock.PSApplication;
import app.lock.Refreshable;
import app.lock.imagedb.ImageDatabase;
import app.lock.model.KeyValuePair;
import app.lock.model.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageHider {

    private static final String TAG = ImageHider.class.getSimpleName();

    /**
     * Copies src to dst. When dst is writable as a plain file, the bytes go through channel
     * transfers, and a copy that stops short returns false. Otherwise the output stream comes from
     * the content resolver, through a document file on API 21 and up or a storage URI on KitKat,
     * and is filled in 16 KB chunks.
     * Returns false on any exception, and also below KitKat when dst is not writable. treeUri is
     * not read.
     */
    private static boolean copyFile(final File src, final File dst, Context context, Uri treeUri) {

        // All four start as null so the finally block can close whatever was opened before a
        // failure; closing one that is still null throws, and that exception is swallowed there.
        FileInputStream inStream = null;
        OutputStream outStream = null;
        FileChannel source = null;
        FileChannel destination = null;

        try {
            inStream = new FileInputStream(src);

            // The probe opens dst in append mode, so an existing file is not truncated, and a file
            // the probe itself created is deleted again.
            if (isWritable(dst)) {
                // Opening without append truncates dst or creates it, so the channel copy starts
                // from an empty file.
                FileOutputStream fileOutput = new FileOutputStream(dst);
                outStream = fileOutput;
                source = inStream.getChannel();
                destination = fileOutput.getChannel();
                // One transfer may move only part of the bytes, so it repeats until all are there.
                long size = source.size(), done = 0, moved;
                while (done < size && (moved = source.transferTo(done, size - done, destination)) > 0) done += moved;
                Log.e(TAG, "copyFile: normal way");
                // The return runs the finally block, which closes both streams and both channels.
                return done == size;

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The document walk creates any missing folders and the target file under the
                // saved tree; when it returns null, getUri throws and the catch turns that into
                // false.
                DocumentFile targetDocument = getDocumentFile(dst, false, context);
                Uri targetUri = targetDocument.getUri();
                outStream = context.getContentResolver().openOutputStream(targetUri);
                Log.e(TAG, "copyFile: lollipop and up");

            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Uri targetUri = StorageUris.getUriForPath(dst.getAbsolutePath(), context);
                outStream = context.getContentResolver().openOutputStream(targetUri);
                Log.e(TAG, "copyFile: Kitkat");

            } else {
                Log.e(TAG, "copyFile: just failed");
                return false;
            }

            if (outStream != null) {
                byte[] buf = new byte[16384];
                int len;
                while ((len = inStream.read(buf)) != -1) {
                    outStream.write(buf, 0, len);
                }
            }

            return true;

        } catch (final Exception ex) {
            Log.e(TAG, "Error when copying file from " + src.getAbsolutePath() + " to " + dst.getAbsolutePath(), ex);
            return false;
        } finally {
            // Each close has its own try so one failing or null resource does not stop the others
            // from being closed.
            try {
                inStream.close();
            } catch (Exception ignored) {
            }
            try {
                outStream.close();
            } catch (Exception ignored) {
            }
            try {
                source.close();
            } catch (Exception ignored) {
            }
            try {
                destination.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Walks down from the tree document one path segment at a time, listing children and matching
     * each segment by display name. Once a segment has no match, documentUri becomes null and stays
     * null, so null is returned for any path that is not fully present. Example:
     * "/storage/sd/DCIM/a.jpg" splits into "", "storage", "sd", "DCIM", "a.jpg", and matching
     * starts at "DCIM".
     */
    private static Uri findDocument(String filePath, Uri documentUri, Context context) {
        String[] fileParts = filePath.split("\\/");
        // The first segments form the storage volume root, which the tree uri already points at
        for (int i = 3; i < fileParts.length; ++i) {
            if (documentUri != null) {
                HashMap<String, Uri> result = listChildDocuments(context, documentUri);
                // Children are keyed by display name, so a segment must match a child's name
                // exactly, including case.
                Uri childUri = result.get(fileParts[i]);
                if (childUri != null) {
                    Log.e(TAG, "findDocument: " + fileParts[i] + " " + childUri);
                }
                documentUri = childUri;
            }
        }
        return documentUri;
    }

    /**
     * Returns the tree document for the file's path relative to the storage root that contains it,
     * creating missing pieces on the way. For example, root "/storage/sd" and file
     * "/storage/sd/DCIM/a.jpg" give the relative path "DCIM/a.jpg". The walk then finds or creates
     * the folder "DCIM", and finds "a.jpg" or creates it as a file. Returns null when no root
     * contains the file, when the canonical path fails, or when no tree URI is saved. The saved
     * tree is taken to point at that same storage root.
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String baseFolder = getStorageRoot(file, context);
        Uri uri = null;
        String folderPrefix = null;
        boolean originalDirectory = false;
        if (baseFolder == null) {
            return null;
        }

        try {
            String fullPath = file.getCanonicalPath();
            // The +1 skips the separator after the root, so the relative path has no leading "/".
            if (!baseFolder.equals(fullPath))
                folderPrefix = fullPath.substring(baseFolder.length() + 1);
            else originalDirectory = true;

        } catch (IOException e) {
            return null;
        } catch (Exception f) {
            originalDirectory = true;
        }

        // This is the same preferences file and key that moveFile reads and clears.
        SharedPreferences preferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
        String uriString = preferences.getString("selected_document_tree", null);

        if (uriString != null) {
            uri = Uri.parse(uriString);
        }

        if (uri == null) {
            return null;
        }

        DocumentFile document = DocumentFile.fromTreeUri(context, uri);

        if (originalDirectory) {
            return document;
        }

        String[] parts = folderPrefix.split("\\/");

        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                // Every segment before the last is always a folder; the last is a folder only when
                // isDirectory is set, and otherwise a file with MIME type "image".
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile("image", parts[i]);
                }
            }
            document = nextDocument;
        }

        return document;
    }

    /**
     * Returns the first secondary storage root that is a string prefix of the file's canonical
     * path. Returns null when none matches or the canonical path cannot be computed.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getStorageRoot(File file, Context context) {
        String[] rootPaths = getStorageRoots(context);

        for (int i = 0; i < rootPaths.length; i++) {
            try {
                String canonicalPath = file.getCanonicalPath();

                if (canonicalPath.startsWith(rootPaths[i])) {
                    return rootPaths[i];
                }

            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Builds secondary volume roots from the app's per-volume external files directories by
     * cutting each path at "/Android/data". For example,
     * "/storage/sd/Android/data/app.lock/files/external" becomes "/storage/sd".
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getStorageRoots(Context context) {
        List<String> rootPaths = new ArrayList<>();
        File[] externalDirs = context.getExternalFilesDirs("external");
        for (int i = 0; i < externalDirs.length; i++) {
            // Volumes that are not available come back as null entries. The primary volume's
            // directory is skipped, because moveFile handles primary storage by rename.
            if (externalDirs[i] == null || externalDirs[i].equals(context.getExternalFilesDir("external"))) {
                continue;
            }
            int rootIndex = externalDirs[i].getAbsolutePath().lastIndexOf("/Android/data");

            if (rootIndex < 0) {
                Log.w(TAG, "Unexpected external file dir: " + externalDirs[i].getAbsolutePath());

            } else {
                String rootPath = externalDirs[i].getAbsolutePath().substring(0, rootIndex);
                // Canonicalising keeps the prefix check in getStorageRoot consistent with the
                // canonical file paths it is compared against; on failure the raw path is kept.
                try {
                    rootPath = new File(rootPath).getCanonicalPath();
                } catch (IOException e) {
                }
                rootPaths.add(rootPath);
            }
        }
        // When no secondary root is found, one fixed path is used so callers still have a root to
        // match against.
        if (rootPaths.isEmpty()) {
            rootPaths.add("/storage/sdcard1");
        }

        return rootPaths.toArray(new String[0]);
    }

    /**
     * Linear scan of every stored record that matches the value, the hidden path, ignoring case.
     * Returns the first match or null. hideImage stores each record with the original path as key
     * and the hidden path as value.
     */
    private static KeyValuePair findRecord(String value) {
        List<KeyValuePair> images = ImageDatabase.getInstance().getAllImages();
        for (KeyValuePair imageObject : images) {
            if (imageObject.getValue().equalsIgnoreCase(value)) {
                return imageObject;
            }
        }
        return null;
    }

    /**
     * Moves the file into the hidden directory under the current time in milliseconds, with a "v"
     * prefix for videos and "_" added while that name is taken. The media store and database are
     * updated only after a successful move, and a failed move calls onFailure. If the directory
     * cannot be created, it returns without calling the callback.
     */
    public static void hideImage(final Context context, MediaItem image, final ImageCallback callback) {
        String filePath = image.getPath();

        Log.e(TAG, "hideImage: time : " + System.currentTimeMillis());
        File hiddenFolder = new File(PSApplication.getImagesDirectory());
        if (!hiddenFolder.exists()) {
            if (!hiddenFolder.mkdirs()) {
                Log.e(TAG, "hideImage: failed to create dir, finishing");
                return;
            }
        }
        File srcFile = new File(filePath);

        File dstFile;
        if (!image.isVideo()) {
            // Each call to currentTimeMillis is separate, so the name can be a few milliseconds
            // later than the time logged above.
            dstFile = new File(PSApplication.getImagesDirectory() + "/" + System.currentTimeMillis());
        } else {
            dstFile = new File(PSApplication.getImagesDirectory() + "/v" + System.currentTimeMillis());
        }
        // A file hidden in the same millisecond holds that name already, so "_" is added.
        while (dstFile.exists()) dstFile = new File(dstFile.getPath() + "_");
        if (moveFile(context, srcFile, dstFile, false)) {
            // The callback is not called here directly; updateMedia calls onSuccess after its
            // media scan or onFailure if it throws.
            updateMedia(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), callback);
            // The database insert is not tied to the scan; it happens right after the scan is
            // started.
            ImageDatabase.getInstance().insertImage(new KeyValuePair(srcFile.getPath(), dstFile.getPath()));
        } else {
            callback.onFailure();
        }
    }

    /**
     * Checks writability by opening the file for append and then asking canWrite. If the probe
     * created the file, the file is deleted again, so a missing file leaves no trace. Returns
     * false for null or when the file cannot be opened.
     */
    public static boolean isWritable(File file) {
        boolean existsBefore = false;

        if (file == null) {
            return false;
        } else if (file.exists()) {
            existsBefore = true;
        }

        try {
            FileOutputStream output = new FileOutputStream(file, true);

            try {
                output.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
            return false;
        }

        boolean result = file.canWrite();

        if (!existsBefore) {
            file.delete();
        }
        return result;
    }

    /**
     * One query lists the direct children of parentUri and maps each display name to its document
     * URI. When two children share a name, the later row replaces the earlier one. Returns an
     * empty map below API 21 or when the query fails.
     */
    private static HashMap<String, Uri> listChildDocuments(Context context, Uri parentUri) {
        HashMap<String, Uri> result = new HashMap<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ContentResolver contentResolver = context.getContentResolver();
            // getDocumentId expects a document URI, which is why moveFile turns the saved tree URI
            // into the tree's root document first.
            String documentId = DocumentsContract.getDocumentId(parentUri);
            Uri childUri = DocumentsContract.buildChildDocumentsUriUsingTree(parentUri, documentId);
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(childUri, new String[]{
                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME
                }, null, null, null);
                while (cursor.moveToNext()) {
                    String docId = cursor.getString(0);
                    Uri docUri = DocumentsContract.buildDocumentUriUsingTree(parentUri, docId);
                    result.put(cursor.getString(1), docUri);
                }
            } catch (Exception e) {
                Log.w(TAG, "Failed query: " + e);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return result;
    }

    /**
     * When hiding, the source must be found through the tree and copied, and then it is deleted
     * through DocumentsContract. When restoring, the source is in the app's hidden directory, so
     * after the copy it is deleted with File.delete. Returns true only when both the copy and the
     * delete succeed; a failed copy leaves the source in place.
     */
    private static boolean moveWithDocument(String src, String dst, Uri treeUri, Context context, boolean toRestore) {
        boolean result;

        if (!toRestore) {
            Uri uri = findDocument(src, treeUri, context);
            if (uri != null && copyFile(new File(src), new File(dst), context, treeUri)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        result = DocumentsContract.deleteDocument(context.getContentResolver(), uri);
                        if (result) {
                            return true;
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (copyFile(new File(src), new File(dst), context, treeUri)) {
                result = (new File(src)).delete();
                if (result) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean moveFile(Context context, File srcFile, File destFile, boolean toRestore) {
        String pathSrc = srcFile.getAbsolutePath();
        String pathDst = destFile.getAbsolutePath();


        SharedPreferences sharedPreferences = PSApplication.getContext().getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);

        // The string "empty" stands for no selected tree, both when the key is absent and after a
        // failed document move clears it.
        String selectedTreePath = sharedPreferences.getString("selected_document_tree", "empty");

        Uri treeUri = null;

        if (!selectedTreePath.equals("empty")) {

            Uri uri = Uri.parse(selectedTreePath);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Builds the document URI for the root of the tree. Below API 21 treeUri stays
                // null.
                treeUri = DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
            }
        }

        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

        // When both paths contain the primary storage path, a plain rename is used with no copy.
        if ((pathSrc.contains(rootPath) && pathDst.contains(rootPath))) {

            return srcFile.renameTo(destFile);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The context must implement Refreshable on this path, otherwise the cast throws. The
            // move fails so the caller can have a tree selected.
            if (selectedTreePath.equals("empty")) {
                ((Refreshable) context).refresh();
                return false;
            } else {

                if (treeUri != null) {
                    if (moveWithDocument(pathSrc, pathDst, treeUri, context, toRestore)) {
                        return true;
                    }
                }

                // A failed document move clears the saved tree, so the next move off primary
                // storage calls refresh instead of retrying the old tree. commit writes the change
                // synchronously.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("selected_document_tree", "empty");
                editor.commit();
                return false;
            }
        } else {
            // Below API 21 no document tree is used, so rename is the only option.
            return srcFile.renameTo(destFile);
        }

    }

    /**
     * Looks up the hidden file's record to get its original path, recreates the original parent
     * folder if needed, and moves the file back with toRestore set. On success it updates the
     * media store and deletes the record by its key. When no record matches, nothing happens and
     * the callback is never called.
     */
    public static void restoreImage(Context context, MediaItem image, ImageCallback callback) {
        String filePath = image.getPath();
        KeyValuePair record = findRecord(filePath);

        File hiddenFile = new File(filePath);

        if (record != null) {
            File normalFile = new File(record.getKey());

            // The parent folder is the original path up to its last "/", for example
            // "/storage/emulated/0/DCIM/a.jpg" gives "/storage/emulated/0/DCIM".
            String normalPath = record.getKey().substring(
                    0, record.getKey().lastIndexOf("/")
            );

            File normalFolder = new File(normalPath);
            if (!normalFolder.exists()) {
                if (!normalFolder.mkdirs()) {
                    Log.e(TAG, "restoreImage: failed to create dir, finishing");
                    return;
                }
            }

            if (moveFile(context, hiddenFile, normalFile, true)) {
                updateMedia(hiddenFile.getAbsolutePath(), normalFile.getAbsolutePath(), callback);
                ImageDatabase.getInstance().deleteImage(record.getKey());

            } else {
                callback.onFailure();
            }
        }
    }

    /**
     * Removes the old path from both the images and video tables, then scans the new path so it
     * gets indexed. onSuccess runs on the UI thread once the scan completes, even when no uri
     * comes back. If anything here throws, onFailure is called.
     */
    private static void updateMedia(String oldPath, String path, final ImageCallback callback) {
        // The row counts from both tables are only logged; a missing media store entry does not
        // fail the update.
        int deleted = 0;
        try {
            deleted = PSApplication.getContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{oldPath});

            deleted += PSApplication.getContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media.DATA + "=?", new String[]{oldPath});

            if (deleted > 0) {
                Log.e(TAG, "updateMedia: deleting old from content resolver - SUCCESS");
            } else {
                Log.e(TAG, "updateMedia: deleting old from content resolver - FAILURE");
            }
            MediaScannerConnection.OnScanCompletedListener onScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (uri != null) {
                        Log.e(TAG, "onScanCompleted: updated : " + path);
                        PSApplication.getContext().getContentResolver().notifyChange(uri, null);
                    }
                    UiUtils.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            };
            // With no MIME types given, the scanner infers the type from the file itself.
            MediaScannerConnection.scanFile(
                    PSApplication.getContext(),
                    new String[]{path},
                    null,
                    onScanCompletedListener
            );
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * onSuccess comes from updateMedia after a successful move. onFailure comes from a failed move
     * or from an exception during the media update.
     */
    public interface ImageCallback {
        void onSuccess();

        void onFailure();
    }
}
