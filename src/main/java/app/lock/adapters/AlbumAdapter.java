/*
 * Binds a list of AppGroup albums to rows that show up to three cover thumbnails, the item count
 * and a selection mark. Thumbnails load asynchronously: binding row 0 starts loads for the first
 * items of every album, and each finished load re-binds that album's row, which then draws
 * whatever getThumbnail returns. Selection state lives on each AppGroup. A row tap flips it and
 * tells AlbumClickListener, while toggleSelectAll flips all albums at once and reports the result
 * through AlbumSelectionListener.
 */
package app.lock.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.lock.R;
import app.lock.model.AppGroup;
import app.lock.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows albums with up to three cover thumbnails and a selection mark.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so selection flags set here are visible to whoever passed the
     * list in, and toggleSelectAll may hand this same list back.
     */
    private List<AppGroup> albums;
    private AlbumClickListener listener;

    /**
     * Called after the row tap has already flipped the album's selected flag, so isSelected()
     * gives the new state.
     */
    public interface AlbumClickListener {
        void onAlbumClick(AppGroup album);
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        ImageView cover1, cover2, cover3, selectIcon;
        TextView albumName, albumDesc;

        public AlbumHolder(View itemView) {
            super(itemView);
            cover1 = itemView.findViewById(R.id.image_1);
            cover2 = itemView.findViewById(R.id.image_2);
            cover3 = itemView.findViewById(R.id.image_3);
            albumName = itemView.findViewById(R.id.album_name);
            albumDesc = itemView.findViewById(R.id.album_desc);
            selectIcon = itemView.findViewById(R.id.select_album);
        }
    }

    public AlbumAdapter(Context context, List<AppGroup> albums, AlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }
    /**
     * Requests thumbnails for the same items onBindViewHolder draws, the first min(3, size) of
     * each album. The callback posts notifyItemChanged(albumIndex) through a Handler instead of
     * calling it inline. finalI copies the loop index because the anonymous class can only capture
     * an effectively final value.
     */
    private void preloadThumbnails() {
        for (int i = 0; i < albums.size(); i++) {
            // Same cap as in binding: 5 items gives 3, 2 items gives 2, and an empty album gives 0
            // and requests nothing.
            int max = 3 > albums.get(i).getApps().size() ? albums.get(i).getApps().size() : 3;
            for (int j = 0; j < max; j++) {
                MediaItem item = albums.get(i).getApps().get(j);
                final int finalI = i;
                item.loadThumbnail(new MediaItem.ThumbnailCallback() {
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
    }


    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        AppGroup album = albums.get(position);
        // Cleared first so a recycled holder does not keep showing another album's covers.
        holder.cover1.setImageResource(android.R.color.transparent);
        holder.cover2.setImageResource(android.R.color.transparent);
        holder.cover3.setImageResource(android.R.color.transparent);
        // Runs every time row 0 is bound, not only on first display.
        if (position == 0) {//If first item, we preload a batch of thumbnails
            preloadThumbnails();
        }
        // At most three covers: an album with 2 items sets cover1 and cover2, and cover3 keeps the
        // transparent image set above.
        final int max = 3 > album.getApps().size() ? album.getApps().size() : 3;

        if (max > 0 && album.getApps().get(0).getThumbnail() != null) {
            holder.cover1.setImageBitmap(album.getApps().get(0).getThumbnail());
        }
        if (max > 1 && album.getApps().get(1).getThumbnail() != null) {
            holder.cover2.setImageBitmap(album.getApps().get(1).getThumbnail());
        }
        if (max > 2 && album.getApps().get(2).getThumbnail() != null) {
            holder.cover3.setImageBitmap(album.getApps().get(2).getThumbnail());
        }
        holder.albumName.setText(album.getName());
        // Counts every item in the album, not just the three shown; 7 items reads "7 photos".
        holder.albumDesc.setText(album.getApps().size() + " photos");
        if (album.isSelected()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }
        // Flips the selection on the AppGroup and the mark on this holder directly, without
        // notifying the adapter, then reports the album. The listener captures album and holder
        // from this bind, and the next bind of the holder replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!album.isSelected()) {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                    album.setSelected(true);
                } else {
                    holder.selectIcon.setVisibility(View.GONE);
                    album.setSelected(false);
                }
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            }
        });
    }


    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.album_item, parent, false);
        return new AlbumHolder(itemView);
    }

    /**
     * If every album is already selected, including the case of an empty list, all are cleared and
     * an empty list is reported. Otherwise all are selected and the adapter's own list is passed
     * on; for example, three albums with one unselected become three selected.
     */
    public void toggleSelectAll(AlbumSelectionListener selectionListener) {
        boolean checked = true;
        for (AppGroup album : albums) {
            if (!album.isSelected()) {
                checked = false;
            }
        }

        if (checked) {
            for (AppGroup album : albums) {
                album.setSelected(false);
            }
            notifyDataSetChanged();
            selectionListener.onAlbumsSelected(new ArrayList<>());

        } else {
            for (AppGroup album : albums) {
                album.setSelected(true);
            }
            notifyDataSetChanged();
            selectionListener.onAlbumsSelected(albums);
        }
    }

    public interface AlbumSelectionListener {
        void onAlbumsSelected(List<AppGroup> albums);
    }
}
