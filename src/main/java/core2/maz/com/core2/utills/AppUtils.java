/*
 * Static helpers used across the app: emptiness checks over several container types, network
 * state, whether a stored print subscription is still current, toasts and dp-to-pixel conversion.
 * The network and toast helpers reach the application singleton rather than taking a context. The
 * subscription check reads its end date from PersistentManager and uses isEmpty to skip a missing
 * value.
 */
package core2.maz.com.core2.utills;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.managers.PersistentManager;

public class AppUtils {
    /** True for null, an empty string, collection, map or array. */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        } else if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        } else if (object instanceof Map) {
            return ((Map<?, ?>) object).isEmpty();
        } else if (object instanceof Object[]) {
            return ((Object[]) object).length == 0;
        }
        return false;
    }

    public static boolean isInternetAvailableOnDevice() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false when the system service is unavailable or there is no active network.
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** A recorded print subscription (dates "yyyy-MM-dd") that has not ended. */
    public static boolean hasPrintSubscription() {
        String endDate = PersistentManager.getPrintSubscriptionEndDate();
        // Covers both a missing (null) and an empty stored date.
        if (isEmpty(endDate)) {
            return false;
        }
        try {
            // A string whose start can't be read as yyyy-MM-dd throws ParseException and is
            // treated as no subscription.
            Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(endDate);
            // Adds 24*60*60*1000 = 86,400,000 ms, so an end date D, parsed as the start of D in
            // the default time zone, stays active until the start of the following day.
            return end.getTime() + 24 * 60 * 60 * 1000L > System.currentTimeMillis();
        } catch (ParseException e) {
            return false;
        }
    }

    public static void showToast(String message) {
        // Uses the application context, so it can be called from anywhere without an activity.
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static float dipToPixels(Context context, float dipValue) {
        // Scales by the display density, for example 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }
}
