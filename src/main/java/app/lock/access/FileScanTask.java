/*
 * Lists the entries of the application's images directory on whichever thread runs it, wraps each
 * as a media item with an empty id, zero date and the directory path, and posts the list to the UI
 * thread through a ScanResultDelivery.
 */
package app.lock.access;

import app.lock.PSApplication;
import app.lock.core.UiUtils;
import app.lock.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FileScanTask implements Runnable {
  final MediaLoader.FilesCallback callback;

  FileScanTask(MediaStoreLoader mediaStoreLoader, MediaLoader.FilesCallback callback) {
    this.callback = callback;
  }

  @Override public void run() {
    File root = new File(PSApplication.getImagesDirectory());
    File[] files = root.listFiles();
    List<MediaItem> mediaItems = new ArrayList<>();

    // listFiles gives null when the directory is missing or unreadable; an empty list is still
    // posted.
    if (files != null) {
      for (File file : files) {
        MediaItem mediaItem =
            new MediaItem("", file.getAbsolutePath(), PSApplication.getImagesDirectory(), 0L);
        // Only the file name is checked, so any entry starting with lowercase v counts as a video.
        if (file.getName().startsWith("v")) {
          mediaItem.setVideo(true);
        }
        mediaItems.add(mediaItem);
      }
    }

    UiUtils.postToUi(new ScanResultDelivery(this, mediaItems));
  }
}
