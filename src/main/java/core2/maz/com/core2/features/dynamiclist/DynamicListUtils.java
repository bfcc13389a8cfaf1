/*
 * Fetches the user's dynamic lists with the stored auth token. The answer is kept as raw JSON text
 * in PersistentManager for later readers.
 */
package core2.maz.com.core2.features.dynamiclist;

import android.util.Log;

import com.google.gson.JsonObject;

import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.managers.PersistentManager;

/** The user's dynamic lists (content ids per list) from the TVOD server. */
public class DynamicListUtils {
    public static void getDynamicListBasedOnCids() {
        TvodConnectAPIClient.getRequest().getDynamicLists(PersistentManager.getAuthToken()).enqueue(new TvodConnectAPICallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject lists) {
                // Overwrites the whole stored value each time; nothing is merged.
                PersistentManager.setDynamicLists(lists.toString());
            }

            // On an error or a refused token, the earlier stored lists are left as they were.
            @Override
            public void onError(String error) {
                Log.e("DynamicListUtils", "getDynamicListBasedOnCids: " + error);
            }

            @Override
            public void onAuthorizationFailed() {
                Log.e("DynamicListUtils", "getDynamicListBasedOnCids: authorization failed");
            }
        });
    }
}
