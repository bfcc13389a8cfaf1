package core2.maz.com.core2.data.api.apiclient;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConfig;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit client of the BConnect server at AppConfig.getBConnectBaseUrl(); answers come on the main thread. */
public class BConnectAPIClient {
    private static BConnectAPIService service;
    private static String serviceUrl;

    public static synchronized BConnectAPIService getRequest() {
        String url = AppConfig.getBConnectBaseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build().create(BConnectAPIService.class);
            serviceUrl = url;
        }
        return service;
    }
}
