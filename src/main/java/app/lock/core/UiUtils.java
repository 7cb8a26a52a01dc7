/*
 * Process-wide threads and helpers. The static looper threads and executors are shared by every
 * caller and are never shut down here. postToUi and postToUiDelayed reach the main thread through
 * one handler. drawableToBitmap turns any drawable into a bitmap, and fastBlur returns a blurred
 * copy of one; PatternDialog chains the two for its backdrop.
 */
package app.lock.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.lock.PSApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared threads and small view helpers. The looper threads start when this class loads; scanPool
 * runs single image loads one at a time and workerPool the thumbnail loads.
 */
public class UiUtils {

    public static LooperThread backgroundLooperThread = new LooperThread("backgroundLooperThread");
    public static LooperThread scanLooperThread = new LooperThread("scanLooperThread");
    public static ExecutorService scanPool = Executors.newSingleThreadExecutor();
    public static ExecutorService workerPool = Executors.newFixedThreadPool(2);

    /**
     * Bound to the main looper when the class loads, so posting works from any thread, including
     * threads with no looper of their own.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void postToUi(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public static void postToUiDelayed(Runnable runnable, long delay) {
        uiHandler.postDelayed(runnable, delay);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is drawn at its intrinsic size,
     * at least 1x1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1, which is raised to
        // 1. A ColorDrawable therefore yields a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a new bitmap: source scaled by scale, then box blurred with the radius in pixels
     * across the rows and down the columns. The source is left as it is.
     */
    public static Bitmap fastBlur(Bitmap source, float scale, int radius) {
        // For example, a 100x60 source at scale 0.5 becomes 50x30. A scale that rounds a side to 0
        // still leaves 1 pixel.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // The copy is a mutable ARGB_8888 bitmap, so setPixels works on it and the source is never
        // written.
        Bitmap bitmap = scaled.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the scaled copy without blurring it.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass blurs along the rows and writes transposed, so the second pass does the columns
        // and writes the pixels back in their own order.
        blurRows(pixels, buffer, width, height, radius);
        blurRows(buffer, pixels, height, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Running-sum box blur of each row of in (width x height), written transposed to out (height x
     * width). Pixels past the edges repeat the edge pixel.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // Each output pixel is the truncated mean of window = 2*radius+1 pixels; radius 10
        // averages 21.
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Seeds the sum for x = 0 using clamped indices. With radius 1 it adds in[row] twice
            // (for i = -1 and 0) and in[row+1] once.
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[row + Math.min(Math.max(i, 0), width - 1)];
                // >>> keeps alpha unsigned; >> would sign-extend alphas of 128 and above.
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xff;
                g += (pixel >> 8) & 0xff;
                b += pixel & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Writes the current mean first, then slides the window one step: it adds the
                // pixel at x+radius+1 and removes the one at x-radius, both clamped to the row.
                // Each row therefore costs O(width) whatever the radius.
                out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int added = in[row + Math.min(x + radius + 1, width - 1)];
                int removed = in[row + Math.max(x - radius, 0)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    public static float dpToPx(float dp) {
        Context context = PSApplication.getContext();
        // Falls back to system resources when the application context is not set yet.
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Upper-cases the first letter. Null stays null and an empty string stays empty.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Only the first char changes; the rest of the text is kept as it is.
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
