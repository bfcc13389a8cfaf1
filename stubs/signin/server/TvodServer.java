// Stand-in for the TVOD server (sign-in and entitlements of TVOD builds): checks the app's API key, registers
// users by email or by Facebook, Twitter or Google token, checks passwords, hands out tokens and one profile per
// user, and keeps each user's entitlements (none unless migrated purchases or a grant add them) and push
// device.
package signin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class TvodServer extends SignInServer {
    private final String apiKey;

    public TvodServer(String apiKey) {
        this.apiKey = apiKey;
    }

    public synchronized void grantEntitlement(String email, String itemId) {
        entitlements(find("email:" + email)).add(itemId);
    }

    /** The push device registered for this email's user, or null. */
    public synchronized JsonObject pushDevice(String email) {
        return find("email:" + email).data.getAsJsonObject("push_device");
    }

    @Override
    protected synchronized JsonObject answer(String request, JsonObject body, User caller, int[] status) {
        if (request.startsWith("POST users/")) {
            if (!apiKey.equals(string(body, "api_key"))) {
                return unauthorized(status);
            }
            JsonObject appUser = body.getAsJsonObject("app_user");
            String email = string(appUser, "email");
            switch (request) {
                case "POST users/login": {
                    User user = find("email:" + email);
                    return user != null && user.password.equals(string(appUser, "password"))
                            ? signedIn(user) : error("Invalid email or password");
                }
                case "POST users/register":
                    if (find("email:" + email) != null) {
                        return error("Email has already been taken");
                    }
                    return email.isEmpty() ? error("Email is required") : signedIn(register("email:" + email, email, string(appUser, "password")));
                case "POST users/facebook":
                    return social("facebook:" + email, email, string(appUser, "fb_token"), status);
                case "POST users/twitter":
                    return social("twitter:" + string(appUser, "twitter_token"), null, string(appUser, "twitter_secret"), status);
                case "POST users/google":
                    return social("google:" + email, email, string(appUser, "google_token"), status);
            }
        }
        if (caller == null) {
            return unauthorized(status);
        }
        JsonObject answer = new JsonObject();
        switch (request) {
            case "GET entitlements":
                answer.add("entitlements", entitlements(caller));
                return answer;
            case "GET parental_lock":
                answer.addProperty("configured", caller.data.has("parental_pin"));
                return answer;
            case "GET dynamic_lists":
                answer.add("lists", new JsonObject());
                return answer;
            case "POST push/register":
                caller.data.add("push_device", body);
                answer.addProperty("success", true);
                return answer;
            case "POST purchases/migrate":
                entitlements(caller).addAll(body.getAsJsonArray("product_ids"));
                answer.addProperty("success", true);
                return answer;
        }
        status[0] = 404;
        return error("Not found");
    }

    private JsonObject social(String key, String email, String token, int[] status) {
        if (token.isEmpty()) {
            status[0] = 422;
            return error("Missing token");
        }
        User user = find(key);
        return signedIn(user != null ? user : register(key, email, ""));
    }

    private static JsonArray entitlements(User user) {
        if (!user.data.has("entitlements")) {
            user.data.add("entitlements", new JsonArray());
        }
        return user.data.getAsJsonArray("entitlements");
    }

    private static JsonObject signedIn(User user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("identifier", "profile-" + user.id);
        JsonArray profiles = new JsonArray();
        profiles.add(profile);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", user.token);
        answer.add("profiles", profiles);
        return answer;
    }
}
