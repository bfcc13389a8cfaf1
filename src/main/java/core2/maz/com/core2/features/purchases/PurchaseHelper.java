package core2.maz.com.core2.features.purchases;

import android.text.TextUtils;

import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.PersistentManager;

/**
 * Stand-in for the app's billing (Google Play Billing is a device service, not rebuilt): a
 * product counts as bought only when the user's purchases stored from the Maz server name it, so
 * by default nothing is paid for and every sold row stays locked.
 */
public class PurchaseHelper {
    private static PurchaseHelper instance;

    public static synchronized PurchaseHelper getInstance() {
        if (instance == null) {
            instance = new PurchaseHelper();
        }
        return instance;
    }

    /** Records the print subscription a sign-in reported (dates "yyyy-MM-dd"). */
    public void insertPrintSubscription(String startDate, String endDate) {
        PersistentManager.setPrintSubscription(startDate, endDate);
    }

    /** A row sold as a product is locked until that product is bought. */
    public boolean isLocked(Menu menu) {
        return menu != null && !TextUtils.isEmpty(menu.getProductIdentifier())
                && !PersistentManager.getUserPurchases().contains(menu.getProductIdentifier());
    }
}
