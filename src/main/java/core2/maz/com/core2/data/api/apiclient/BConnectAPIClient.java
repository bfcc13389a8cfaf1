package core2.maz.com.core2.data.api.apiclient;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.api.mazapiclient.MazConnectAPIClient;

/** Retrofit client of the BConnect server at AppConfig.getBConnectBaseUrl(); answers come on the main thread. */
public class BConnectAPIClient {
    private static BConnectAPIService service;
    private static String serviceUrl;

    public static synchronized BConnectAPIService getRequest() {
        String url = AppConfig.getBConnectBaseUrl();
        if (service == null || !url.equals(serviceUrl)) {
            service = MazConnectAPIClient.create(url, BConnectAPIService.class);
            serviceUrl = url;
        }
        return service;
    }
}
