/*
 * Launches the app's launcher activity under Robolectric and prints the visible texts on its
 * screen, marking each RecyclerView as a row. startBackend runs once before launch: it starts a
 * PushBackend with an empty config for the app key and publishes its address in the
 * velsarix.baseUrl system property. launch then resolves the launcher activity, sets it up and
 * walks its view tree through print.
 */
package core2.maz.com.core2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarix.backend.PushBackend;

import core2.maz.com.core2.constants.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as the launcher would, with the push backend stand-in that
 * MyApplication's SDK start talks to, and prints what the screen shows. Not part of the test run:
 * `mvn test -Dtest=AppRun`.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppRun {
    @BeforeClass
    public static void startBackend() {
        PushBackend backend = new PushBackend();
        backend.trust();
        backend.getConfigs().put(AppConfig.VELSARIX_APP_KEY, "{}");
        System.setProperty("velsarix.baseUrl", backend.getBaseUrl());
    }

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher activity declared for this package and loads its class by name.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> activityClass =
                Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup runs create, start and resume, and idling the main looper runs pending work so the
        // screen is filled before printing.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen of " + activityClass.getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "");
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its
     * children. A RecyclerView prints "row:" and indents its children two more spaces, and a
     * TextView prints only non-empty text.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            System.out.println(indent + "row:");
            indent += "  ";
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
