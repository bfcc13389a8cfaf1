package core2.maz.com.core2.features.tvod;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A TVOD server answer: the body on success, onAuthorizationFailed when the server refuses the
 * app's key or the user's token (HTTP 401), otherwise the server's error message.
 */
public abstract class TvodConnectAPICallback<T> extends MazConnectAPICallback<T> {
    public abstract void onAuthorizationFailed();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 401) {
            onAuthorizationFailed();
        } else {
            super.onResponse(call, response);
        }
    }
}
