/*
 * Everything the login presenter may ask of the screen: alerts, toasts, dialogs, pages to open,
 * mode switches, storing the login answer and reading the launch extras.
 */
package core2.maz.com.core2.ui.login;

import android.app.Activity;
import android.os.Bundle;

import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import core2.maz.com.core2.utills.exception.CoreException;

public interface ILoginView {
    /** The login screen; it is also the progress dialog's DialogInterface.OnDismissListener. */
    Activity getLoginActivity();

    void showAlertDialogWithListener(int messageId);

    void showAlertDialog(int messageId);

    void showAlertDialog(String message);

    /** The credentials ("email", "password", "loginType") wait for the privacy-policy consent. */
    void callDataPrivacyPolicy(Bundle bundle);

    void passCoreExceptionObjectToView(CoreException coreException);

    /**
     * Starts the Facebook SDK login; on success the screen calls back into handleFaceBookApiCall.
     */
    void facebookButtonClick();

    void webButtonCLick();

    void cancelLoginDialog();

    void openEmailPrivacyPolicy();

    void openTermsOfUse();

    void openFacebookPrivacyPolicy();

    void showCreateAccountDialog();

    void showForgotPasswordDialog();

    void clickOnHaveAccount();

    void clickOnDoNotHaveAccount();

    void saveUserData(BBLoginResponse bbLoginResponse);

    /**
     * This and the next two methods read launch-intent extras; each defaults to false or 0 when
     * the extra is absent.
     */
    boolean checkIfFromPrintSub();

    boolean isLoginSkip();

    String getHeaderTitle();

    int getViewPagerItem();

    /**
     * The implementation posts to the UI thread, so callers on any thread may use it.
     */
    void showToastOnUiThread(String message);
}
