/*
 * Gson writes these five fields as the body's top level, with app_user nested inside. locale_id
 * and language can be taken from SignatureResponseModel.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** A FB sign-in request to the TVOD server. */
public class FBUserRequestParent {
    private FBUserRequest app_user;
    private String api_key;
    private String platform;
    private int locale_id;
    private String language;

    public FBUserRequestParent(FBUserRequest appUser, String apiKey, String platform, int localeId, String language) {
        this.app_user = appUser;
        this.api_key = apiKey;
        this.platform = platform;
        this.locale_id = localeId;
        this.language = language;
    }
}
