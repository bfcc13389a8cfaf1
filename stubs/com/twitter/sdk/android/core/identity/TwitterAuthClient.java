// Stand-in for Twitter sign-in: authorizes the Twitter account chosen on this device (setAccount) and hands
// back the account's access token and secret, made at random on its first sign-in; with no account chosen the
// sign-in fails.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TwitterAuthClient {
    public interface Callback {
        void onSuccess(String accessToken, String accessSecret);

        void onFailure(String message);
    }

    private static String accountName;
    private static final Map<String, String[]> credentials = new HashMap<>();

    public static void setAccount(String screenName) {
        accountName = screenName;
    }

    public void authorize(Activity activity, Callback callback) {
        String account = accountName;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                callback.onFailure("No Twitter account");
            } else {
                String[] tokenAndSecret = credentials.computeIfAbsent(account, name -> new String[]{name + "-" + UUID.randomUUID(), UUID.randomUUID().toString()});
                callback.onSuccess(tokenAndSecret[0], tokenAndSecret[1]);
            }
        });
    }
}
