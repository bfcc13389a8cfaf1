/*
 * Gson writes these five fields as the body's top level, with app_user nested inside. locale_id
 * and language can be taken from SignatureResponseModel.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** A Twitter sign-in request to the TVOD server. */
public class TwitterUserRequestParent {
    private TwitterUserRequest app_user;
    private String api_key;
    private String platform;
    private int locale_id;
    private String language;

    public TwitterUserRequestParent(TwitterUserRequest appUser, String apiKey, String platform, int localeId, String language) {
        this.app_user = appUser;
        this.api_key = apiKey;
        this.platform = platform;
        this.locale_id = localeId;
        this.language = language;
    }
}
