/*
 * Starts an InstallStoreServer and points the app's install and store URL properties at it. It
 * launches MainActivity with the launcher intent and runs the main looper for three seconds. It
 * then prints the fragment on screen and every visible text in the view tree, and writes the
 * window as a PNG to the path in app.lock.picture, or target/screen.png by default.
 */
package app.lock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.InstallStoreServer;

/**
 * The app's host here: starts it as the launcher does (the enabled MAIN/LAUNCHER alias), with the
 * stand-in server on loopback, prints the screen that shows and saves its picture. Run by the
 * README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // The URLs below use port() rather than the 0 passed here, so they name the port the
        // server actually bound.
        InstallStoreServer server = InstallStoreServer.start(0);
        server.setVersion("app.lock", "1.0");
        System.setProperty("app.lock.install.url", "http://127.0.0.1:" + server.port() + "/api/");
        System.setProperty("app.lock.store.url", "http://127.0.0.1:" + server.port() + "/store/apps/details?id=");
        Intent launcher = StartTest.launcherIntent();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Three seconds of looper time let start-up work that was posted with a delay run before
        // the screen is inspected.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Fragment shown = activity.getCurrentContentFragment();
        System.out.println("Started through " + launcher.getComponent().getClassName() + "; screen: "
                + (shown == null ? "none" : shown.getClass().getSimpleName()));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, and the native graphics mode makes draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(System.getProperty("app.lock.picture", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are skipped, so views without text add no lines to the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
