// Stand-in for Twitter sign-in: authorizes the Twitter account chosen on this device (setAccount) and hands
// back a fresh access token and secret; with no account chosen the sign-in fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TwitterAuthClient {
    public interface Callback {
        void onSuccess(String accessToken, String accessSecret);

        void onFailure(String message);
    }

    private static String accountName;

    public static void setAccount(String screenName) {
        accountName = screenName;
    }

    public void authorize(Activity activity, Callback callback) {
        String account = accountName;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                callback.onFailure("No Twitter account");
            } else {
                callback.onSuccess(account + "-" + UUID.randomUUID(), UUID.randomUUID().toString());
            }
        });
    }
}
