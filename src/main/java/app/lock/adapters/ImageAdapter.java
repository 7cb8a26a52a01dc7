/*
 * Shows MediaItem thumbnails in a grid with a video mark and a checkbox-driven selection overlay.
 * Thumbnails load asynchronously, started by binding row 0 or by preloadVisible(), and each
 * finished load re-binds its own row. Tapping a cell opens ImageViewerActivity. Toggling the
 * checkbox flips the item's checked flag and reports it through ImageClickListener, while
 * toggleSelectAll checks or clears every item. mode decides the overlay look and is passed to the
 * viewer.
 */
package app.lock.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lock.ImageViewerActivity;
import app.lock.MainActivity;
import app.lock.R;
import app.lock.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    /**
     * The constructor casts the given manager, so it must be a GridLayoutManager; only
     * preloadVisible() reads it.
     */
    private GridLayoutManager layoutManager;
    private Context context;
    private List<MediaItem> images;
    private ImageClickListener listener;
    /**
     * 2 gives the green unlock overlay, and any other value gives the red lock overlay; it is also
     * sent to the viewer as "load_type".
     */
    private int mode;
    /**
     * Set while bind changes the checkbox itself, so a listener left on a recycled holder from an
     * earlier bind does not treat that as a user toggle.
     */
    private boolean ignoreChecks;

    public interface ImageSelectionListener {
        void onImagesSelected(List<MediaItem> images);
    }

    public interface ImageClickListener {
        void onImageClick(MediaItem image);
    }


    static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        ImageView selectOverlay, videoMark;
        CheckBox selectCheckbox;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            selectOverlay = itemView.findViewById(R.id.select_image_view);
            videoMark = itemView.findViewById(R.id.video_mark);
            selectCheckbox = itemView.findViewById(R.id.select_checkbox);
        }

    }

    public ImageAdapter(Context context, List<MediaItem> images, ImageClickListener listener, RecyclerView.LayoutManager manager, int mode) {
        this.context = context;
        this.images = images;
        this.listener = listener;
        this.layoutManager = (GridLayoutManager) manager;
        this.mode = mode;
    }

    /**
     * Clamps both ends to the list, then requests a thumbnail for each position from first to last
     * inclusive. With 8 images, preloadRange(0, 20) loads 0 to 7; with an empty list, end becomes
     * -1 and nothing runs. Each callback posts notifyItemChanged for its own index through a
     * Handler.
     */
    private void preloadRange(int start, int end) {
        if (start < 0) {
            start = 0;
        }
        if (end >= images.size()) {
            end = images.size() - 1;
        }
        for (int i = start; i < end + 1; i++) {
            final int finalI = i;
            images.get(i).loadThumbnail(new MediaItem.ThumbnailCallback() {
                @Override
                public void onThumbnailReady(Bitmap thumbnail) {
                    Handler mainHandler = new Handler();
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(finalI);
                        }
                    };
                    mainHandler.post(myRunnable);
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        final MediaItem item = images.get(position);
        holder.image.setImageResource(android.R.color.transparent);//Avoid item being reused
        if (position == 0) {//Preload the first page
            // Runs on every bind of row 0, not only on first display.
            preloadRange(0, 20);
        }

        if (item.getThumbnail() != null) {
            holder.image.setImageBitmap(item.getThumbnail());
        }

        if (item.isVideo()) {
            holder.videoMark.setVisibility(View.VISIBLE);
        } else {
            holder.videoMark.setVisibility(View.GONE);
        }

        if (item.isChecked()) {
            if (mode == 2) {
                holder.selectOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSelectImageGreen));
                holder.selectOverlay.setImageResource(R.drawable.ic_unlock);
            } else {
                holder.selectOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSelectImageRed));
                holder.selectOverlay.setImageResource(R.drawable.ic_lock);
            }
            holder.selectOverlay.setVisibility(View.VISIBLE);
            ignoreChecks = true;
            holder.selectCheckbox.setChecked(true);
            ignoreChecks = false;
        } else {
            holder.selectOverlay.setVisibility(View.GONE);
            ignoreChecks = true;
            holder.selectCheckbox.setChecked(false);
            ignoreChecks = false;
        }

        // The context must be a MainActivity, because the cast throws ClassCastException
        // otherwise; skipAutoUnlock is set before the viewer starts. A cell tap never changes
        // selection.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewerActivity.class);
                intent.putExtra("image_path", item.getPath());
                intent.putExtra("load_type", mode);
                ((MainActivity) context).skipAutoUnlock = true;
                context.startActivity(intent);
            }
        });
        // Decides from item.isChecked() rather than the isChecked argument, then sets the overlay
        // the same way bind does, so the cell looks right without a rebind. ImageClickListener is
        // told only here, on a checkbox change.
        holder.selectCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!ignoreChecks) {
                    if (!item.isChecked()) {
                        if (mode == 2) {
                            holder.selectOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSelectImageGreen));
                            holder.selectOverlay.setImageResource(R.drawable.ic_unlock);
                        } else {
                            holder.selectOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.colorSelectImageRed));
                            holder.selectOverlay.setImageResource(R.drawable.ic_lock);
                        }
                        holder.selectOverlay.setVisibility(View.VISIBLE);
                        item.setChecked(true);
                    } else {
                        holder.selectOverlay.setVisibility(View.GONE);
                        item.setChecked(false);
                    }

                    if (listener != null) {
                        listener.onImageClick(item);
                    }
                }
            }
        });
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.image_adapter_item, parent, false);
        return new ImageHolder(itemView);
    }

    /**
     * If every item is already checked, including an empty list, all are cleared and an empty list
     * is reported. Otherwise all are checked and the adapter's own list is reported; for example,
     * 10 items with 9 checked become 10 checked.
     */
    public void toggleSelectAll(ImageSelectionListener selectionListener) {
        boolean checked = true;
        for (MediaItem image : images) {
            if (!image.isChecked()) {
                checked = false;
            }
        }

        if (checked) {
            for (MediaItem image : images) {
                image.setChecked(false);
            }
            notifyDataSetChanged();
            selectionListener.onImagesSelected(new ArrayList<>());
        } else {
            for (MediaItem image : images) {
                image.setChecked(true);
            }
            notifyDataSetChanged();
            selectionListener.onImagesSelected(images);
        }
    }

    /**
     * Loads thumbnails for the visible positions, first to last inclusive; preloadRange clamps both ends.
     */
    public void preloadVisible() {
        // Both may be RecyclerView.NO_POSITION (-1) when nothing is laid out; preloadRange then
        // clamps start to 0 and loops from 0 to -1, loading nothing.
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition();
        preloadRange(start, end);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
