/*
 * Shows one media item in the viewer pager: either a zoomable image decoded off the UI thread, or
 * a video with a thumbnail background and a play/pause button. The path and the image/video flag
 * are stored as arguments in newInstance and read in onCreate, before onCreateView picks which
 * view to show. Decoding and thumbnail work runs on UiUtils.scanPool, and the results come back
 * through UiUtils.postToUi, where each callback checks whether the fragment is still attached or
 * the image view still exists. prepareVideo lets the adapter reset a neighbour's video; tapping
 * the video shows or hides the play/pause button, and tapping that button toggles playback.
 */
package app.lock.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.lock.BaseFragment;
import app.lock.R;
import app.lock.core.UiUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ortiz.touchview.TouchImageView;

import java.io.File;

public class ImageViewerPagerFragment
extends BaseFragment
{

  private static final String TAG = ImageViewerPagerFragment.class.getSimpleName();

  /**
   * Package-visible so ImageViewerPagerAdapter can check which pages hold videos.
   */
  boolean isVideo;
  private String imagePath;
  private Bitmap imageBitmap;
  /**
   * Written by the background thumbnail task in onCreateView and read by prepareVideo and the
   * completion listeners.
   */
  private Bitmap videoThumbnail;
  @BindView(R.id.image) TouchImageView image;
  @BindView(R.id.video) VideoView video;
  @BindView(R.id.video_view) FrameLayout videoView;
  @BindView(R.id.button_play_pause) FrameLayout buttonPlayPause;

  public static ImageViewerPagerFragment newInstance(String imagePath, boolean isVideo) {
    ImageViewerPagerFragment imageViewerPagerFragment = new ImageViewerPagerFragment();
    Bundle args = new Bundle();
    args.putString("image_path", imagePath);
    args.putBoolean("is_video", isVideo);
    imageViewerPagerFragment.setArguments(args);

    return imageViewerPagerFragment;
  }

  /**
   * Requires bound views, since it touches video, videoView and buttonPlayPause directly.
   */
  public void prepareVideo() {
    video.stopPlayback();
    videoView.setVisibility(View.VISIBLE);
    video.invalidate();
    // VideoView.stopPlayback releases the player, so the same file must be set again before the
    // video can be played.
    video.setVideoURI(Uri.fromFile(new File(imagePath)));
    video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
    buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
    // This is the same completion behaviour as in onCreateView: at the end, the play icon and
    // thumbnail background come back.
    video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
        video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
      }
    });
  }

  public ImageViewerPagerFragment() {

  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // With no arguments, imagePath stays null and isVideo false, so the view takes the image
    // branch.
    if (getArguments() != null) {
      imagePath = getArguments().getString("image_path");
      isVideo = getArguments().getBoolean("is_video");
    }
  }

  private Unbinder binding;

  @OnClick(R.id.button_play_pause)
  public void playPauseVideo() {
    if (video.isPlaying()) {
      video.pause();
      buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
    } else {
      // Clearing the background removes the thumbnail so it no longer covers the playing frames;
      // pausing leaves the current frame and only swaps the icon.
      video.start(); video.setBackgroundResource(0);
      buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_pause);
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState)
  {
    View view = inflater.inflate(
        R.layout.fragment_image_viewer_pager,
        container,
        false
    );
    binding = ButterKnife.bind(this, view);

    // Both views start hidden, and only the one matching isVideo is shown below.
    image.setVisibility(View.GONE);
    videoView.setVisibility(View.GONE);
    if (!isVideo) {
      image.setVisibility(View.VISIBLE);
      UiUtils.scanPool.submit(new Runnable()
      {
        @Override
        public void run()
        {
          Log.e(TAG, "run: loading image");
          // BitmapFactory.decodeFile returns null for a file it cannot decode, and the image view
          // is then given null.
          imageBitmap = BitmapFactory.decodeFile(imagePath);
          UiUtils.postToUi(new Runnable()
          {
            @Override
            public void run()
            {
              // The view may already be destroyed
              if (image != null)
                image.setImageBitmap(imageBitmap);
            }
          });
        }
      });
    }
    else {
      Log.e(TAG, "run: loading video");
      videoView.setVisibility(View.VISIBLE);
      // The video source is set at once on the UI thread; only the thumbnail, which can be slow to
      // extract, is built in the background.
      video.setVideoURI(Uri.fromFile(new File(imagePath)));
      video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          buttonPlayPause.setBackgroundResource(android.R.drawable.ic_media_play);
          video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
        }
      });
      UiUtils.scanPool.submit(new Runnable()
      {
        @Override
        public void run()
        {
          // ThumbnailUtils.createVideoThumbnail returns null when no frame can be extracted.
          videoThumbnail = ThumbnailUtils.createVideoThumbnail(imagePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
          UiUtils.postToUi(new Runnable()
          {
            @Override
            public void run()
            {
              // Skip when the fragment is no longer attached
              if (getContext() == null || ! isAdded()) return;
              video.setBackground(new BitmapDrawable(getResources(), videoThumbnail));
            }
          });
        }
      });
    }

    return view;
  }

  @OnClick(R.id.video)
  public void showPlayPauseVideo() {
    // isShown also accounts for hidden parents, so the button counts as hidden whenever any
    // ancestor is hidden.
    if (buttonPlayPause.isShown()) {
      Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_out);
      buttonPlayPause.startAnimation(anim);
      // The view is set GONE right after the fade-out starts; the running animation still plays it
      // out.
      buttonPlayPause.setVisibility(View.GONE);
    }
    else
    {
      buttonPlayPause.setVisibility(View.VISIBLE);
      Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
      buttonPlayPause.startAnimation(anim);
    }
  }

  @Override
  public void onDestroyView()
  {
    // image is nulled before unbind so a decode callback still waiting in the queue sees null and
    // skips setting the bitmap.
    image.destroyDrawingCache();
    image = null;
    if (imageBitmap != null)
    {
      // The decoded bitmap is recycled here to free its memory instead of waiting for garbage
      // collection.
      imageBitmap.recycle();
      imageBitmap = null;
    }
    binding.unbind();
    super.onDestroyView();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }
}
