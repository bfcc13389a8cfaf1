package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import core2.maz.com.core2.data.cache.CachingManager;

/**
 * The fonts and header styling the app feed configures.
 */
public class FontManger {

    public static String getHeaderColor(Context context) {
        return CachingManager.getAppFeed().getHeaderColor();
    }

    public static boolean isHeaderCaps(Context context) {
        return CachingManager.getAppFeed().isHeaderCaps();
    }

    public static String getHeaderFontName(Context context) {
        return CachingManager.getAppFeed().getHeaderFont();
    }

    public static String getPrimaryFontName(Context context) {
        return CachingManager.getAppFeed().getPrimaryFont();
    }

    public static String getSecondaryFontName(Context context) {
        return CachingManager.getAppFeed().getSecondaryFont();
    }

    /** The typeface of a font family name ("serif", "monospace"...); null when none is configured. */
    public static Typeface getTypeface(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        return Typeface.create(fontName, Typeface.NORMAL);
    }
}
