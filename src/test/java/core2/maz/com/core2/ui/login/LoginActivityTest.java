/*
 * Drives the login screen end to end under Robolectric against local Maz, TVOD and BConnect
 * servers, whose addresses are published as system properties before each activity is built. Tests
 * fill the form through submit, then either read the latest dialog's message or poll with waitFor
 * until the asynchronous answers land in PersistentManager, shared preferences, analytics hits or
 * the push SDK's settings. The static AppConfig flags IS_TVOD_APP and IS_BLOOMBERG choose which
 * backend flow the screen takes, so tearDown puts them back. waitFor is public because the video
 * grid tests reuse it.
 */
package core2.maz.com.core2.ui.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.velsarix.android.PNSettingsManager;
import com.velsarix.android.PushSDK;
import com.velsarix.android.http.ClientConfig;
import com.velsarix.backend.PushBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.AppUtils;
import signin.server.BConnectServer;
import signin.server.MazServer;
import signin.server.TvodServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final MazServer maz = new MazServer();
    /**
     * Built with this app's TVOD key so it accepts the app's requests; a server built with another
     * key refuses them, which the TVOD error test relies on.
     */
    private final TvodServer tvod = new TvodServer(AppConfig.TVOD_API_KEY);
    private final BConnectServer bconnect = new BConnectServer();
    /**
     * Kept so a test can close the current screen and build a fresh one, as signInWith does.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each start returns the server's address, and the property points the app's requests at
        // that local server.
        System.setProperty("maz.base.url", maz.start());
        System.setProperty("tvod.base.url", tvod.start());
        System.setProperty("bconnect.base.url", bconnect.start());
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
        maz.stop();
        tvod.stop();
        bconnect.stop();
        System.clearProperty("maz.base.url");
        System.clearProperty("tvod.base.url");
        System.clearProperty("bconnect.base.url");
        // These flags are static and outlive the test method, so a flag left true would switch the
        // next test onto the TVOD or IS_BLOOMBERG flow.
        AppConfig.IS_TVOD_APP = false;
        AppConfig.IS_BLOOMBERG = false;
    }

    @Test
    public void validationAlertsStopTheSubmission() {
        // Cases pair by index with the alerts below: blank email, email without a domain, blank
        // password, then a five-character password.
        String[][] cases = {{"", "secret1"}, {"reader@", "secret1"}, {"reader@example.com", ""}, {"reader@example.com", "12345"}};
        int[] alerts = {R.string.kBlankEmailIdMessage, R.string.kEnterValidEmail, R.string.kInvalidPasswordText, R.string.validation_password};
        for (int i = 0; i < cases.length; i++) {
            submit(cases[i][0], cases[i][1]);
            assertEquals(activity.getString(alerts[i]), alertMessage());
        }
        // With no active network the valid credentials pass validation and hit the no-internet
        // alert instead.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("reader@example.com", "secret1");
        assertEquals(activity.getString(R.string.no_internet_avaialble), alertMessage());
        // Under IS_BLOOMBERG the four-character password 1234 is not stopped by the length rule
        // and also reaches the no-internet alert.
        AppConfig.IS_BLOOMBERG = true; // takes short passwords
        submit("reader@example.com", "1234");
        assertEquals(activity.getString(R.string.no_internet_avaialble), alertMessage());
    }

    @Test
    public void registersThroughThePrivacyPolicyStep() throws Exception {
        // The push SDK is started against a local backend so the test can check that registration
        // sets its external id.
        PushBackend push = startPushSdk();
        // The purchase is recorded for the email before the account exists; after registration it
        // must reach PersistentManager.
        maz.addPurchase("reader@example.com", "issue-42");
        // Switches the form to registration before submitting.
        activity.findViewById(R.id.tv_do_not_have_account).performClick();
        submit("reader@example.com", "secret1");
        // No GDPR consent yet: the privacy-policy step holds the credentials until accepted.
        assertEquals(activity.getString(R.string.gdpr_consent_message), alertMessage());
        // Accepting the consent dialog releases the held credentials and the registration request
        // runs.
        clickPositive();
        // Both the purchase list and the push SDK's external id are filled asynchronously, so the
        // test polls until both are present.
        waitFor(() -> PersistentManager.getUserPurchases().contains("issue-42") && sdkExternalId() != null);
        push.close();
        ClientConfig.setBaseUrl("https://dyn.cdn.example");

        assertTrue(activity.isFinishing());
        assertEquals("1", PersistentManager.getUserId());
        assertEquals("reader", prefs().getString("display_name", null));
        assertEquals("reader@example.com", sdkExternalId());
        // lastHit joins the event action and label, so Register plus email reads Register email.
        assertEquals("Register email", lastHit());
        // The app logger must also have recorded the completed-registration event.
        assertTrue(MyApplication.getInstance().getAppLoggerInstance().getEvents().contains("fb_mobile_complete_registration"));
    }

    @Test
    public void logsInRecordingThePrintSubscriptionAndLinkingThePrintSubscriber() throws Exception {
        // The account is registered directly through the API client, so the submitted credentials
        // take the login path rather than registration.
        MazConnectAPIClient.getRequest().registerUser(emailUser("reader@example.com")).execute();
        // The server answers this email as a print subscriber with a validity window and a
        // message, which the app shows as a toast.
        maz.setSubscriber("reader@example.com", "2020-01-01", "2999-12-31", true, "Welcome back, subscriber");
        // Stored print subscriber info is pending; the login flow empties it once it has used it,
        // and that emptying is what the test waits for.
        PersistentManager.setPrintSubUserInfo("{\"subscriber_id\":\"ps-7\"}");
        // Consent is stored up front so submit sends the request instead of showing the
        // privacy-policy step.
        consent();
        submit("reader@example.com", "secret1");
        waitFor(() -> PersistentManager.getPrintSubUserInfo().isEmpty());

        assertTrue(activity.isFinishing());
        assertEquals("1", PersistentManager.getUserId());
        // The print subscription is recorded both for AppUtils and as the all-access flag in
        // preferences.
        assertTrue(AppUtils.hasPrintSubscription());
        assertTrue(prefs().getBoolean("print_sub_all_access", false));
        assertTrue(ShadowToast.showedToast("Welcome back, subscriber"));
        assertEquals("Login login", lastHit());
    }

    @Test
    public void refusedLoginShowsTheServerErrorOrTheDigitalSubscriptionOffer() throws Exception {
        MazConnectAPIClient.getRequest().registerUser(emailUser("reader@example.com")).execute();
        // For the right password the server demands a digital subscription, with a title and a
        // message.
        maz.requireDigitalSubscription("reader@example.com", "Go digital", "Reading needs a digital subscription");
        consent();
        submit("reader@example.com", "wrong-password");
        // alertMessage stays null until a dialog with a message view exists, which is what this
        // poll waits for.
        waitFor(() -> alertMessage() != null);
        // The wrong password gets the server's own error text as the alert.
        assertEquals("Invalid email or password", alertMessage());

        submit("reader@example.com", "secret1");
        waitFor(() -> alertMessage() != null);
        assertEquals("Reading needs a digital subscription", alertMessage());
        // The subscription offer keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tvodBuildSignsInAgainstTheTvodServer() throws Exception {
        AppConfig.IS_TVOD_APP = true;
        // The viewer is registered against the TVOD server with this build's key before the screen
        // logs in.
        AppUsers viewer = new AppUsers("viewer@example.com", "secret1", AppConfig.AppId);
        TvodConnectAPIClient.getRequest().registerUserTvod(new LoginRequest(viewer, 0, "", "android", AppConfig.TVOD_API_KEY)).execute();
        // The entitlement granted here must show up in PersistentManager after login.
        tvod.grantEntitlement("viewer@example.com", "film-1");
        consent();
        submit("viewer@example.com", "secret1");
        // Waits both for the entitlement and for the device registration the TVOD server records
        // for the email.
        waitFor(() -> PersistentManager.getEntitlements().contains("film-1") && tvod.pushDevice("viewer@example.com") != null);

        assertTrue(activity.isFinishing());
        // The recorded device's platform field must equal AppConfig.PLATFORM.
        assertEquals(AppConfig.PLATFORM, tvod.pushDevice("viewer@example.com").get("platform").getAsString());
        assertFalse(PersistentManager.getAuthToken().isEmpty());
        // Login also stores a profile identifier and marks onboarding as seen in the app's
        // preferences.
        assertEquals("profile-1", prefs().getString("profile_identifier", null));
        assertTrue(prefs().getBoolean("onboarding_seen", false));
    }

    @Test
    public void tvodErrorIsShownAndRefusedKeyOnlyClosesTheDialog() throws Exception {
        AppConfig.IS_TVOD_APP = true;
        consent();
        // No account was registered, so the TVOD server refuses the viewer with this message.
        submit("viewer@example.com", "secret1");
        waitFor(() -> alertMessage() != null);
        assertEquals("Invalid email or password", alertMessage());

        // A server holding another key refuses this build's key; moving the property to it
        // redirects the next request without rebuilding the screen.
        TvodServer refusing = new TvodServer("another-app-key");
        System.setProperty("tvod.base.url", refusing.start());
        submit("viewer@example.com", "secret1");
        // Right after submit the latest dialog is the progress dialog; its closing marks the end
        // of the request.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        refusing.stop();
        // A refused key leaves no error alert and the screen stays open.
        assertNull(alertMessage());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenActionsDoWhatTheirNamesSay() {
        ShadowActivity screen = shadowOf(activity);
        // Openers and URLs pair by index; each click must start a view intent whose data is the
        // matching AppConfig URL.
        int[] openers = {R.id.btn_web, R.id.tv_privacy_policy, R.id.tv_terms_of_use, R.id.tv_facebook_privacy_policy};
        String[] urls = {AppConfig.WEB_LOGIN_URL, AppConfig.PRIVACY_POLICY_URL, AppConfig.TERMS_OF_USE_URL, AppConfig.FACEBOOK_PRIVACY_POLICY_URL};
        for (int i = 0; i < openers.length; i++) {
            activity.findViewById(openers[i]).performClick();
            assertEquals(urls[i], screen.getNextStartedActivity().getDataString());
        }
        activity.findViewById(R.id.tv_forgot_password).performClick();
        // Forgot password first asks in a dialog, and only its positive button opens the URL.
        clickPositive();
        assertEquals(AppConfig.FORGOT_PASSWORD_URL, screen.getNextStartedActivity().getDataString());

        Button submit = activity.findViewById(R.id.btn_submit);
        activity.findViewById(R.id.tv_create_account).performClick();
        // Create account also goes through a dialog; accepting it relabels the submit button, and
        // the have-account link switches it back.
        clickPositive();
        assertEquals(activity.getString(R.string.create_account), submit.getText().toString());
        activity.findViewById(R.id.tv_have_account).performClick();
        assertEquals(activity.getString(R.string.log_in), submit.getText().toString());

        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes the screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, screen.getResultCode());
    }

    @Test
    public void signsInWithFacebookTwitterAndGoogle() throws Exception {
        // Each provider is given an account to sign in with, so its button completes without
        // input.
        LoginManager.getInstance().setAccount("fan@example.com");
        TwitterAuthClient.setAccount("fan");
        GoogleSignIn.setAccount("fan@example.com");
        int[] buttons = {R.id.btn_facebook, R.id.btn_twitter, R.id.btn_google};
        String[] labels = {"facebook", "twitter", "google"};
        for (int i = 0; i < buttons.length; i++) {
            signInWith(buttons[i]);
            // Each provider's first sign-in registers its own account at the Maz server.
            assertEquals(String.valueOf(i + 1), PersistentManager.getUserId());
            assertEquals("Register " + labels[i], lastHit());
        }
        // The same account is the same user again: Twitter at the Maz and TVOD servers, Facebook at BConnect.
        signInWith(R.id.btn_twitter);
        // Twitter's account was registered second in the loop, so it maps back to user 2.
        assertEquals("2", PersistentManager.getUserId());
        AppConfig.IS_TVOD_APP = true;
        signInWith(R.id.btn_twitter);
        // Under IS_TVOD_APP a successful sign-in finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String profile = prefs().getString("profile_identifier", null);
        signInWith(R.id.btn_twitter);
        // A second TVOD sign-in with the same account leaves the stored profile identifier
        // unchanged.
        assertEquals(profile, prefs().getString("profile_identifier", null));
        AppConfig.IS_TVOD_APP = false;
        AppConfig.IS_BLOOMBERG = true;
        signInWith(R.id.btn_facebook);
        String bconnectUser = prefs().getString("bconnect_user_id", null);
        signInWith(R.id.btn_facebook);
        // Under IS_BLOOMBERG a repeated Facebook sign-in keeps the same BConnect user id.
        assertEquals(bconnectUser, prefs().getString("bconnect_user_id", null));
    }

    /** A new login screen, signed in through one provider's button: it closes. */
    private void signInWith(int button) throws InterruptedException {
        // The old screen is closed and the authentication flag cleared, so the new screen starts
        // signed out.
        controller.close();
        PersistentManager.setIsUserAuthenticationDone(false);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        activity.findViewById(button).performClick();
        // Finishing is the sign that the provider's flow completed.
        waitFor(activity::isFinishing);
    }

    @Test
    public void bloombergRegistrationClosesOnlyAfterBothAnswers() throws Exception {
        AppConfig.IS_BLOOMBERG = true;
        consent();
        activity.findViewById(R.id.tv_do_not_have_account).performClick();
        Dialog progress;
        // Holding the BConnect server's monitor keeps it from answering until the block ends.
        synchronized (bconnect) { // BConnect waits
            submit("anchor@example.com", "secret1");
            progress = ShadowDialog.getLatestDialog();
            // Inside the block the Maz answer already sets the authentication flag, yet the
            // progress dialog stays up, waiting for BConnect.
            waitFor(PersistentManager::isUserAuthenticationDone);
            assertTrue(progress.isShowing());
        }
        // Leaving the block lets BConnect answer; only then does the screen finish and store the
        // BConnect user id.
        waitFor(activity::isFinishing);
        assertEquals("1", prefs().getString("bconnect_user_id", null));
    }

    @Test
    public void bloombergFailedAnswerShowsTheErrorAndKeepsTheScreen() throws Exception {
        AppConfig.IS_BLOOMBERG = true;
        consent();
        // The Maz server lets the forced login in, the BConnect server doesn't know the user.
        submit("anchor@example.com", "secret1");
        // The first dialog shown is the progress dialog; the test waits for it to close and for an
        // error alert.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        waitFor(() -> !progress.isShowing() && alertMessage() != null);

        // Authentication stays marked done from the Maz answer even though the BConnect answer
        // failed.
        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertEquals("Invalid email or password", alertMessage());
        assertFalse(activity.isFinishing());
    }

    /**
     * Fills both fields, taps submit and idles the main looper so that validation and consent
     * dialogs exist before the caller reads them; network answers still need waitFor.
     */
    private void submit(String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Storing both consents skips the privacy-policy dialog that
     * registersThroughThePrivacyPolicyStep goes through.
     */
    private static void consent() {
        PersistentManager.setGdprConsent(true);
        PersistentManager.setThirdPartyGdprConsent(true);
    }

    /**
     * Builds the body for registering an email directly through the API client, with the secret1
     * password the tests later submit.
     */
    private static RegisterUserModel emailUser(String email) {
        RegisterUserModel request = new RegisterUserModel();
        request.setApp_user(new UserModel(1, email, "secret1", "", "", "", ""));
        return request;
    }

    /** The push SDK started afresh against a local push backend: it loads. */
    private static PushBackend startPushSdk() {
        PushBackend push = new PushBackend();
        push.trust();
        // An empty JSON config is stored under the app key on the local backend before the SDK is
        // configured.
        push.getConfigs().put(AppConfig.VELSARIX_APP_KEY, "{}");
        ClientConfig.setBaseUrl(push.getBaseUrl());
        // A package named like Play services is installed so the SDK finds it on the device.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(playServices);
        // Both singletons are cleared so setConfiguration builds new instances against the local
        // backend instead of reusing earlier ones.
        PushSDK.Companion.setInstance$core2(null);
        PNSettingsManager.Companion.setInstance$core2(null);
        PushSDK.setConfiguration(AppConfig.VELSARIX_APP_KEY, MyApplication.getInstance());
        return push;
    }

    private static String sdkExternalId() {
        // Reads the external id from the push SDK's own preferences file; null until the SDK has
        // stored one.
        return MyApplication.getInstance().getSharedPreferences("velsarix_settings", 0).getString("external_id", null);
    }

    private static SharedPreferences prefs() {
        // The app's own preferences file, where the login flows store display name, profile,
        // onboarding and BConnect ids.
        return MyApplication.getInstance().getSharedPreferences("core2_preferences", 0);
    }

    private static String lastHit() {
        // The hit list comes from a tracker for the app's tracking id; the last hit is the most
        // recent one, and an empty list makes get throw.
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(null).newTracker(AppConfig.GA_TRACKING_ID).getHits();
        return hits.get(hits.size() - 1).get("ea") + " " + hits.get(hits.size() - 1).get("el");
    }

    private static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work before the caller continues.
        shadowOf(getMainLooper()).idle();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown yet or the latest one has no message view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Runs the main looper until the condition holds; the ceiling leaves room for slow machines. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 60-second deadline turns a condition that never holds into a timed out failure
        // instead of a hang.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping gives background request threads time, and idling then runs the callbacks
            // they posted to the main looper.
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }
}
