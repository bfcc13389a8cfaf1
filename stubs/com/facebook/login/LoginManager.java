// Stand-in for Facebook Login: signs in the Facebook account chosen on this device (setAccount) and hands
// back the account's access token, made at random on its first sign-in, and its email; with no account chosen
// the sign-in is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginManager {
    public interface Callback {
        void onSuccess(String accessToken, String email);

        void onCancel();
    }

    private static LoginManager instance;
    private String accountEmail;
    private final Map<String, String> tokens = new HashMap<>();

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void setAccount(String email) {
        accountEmail = email;
    }

    public void logIn(Activity activity, Callback callback) {
        String email = accountEmail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (email == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(tokens.computeIfAbsent(email, account -> "fb-" + UUID.randomUUID()), email);
            }
        });
    }
}
