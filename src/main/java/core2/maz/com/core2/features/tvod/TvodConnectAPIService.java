/*
 * Retrofit endpoints of the TVOD server, with paths relative to the base URL that
 * TvodConnectAPIClient chooses. Sign-in calls post a body and get a LoginResponse. The other calls
 * pass the user's token in the Authorization header and read free-form JSON.
 */
package core2.maz.com.core2.features.tvod;

import com.google.gson.JsonObject;

import core2.maz.com.core2.data.api.responsemodel.FBUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.GoogleUserRequestParent;
import core2.maz.com.core2.data.api.responsemodel.TwitterUserRequestParent;
import core2.maz.com.core2.features.tvod.model.requestModel.LoginRequest;
import core2.maz.com.core2.features.tvod.model.responseModel.LoginResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** The TVOD server's calls. */
public interface TvodConnectAPIService {
    /**
     * Login and registration share LoginRequest and LoginResponse; only the path differs.
     */
    @POST("users/login")
    Call<LoginResponse> emailLoginTvod(@Body LoginRequest request);

    @POST("users/register")
    Call<LoginResponse> registerUserTvod(@Body LoginRequest request);

    /**
     * Each social sign-in has its own body type and path but gets the same LoginResponse.
     */
    @POST("users/facebook")
    Call<LoginResponse> postFBLoginUserData(@Body FBUserRequestParent request);

    @POST("users/twitter")
    Call<LoginResponse> postTwitterLoginUserData(@Body TwitterUserRequestParent request);

    @POST("users/google")
    Call<LoginResponse> postGoogleLoginUserData(@Body GoogleUserRequestParent request);

    /**
     * Callers pass PersistentManager.getAuthToken(), which is "" when no token is stored.
     */
    @GET("entitlements")
    Call<JsonObject> getEntitlements(@Header("Authorization") String token);

    @GET("parental_lock")
    Call<JsonObject> getParentalLock(@Header("Authorization") String token);

    @GET("dynamic_lists")
    Call<JsonObject> getDynamicLists(@Header("Authorization") String token);

    @POST("push/register")
    Call<JsonObject> registerPushDevice(@Header("Authorization") String token, @Body JsonObject device);

    /**
     * TvodApiManager sends a body of the form {"product_ids": [...]}.
     */
    @POST("purchases/migrate")
    Call<JsonObject> migrateGen1Purchases(@Header("Authorization") String token, @Body JsonObject purchases);
}
