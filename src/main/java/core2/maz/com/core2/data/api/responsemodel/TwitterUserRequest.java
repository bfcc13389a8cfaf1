/*
 * The app_user part of a Twitter sign-in body; token and secret travel together, and Gson keeps
 * the snake_case names.
 */
package core2.maz.com.core2.data.api.responsemodel;

public class TwitterUserRequest {
    private String app_id;
    private String twitter_token;
    private String twitter_secret;

    public TwitterUserRequest(String appId, String twitterToken, String twitterSecret) {
        this.app_id = appId;
        this.twitter_token = twitterToken;
        this.twitter_secret = twitterSecret;
    }
}
