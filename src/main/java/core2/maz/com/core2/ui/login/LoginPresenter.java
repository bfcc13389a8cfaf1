/*
 * Drives the login and sign-up screen. It checks the input and picks a sign-in method from a
 * numeric state: 0 email login, 1 email register, 2 Facebook, 4 Twitter, 6 Google. It then sends
 * the request and, on reply, either saves the session or hands an error to the view through
 * ILoginView. TVOD builds send one request through TvodConnectAPIClient, and other builds go
 * through MazConnectAPIClient. Builds with the BConnect flag (the AppConstants check that adds
 * BConnectAPIClient calls) also send a second request. Counters are reset before requests start,
 * and every callback reports to dismissProgressDialog, so the one shared progress dialog closes
 * only after the expected number of replies.
 */
package core2.maz.com.core2.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.velsarix.android.PushSDK;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.apiclient.BConnectAPICallback;
import core2.maz.com.core2.data.api.apiclient.BConnectAPIClient;
import core2.maz.com.core2.data.api.mazapiclient.ApiManager;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;
import core2.maz.com.core2.data.api.requestmodel.Info;
import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.data.api.responsemodel.FBUserRequest;
import core2.maz.com.core2.data.api.responsemodel.FBUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.GoogleUserRequest;
import core2.maz.com.core2.data.api.responsemodel.GoogleUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.SignatureResponseModel;
import core2.maz.com.core2.data.api.responsemodel.TwitterUserRequest;
import core2.maz.com.core2.data.api.responsemodel.TwitterUserRequestParent;
import core2.maz.com.core2.data.model.GdprModel;
import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import core2.maz.com.core2.data.model.SubscriberDataModel;
import core2.maz.com.core2.data.model.UserModel;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.features.dynamiclist.DynamicListUtils;
import core2.maz.com.core2.features.mazidfeeds.MazIdUtils;
import core2.maz.com.core2.features.onboarding.OnBoardingUtils;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.features.tvod.TvodApiManager;
import core2.maz.com.core2.features.tvod.TvodConnectAPICallback;
import core2.maz.com.core2.features.tvod.TvodConnectAPIClient;
import core2.maz.com.core2.features.tvod.model.requestModel.AppUsers;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import core2.maz.com.core2.features.usersync.PurchaseSynUtils;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.managers.ValidationManager;
import core2.maz.com.core2.ui.fragments.SaveFragment;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;
import core2.maz.com.core2.utills.UiUtil;
import core2.maz.com.core2.utills.exception.CoreException;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import retrofit2.Call;

public class LoginPresenter implements ILoginPresenter {
    /**
     * Shared progress dialog. showProgressDialog creates it lazily, and it is set back to null
     * once dismissed, so the next attempt builds a fresh one.
     */
    public Dialog dialog;
    private ILoginView iLoginView;
    /**
     * Replies received since the last reset; dismissProgressDialog compares it against apiCalls.
     */
    private int count = 0;
    /**
     * Replies expected for the current attempt: 2 when the BConnect flag adds a second request,
     * otherwise 1 (see setApiCallCount and handleGoogleSignInApiCall).
     */
    private int apiCalls = 0;
    /**
     * Stays true until any reply of the current attempt reports failure, and goes back to true
     * only when the counters are reset. It decides whether the activity's dismiss listener still
     * runs.
     */
    private boolean isAPISuccess = true;
    /**
     * Set once in the constructor; chooses which registration analytics event
     * storeDataInSharedPreference sends.
     */
    private boolean isIntentFromReact;
    private CoreException coreException;

    public LoginPresenter(ILoginView loginView, boolean isIntentFromReact) {
        this.iLoginView = loginView;
        this.isIntentFromReact = isIntentFromReact;
    }

    /**
     * Reuses an existing dialog and shows it only if hidden. A second request that also calls this
     * therefore leaves a single dialog on screen.
     */
    public void showProgressDialog() {
        if (dialog == null) {
            dialog = UiUtil.showProgressDialog(iLoginView.getLoginActivity());
        }
        if(!dialog.isShowing()) {
            dialog.show();
        }
        // The login activity is cast to DialogInterface.OnDismissListener, so it must implement
        // that interface or this throws ClassCastException. The listener is reattached on every
        // call.
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) iLoginView.getLoginActivity());
    }

    /**
     * Called once per reply. A single false latches isAPISuccess to false for the rest of the
     * attempt, and a later true does not undo it. Example under the BConnect flag: apiCalls is 2,
     * the first reply makes count 1 and leaves the dialog up, and the second makes count 2 and
     * closes it.
     */
    public void dismissProgressDialog(boolean isAPISuccess) {
        count++;
        if (isAPISuccess == false) {
            this.isAPISuccess = false;
        }
        // Dismiss only once every pending API call has answered
        if (count >= apiCalls) {
            if (dialog != null) {
                // After a failed reply the listener is removed before dismissal, so the activity's
                // onDismiss is not run for that attempt.
                if (this.isAPISuccess == false) {
                    dialog.setOnDismissListener(null);
                }
                UiUtil.dismissDialog(dialog);
                // Detach and drop the dialog so the next showProgressDialog creates a new one and
                // no old listener can fire.
                dialog.setOnDismissListener(null);
                dialog = null;
            }
        }
    }

    @Override
    public void handleLogInSignupWithEmail(String email, String password, int mState) {
        if (TextUtils.isEmpty(email)) {
            iLoginView.showAlertDialogWithListener(R.string.kBlankEmailIdMessage);
        } else if (!ValidationManager.isValidEmail(email)) {
            iLoginView.showAlertDialogWithListener(R.string.kEnterValidEmail);
        } else if (TextUtils.isEmpty(password)) {
            iLoginView.showAlertDialogWithListener(R.string.kInvalidPasswordText);
        } else if (!(AppConstants.isBloomberg()) && password.length() < 6) {
            iLoginView.showAlertDialogWithListener(R.string.validation_password);
        } else if (!AppUtils.isInternetAvailableOnDevice()) {
            iLoginView.showAlertDialog(R.string.no_internet_avaialble);
        } else {
            // Requests go out only with GDPR consent plus either third-party consent or no print
            // subscription. Otherwise the email, password and state are packed into a Bundle under
            // "email", "password" and "loginType" for the data-privacy screen.
            if (PersistentManager.isGdprConsent() && (PersistentManager.isThirdPartyGdprConsent() || !AppUtils.hasPrintSubscription())) {
                makeCreateLoginCall(email, password, mState);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("email", email);
                bundle.putString("password", password);
                bundle.putInt("loginType", mState);
                iLoginView.callDataPrivacyPolicy(bundle);
            }
        }
    }

    /**
     * Resets count, apiCalls and isAPISuccess for the new attempt before anything is sent. TVOD
     * builds show the dialog here, while the common path shows it inside
     * executeCommonLoginAsyncTask. Under the BConnect flag a second request is added, but only for
     * state 0 (login) or 1 (create).
     */
    public void makeCreateLoginCall(String email, String password, int mState) {
        setApiCallCount();
        if(AppConstants.isTvodApp()) {
            showProgressDialog();
            tvodSignInUpCall(email, password, mState,"","","");
        }else {
            executeCommonLoginAsyncTask(email, password, "", "", "", mState);
        }
        if (AppConstants.isBloomberg()) {
            if (mState == 0) {
                callUserLoginEmailApi(email, password);
            } else if (mState == 1) {
                callUserCreateApi(email, password);
            }
        }
    }

    /**
     * Builds one TVOD request for the given state and enqueues it. token and twitterSecret are
     * read only for state 4, and google_token only for state 6. Any state other than 0, 1, 2, 4 or
     * 6 returns without sending anything, so no callback calls dismissProgressDialog.
     */
    private void tvodSignInUpCall(String email, String password, int mState, String token, String twitterSecret, String google_token) {

        SignatureResponseModel signatureResponseModel = PersistentManager.getSignatureInfo();
        int locale_id=0;
        String appLanguage="";
        // Without saved signature info the request goes out with locale_id 0 and an empty language
        // string.
        if(!AppUtils.isEmpty(signatureResponseModel)) {
            appLanguage= GenericUtilsKt.getAppLanguage(signatureResponseModel);
            locale_id = signatureResponseModel.getLocale_id();
        }
        AppUsers appUsers = new AppUsers(email, password, AppConfig.AppId);
        LoginRequest loginRequest =  new LoginRequest(appUsers,locale_id,appLanguage, GenericUtilsKt.getPlatform(), AppConfig.TVOD_API_KEY);
        Call<LoginResponse> call;
        // States 0 and 1 share the same LoginRequest and differ only in endpoint: 0 logs in, 1
        // registers.
        if(mState == 0) {
             call = TvodConnectAPIClient.getRequest().emailLoginTvod(loginRequest);
        }else if(mState == 1) {
             call = TvodConnectAPIClient.getRequest().registerUserTvod(loginRequest);
        }else if(mState == 2){
            // Facebook sends the stored Facebook token. The email comes from
            // PersistentManager.getFBEmail() through handleFaceBookApiCall.
            FBUserRequest fbUserRequest = new FBUserRequest(email,PersistentManager.getFBToken(),AppConfig.AppId);
            FBUserRequestParent fbUserRequestParent = new FBUserRequestParent(fbUserRequest,AppConfig.TVOD_API_KEY,GenericUtilsKt.getPlatform(),locale_id,appLanguage);
            call =TvodConnectAPIClient.getRequest().postFBLoginUserData(fbUserRequestParent);
        }else if(mState == 4){
            TwitterUserRequest twitterUserRequest = new TwitterUserRequest(AppConfig.AppId,token,twitterSecret);
            TwitterUserRequestParent twitterUserRequestParent = new TwitterUserRequestParent(twitterUserRequest,AppConfig.TVOD_API_KEY,GenericUtilsKt.getPlatform(),locale_id,appLanguage);
            call = TvodConnectAPIClient.getRequest().postTwitterLoginUserData(twitterUserRequestParent);
        }else if(mState == 6){
            GoogleUserRequest googleUserRequest = new GoogleUserRequest(email,google_token,AppConfig.AppId);
            GoogleUserRequestParent googleUserRequestParent = new GoogleUserRequestParent(googleUserRequest,AppConfig.TVOD_API_KEY,GenericUtilsKt.getPlatform(),locale_id,appLanguage);
            call = TvodConnectAPIClient.getRequest().postGoogleLoginUserData(googleUserRequestParent);
        }else {
            return;
        }

        call.enqueue(new TvodConnectAPICallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse loginResponse) {
                // A non-empty token is the only success signal; otherwise the response's error
                // text goes to the view through showError.
                if (!AppUtils.isEmpty(loginResponse.getToken())) {
                    PersistentManager.setAuthToken(loginResponse.getToken());
                    PersistentManager.setIsUserAuthenticationDone(true);
                    // Only the first profile's identifier is saved.
                    if(!AppUtils.isEmpty(loginResponse.getProfiles()))
                        PersistentManager.setProfileIdentifier(loginResponse.getProfiles().get(0).getIdentifier());
                    // The email becomes the push SDK's external id only when an app key is
                    // configured and the email is not empty.
                    if(GenericUtilsKt.isVelsarixAppKeyExist() && !AppUtils.isEmpty(email)){
                        PushSDK.UserProfile.setExternalId(email);
                    }
                    OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
                    ApiManager.makePushNotificationApiCall(iLoginView.getLoginActivity());
                    if (mState == 1) {
                        GoogleAnalyaticHandler.logEventToGA("Registration", "Register", "Email", "");
                    }
                    // Always true here, because every caller of this method is inside a TVOD
                    // branch.
                    if(AppConstants.isTvodApp()){
                        GenericUtilsKt.postGen1MigrationPurchaseToServer();
                    }

                    // Follow-up loads for the new session: entitlements, dynamic lists, and the
                    // parental-lock setting when a download section exists.
                    callGetEntitlements();
                    DynamicListUtils.getDynamicListBasedOnCids();

                    if(GenericUtilsKt.isDownloadSectionAvailable()) {
                        TvodApiManager.isParentalLockConfigured(null);
                    }
                } else {
                    showError(loginResponse.getError());
                }
                // Reported as success even when the token was empty, so the activity's dismiss
                // listener still runs after the error message.
                dismissProgressDialog(true);
                Log.d("email signup","onSuccess: "+loginResponse);
            }

            @Override
            public void onError(String error) {
                // Network or server errors also count as success for the dialog bookkeeping; only
                // the message is shown.
                dismissProgressDialog(true);
                showError(error);
            }

            // No message is shown on authorization failure; the dialog bookkeeping is the only
            // action.
            @Override
            public void onAuthorizationFailed() {
                dismissProgressDialog(true);
            }
        });
    }

    /**
     * Fetches entitlements with a null callback, so the result is not handled in this class.
     */
    public void callGetEntitlements() {
        TvodApiManager.INSTANCE.getEntitlement(null);
    }

    /**
     * Wraps the message in a CoreException with code "2008" and passes it to the view for display.
     */
    private void showError(String error){
        CoreException coreException = new CoreException("2008",error);
        iLoginView.passCoreExceptionObjectToView(coreException);
    }

    @Override
    public void handleTwitterApiCall(String userTwitterAccessToken, String userTwitterAccessSecret, int mState) {
        // Non-TVOD builds pass a null email, so on success the push external id is not set and
        // setFBEmail is skipped. Under the BConnect flag, the second request goes through
        // callTwitterLoginApi.
        setApiCallCount();
        if(AppConstants.isTvodApp()) {
            // The mState argument is ignored and 4 (Twitter) is always used.
            showProgressDialog();
            tvodSignInUpCall("", "", 4, userTwitterAccessToken, userTwitterAccessSecret, "");
        }else {
            executeCommonLoginAsyncTask(null, null, userTwitterAccessToken, userTwitterAccessSecret, "", 4);
        }
        if (AppConstants.isBloomberg()) {
            callTwitterLoginApi(userTwitterAccessToken, userTwitterAccessSecret);
        }
    }

    @Override
    public void handleGoogleSignInApiCall(String email, String token, int mState) {
        // Resets the counters inline with apiCalls fixed at 1, because no BConnect request is sent
        // for Google even when that flag is on.
        count = 0;
        apiCalls = 1;
        isAPISuccess = true;
        if(AppConstants.isTvodApp()) {
            showProgressDialog();
            tvodSignInUpCall(email, "", 6, "", "", token);
        }else {
            executeCommonLoginAsyncTask(email, null, "", "", token, 6);
        }
    }

    @Override
    public void performClickOnFacebookButton() {
        // Resets the counters before the view starts the Facebook flow. handleFaceBookApiCall,
        // which sends the requests afterwards, does not reset them itself.
        setApiCallCount();
        iLoginView.facebookButtonClick();
    }

    @Override
    public void performClickOnWebButton() {
        iLoginView.webButtonCLick();

    }

    @Override
    public void handleFaceBookApiCall() {
        // Non-TVOD builds pass a null email. The request then takes the Facebook email and token
        // from PersistentManager, while the success handler receives null as the email.
        if(AppConstants.isTvodApp()) {
            showProgressDialog();
            tvodSignInUpCall(PersistentManager.getFBEmail(), "", 2, "", "", "");
        }else {
            executeCommonLoginAsyncTask(null, null, "", "", "", 2);
        }
        if (AppConstants.isBloomberg()) {
            callFacebookLoginApi(PersistentManager.getFBToken());
        }
    }

    @Override
    public void performCancelLoginDialogOperation() {
        iLoginView.cancelLoginDialog();
    }

    @Override
    public void performClickToOpenEmailPrivacyPolicy() {
        iLoginView.openEmailPrivacyPolicy();

    }

    @Override
    public void performClickToOpenTermsOfUse() {
        iLoginView.openTermsOfUse();
    }

    @Override
    public void performClickToOpenFaceBookPrivacyPolicy() {
        iLoginView.openFacebookPrivacyPolicy();
    }

    @Override
    public void performClickToShowCreateAnAccountDialog() {
        iLoginView.showCreateAccountDialog();
    }

    @Override
    public void performClickToShowForgotPasswordDialog() {

        iLoginView.showForgotPasswordDialog();
    }

    @Override
    public void handleClickOnHaveAccount() {
        iLoginView.clickOnHaveAccount();
    }

    @Override
    public void handleClickOnDoNotHaveAccount() {
        iLoginView.clickOnDoNotHaveAccount();
    }


    private void callUserLoginEmailApi(String email, String passWord) {
        // An empty email or password sends nothing, so this branch never reports to
        // dismissProgressDialog.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(passWord)) {
            Info info = new Info();
            info.setEmail(email);
            info.setPassword(passWord);

            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            // The declared encoding and hashing exceptions are only printed; in that case no
            // request is sent.
            try {
                userLoginEmailAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the view saves the response and it is shown as a toast. On error,
     * dismissProgressDialog(false) latches the failure flag, which removes the dismiss listener
     * when the dialog closes.
     */
    private void userLoginEmailAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userLoginEmail(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);
                AppUtils.showToast(o.toString());
            }

            @Override
            public void onError(String message) {
                Log.d("Error", "onError() called with: errors = [" + message + "]");
                dismissProgressDialog(false);
                iLoginView.showAlertDialog(message);
            }
        });
    }

    /**
     * Same input check and request shape as callUserLoginEmailApi, but sent to the create
     * endpoint.
     */
    private void callUserCreateApi(String email, String passWord) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(passWord)) {
            Info info = new Info();
            info.setEmail(email);
            info.setPassword(passWord);

            LoginUser loginUser = new LoginUser();
            loginUser.setInfo(info);
            try {
                userCreateAPI(loginUser);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles success and failure the same way as userLoginEmailAPI, for account creation.
     */
    private void userCreateAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userCreate(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);

                AppUtils.showToast(o.toString());
            }

            @Override
            public void onError(String message) {
                Log.d("Error", "onError() called with: errors = [" + message + "]");
                dismissProgressDialog(false);

                iLoginView.showAlertDialog(message);
            }
        });
    }

    /**
     * Unlike the email variants there is no empty check; the access token and secret are sent as
     * given.
     */
    private void callTwitterLoginApi(String accessToken, String secretToken) {
        Info info = new Info();
        info.setToken(accessToken);
        info.setTwitterSecret(secretToken);

        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userTwitterLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

    }

    private void userTwitterLoginAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        // When the common Twitter request has already shown the dialog, this call reuses it
        // instead of opening another.
        showProgressDialog();

        BConnectAPIClient.getRequest().userTwitterLogin(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);
                AppUtils.showToast(o.toString());

            }

            @Override
            public void onError(String message) {
                Log.d("Error", "onError() called with: errors = [" + message + "]");
                dismissProgressDialog(false);
                // The error appears twice, as a toast and as an alert.
                AppUtils.showToast(message);

                iLoginView.showAlertDialog(message);
            }
        });
    }

    /**
     * Sends only the Facebook token, which handleFaceBookApiCall reads from PersistentManager.
     */
    private void callFacebookLoginApi(String token) {
        Info info = new Info();
        info.setToken(token);

        LoginUser loginUser = new LoginUser();
        loginUser.setInfo(info);
        try {
            userFacebookLoginAPI(loginUser);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reply handling as the other BConnect calls: the view saves the data on success, and
     * errors latch the failure flag.
     */
    private void userFacebookLoginAPI(LoginUser loginUser) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        BConnectAPIClient.getRequest().userFacebookLogin(loginUser).enqueue(new BConnectAPICallback<BBLoginResponse>() {
            @Override
            public void onSuccess(BBLoginResponse o) {
                Log.d("Success", "onSuccess() called with: o = [" + o + "]");
                iLoginView.saveUserData(o);
                dismissProgressDialog(true);

                AppUtils.showToast(o.toString());
            }

            @Override
            public void onError(String message) {
                Log.d("Error", "onError() called with: errors = [" + message + "]");
                dismissProgressDialog(false);

                iLoginView.showAlertDialog(message);
            }
        });
    }

    /**
     * Run before each new attempt. count goes back to 0 and the failure flag back to true.
     * apiCalls becomes 2 under the BConnect flag (common request plus BConnect request), otherwise
     * 1.
     */
    public void setApiCallCount() {
        count = 0;
        apiCalls = AppConstants.isBloomberg() ? 2 : 1;
        isAPISuccess = true;
    }

    private void executeCommonLoginAsyncTask(String userEmail, String password, String twitterToken, String twitterSecret, String googleToken, int mState) {
        // Shows the dialog, builds the UserModel for the state and routes it. Only email login
        // without the BConnect flag uses the login endpoint. Every other listed state, including
        // email login under that flag (sent with force set), goes to the register endpoint, and
        // unlisted states send nothing.
        showProgressDialog();
        UserModel userModel = null;
        Boolean force = true;
        //Login Request
        if (mState == 0) {
            userModel = new UserModel(mState, userEmail, password, "", "", "", "");

            // GDPR is set here because callLoginUserApi, unlike callRegisterUserApi, does not
            // attach it.
            userModel.setGdpr(new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent()));
            RegisterUserModel loginRequest = new RegisterUserModel();
            if (AppConstants.isBloomberg()) {
                loginRequest.setForce(force);
            }
            loginRequest.setApp_user(userModel);
            if (AppConstants.isBloomberg()) {
                // bb email login call
                callRegisterUserApi(loginRequest, 1, userEmail, "Email");
            } else {
                //core2 email login call
                callLoginUserApi(loginRequest, 0, userEmail, "Email");
            }
            //Register Request
        } else if (mState == 1) {
            userModel = new UserModel(mState, userEmail, password, "", "", "", "");
            RegisterUserModel registerRequest = new RegisterUserModel();
            registerRequest.setApp_user(userModel);
            if (AppConstants.isBloomberg()) {
                registerRequest.setForce(force);
            }
            callRegisterUserApi(registerRequest, 1, userEmail, "Email");

            //Register Facebook Request
        } else if (mState == 2) {
            // The Facebook email and token come from PersistentManager. The userEmail argument,
            // null when called from handleFaceBookApiCall, is still what reaches the success
            // handler.
            userModel = new UserModel(mState, PersistentManager.getFBEmail(), "", PersistentManager.getFBToken(), "", "", "");
            RegisterUserModel registerRequest = new RegisterUserModel();
            registerRequest.setApp_user(userModel);
            callRegisterUserApi(registerRequest, 1, userEmail, "Facebook");
            //Register Twitter Request
        } else if (mState == 4) {
            userModel = new UserModel(mState, userEmail, "", "", twitterToken, twitterSecret, "");
            RegisterUserModel registerRequest = new RegisterUserModel();
            registerRequest.setApp_user(userModel);
            callRegisterUserApi(registerRequest, 1, userEmail, "Twitter");

        } else if (mState == 6) {
            userModel = new UserModel(mState, userEmail, "", "", "", "", googleToken);
            RegisterUserModel registerRequest = new RegisterUserModel();
            registerRequest.setApp_user(userModel);

            callRegisterUserApi(registerRequest, 1, userEmail, "Google");

        }

    }


    /**
     * The mState argument is not read. A successful reply saves the session with event action
     * "login" and then starts the MazId feed calls.
     */
    public void callLoginUserApi(RegisterUserModel loginRequest, int mState, String userEmail, String eventParam) {
        MazConnectAPIClient.getRequest().loginUser(loginRequest).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel responseModel) {
                if (!AppUtils.isEmpty(responseModel) && responseModel.isSuccess()) {
                    Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                    storeDataInSharedPreference(responseModel, "login", userEmail, eventParam);
                    MazIdUtils.callMazIdFeedApis();
                }
                else {
                    // When the reply asks for the digital subscription offer, the dismiss listener
                    // is removed first. Closing the progress dialog then does not run the
                    // activity's handler while that offer is on screen.
                    if(responseModel.isShow_digital_sub()){
                        if(dialog != null) {
                            dialog.setOnDismissListener(null);
                        }
                        UiUtil.showDigitalSub(iLoginView.getLoginActivity(),
                                responseModel.getTitle(), responseModel.getDescription());

                    }else {
                        parseLoginError(responseModel);
                    }                }
                // Reported as success in every branch, so this endpoint never latches the failure
                // flag.
                dismissProgressDialog(true);

            }

            @Override
            public void onError(String error) {
                dismissProgressDialog(true);
                showError(error);
            }
        });
    }


    /**
     * Overwrites the app user's GDPR consent with the current stored values before sending. The
     * analytics action comes from getLoginType, so "Facebook" becomes "facebook". mState is not
     * read.
     */
    public void callRegisterUserApi(RegisterUserModel registerRequest, int mState, String userEmail, String eventParam) {
        GdprModel gdprModel = new GdprModel(PersistentManager.isGdprConsent(), PersistentManager.isThirdPartyGdprConsent());
        registerRequest.getApp_user().setGdpr(gdprModel);
        MazConnectAPIClient.getRequest().registerUser(registerRequest).enqueue(new MazConnectAPICallback<LoginResponseModel>() {
            @Override
            public void onSuccess(LoginResponseModel responseModel) {
                if (!AppUtils.isEmpty(responseModel) && responseModel.isSuccess()) {
                    Log.e(this.getClass().getSimpleName(), "onSuccess Response");
                    storeDataInSharedPreference(responseModel, getLoginType(eventParam), userEmail, eventParam);
                } else {
                    parseLoginError(responseModel);
                }
                dismissProgressDialog(true);
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog(true);
                Log.e(this.getClass().getSimpleName(), "onError");
                showError(error);
            }
        });
    }

    /**
     * Shows at most one message. error takes priority and may be a String or an ArrayList, whose
     * first element is used. errors is read only when error is null, and only as an ArrayList; any
     * other type shows nothing.
     */
    private void parseLoginError(LoginResponseModel responseModel) {
        if (responseModel.getError() != null) {
            if (responseModel.getError() instanceof String) {
                showError((String) responseModel.getError());
            } else if (responseModel.getError() instanceof ArrayList) {
                showError(((ArrayList<String>) responseModel.getError()).get(0));

            }
        } else if (responseModel.getErrors() != null) {
            if (responseModel.getErrors() instanceof ArrayList)
                showError(((ArrayList<String>) responseModel.getErrors()).get(0));
        }
    }

    /**
     * Lower-cases the known provider names; "Email" and any unknown value map to "email".
     */
    private String getLoginType(String eventParam) {


        switch (eventParam) {
            case "Twitter":
                eventParam = "twitter";
                break;
            case "Google":
                eventParam = "google";
                break;
            case "Facebook":
                eventParam = "facebook";
                break;
            case "Email":
            default:
                eventParam = "email";

        }
        return eventParam;
    }

    /**
     * Saves the session and starts follow-ups after a successful MazConnect reply. Every step sits
     * in one try block with an empty catch, so an exception at any step silently skips all the
     * steps after it.
     */
    private void storeDataInSharedPreference(LoginResponseModel responseModel, String eventAction, String emailId, String eventParam) {
        try {


            if (AppConfig.isEnableFaceBookAnalytics) {
                logFBLoginEvent(eventParam);
            }
            SaveFragment.isLaunchLoginActivity = false;
            // The subscription event needs three things: the screen came from the print
            // subscription flow, login was not skipped, and the BConnect flag is off. Its label is
            // the header title plus the login-type name at the current pager position.
            if (iLoginView.checkIfFromPrintSub() && !iLoginView.isLoginSkip() && !AppConstants.isBloomberg()) {
                GoogleAnalyaticHandler.logEventToGA("Subscriptions"
                        , "Authenticated Access",
                        iLoginView.getHeaderTitle() + " | " + AppConfig.SUBSCRIBER_LOGIN_TYPE_NAMES[iLoginView.getViewPagerItem()], "");
            }
            PersistentManager.setUserId(responseModel.getUser_id());
            PersistentManager.setAuthToken(responseModel.getAuth_token());
            PersistentManager.setIsUnifiedLogin(responseModel.isUnified_login());
            PersistentManager.setDisplayName(responseModel.getDisplay_name());

            if(GenericUtilsKt.isVelsarixAppKeyExist() && !AppUtils.isEmpty(emailId)){
                PushSDK.UserProfile.setExternalId(emailId);
            }

            if (responseModel != null && responseModel.getSubscriberdata() != null) {
                SubscriberDataModel subscriberDataModel = responseModel.getSubscriberdata();
                // A print subscription is recorded only when both the start and end dates are
                // present.
                if (!AppUtils.isEmpty(subscriberDataModel.getStartdate())
                        && !AppUtils.isEmpty(subscriberDataModel.getEnddate())) {
                    PurchaseHelper.getInstance().insertPrintSubscription(subscriberDataModel.getStartdate(), subscriberDataModel.getEnddate());
                    if (GenericUtilsKt.isVelsarixAppKeyExist()) {
                        GenericUtilsKt.setUserProfileData();
                    }
                }
                // All-access is only set to true here, never cleared.
                if (subscriberDataModel.isAllAccessActive()) {
                    PersistentManager.setPrintSubAllAccessValue(true);
                }
                if (!TextUtils.isEmpty(subscriberDataModel.getUserMessageDescription())) {
                    iLoginView.showToastOnUiThread(responseModel.getSubscriberdata().getUserMessageDescription());
                }
            }
            // The login email is saved with setFBEmail whenever it is non-null, whatever the
            // provider.
            if (emailId != null) {
                PersistentManager.setFBEmail(emailId);
            }
            PersistentManager.setIsUserAuthenticationDone(true);
            OnBoardingUtils.INSTANCE.setOnBoardingStateToSeen();
            // Purchase sync: if a print-subscription user is saved, link it to this account;
            // otherwise fetch the user's purchases.
            if (!AppConstants.isBloomberg()) {
                if (!AppUtils.isEmpty(PersistentManager.getPrintSubUserInfo())) {
                    PurchaseSynUtils.linkPrintSubToLoginAppUserRequest();
                } else {
                    PurchaseSynUtils.callGetPurchasesMadeByUser(true);
                }
            }
            // Launches from the React side send the onboarding registration event and others send
            // the regular one; both carry whether the account already existed.
            if (isIntentFromReact) {
                GoogleAnalyaticHandler.sendOnBoardingRegistrationEventToGA(eventAction, responseModel.isAlready_exists());
            } else {
                GoogleAnalyaticHandler.sendRegistrationEventToGA(eventAction, responseModel.isAlready_exists());
            }
        }catch (Exception e){}
    }

    /**
     * Logs the Facebook completed-registration event with the provider label passed in, such as
     * "Email" or "Twitter".
     */
    private void logFBLoginEvent(String eventParam) {
        Bundle params = new Bundle();
        params.putString("fb_registration_method", eventParam);
        logFbEvent("fb_mobile_complete_registration", params);
    }

    /**
     * Delegates to the application-wide logger obtained from MyApplication.
     */
    private void logFbEvent(String eventName, Bundle params) {

        MyApplication.getInstance().getAppLoggerInstance().logEvent(eventName, params);

    }

}
