/*
 * Gson fills fields by their JSON names. toString prints only user_id and email, leaving out the
 * token.
 */
package core2.maz.com.core2.data.api.responsemodel;

/** The BConnect server's user. */
public class BBLoginResponse {
    private String user_id;
    private String token;
    private String email;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "BBLoginResponse{user_id=" + user_id + ", email=" + email + "}";
    }
}
