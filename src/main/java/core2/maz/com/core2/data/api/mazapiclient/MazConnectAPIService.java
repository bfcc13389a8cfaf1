/*
 * Retrofit declarations of the Maz server's calls. Login and registration post a RegisterUserModel
 * and get a LoginResponseModel. The others send the caller's token as the Authorization header and
 * return raw Gson JSON.
 */
package core2.maz.com.core2.data.api.mazapiclient;

import com.google.gson.JsonObject;

import core2.maz.com.core2.data.model.LoginResponseModel;
import core2.maz.com.core2.data.model.RegisterUserModel;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The Maz server's calls. */
public interface MazConnectAPIService {
    /**
     * Same body type as registerUser; only the path differs.
     */
    @POST("app_users/login")
    Call<LoginResponseModel> loginUser(@Body RegisterUserModel request);

    @POST("app_users")
    Call<LoginResponseModel> registerUser(@Body RegisterUserModel request);

    @GET("mazid/feeds")
    Call<JsonObject> getMazIdFeeds(@Header("Authorization") String authToken);

    @POST("print_subscribers/link")
    Call<JsonObject> linkPrintSubscriber(@Header("Authorization") String authToken, @Body JsonObject printSubscriber);

    @GET("purchases")
    Call<JsonObject> getPurchases(@Header("Authorization") String authToken);
}
