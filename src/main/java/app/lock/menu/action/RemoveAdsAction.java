/*
 * Reads "current_active_option" from state preferences. When it equals AppFilter.TYPE_NONE or
 * TYPE_ALL, it shows a purchase dialog whose choices start a monthly or yearly subscription
 * through MainActivity. When it equals TYPE_LOCKED or TYPE_UNLOCKED, it shows a short toast
 * instead. Any other value does nothing.
 */
package app.lock.menu.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.lock.MainActivity;
import app.lock.R;
import app.lock.dialog.BuyNowDialog;
import app.lock.menu.MenuAction;
import app.lock.model.AppFilter;

public class RemoveAdsAction implements MenuAction {

	public RemoveAdsAction() {

	}

	@Override
	public boolean execute(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("state_shared_preferences", Context.MODE_PRIVATE);
		// Falls back to TYPE_NONE when the key is absent, which leads to the purchase dialog.
		int current_active_option = sharedPreferences.getInt("current_active_option", AppFilter.TYPE_NONE);
		if (current_active_option == AppFilter.TYPE_NONE || current_active_option == AppFilter.TYPE_ALL) {

			// The listeners cast the context to MainActivity, so this action needs that activity
			// as its context.
			new BuyNowDialog(context, new BuyNowDialog.PurchaseListener() {
				@Override
				public void onMonthlyPurchase() {
					((MainActivity) context).purchaseSubscription("monthly_subscription");
				}

				@Override
				public void onYearlyPurchase() {
					((MainActivity) context).purchaseSubscription("yearly_subscription");
				}
			}).show();
		} else {
			if (current_active_option == AppFilter.TYPE_LOCKED) {
				Toast.makeText(context, R.string.code_already_activated, Toast.LENGTH_SHORT).show();
			} else if (current_active_option == AppFilter.TYPE_UNLOCKED) {
				Toast.makeText(context, R.string.you_are_already_subscribed, Toast.LENGTH_SHORT).show();
			}
		}

		// Returns true in every branch, including when nothing is shown.
		return true;
	}
}
