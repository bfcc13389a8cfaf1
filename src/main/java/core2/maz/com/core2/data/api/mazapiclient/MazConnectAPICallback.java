/*
 * Adapts Retrofit's Callback to a success/error pair: a successful response with a body goes to
 * onSuccess, and every other outcome goes to onError with one readable message.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A Maz server answer: the body on success, otherwise the server's error message. */
public abstract class MazConnectAPICallback<T> implements Callback<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(String error);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx answer with no body, such as a 204, still counts as an error and is reported with
        // its status line.
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // getMessage can be null, so onError may receive null.
        onError(t.getMessage());
    }

    /** The "error" (or first of "errors") of a JSON error body, else the HTTP status message. */
    public static String errorMessage(Response<?> response) {
        try {
            // The error body may be absent or not JSON; any exception drops to the status-line
            // fallback below.
            JsonElement body = JsonParser.parseString(response.errorBody().string());
            if (body.isJsonObject()) {
                // "error" wins over "errors" when both exist; e.g. {"errors":["Bad email","x"]}
                // yields "Bad email".
                JsonElement error = body.getAsJsonObject().has("error") ? body.getAsJsonObject().get("error") : body.getAsJsonObject().get("errors");
                if (error != null && error.isJsonArray() && error.getAsJsonArray().size() > 0) {
                    return error.getAsJsonArray().get(0).getAsString();
                } else if (error != null && error.isJsonPrimitive()) {
                    return error.getAsString();
                }
            }
        } catch (Exception ignored) {
        }
        // e.g. code 401 with message "Unauthorized" gives "401 Unauthorized".
        return response.code() + " " + response.message();
    }
}
