/*
 * Static accessors for two build flags held in AppConfig.
 */
package core2.maz.com.core2.constants;

public class AppConstants {
    public static boolean isBloomberg() {
        return AppConfig.IS_BLOOMBERG;
    }

    public static boolean isTvodApp() {
        return AppConfig.IS_TVOD_APP;
    }
}
