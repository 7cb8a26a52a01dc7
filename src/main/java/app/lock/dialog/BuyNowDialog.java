/*
 * Shows a title-less, full-width chooser between two subscription plans. The caller's
 * PurchaseListener, given at construction, hears which plan was tapped, and the dialog then closes
 * itself.
 */
package app.lock.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.lock.R;

/**
 * Offers the monthly and the yearly subscription. Each button hands its choice to the listener
 * and closes the dialog.
 */
public class BuyNowDialog extends Dialog {

    public interface PurchaseListener {
        void onMonthlyPurchase();

        void onYearlyPurchase();
    }

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public BuyNowDialog(Context context, final PurchaseListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_buy_now);
        // Width fills the screen and height wraps the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.buy_now_monthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMonthlyPurchase();
                dismiss();
            }
        });

        findViewById(R.id.buy_now_yearly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYearlyPurchase();
                dismiss();
            }
        });
    }
}
