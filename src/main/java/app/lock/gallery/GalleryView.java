/*
 * Defines what GalleryPresenter asks of its screen: toggling progress and showing one of the three
 * lists it loads.
 */
package app.lock.gallery;

import app.lock.model.AppGroup;
import app.lock.model.MediaItem;

import java.util.List;

public interface GalleryView {
    void showProgress();

    void hideProgress();

    void showImages(List<MediaItem> paths);

    void showHiddenImages(List<MediaItem> paths);

    void showAlbums(List<AppGroup> albums);

}
