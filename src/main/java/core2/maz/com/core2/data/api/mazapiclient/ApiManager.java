/*
 * Registers this device for push with the TVOD server. It builds a JSON body from the app id, the
 * platform and the device's ANDROID_ID, then sends it with the stored auth token.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.JsonObject;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.managers.PersistentManager;

public class ApiManager {
    /** Registers this device for the push notifications of the user signed in to the TVOD server. */
    public static void makePushNotificationApiCall(Context context) {
        JsonObject device = new JsonObject();
        device.addProperty("app_id", AppConfig.AppId);
        device.addProperty("platform", AppConfig.PLATFORM);
        device.addProperty("device_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // enqueue returns at once, and both outcomes only write to the log, so callers never learn
        // whether registration worked.
        TvodConnectAPIClient.getRequest().registerPushDevice(PersistentManager.getAuthToken(), device).enqueue(new MazConnectAPICallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                Log.d("ApiManager", "push device registered");
            }

            @Override
            public void onError(String error) {
                Log.e("ApiManager", "makePushNotificationApiCall: " + error);
            }
        });
    }
}
