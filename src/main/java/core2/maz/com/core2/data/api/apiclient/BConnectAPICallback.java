package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPICallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A BConnect server answer: the body on success, otherwise the server's error message. */
public abstract class BConnectAPICallback<T> implements Callback<T> {
    public abstract void onSuccess(T t);

    public abstract void onError(String message);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
        } else {
            onError(MazConnectAPICallback.errorMessage(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t.getMessage());
    }
}
