/*
 * Connects ImageViewerPagerFragment's four views from an inflated layout and routes clicks on the
 * video to showPlayPauseVideo and clicks on the play/pause button to playPauseVideo. The two
 * clicked views are kept in fields so unbind can remove their listeners as well as null the
 * fragment's view fields. unbind may run once per binding.
 */
package app.lock.imageviewer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import app.lock.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ortiz.touchview.TouchImageView;

public class ImageViewerPagerFragment_ViewBinding implements Unbinder {
  private ImageViewerPagerFragment target;

  private View videoClickView;

  private View playPauseClickView;

  public ImageViewerPagerFragment_ViewBinding(final ImageViewerPagerFragment target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", TouchImageView.class);
    // One lookup serves both the video field and its click handler, so the view is fetched untyped
    // and then cast.
    view = Utils.findRequiredView(source, R.id.video, "field 'video' and method 'showPlayPauseVideo'");
    target.video = Utils.castView(view, R.id.video, "field 'video'", VideoView.class);
    videoClickView = view;
    // The debouncing listener ignores a click that follows another too quickly, so a rapid double
    // tap acts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPlayPauseVideo();
      }
    });
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.button_play_pause, "field 'buttonPlayPause' and method 'playPauseVideo'");
    target.buttonPlayPause = Utils.castView(view, R.id.button_play_pause, "field 'buttonPlayPause'", FrameLayout.class);
    playPauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.playPauseVideo();
      }
    });
  }

  @Override
  public void unbind() {
    ImageViewerPagerFragment target = this.target;
    // The target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.video = null;
    target.videoView = null;
    target.buttonPlayPause = null;

    // The anonymous listeners capture the fragment, so removing them stops the views from keeping
    // it reachable.
    videoClickView.setOnClickListener(null);
    videoClickView = null;
    playPauseClickView.setOnClickListener(null);
    playPauseClickView = null;
  }
}
