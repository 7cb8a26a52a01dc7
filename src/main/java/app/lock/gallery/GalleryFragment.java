/*
 * Shows one media list chosen by the type argument: device images, albums or hidden images. The
 * user can select items and hide or restore them. onCreateView sets up the list, the buttons and a
 * GalleryPresenter, then starts a load. The presenter answers through showImages, showAlbums or
 * showHiddenImages, which replace the adapter and reset the selection. Adapter click listeners
 * keep selectedImages or selectedAlbums in step with each item's state and update the counter
 * banner. The action button runs ImageHider for each selected item on a background thread and
 * reloads after the last item succeeds. refresh reloads after a delay, and only when marked
 * pending.
 */
package app.lock.gallery;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.R;
import app.lock.adapters.AlbumAdapter;
import app.lock.adapters.ImageAdapter;
import app.lock.core.ImageHider;
import app.lock.core.UiUtils;
import app.lock.model.AppGroup;
import app.lock.model.MediaItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class GalleryFragment extends Fragment implements GalleryView {
    private static final String TAG = GalleryFragment.class.getSimpleName();

    /**
     * Optional host callback, checked for null at each call. It fires once per successful item,
     * not once per batch: hiding 3 images calls onImagesHidden 3 times.
     */
    private Listener listener;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.fab_lock_unlock)
    FloatingActionButton fabLockUnlock;
    @BindView(R.id.fab_select)
    FloatingActionButton fabSelect;
    /**
     * Not a ButterKnife field: onCreateView assigns it with findViewById, so unbind leaves it set.
     */
    RecyclerView recyclerView;
    private GalleryPresenter presenter;
    /**
     * Replaced on each show call; the select-all and scroll handlers cast the recycler's current
     * adapter, not this field.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Set by setRefreshPending; refresh acts only while this is true and clears it once the
     * delayed reload has run.
     */
    private boolean refreshPending = false;
    private Unbinder unbinder;
    /**
     * Items currently checked in the image adapter; it is cleared whenever a new image list is
     * shown or the view is rebuilt.
     */
    private List<MediaItem> selectedImages = new ArrayList<>();
    /**
     * Copied from the arguments in onCreate; 0, 1 or 2 picks which section of onCreateView runs,
     * and it is also passed to each ImageAdapter.
     */
    private int type;
    @BindView(R.id.selected_view)
    TextView selectedView;
    @BindView(R.id.no_images_or_videos)
    LinearLayout noImagesOrVideos;


    /**
     * The adapter calls this after toggling an item, so isChecked already holds the new state, and
     * that state decides between add and remove.
     */
    private ImageAdapter.ImageClickListener imageSelectionListener = new ImageAdapter.ImageClickListener() {
        @Override
        public void onImageClick(MediaItem image) {
            if (image.isChecked()) {
                selectedImages.add(image);
            } else {
                if (selectedImages.contains(image)) {
                    selectedImages.remove(image);
                }
            }
            // The banner is refreshed on every tap, even when the count did not change.
            updateImageSelection();
        }
    };



    /**
     * Same role as selectedImages for the album list, driven by each album's isSelected flag.
     */
    private List<AppGroup> selectedAlbums = new ArrayList<>();
    private AlbumAdapter.AlbumClickListener albumSelectionListener = new AlbumAdapter.AlbumClickListener() {
        @Override
        public void onAlbumClick(AppGroup album) {
            if (album.isSelected()) {
                selectedAlbums.add(album);
            } else {
                if (selectedAlbums.contains(album)) {
                    selectedAlbums.remove(album);
                }
            }
            updateAlbumSelection();
        }
    };

    /**
     * Shows, hides and relabels the selection banner. With 0 albums it plays the exit animation
     * and hides the banner. Going from 0 to 1 shows it with the enter animation. Larger counts
     * only change the text: going from 2 to 3 gives "3 selected" with no animation.
     */
    private void updateAlbumSelection() {
        if (selectedAlbums.size() < 1) {
            Animation slideDown = AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_exit);
            selectedView.startAnimation(slideDown);
            selectedView.setVisibility(View.GONE);
        }
        // The visibility check keeps the enter animation from replaying while the banner is
        // already up.
        if (selectedAlbums.size() >= 1 && selectedView.getVisibility() != View.VISIBLE) {
            selectedView.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_enter);
            selectedView.startAnimation(slideUp);
        }
        // The text is set even while the banner is hidden, so it reads "0 selected" until it next
        // appears.
        selectedView.setText(selectedAlbums.size() + " selected");
    }

    /**
     * Follows the same rules as updateAlbumSelection but counts selectedImages.
     */
    private void updateImageSelection() {
        if (selectedImages.size() < 1) {
            Animation slideDown = AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_exit);
            selectedView.startAnimation(slideDown);
            selectedView.setVisibility(View.GONE);
        }
        if (selectedImages.size() >= 1 && selectedView.getVisibility() != View.VISIBLE) {
            selectedView.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(getContext(),
                    R.anim.anim_enter);
            selectedView.startAnimation(slideUp);
        }
        selectedView.setText(selectedImages.size() + " selected");
    }

    /**
     * type is the list type: 0 images, 1 albums, 2 hidden images. Any other value sets up no list,
     * adapter or button actions.
     */
    public static GalleryFragment newInstance(int type) {
        // The type is stored in the arguments so that onCreate and refresh can read it back,
        // including after the fragment is recreated.
        GalleryFragment fragment = new GalleryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public GalleryFragment() {
        // Required empty public constructor
    }

    /**
     * Does nothing unless setRefreshPending(true) came first. Otherwise it posts, 180 ms later on
     * the calling thread's looper, one presenter load matching the type argument, then clears the
     * flag.
     */
    public void refresh() {
        if (!refreshPending) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // There is no null check on getArguments here; instances built by newInstance
                // always carry arguments.
                if (getArguments().getInt("type") == 0) {
                    if (presenter != null) {
                        Log.e(TAG, "refresh: images");
                        presenter.loadImages();
                    } else {
                        Log.e(TAG, "refresh: images -------------------------- presenter is null");
                    }
                }
                if (getArguments().getInt("type") == 1) {
                    if (presenter != null) {
                        Log.e(TAG, "refresh: albums");
                        presenter.loadAlbums();
                    } else {
                        Log.e(TAG, "refresh: albums -------------------------- presenter is null");
                    }
                }
                if (getArguments().getInt("type") == 2) {
                    if (presenter != null) {
                        Log.e(TAG, "refresh: hidden images");
                        presenter.loadHiddenImages();
                    } else {
                        Log.e(TAG, "refresh: hidden images -------------------------- presenter is null");
                    }
                }
                // Cleared only when the delayed task runs, so another refresh call within the 180
                // ms still sees the flag set.
                refreshPending = false;
            }
        }, 180);
    }

    /**
     * Called when this page's tab is selected: runs the reload that setRefreshPending marked.
     */
    public void onTabSelected() {
        refresh();
    }

    /**
     * Marks the list for reload on the next refresh or onTabSelected call; passing false cancels a
     * reload that is not yet scheduled.
     */
    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void showProgress() {
        // The null check covers calls that arrive before the views are bound or after unbind.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the selection and banner first. Then it either installs a new ImageAdapter over paths
     * or, for an empty list, shows the empty-state layout. Any exception, such as one from a null
     * list, is printed and swallowed, and the views stay as they were at that point.
     */
    @Override
    public void showHiddenImages(List<MediaItem> paths) {
        try {
            selectedImages.clear();
            updateImageSelection();
            if (paths.size() > 0) {
                noImagesOrVideos.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Log.e(TAG, "setHiddenImagesList: paths size : " + paths.size());
                // A new adapter for each load; it gets the grid layout manager and the type that
                // onCreateView set up before the first load.
                adapter = new ImageAdapter(getContext(), paths, imageSelectionListener, recyclerView.getLayoutManager(), type);
                recyclerView.setAdapter(adapter);

            } else {
                recyclerView.setVisibility(View.GONE);
                noImagesOrVideos.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Host callbacks; each fires once per successfully processed item.
     */
    public interface Listener {
        void onImagesHidden();

        void onAlbumsHidden();

        void onImagesRestored();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);
    }


    /**
     * Mirrors showHiddenImages for albums using AlbumAdapter; the logged size is the album count.
     */
    @Override
    public void showAlbums(List<AppGroup> albums) {
        try {
            selectedAlbums.clear();
            updateAlbumSelection();
            if (albums.size() > 0) {
                noImagesOrVideos.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Log.e(TAG, "setAlbumsList: albums size : " + albums.size());
                adapter = new AlbumAdapter(getContext(), albums, albumSelectionListener);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noImagesOrVideos.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showHiddenImages, for the device image list.
     */
    @Override
    public void showImages(List<MediaItem> paths) {
        try {
            selectedImages.clear();
            updateImageSelection();
            if (paths.size() > 0) {
                noImagesOrVideos.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                Log.e(TAG, "setImagePaths: paths size : " + paths.size());
                adapter = new ImageAdapter(getContext(), paths, imageSelectionListener, recyclerView.getLayoutManager(), type);
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                noImagesOrVideos.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type stays 0 when there are no arguments, so a fragment made with the bare constructor
        // behaves as the image list.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);
        // Binding comes first because the tints and listeners below use the bound buttons and
        // banner.
        unbinder = ButterKnife.bind(this, v);
        recyclerView = v.findViewById(R.id.images);
        // The fragment object can outlive its view, so selections from an earlier view are dropped
        // here.
        selectedImages.clear();
        selectedAlbums.clear();
        // A new presenter for each view; it calls back into this fragment's show and progress
        // methods.
        presenter = new GalleryPresenter(getContext(), this);
        fabLockUnlock.setRippleColor(Color.WHITE);
        fabSelect.setRippleColor(Color.WHITE);


        /*IMAGES SECTION*/
        if (type == 0) {
            fabLockUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty selection only shows a toast, and no thread is started.
                    if (selectedImages.size() > 0) {
                        showProgress();
                        // The worker reads a copy, as taps may change the selection meanwhile.
                        final List<MediaItem> images = new ArrayList<>(selectedImages);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Items are processed one by one on a worker thread, and the copy
                                // is read again in each callback.
                                for (int i = 0; i < images.size(); i++) {
                                    final int position = i;
                                    ImageHider.hideImage(getActivity(), images.get(i), new ImageHider.ImageCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.e(TAG, "onSuccess: successfully hidden image");

                                            if (listener != null) {
                                                listener.onImagesHidden();
                                            }

                                            // Only the callback for the last index reloads: with 4
                                            // images, the reload follows the success of index 3.
                                            // That reload's hideProgress also clears the progress
                                            // bar on success.
                                            if (position == (images.size() - 1)) {
                                                presenter.loadImages();
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            Log.e(TAG, "onFailure: error while trying to hide image");
                                            // A failure only hides the progress bar, posted
                                            // through UiUtils.postToUi, and does not reload the
                                            // list.
                                            UiUtils.postToUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgress();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(getContext(), "Locking : No selected images", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Toggles select-all on the current ImageAdapter and replaces selectedImages with the
            // list the adapter reports back.
            fabSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageAdapter) recyclerView.getAdapter()).toggleSelectAll(new ImageAdapter.ImageSelectionListener() {
                        @Override
                        public void onImagesSelected(List<MediaItem> paths) {
                            selectedImages.clear();
                            selectedImages.addAll(paths);
                            updateImageSelection();
                        }
                    });
                }
            });
            // Three-column grid; it is set before the adapter because ImageAdapter receives this
            // layout manager.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            // Empty placeholder until the first presenter result replaces it in showImages.
            adapter = new ImageAdapter(getContext(), new ArrayList<MediaItem>(), imageSelectionListener, recyclerView.getLayoutManager(), type);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Preloads only when scrolling settles, not during a fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((ImageAdapter) GalleryFragment.this.recyclerView.getAdapter()).preloadVisible();
                    }
                }
            });
            // First load; the result arrives through showImages.
            presenter.loadImages();
        }

        /*HIDDEN IMAGES SECTION*/
        if (type == 2) {
            // The hidden list gets a green tint and the unlock icon; types 0 and 1 keep the
            // layout's default look.
            fabLockUnlock.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorGreenButton)));
            fabLockUnlock.setImageResource(R.drawable.ic_unlock2);
            fabSelect.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.colorGreenButton)));
            selectedView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorGreenButton));

            // Restores the selected hidden images, following the type 0 flow with restoreImage and
            // loadHiddenImages.
            fabLockUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedImages.size() > 0) {
                        showProgress();
                        // The worker reads a copy, as taps may change the selection meanwhile.
                        final List<MediaItem> images = new ArrayList<>(selectedImages);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < images.size(); i++) {
                                    final int position = i;
                                    ImageHider.restoreImage(getActivity(), images.get(i), new ImageHider.ImageCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Log.e(TAG, "onSuccess: successfully restored images");
                                            if (listener != null) {
                                                listener.onImagesRestored();
                                            }
                                            // Success of the last index reloads the hidden list,
                                            // which also clears the progress bar.
                                            if (position == (images.size() - 1)) {
                                                presenter.loadHiddenImages();
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            Log.e(TAG, "onFailure: error while trying to restore images");
                                            UiUtils.postToUi(new Runnable() {
                                                @Override
                                                public void run() {
                                                    hideProgress();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }).start();
                    } else {
                        Toast.makeText(getContext(), "Unlocking : No selected images", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            fabSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ImageAdapter) recyclerView.getAdapter()).toggleSelectAll(new ImageAdapter.ImageSelectionListener() {
                        @Override
                        public void onImagesSelected(List<MediaItem> paths) {
                            selectedImages.clear();
                            selectedImages.addAll(paths);
                            updateImageSelection();
                        }
                    });
                }
            });
            // Same grid, placeholder adapter and idle-scroll preload as the image section.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            adapter = new ImageAdapter(getContext(), new ArrayList<MediaItem>(), imageSelectionListener, recyclerView.getLayoutManager(), type);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ((ImageAdapter) GalleryFragment.this.recyclerView.getAdapter()).preloadVisible();
                    }
                }
            });
            // The result arrives through showHiddenImages.
            presenter.loadHiddenImages();
        }

       /*ALBUMS SECTION*/
        if (type == 1) {
            // Walks the getApps list of every selected album and passes each entry to hideImage.
            fabLockUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedAlbums.size() > 0) {
                        showProgress();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < selectedAlbums.size(); i++) {
                                    final int position = i;

                                    for (int j = 0; j < selectedAlbums.get(i).getApps().size(); j++) {
                                        final int innerPosition = j;
                                        ImageHider.hideImage(getActivity(), selectedAlbums.get(i).getApps().get(j), new ImageHider.ImageCallback() {
                                            @Override
                                            public void onSuccess() {
                                                Log.e(TAG, "onSuccess: successfully hidden image");
                                                if (listener != null) {
                                                    listener.onAlbumsHidden();
                                                }
                                                // Reloads only after the last entry of the last
                                                // album: for albums holding 2 and 3 entries, it
                                                // reloads after the success at position 1,
                                                // innerPosition 2.
                                                if (position == (selectedAlbums.size() - 1)
                                                        && innerPosition == (selectedAlbums.get((selectedAlbums.size() - 1)).getApps().size() - 1)) {
                                                    presenter.loadAlbums();
                                                }
                                            }

                                            @Override
                                            public void onFailure() {
                                                Log.e(TAG, "onFailure: error while trying to hide image");
                                                UiUtils.postToUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgress();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        }).start();
                    } else {

                        // An empty album selection only shows a toast.
                        Toast.makeText(getContext(), "Locking : No selected albums", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            // Toggles select-all on the current AlbumAdapter and replaces selectedAlbums with the
            // list it reports back.
            fabSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((AlbumAdapter) recyclerView.getAdapter()).toggleSelectAll(new AlbumAdapter.AlbumSelectionListener() {
                        @Override
                        public void onAlbumsSelected(List<AppGroup> albums) {
                            selectedAlbums.clear();
                            selectedAlbums.addAll(albums);
                            updateAlbumSelection();
                        }
                    });
                }
            });

            // Albums use a single-column list with no scroll preload.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = new AlbumAdapter(getContext(), new ArrayList<AppGroup>(), albumSelectionListener);
            recyclerView.setAdapter(adapter);
            // First load; the result arrives through showAlbums.
            presenter.loadAlbums();
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife fields; recyclerView, presenter and both selection lists stay on
        // the object.
        unbinder.unbind();
    }
}
