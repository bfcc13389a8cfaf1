// Stand-in for the Maz server (the app's own sign-in and user-data server): registers app users by email or by
// Facebook, Twitter or Google token, checks passwords, hands out user ids and auth tokens, and keeps each
// user's print subscription and purchases (none unless added).
package signin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MazServer extends SignInServer {
    private final Map<String, JsonObject> subscribers = new HashMap<>();
    private final Map<String, JsonObject> digitalSubOffers = new HashMap<>();
    private final Map<String, JsonArray> purchases = new HashMap<>();
    private volatile CountDownLatch purchasesAnswer = new CountDownLatch(0);

    /** The print subscriber record the server holds for this email. */
    public synchronized void setSubscriber(String email, String startdate, String enddate, boolean allAccess, String message) {
        JsonObject subscriber = new JsonObject();
        subscriber.addProperty("startdate", startdate);
        subscriber.addProperty("enddate", enddate);
        subscriber.addProperty("all_access_active", allAccess);
        subscriber.addProperty("user_message_description", message);
        subscribers.put(email.toLowerCase(), subscriber);
    }

    /** This email may read only with a digital subscription: its email logins are answered with the offer. */
    public synchronized void requireDigitalSubscription(String email, String title, String description) {
        JsonObject offer = new JsonObject();
        offer.addProperty("success", false);
        offer.addProperty("show_digital_sub", true);
        offer.addProperty("title", title);
        offer.addProperty("description", description);
        digitalSubOffers.put(email.toLowerCase(), offer);
    }

    public synchronized void addPurchase(String email, String productId) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("product_id", productId);
        purchases.computeIfAbsent(email.toLowerCase(), key -> new JsonArray()).add(purchase);
    }

    /** Holds the answers to purchase requests back (a minute at most) until releasePurchases, as a slow server would. */
    public void holdPurchases() {
        purchasesAnswer = new CountDownLatch(1);
    }

    public void releasePurchases() {
        purchasesAnswer.countDown();
    }

    @Override
    protected synchronized JsonObject answer(String request, JsonObject body, User caller, int[] status) {
        switch (request) {
            case "POST app_users/login":
                return login(body.getAsJsonObject("app_user"));
            case "POST app_users":
                return register(body.getAsJsonObject("app_user"), body.has("force") && body.get("force").getAsBoolean());
        }
        if (caller == null) {
            return unauthorized(status);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        switch (request) {
            case "GET mazid/feeds":
                answer.add("saved", new JsonArray());
                return answer;
            case "POST print_subscribers/link":
                caller.data.add("print_subscriber", body);
                return answer;
            case "GET purchases":
                try {
                    purchasesAnswer.await(1, TimeUnit.MINUTES);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                answer.add("purchases", purchases.getOrDefault(String.valueOf(caller.email).toLowerCase(), new JsonArray()));
                return answer;
        }
        status[0] = 404;
        return error("Not found");
    }

    private JsonObject login(JsonObject appUser) {
        String email = string(appUser, "email");
        User user = find("email:" + email);
        if (user == null || !user.password.equals(string(appUser, "password"))) {
            return failure("Invalid email or password");
        }
        return digitalSubOffers.getOrDefault(email.toLowerCase(), success(user, true));
    }

    private JsonObject register(JsonObject appUser, boolean force) {
        String email = string(appUser, "email");
        switch (string(appUser, "login_type")) {
            case "0":
            case "1": {
                User user = find("email:" + email);
                if (user != null) {
                    return force ? login(appUser) : failure(new String[]{"Email has already been taken"});
                }
                if (email.isEmpty() || string(appUser, "password").isEmpty()) {
                    return failure("Email and password are required");
                }
                return success(register("email:" + email, email, string(appUser, "password")), false);
            }
            case "2":
                return social("facebook:" + email, email, string(appUser, "fb_token"));
            case "4":
                return social("twitter:" + string(appUser, "twitter_token"), null, string(appUser, "twitter_secret"));
            case "6":
                return social("google:" + email, email, string(appUser, "google_token"));
        }
        return failure("Unknown login type");
    }

    /** A provider's account: the token must be present; the first sign-in registers it. */
    private JsonObject social(String key, String email, String token) {
        if (token.isEmpty()) {
            return failure("Missing token");
        }
        User user = find(key);
        return user != null ? success(user, true) : success(register(key, email, ""), false);
    }

    private JsonObject success(User user, boolean alreadyExists) {
        String email = String.valueOf(user.email).toLowerCase();
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("user_id", user.id);
        answer.addProperty("auth_token", user.token);
        answer.addProperty("display_name", user.email == null ? "user" + user.id : user.email.split("@")[0]);
        answer.addProperty("unified_login", false);
        answer.addProperty("already_exists", alreadyExists);
        if (subscribers.containsKey(email)) {
            answer.add("subscriberdata", subscribers.get(email));
        }
        return answer;
    }

    private static JsonObject failure(Object error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        if (error instanceof String[]) {
            JsonArray errors = new JsonArray();
            for (String message : (String[]) error) {
                errors.add(message);
            }
            answer.add("errors", errors);
        } else {
            answer.addProperty("error", (String) error);
        }
        return answer;
    }
}
