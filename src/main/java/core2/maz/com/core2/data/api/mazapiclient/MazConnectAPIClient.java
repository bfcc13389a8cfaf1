package core2.maz.com.core2.data.api.mazapiclient;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConfig;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit client of the Maz server at AppConfig.getMazBaseUrl(); answers come on the main thread. */
public class MazConnectAPIClient {
    private static MazConnectAPIService service;
    private static String serviceUrl;

    public static synchronized MazConnectAPIService getRequest() {
        String url = AppConfig.getMazBaseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = create(url, MazConnectAPIService.class);
            serviceUrl = url;
        }
        return service;
    }

    /** A sign-in server's Retrofit service at baseUrl, with JSON bodies and answers on the main thread. */
    public static <S> S create(String baseUrl, Class<S> serviceType) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(serviceType);
    }
}
