package core2.maz.com.core2.features.tvod;

import android.os.Handler;
import android.os.Looper;

import core2.maz.com.core2.constants.AppConfig;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit client of the TVOD server at AppConfig.getTvodBaseUrl(); answers come on the main thread. */
public class TvodConnectAPIClient {
    private static TvodConnectAPIService service;
    private static String serviceUrl;

    public static synchronized TvodConnectAPIService getRequest() {
        String url = AppConfig.getTvodBaseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build().create(TvodConnectAPIService.class);
            serviceUrl = url;
        }
        return service;
    }
}
