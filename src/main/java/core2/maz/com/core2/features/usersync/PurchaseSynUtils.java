/*
 * Runs two chained server calls. Linking posts the stored print-subscriber JSON and, on success,
 * clears it and fetches purchases. Fetching rebuilds the stored set of bought product ids, which
 * PurchaseHelper.isLocked checks.
 */
package core2.maz.com.core2.features.usersync;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashSet;
import java.util.Set;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;

/** Keeps the user's purchases and print subscription in step with the Maz server. */
public class PurchaseSynUtils {
    /** Links the stored print subscriber to the signed-in app user, then fetches the user's purchases. */
    public static void linkPrintSubToLoginAppUserRequest() {
        // The stored print-subscriber text is parsed into the request body as it is.
        JsonObject printSubscriber = JsonParser.parseString(PersistentManager.getPrintSubUserInfo()).getAsJsonObject();
        MazConnectAPIClient.getRequest().linkPrintSubscriber(PersistentManager.getAuthToken(), printSubscriber).enqueue(new MazConnectAPICallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Cleared only after the server accepts the link, so a failed link leaves it
                // stored.
                PersistentManager.setPrintSubUserInfo("");
                // Passing true makes the fetch announce any restored purchases.
                callGetPurchasesMadeByUser(true);
            }

            @Override
            public void onError(String error) {
                Log.e("PurchaseSynUtils", "linkPrintSubToLoginAppUserRequest: " + error);
            }
        });
    }

    /** Stores the product ids the user has bought; after a login, tells the user they are restored. */
    public static void callGetPurchasesMadeByUser(boolean isFromLogin) {
        MazConnectAPIClient.getRequest().getPurchases(PersistentManager.getAuthToken()).enqueue(new MazConnectAPICallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                // Duplicate product ids collapse in the set. An answer without purchases yields an
                // empty set, which still replaces what was stored.
                Set<String> productIds = new HashSet<>();
                if (response.has("purchases")) {
                    for (JsonElement purchase : response.getAsJsonArray("purchases")) {
                        productIds.add(purchase.getAsJsonObject().get("product_id").getAsString());
                    }
                }
                PersistentManager.setUserPurchases(productIds);
                // A login that restores nothing shows no toast, and a fetch that is not from a
                // login never shows one, whatever it finds.
                if (isFromLogin && !productIds.isEmpty()) {
                    AppUtils.showToast("Purchases restored");
                }
            }

            @Override
            public void onError(String error) {
                Log.e("PurchaseSynUtils", "callGetPurchasesMadeByUser: " + error);
            }
        });
    }
}
