/*
 * Runs on the UI thread and passes the stored thumbnail of the loader's item to the loader's
 * callback.
 */
package app.lock.model;

class ThumbnailNotifier implements Runnable {
    final ThumbnailLoader loader;

    ThumbnailNotifier(ThumbnailLoader loader) {
        this.loader = loader;
    }
    @Override
    public void run() {
        loader.callback.onThumbnailReady(loader.item.thumbnail);
    }
}
