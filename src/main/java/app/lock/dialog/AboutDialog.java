/*
 * Shows a title-less about dialog with the app version, a description, rights text and a privacy
 * policy link, sized to nearly the full screen width. The constructor inflates the layout, sizes
 * the window and fills the views. It then clears FeatureFlags.enabled while the dialog is open,
 * and the dismiss listener sets it back to true. Tapping the outer frame dismisses the dialog. The
 * context passed in must be a MainActivity, because setupWindow casts it to read the display
 * metrics.
 */
package app.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.lock.FeatureFlags;
import app.lock.MainActivity;
import app.lock.R;

public class AboutDialog extends Dialog {

    private final Context context;

    public AboutDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_about);
        setupWindow();
        populateViews();

        // Cleared only after the dialog is fully built. On dismiss it becomes true again, whatever
        // value it held before.
        FeatureFlags.enabled = false;
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FeatureFlags.enabled = true;
            }
        });
    }

    private void populateViews() {
        LinearLayout frame = findViewById(R.id.frame);
        TextView version = findViewById(R.id.version);
        TextView description = findViewById(R.id.description);
        TextView rights = findViewById(R.id.rights_reserved);
        TextView privacyPolicy = findViewById(R.id.privacy_policy);

        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Falls back to an empty string if the package lookup fails, so the label then shows only
        // the version prefix.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(getContext().getResources().getString(R.string.version) + versionName);
        description.setText(R.string.app_desription);
        rights.setText(R.string.all_rights_reserved);
        privacyPolicy.setText(R.string.privacy_policy);
        // LinkMovementMethod makes links in the privacy policy text respond to taps.
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setupWindow() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorAccent)));
        // Starts from the window's current attributes so that only the width and height change.
        params.copyFrom(window.getAttributes());
        // Leaves 40 pixels of margin in total. For example, a display 1080 pixels wide gives a
        // dialog 1040 pixels wide.
        params.width = width - 40;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
