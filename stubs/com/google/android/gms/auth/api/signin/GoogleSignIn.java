// Stand-in for Google Sign-In: signs in the Google account chosen on this device (setAccount) and hands
// back its email and a fresh id token; with no account chosen the sign-in fails.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class GoogleSignIn {
    public interface Callback {
        void onSuccess(String email, String idToken);

        void onFailure(String message);
    }

    private static String accountEmail;

    public static void setAccount(String email) {
        accountEmail = email;
    }

    public static void signIn(Activity activity, Callback callback) {
        String email = accountEmail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (email == null) {
                callback.onFailure("No Google account");
            } else {
                callback.onSuccess(email, "google-" + UUID.randomUUID());
            }
        });
    }
}
