package core2.maz.com.core2.constants;

/**
 * The build's settings: ids, keys, server base URLs and feature flags. A base URL can be pointed
 * elsewhere (for example at servers on this machine) with the system property named beside it.
 */
public class AppConfig {
    public static final String AppId = "1";
    public static final String TVOD_API_KEY = "core2-tvod-key";
    public static final String PLATFORM = "android";
    /** Key of the Velsarix push SDK; an empty key leaves the SDK off (property "velsarix.app.key"). */
    public static String VELSARIX_APP_KEY = System.getProperty("velsarix.app.key", "core2-velsarix-key");
    public static final String kAppName = "core2";
    /** MediaMelon analytics customer id; empty leaves the player reporting off. */
    public static String MEDIA_MELON_CUSTOMER_ID = "core2-mediamelon";
    public static final String GA_TRACKING_ID = "UA-00000000-1";

    /** Build flags. */
    public static boolean IS_BLOOMBERG = false;
    public static boolean IS_TVOD_APP = false;
    public static boolean isEnableFaceBookAnalytics = true;
    public static boolean isDownloadSectionEnabled = false;

    /** Subscriber login types, indexed by the login screen's page. */
    public static final String[] SUBSCRIBER_LOGIN_TYPE_NAMES = {"Print Subscriber", "Digital Subscriber"};

    public static final String PRIVACY_POLICY_URL = "https://core2.example.com/privacy";
    public static final String TERMS_OF_USE_URL = "https://core2.example.com/terms";
    public static final String FACEBOOK_PRIVACY_POLICY_URL = "https://www.facebook.com/privacy/policy";
    public static final String WEB_LOGIN_URL = "https://core2.example.com/login";
    public static final String FORGOT_PASSWORD_URL = "https://core2.example.com/password/reset";

    public static String getMazBaseUrl() {
        return System.getProperty("maz.base.url", "https://maz.example.com/api/");
    }

    public static String getTvodBaseUrl() {
        return System.getProperty("tvod.base.url", "https://tvod.example.com/api/");
    }

    public static String getBConnectBaseUrl() {
        return System.getProperty("bconnect.base.url", "https://bconnect.example.com/api/");
    }
}
