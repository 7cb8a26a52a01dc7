// Stand-in for the store's billing service, which no registry here serves and which is not rebuilt:
// every purchase answers unpaid, unless a test's own call to setPaid marked that sku paid. Nothing in
// the app or its start marks a purchase paid.
package app.lock.billing;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingStandIn {
    private static final Set<String> paidSkus = new HashSet<>();

    private BillingStandIn() {
    }

    /**
     * For tests only: later purchases of this sku answer paid.
     */
    public static void setPaid(String sku) {
        paidSkus.add(sku);
    }

    /**
     * For tests only: every sku answers unpaid again.
     */
    public static void reset() {
        paidSkus.clear();
    }

    /**
     * Returns whether the purchase of sku is paid.
     */
    public static boolean purchase(Context context, String sku) {
        return paidSkus.contains(sku);
    }
}
