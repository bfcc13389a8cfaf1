package core2.maz.com.core2.ui.themes.utilities;

import android.view.View;

import core2.maz.com.core2.utills.AppUtils;

/**
 * Shared helpers of the themed screens.
 */
public class ThemeUtils {
    private static final float OFFLINE_ALPHA = 0.4f;

    /**
     * Marks an item that can't be opened offline: the app keeps no content for offline use, so
     * with no connection each given view (null ones skipped) is dimmed and disabled; with a
     * connection it is restored.
     */
    public static void checkForOffline(String identifier, String type, View... views) {
        boolean available = AppUtils.isInternetAvailableOnDevice();
        for (View view : views) {
            if (view != null) {
                view.setAlpha(available ? 1f : OFFLINE_ALPHA);
                view.setEnabled(available);
            }
        }
    }
}
