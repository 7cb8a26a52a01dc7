/*
 * Background task that fills a MediaItem's thumbnail once and then hands it to the UI thread. It
 * first asks MediaStore for a stored thumbnail by the item's media id, and falls back to building
 * one from the file. It then posts a ThumbnailNotifier so the callback runs on the UI thread.
 */
package app.lock.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import app.lock.PSApplication;
import app.lock.core.UiUtils;

class ThumbnailLoader implements Runnable {
    final MediaItem item;
    final MediaItem.ThumbnailCallback callback;

    ThumbnailLoader(MediaItem item, MediaItem.ThumbnailCallback callback) {
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An item that already has a thumbnail is skipped entirely, so no callback fires for it.
        if (item.thumbnail == null) {
            if (!item.video) {
                Bitmap thumb = null;
                // A non-empty media id must parse as a long. Otherwise Long.parseLong throws, and
                // neither a thumbnail nor a callback follows.
                if (!item.mediaId.equalsIgnoreCase("")) {
                    thumb = MediaStore.Images.Thumbnails.getThumbnail(PSApplication.getContext().getContentResolver(), Long.parseLong(item.mediaId), MediaStore.Images.Thumbnails.MINI_KIND, null);
                }
                if (thumb != null) {
                    item.thumbnail = thumb;
                } else {
                    // The fallback decodes the whole file and center-crops it to 100 by 100
                    // pixels.
                    item.thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(item.path), 100, 100);
                }
            } else {
                Bitmap thumb = null;
                if (!item.mediaId.equalsIgnoreCase("")) {
                    thumb = MediaStore.Video.Thumbnails.getThumbnail(PSApplication.getContext().getContentResolver(), Long.parseLong(item.mediaId), MediaStore.Video.Thumbnails.MINI_KIND, null);
                }
                if (thumb != null) {
                    item.thumbnail = thumb;
                } else {
                    // The video fallback builds a micro-kind frame from the file path. It can
                    // return null, and that null is what the callback receives.
                    item.thumbnail = ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Video.Thumbnails.MICRO_KIND);
                }
            }

            UiUtils.postToUi(new ThumbnailNotifier(this));
        }
    }
}
