// Stand-in for the BConnect server (Bloomberg builds' own user server): creates users by email, logs them in by
// email and password or by Twitter or Facebook token, and answers the user's id, token and email.
package signin.server;

import com.google.gson.JsonObject;

public class BConnectServer extends SignInServer {
    @Override
    protected synchronized JsonObject answer(String request, JsonObject body, User caller, int[] status) {
        JsonObject info = body.getAsJsonObject("info");
        String email = string(info, "email");
        User user;
        switch (request) {
            case "POST user/login/email":
                user = find("email:" + email);
                if (user == null || !user.password.equals(string(info, "password"))) {
                    status[0] = 401;
                    return error("Invalid email or password");
                }
                return user(user);
            case "POST user/create":
                if (find("email:" + email) != null) {
                    status[0] = 409;
                    return error("User already exists");
                }
                return user(register("email:" + email, email, string(info, "password")));
            case "POST user/login/twitter":
            case "POST user/login/facebook":
                String token = string(info, "token");
                if (token.isEmpty()) {
                    status[0] = 422;
                    return error("Missing token");
                }
                String key = request.substring(request.lastIndexOf('/') + 1) + ":" + token;
                user = find(key);
                return user(user != null ? user : register(key, null, ""));
        }
        status[0] = 404;
        return error("Not found");
    }

    private static JsonObject user(User user) {
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", user.id);
        answer.addProperty("token", user.token);
        answer.addProperty("email", user.email);
        return answer;
    }
}
