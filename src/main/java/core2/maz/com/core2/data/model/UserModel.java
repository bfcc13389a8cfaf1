/*
 * Holds one sign-in's credentials. The constructor sets the login type and every token field in
 * one go, and GDPR data is attached afterwards.
 */
package core2.maz.com.core2.data.model;

/** The app user sent to the Maz server; login_type is the login screen's mState. */
public class UserModel {
    private int login_type;
    private String email;
    private String password;
    private String fb_token;
    private String twitter_token;
    private String twitter_secret;
    private String google_token;
    /**
     * Stays null until setGdpr is called, and it is the only field that can change after
     * construction.
     */
    private GdprModel gdpr;

    public UserModel(int loginType, String email, String password, String fbToken, String twitterToken,
                     String twitterSecret, String googleToken) {
        this.login_type = loginType;
        this.email = email;
        this.password = password;
        this.fb_token = fbToken;
        this.twitter_token = twitterToken;
        this.twitter_secret = twitterSecret;
        this.google_token = googleToken;
    }

    public void setGdpr(GdprModel gdpr) {
        this.gdpr = gdpr;
    }
}
