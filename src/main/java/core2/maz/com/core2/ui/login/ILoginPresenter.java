/*
 * Actions the login screen forwards from its views. LoginActivity calls these from click listeners
 * and sign-in SDK callbacks, and the presenter answers through ILoginView.
 */
package core2.maz.com.core2.ui.login;

public interface ILoginPresenter {
    /**
     * mState is 0 or 1 from the screen's toggle, or the fixed 4 or 6 that the Twitter and Google
     * paths pass.
     */
    void handleLogInSignupWithEmail(String email, String password, int mState);

    void handleTwitterApiCall(String userTwitterAccessToken, String userTwitterAccessSecret, int mState);

    void handleGoogleSignInApiCall(String email, String token, int mState);

    void performClickOnFacebookButton();

    void performClickOnWebButton();

    void handleFaceBookApiCall();

    void performCancelLoginDialogOperation();

    void performClickToOpenEmailPrivacyPolicy();

    void performClickToOpenTermsOfUse();

    void performClickToOpenFaceBookPrivacyPolicy();

    void performClickToShowCreateAnAccountDialog();

    void performClickToShowForgotPasswordDialog();

    void handleClickOnHaveAccount();

    void handleClickOnDoNotHaveAccount();
}
