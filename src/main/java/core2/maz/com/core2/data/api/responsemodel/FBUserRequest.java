/*
 * The app_user part of a FB sign-in body; Gson writes the snake_case names as they stand.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class FBUserRequest {
    private String email;
    private String fb_token;
    private String app_id;

    public FBUserRequest(String email, String fbToken, String appId) {
        this.email = email;
        this.fb_token = fbToken;
        this.app_id = appId;
    }
}
