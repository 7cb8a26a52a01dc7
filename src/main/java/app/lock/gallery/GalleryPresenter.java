/*
 * Connects a GalleryView to the media repository. Each load method shows progress and asks the
 * loader for one kind of list. When that list arrives, it hides progress and passes the list to
 * the matching show method.
 */
package app.lock.gallery;

import android.content.Context;

import app.lock.access.MediaLoader;
import app.lock.access.MediaStoreLoader;
import app.lock.model.AppGroup;
import app.lock.model.MediaItem;

import java.util.List;

public class GalleryPresenter {
    private GalleryView view;
    private MediaLoader repository;

    public GalleryPresenter(Context context, GalleryView view) {
        this.view = view;
        this.repository = MediaStoreLoader.getInstance(context);
    }

    /**
     * Albums go to showAlbums; hideProgress runs before the list is shown.
     */
    public void loadAlbums() {
        view.showProgress();
        repository.loadAlbums(new MediaLoader.AlbumsCallback() {
            @Override
            public void onAlbumsLoaded(List<AppGroup> albums) {
                view.hideProgress();
                view.showAlbums(albums);
            }
        });
    }

    /**
     * Hidden images come from loadFiles, not loadMedia, and go to showHiddenImages.
     */
    public void loadHiddenImages() {
        view.showProgress();
        repository.loadFiles(new MediaLoader.FilesCallback() {
            @Override
            public void onFilesLoaded(List<MediaItem> paths) {
                view.hideProgress();
                view.showHiddenImages(paths);
            }
        });
    }

    /**
     * Device images come from loadMedia and go to showImages.
     */
    public void loadImages() {
        view.showProgress();
        repository.loadMedia(new MediaLoader.MediaCallback() {
            @Override
            public void onMediaLoaded(List<MediaItem> paths) {
                view.hideProgress();
                view.showImages(paths);
            }
        });
    }

}
