/*
 * onCreate wires each view to LoginPresenter. The presenter answers through the ILoginView methods
 * here, which show alerts, open pages, switch between login and registration, or store data in
 * PersistentManager. The submit button reads mState when it is pressed, so the toggle decides
 * whether the email call logs in or registers. Twitter and Google first go through their SDKs, and
 * only a success passes tokens on to the presenter. A sign-in counts as done once
 * PersistentManager's authentication flag is set, which onDismiss checks.
 */
package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.utills.exception.CoreException;

/**
 * The login screen: email login (mState 0) or registration (mState 1), and Facebook, Twitter and
 * Google sign-in, all run by LoginPresenter. It closes with RESULT_OK when the progress dialog of a
 * successful sign-in is dismissed.
 */
public class LoginActivity extends AppCompatActivity implements ILoginView, DialogInterface.OnDismissListener {
    /**
     * Created in onCreate with this screen and the isFromReact extra; every listener goes through
     * it.
     */
    private LoginPresenter presenter;
    private EditText etEmail;
    private EditText etPassword;
    private Button btnSubmit;
    private View tvHaveAccount;
    private View tvDoNotHaveAccount;
    /**
     * Starts at 0 and is switched only by clickOnHaveAccount and clickOnDoNotHaveAccount.
     */
    private int mState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The presenter gets this screen as its view, and a missing isFromReact extra counts as
        // false.
        presenter = new LoginPresenter(this, getIntent().getBooleanExtra("isFromReact", false));
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        btnSubmit = findViewById(R.id.btn_submit);
        tvHaveAccount = findViewById(R.id.tv_have_account);
        tvDoNotHaveAccount = findViewById(R.id.tv_do_not_have_account);
        // The email is trimmed, but the password is sent exactly as typed, spaces included. mState
        // is read when the button is pressed.
        btnSubmit.setOnClickListener(v -> presenter.handleLogInSignupWithEmail(
                etEmail.getText().toString().trim(), etPassword.getText().toString(), mState));
        tvHaveAccount.setOnClickListener(v -> presenter.handleClickOnHaveAccount());
        tvDoNotHaveAccount.setOnClickListener(v -> presenter.handleClickOnDoNotHaveAccount());
        findViewById(R.id.btn_facebook).setOnClickListener(v -> presenter.performClickOnFacebookButton());
        // Twitter and Google go through their SDKs here first. Facebook goes to the presenter,
        // which calls facebookButtonClick back.
        findViewById(R.id.btn_twitter).setOnClickListener(v -> twitterButtonClick());
        findViewById(R.id.btn_google).setOnClickListener(v -> googleButtonClick());
        findViewById(R.id.btn_web).setOnClickListener(v -> presenter.performClickOnWebButton());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> presenter.performCancelLoginDialogOperation());
        findViewById(R.id.tv_create_account).setOnClickListener(v -> presenter.performClickToShowCreateAnAccountDialog());
        findViewById(R.id.tv_forgot_password).setOnClickListener(v -> presenter.performClickToShowForgotPasswordDialog());
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> presenter.performClickToOpenEmailPrivacyPolicy());
        findViewById(R.id.tv_terms_of_use).setOnClickListener(v -> presenter.performClickToOpenTermsOfUse());
        findViewById(R.id.tv_facebook_privacy_policy).setOnClickListener(v -> presenter.performClickToOpenFaceBookPrivacyPolicy());
    }

    private void twitterButtonClick() {
        new TwitterAuthClient().authorize(this, new TwitterAuthClient.Callback() {
            @Override
            public void onSuccess(String accessToken, String accessSecret) {
                // Passes the fixed state 4 rather than mState, so the login/register toggle does
                // not affect Twitter.
                presenter.handleTwitterApiCall(accessToken, accessSecret, 4);
            }

            @Override
            public void onFailure(String message) {
                // SDK failures are shown as they come, without going through the presenter.
                showAlertDialog(message);
            }
        });
    }

    private void googleButtonClick() {
        GoogleSignIn.signIn(this, new GoogleSignIn.Callback() {
            @Override
            public void onSuccess(String email, String idToken) {
                // Passes the fixed state 6, independent of the toggle.
                presenter.handleGoogleSignInApiCall(email, idToken, 6);
            }

            @Override
            public void onFailure(String message) {
                showAlertDialog(message);
            }
        });
    }

    private void openUrl(String url) {
        // Opens the address in another app through an ACTION_VIEW intent; this screen stays
        // underneath.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public Activity getLoginActivity() {
        return this;
    }

    /**
     * Any message other than the two email ones puts the focus on the password field after OK.
     */
    @Override
    public void showAlertDialogWithListener(int messageId) {
        // OK puts the focus back on the field the message is about.
        EditText field = messageId == R.string.kBlankEmailIdMessage || messageId == R.string.kEnterValidEmail ? etEmail : etPassword;
        new AlertDialog.Builder(this).setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> field.requestFocus()).show();
    }

    @Override
    public void showAlertDialog(int messageId) {
        // Resolves the string, so both overloads show the same plain dialog.
        showAlertDialog(getString(messageId));
    }

    @Override
    public void showAlertDialog(String message) {
        // OK just closes the dialog; nothing else reacts.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void callDataPrivacyPolicy(Bundle bundle) {
        // Declining closes the dialog and drops the credentials; nothing is sent.
        new AlertDialog.Builder(this).setTitle(R.string.privacy_policy).setMessage(R.string.gdpr_consent_message)
                .setPositiveButton(R.string.accept, (dialog, which) -> {
                    // Both consent flags are stored before the call is retried with the bundled
                    // credentials.
                    PersistentManager.setGdprConsent(true);
                    PersistentManager.setThirdPartyGdprConsent(true);
                    presenter.makeCreateLoginCall(bundle.getString("email"), bundle.getString("password"), bundle.getInt("loginType"));
                })
                .setNegativeButton(R.string.decline, null).show();
    }

    @Override
    public void passCoreExceptionObjectToView(CoreException coreException) {
        // Only the exception's message reaches the user.
        showAlertDialog(coreException.getMessage());
    }

    @Override
    public void facebookButtonClick() {
        LoginManager.getInstance().logIn(this, new LoginManager.Callback() {
            @Override
            public void onSuccess(String accessToken, String email) {
                // Stored before handleFaceBookApiCall, which takes no arguments, so the token and
                // email are already saved when it runs.
                PersistentManager.setFBToken(accessToken);
                PersistentManager.setFBEmail(email);
                presenter.handleFaceBookApiCall();
            }

            // A cancelled Facebook login leaves the screen as it is, with no alert.
            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void webButtonCLick() {
        openUrl(AppConfig.WEB_LOGIN_URL);
    }

    @Override
    public void cancelLoginDialog() {
        // The caller gets RESULT_CANCELED, unlike the RESULT_OK that onDismiss sets after a
        // sign-in.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void openEmailPrivacyPolicy() {
        openUrl(AppConfig.PRIVACY_POLICY_URL);
    }

    @Override
    public void openTermsOfUse() {
        openUrl(AppConfig.TERMS_OF_USE_URL);
    }

    @Override
    public void openFacebookPrivacyPolicy() {
        openUrl(AppConfig.FACEBOOK_PRIVACY_POLICY_URL);
    }

    @Override
    public void showCreateAccountDialog() {
        // The positive button only switches the screen to registration; the user still has to
        // submit the form.
        new AlertDialog.Builder(this).setTitle(R.string.create_account).setMessage(R.string.create_account_message)
                .setPositiveButton(R.string.create_account, (dialog, which) -> clickOnDoNotHaveAccount())
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void showForgotPasswordDialog() {
        // Password reset happens on a web page, and the app only opens it.
        new AlertDialog.Builder(this).setTitle(R.string.forgot_password).setMessage(R.string.forgot_password_message)
                .setPositiveButton(R.string.reset_password, (dialog, which) -> openUrl(AppConfig.FORGOT_PASSWORD_URL))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public void clickOnHaveAccount() {
        // Login mode. Exactly one of the two account links stays visible, here the one leading to
        // registration.
        mState = 0;
        btnSubmit.setText(R.string.log_in);
        tvHaveAccount.setVisibility(View.GONE);
        tvDoNotHaveAccount.setVisibility(View.VISIBLE);
    }

    @Override
    public void clickOnDoNotHaveAccount() {
        // Registration mode, the mirror of clickOnHaveAccount; submit now sends mState 1.
        mState = 1;
        btnSubmit.setText(R.string.create_account);
        tvHaveAccount.setVisibility(View.VISIBLE);
        tvDoNotHaveAccount.setVisibility(View.GONE);
    }

    @Override
    public void saveUserData(BBLoginResponse bbLoginResponse) {
        // Keeps the login answer's user id and token together in PersistentManager.
        PersistentManager.setBConnectUser(bbLoginResponse.getUser_id(), bbLoginResponse.getToken());
    }

    @Override
    public boolean checkIfFromPrintSub() {
        // An absent extra reads as false here and in isLoginSkip, and as 0 in getViewPagerItem.
        return getIntent().getBooleanExtra("isFromPrintSub", false);
    }

    @Override
    public boolean isLoginSkip() {
        return getIntent().getBooleanExtra("isLoginSkip", false);
    }

    @Override
    public String getHeaderTitle() {
        return String.valueOf(getTitle());
    }

    @Override
    public int getViewPagerItem() {
        return getIntent().getIntExtra("subscriberLoginType", 0);
    }

    @Override
    public void showToastOnUiThread(String message) {
        // Posts to the main thread, so the presenter can call it from a network callback thread.
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
    }

    /** The progress dialog closed: a completed sign-in closes the screen. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // A dismissal before the sign-in completed, such as after an error, leaves the screen
        // open.
        if (PersistentManager.isUserAuthenticationDone()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
