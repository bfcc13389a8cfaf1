/*
 * Fetches the user's own feeds with the stored auth token and keeps the answer as raw JSON text in
 * PersistentManager.
 */
package core2.maz.com.core2.features.mazidfeeds;

import android.util.Log;

import com.google.gson.JsonObject;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.managers.PersistentManager;

/** The signed-in user's own feeds (MazId) from the Maz server. */
public class MazIdUtils {
    public static void callMazIdFeedApis() {
        MazConnectAPIClient.getRequest().getMazIdFeeds(PersistentManager.getAuthToken()).enqueue(new MazConnectAPICallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject feeds) {
                // Replaces the previous feeds. An error only logs, so the older copy stays.
                PersistentManager.setMazIdFeeds(feeds.toString());
            }

            @Override
            public void onError(String error) {
                Log.e("MazIdUtils", "callMazIdFeedApis: " + error);
            }
        });
    }
}
