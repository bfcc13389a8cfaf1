package core2.maz.com.core2.features.tvod;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;

/** Retrofit client of the TVOD server at AppConfig.getTvodBaseUrl(); answers come on the main thread. */
public class TvodConnectAPIClient {
    private static TvodConnectAPIService service;
    private static String serviceUrl;

    public static synchronized TvodConnectAPIService getRequest() {
        String url = AppConfig.getTvodBaseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = MazConnectAPIClient.create(url, TvodConnectAPIService.class);
            serviceUrl = url;
        }
        return service;
    }
}
