/*
 * Wraps one private preferences file with typed getters and setters. The login flow, the server
 * syncs and the consent dialog write here, and other code reads the results or listens for
 * changes. Strings read through getString default to "" and flags default to false. Every write
 * uses apply.
 */
package core2.maz.com.core2.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;

/** The app's stored state, kept in SharedPreferences. */
public class PersistentManager {
    private static final String PREFERENCES = "core2_preferences";
    private static final String USER_PURCHASES = "user_purchases";
    private static final String ENTITLEMENTS = "entitlements";

    /**
     * Looked up on each call through the application instance; the platform returns the same
     * cached object for the same file name.
     */
    private static SharedPreferences preferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" rather than null for a missing key, so callers test for emptiness instead of
     * null.
     */
    private static String getString(String key) {
        return preferences().getString(key, "");
    }

    /**
     * apply changes the in-memory values at once and writes to disk later, so a read right after
     * the write sees the new value.
     */
    private static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    private static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static boolean isGdprConsent() {
        return preferences().getBoolean("gdpr_consent", false);
    }

    public static void setGdprConsent(boolean consent) {
        // Set to true, together with the third-party flag, when the user accepts the
        // privacy-policy dialog in LoginActivity.
        putBoolean("gdpr_consent", consent);
    }

    public static boolean isThirdPartyGdprConsent() {
        return preferences().getBoolean("third_party_gdpr_consent", false);
    }

    public static void setThirdPartyGdprConsent(boolean consent) {
        putBoolean("third_party_gdpr_consent", consent);
    }

    /** The app's signed locale settings, or null when none are stored. */
    public static SignatureResponseModel getSignatureInfo() {
        // Reads with a null default, unlike getString, and parses the stored JSON with a new Gson
        // each time.
        return new Gson().fromJson(preferences().getString("signature_info", null), SignatureResponseModel.class);
    }

    public static String getFBToken() {
        return getString("fb_token");
    }

    /**
     * LoginActivity stores the Facebook token and email here before handing over to the presenter.
     */
    public static void setFBToken(String token) {
        putString("fb_token", token);
    }

    public static String getFBEmail() {
        return getString("fb_email");
    }

    public static void setFBEmail(String email) {
        putString("fb_email", email);
    }

    /**
     * The token that the authorized server calls send; it is "" when none is stored.
     */
    public static String getAuthToken() {
        return getString("auth_token");
    }

    public static void setAuthToken(String token) {
        putString("auth_token", token);
    }

    /**
     * LoginActivity.onDismiss reads this flag to decide whether to close with RESULT_OK.
     */
    public static boolean isUserAuthenticationDone() {
        return preferences().getBoolean("user_authentication_done", false);
    }

    public static void setIsUserAuthenticationDone(boolean done) {
        putBoolean("user_authentication_done", done);
    }

    public static void setProfileIdentifier(String identifier) {
        putString("profile_identifier", identifier);
    }

    public static String getUserId() {
        return getString("user_id");
    }

    public static void setUserId(String userId) {
        putString("user_id", userId);
    }

    public static void setIsUnifiedLogin(boolean unifiedLogin) {
        putBoolean("unified_login", unifiedLogin);
    }

    public static void setDisplayName(String displayName) {
        putString("display_name", displayName);
    }

    public static void setPrintSubAllAccessValue(boolean allAccess) {
        putBoolean("print_sub_all_access", allAccess);
    }

    /** The print subscriber found before login (JSON), to be linked to the app user. */
    public static String getPrintSubUserInfo() {
        return getString("print_sub_user_info");
    }

    /**
     * PurchaseSynUtils writes "" here once the link succeeds, which marks nothing as pending.
     */
    public static void setPrintSubUserInfo(String printSubUserInfo) {
        putString("print_sub_user_info", printSubUserInfo);
    }

    /**
     * Both dates go in one edit, so they are stored together.
     */
    public static void setPrintSubscription(String startDate, String endDate) {
        preferences().edit().putString("print_sub_start", startDate).putString("print_sub_end", endDate).apply();
    }

    public static String getPrintSubscriptionEndDate() {
        return getString("print_sub_end");
    }

    /**
     * Falls back to a new empty set. Don't change the returned set in place; write a fresh set
     * through setUserPurchases instead.
     */
    public static Set<String> getUserPurchases() {
        return preferences().getStringSet(USER_PURCHASES, new HashSet<>());
    }

    /**
     * Replaces the whole set; PurchaseSynUtils fills it from the server answer.
     */
    public static void setUserPurchases(Set<String> productIds) {
        preferences().edit().putStringSet(USER_PURCHASES, productIds).apply();
    }

    /**
     * TvodApiManager stores the entitlement ids here, replacing any earlier set.
     */
    public static void setEntitlements(Set<String> itemIds) {
        preferences().edit().putStringSet(ENTITLEMENTS, itemIds).apply();
    }

    public static Set<String> getEntitlements() {
        return preferences().getStringSet(ENTITLEMENTS, new HashSet<>());
    }

    /** Whether the key holds what the user has bought: the purchases, or the TVOD entitlements. */
    public static boolean isPurchasesKey(String key) {
        // The constant comes first in each equals, so a null key gives false.
        return USER_PURCHASES.equals(key) || ENTITLEMENTS.equals(key);
    }

    /** Calls the listener on every stored change; the preferences hold it weakly, so the caller keeps it. */
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Pair this with isPurchasesKey to narrow the changed key down to purchases or
        // entitlements.
        preferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static void setParentalLockConfigured(boolean configured) {
        putBoolean("parental_lock_configured", configured);
    }

    public static void setDynamicLists(String lists) {
        putString("dynamic_lists", lists);
    }

    public static void setMazIdFeeds(String feeds) {
        putString("mazid_feeds", feeds);
    }

    public static boolean isGen1MigrationDone() {
        // Becomes true only when the server accepts the migrated purchases in TvodApiManager.
        return preferences().getBoolean("gen1_migration_done", false);
    }

    public static void setGen1MigrationDone(boolean done) {
        putBoolean("gen1_migration_done", done);
    }

    public static void setOnBoardingSeen(boolean seen) {
        putBoolean("onboarding_seen", seen);
    }

    /** The BConnect server's user (Bloomberg builds). */
    public static void setBConnectUser(String userId, String token) {
        // User id and token go in one edit; LoginActivity.saveUserData fills them from the login
        // answer.
        preferences().edit().putString("bconnect_user_id", userId).putString("bconnect_token", token).apply();
    }
}
