/*
 * Declares asynchronous loaders for device media, media grouped into albums, and a file listing,
 * each reporting through its own one-method callback.
 */
package app.lock.access;

import app.lock.model.AppGroup;
import app.lock.model.MediaItem;

import java.util.List;

public interface MediaLoader {
  interface FilesCallback {
    void onFilesLoaded(List<MediaItem> items);
  }

  interface MediaCallback {
    void onMediaLoaded(List<MediaItem> items);
  }

  interface AlbumsCallback {
    void onAlbumsLoaded(List<AppGroup> albums);
  }

  void loadAlbums(AlbumsCallback callback);

  void loadMedia(MediaCallback callback);

  void loadFiles(FilesCallback callback);
}
