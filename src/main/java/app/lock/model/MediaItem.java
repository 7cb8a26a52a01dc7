/*
 * One image or video, described by media id, file path, title and date taken, with a checked flag
 * and a thumbnail loaded on demand. The id, path, thumbnail and video fields are package-visible
 * so that ThumbnailLoader can read and fill them.
 */
package app.lock.model;

import android.graphics.Bitmap;

import app.lock.core.UiUtils;

public class MediaItem {

    String mediaId;
    String path;
    Bitmap thumbnail;
    boolean video;
    private String title;
    private boolean checked = false;
    private long dateTaken;

    public MediaItem(String mediaId,String path,String title,long dateTaken) {
        this.mediaId = mediaId;
        this.path = path;
        this.title = title;
        this.dateTaken = dateTaken;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isVideo(){
        return video;
    }

    /**
     * Submits loading to UiUtils.workerPool. The callback runs later on the UI thread, and only if
     * no thumbnail was stored before.
     */
    public void loadThumbnail(final ThumbnailCallback callback) {
        UiUtils.workerPool.submit(new ThumbnailLoader(this, callback));
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public interface ThumbnailCallback {
        void onThumbnailReady(Bitmap thumbnail);
    }


}
