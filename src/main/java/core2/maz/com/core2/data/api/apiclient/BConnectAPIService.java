/*
 * Retrofit declarations of the BConnect sign-in calls. Each call posts a LoginUser as the JSON
 * body and expects a BBLoginResponse, and each path is relative to the client's base URL.
 */
package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.data.api.requestmodel.LoginUser;
import core2.maz.com.core2.data.api.responsemodel.BBLoginResponse;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The BConnect server's calls. */
public interface BConnectAPIService {
    @POST("user/login/email")
    Call<BBLoginResponse> userLoginEmail(@Body LoginUser loginUser);

    @POST("user/create")
    Call<BBLoginResponse> userCreate(@Body LoginUser loginUser);

    @POST("user/login/twitter")
    Call<BBLoginResponse> userTwitterLogin(@Body LoginUser loginUser);

    @POST("user/login/facebook")
    Call<BBLoginResponse> userFacebookLogin(@Body LoginUser loginUser);
}
