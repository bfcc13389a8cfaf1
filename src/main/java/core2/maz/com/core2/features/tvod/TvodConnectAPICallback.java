package core2.maz.com.core2.features.tvod;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A TVOD server answer: the body on success, onAuthorizationFailed when the server refuses the
 * app's key or the user's token (HTTP 401), otherwise the server's error message.
 */
public abstract class TvodConnectAPICallback<T> implements Callback<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(String error);

    public abstract void onAuthorizationFailed();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else if (response.code() == 401) {
            onAuthorizationFailed();
        } else {
            onError(MazConnectAPICallback.errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t.getMessage());
    }
}
