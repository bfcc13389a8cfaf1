/*
 * The app_user part of a Google sign-in body; Gson writes google_token and app_id in snake case.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class GoogleUserRequest {
    private String email;
    private String google_token;
    private String app_id;

    public GoogleUserRequest(String email, String googleToken, String appId) {
        this.email = email;
        this.google_token = googleToken;
        this.app_id = appId;
    }
}
