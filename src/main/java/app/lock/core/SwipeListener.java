package app.lock.core;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A listener for swipe events
 */
public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeListener(Context context) {
        detector = new GestureDetector(context, new FlingDetector());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /**
     * Called when a swipe to the left happened
     */
    public void onSwipeLeft() {
    }

    /**
     * Called when a swipe to the up happened
     */
    public void onSwipeUp() {
    }

    /**
     * Called when a swipe to the down happened
     */
    public void onSwipeDown() {
    }

    /**
     * Called when a swipe to the right happened
     */
    public void onSwipeRight() {
    }

    /**
     * Along the dominant axis, both the distance in pixels and the speed in pixels per second must
     * exceed 100. Example: 150 px right, 80 px down at 500 px/s reports a right swipe.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    /**
     * Gesture listener on which the swipe detection is based
     */
    private final class FlingDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement decides the axis, so a diagonal fling reports only one
                // direction.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }
}
