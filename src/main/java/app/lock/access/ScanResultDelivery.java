/*
 * Posted to the UI thread by FileScanTask; when run, it hands the scanned items to that task's
 * files callback.
 */
package app.lock.access;

import app.lock.model.MediaItem;

import java.util.List;

class ScanResultDelivery implements Runnable {
  final FileScanTask fileScanTask;
  final List<MediaItem> items;

  ScanResultDelivery(FileScanTask fileScanTask, List<MediaItem> mediaItems) {
    this.fileScanTask = fileScanTask;
    this.items = mediaItems;
  }

  @Override public void run() {
    fileScanTask.callback.onFilesLoaded(items);
  }
}
