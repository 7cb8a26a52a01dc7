/*
 * Reads images and videos from the shared media store and delivers them newest first to callbacks
 * through UiUtils.postToUi. loadMedia queries both tables on a new thread, merges and sorts them
 * by date taken, then posts the list; loadAlbums reuses loadMedia and, on a second thread, groups
 * items by title into albums sorted by name. loadFiles instead scans the app's images directory
 * through FileScanTask. One instance is kept, bound to the context given on the first getInstance
 * call.
 */
package app.lock.access;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.lock.core.UiUtils;
import app.lock.model.AppGroup;
import app.lock.model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaStoreLoader implements MediaLoader {
  /**
   * Later getInstance calls ignore their context argument and return this instance.
   */
  private static MediaLoader instance;
  private Context context;

  private MediaStoreLoader(Context context) {
    this.context = context;
  }

  /**
   * Case-insensitive linear search by album name; null means no album exists yet for that title.
   */
  private AppGroup findAlbum(List<AppGroup> albums, String title) {
    for (AppGroup appGroup : albums) {
      if (appGroup.getName().equalsIgnoreCase(title)) return appGroup;
    }
    return null;
  }

  /**
   * Cursor rows are copied into records, then mapped to media items after the cursor is closed. A
   * query failure is printed, and the rows read before it, possibly none, are still returned.
   */
  private List<MediaItem> queryImages() {
    ArrayList<MediaRecord> records = new ArrayList<>();

    Uri table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    String[] projection =
        { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN };

    Cursor cursor = null;
    try {
      cursor =
          context.getContentResolver().query(table, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
      int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
      int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
      int dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);

      while (cursor.moveToNext()) {
        String id = cursor.getString(idColumn);
        String data = cursor.getString(dataColumn);
        String bucket = cursor.getString(bucketColumn);
        long dateTaken = cursor.getLong(dateTakenColumn);
        records.add(new MediaRecord(id, data, bucket, dateTaken));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    List<MediaItem> items = new ArrayList<>();

    for (MediaRecord record : records) {
      items.add(new MediaItem(record.getId(), record.getPath(), record.getBucket(), record.getDateTaken()));
    }

    return items;
  }

  public static MediaLoader getInstance(Context context) {
    if (instance == null) {
      instance = new MediaStoreLoader(context);
    }
    return instance;
  }

  /**
   * Works like queryImages against the video table, with every result marked as video.
   */
  private List<MediaItem> queryVideos() {
    ArrayList<MediaRecord> records = new ArrayList<>();

    Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    String[] projection =
        { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DATE_TAKEN };

    Cursor cursor = null;
    try {
      cursor =
          context.getContentResolver().query(table, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
      int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
      int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
      int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
      int dateTakenColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);

      while (cursor.moveToNext()) {
        String id = cursor.getString(idColumn);
        String data = cursor.getString(dataColumn);
        String bucket = cursor.getString(bucketColumn);
        long dateTaken = cursor.getLong(dateTakenColumn);

        records.add(new MediaRecord(id, data, bucket, dateTaken));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }

    List<MediaItem> items = new ArrayList<>();

    for (MediaRecord record : records) {
      MediaItem item = new MediaItem(record.getId(), record.getPath(), record.getBucket(), record.getDateTaken());
      item.setVideo(true);
      items.add(item);
    }

    return items;
  }

  /**
   * Two threads run in turn: loadMedia's query thread, then, once its result is posted back, a new
   * thread that builds the albums and posts them through UiUtils.postToUi.
   */
  @Override public void loadAlbums(final AlbumsCallback callback) {
    loadMedia(new MediaCallback() {
      @Override public void onMediaLoaded(final List<MediaItem> items) {
        new Thread(new Runnable() {
          @Override public void run() {
            final List<AppGroup> albums = new ArrayList<>();

            for (MediaItem item : items) {
              // Albums are matched by item title without case, so the first item's spelling names
              // the album; e.g. Camera then camera both land in one album named Camera.
              AppGroup group = findAlbum(albums, item.getTitle());
              if (group != null) {
                group.getApps().add(item);
              } else {
                group = new AppGroup(item.getTitle(), new ArrayList<>());
                group.getApps().add(item);
                albums.add(group);
              }
            }

            // Names sort with case-sensitive compareTo, so uppercase names come before lowercase;
            // items inside each album keep loadMedia's newest-first order.
            Collections.sort(albums, new Comparator<AppGroup>() {
              @Override public int compare(AppGroup item1, AppGroup item2) {
                return item1.getName().compareTo(item2.getName());
              }
            });

            UiUtils.postToUi(new Runnable() {
              @Override public void run() {
                callback.onAlbumsLoaded(albums);
              }
            });
          }
        }).start();
      }
    });
  }

  /**
   * FileScanTask posts its own result to the UI thread.
   */
  @Override public void loadFiles(FilesCallback callback) {
    new Thread(new FileScanTask(this, callback)).start();
  }

  @Override public void loadMedia(final MediaCallback callback) {
    new Thread(new Runnable() {
      @Override public void run() {
        final List<MediaItem> items = new ArrayList<>();

        items.addAll(queryImages());
        items.addAll(queryVideos());

        // Sorts by dateTaken descending with explicit comparisons instead of subtracting longs;
        // Collections.sort is stable, so on equal dates images stay ahead of videos.
        Collections.sort(items, new Comparator<MediaItem>() {
          @Override public int compare(MediaItem item1, MediaItem item2) {
            if (item2.getDateTaken() > item1.getDateTaken()) {
              return 1;
            } else if (item2.getDateTaken() < item1.getDateTaken()) {
              return -1;
            } else {
              return 0;
            }
          }
        });

        UiUtils.postToUi(new Runnable() {
          @Override public void run() {
            callback.onMediaLoaded(items);
          }
        });
      }
    }).start();
  }

  /**
   * Holds one cursor row until the cursor is closed.
   */
  private class MediaRecord {
    private String id;
    private String path;
    private String bucket;
    private long dateTaken;

    MediaRecord(String id, String path, String bucket, long dateTaken) {
      this.id = id;
      this.path = path;
      this.bucket = bucket;
      this.dateTaken = dateTaken;
    }

    public long getDateTaken() {
      return dateTaken;
    }

    String getBucket() {
      return bucket;
    }

    String getId() {
      return id;
    }

    String getPath() {
      return path;
    }
  }
}
