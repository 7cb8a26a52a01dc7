/*
 * Draws its image shifted sideways. setMovingStart stores an offset and invalidates, and onDraw
 * translates the canvas by that offset before the normal ImageView drawing, so repeated calls
 * slide the picture. With an offset of 0 the view draws like a plain ImageView.
 */
package app.lock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The picture of a guide dialog: shows the drawable given to setDrawable, fitted to the view and
 * moved right by the moving start, in pixels.
 */
public class AnimatedDialogView extends ImageView {

    private float movingStart;

    public AnimatedDialogView(Context context) {
        super(context);
    }

    public AnimatedDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawable(int drawableRes) {
        setImageResource(drawableRes);
    }

    public void setMovingStart(float movingStart) {
        this.movingStart = movingStart;
        // invalidate schedules a redraw, so the new offset shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the translation from leaking to anything drawn after this view on
        // the same canvas.
        canvas.save();
        canvas.translate(movingStart, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
