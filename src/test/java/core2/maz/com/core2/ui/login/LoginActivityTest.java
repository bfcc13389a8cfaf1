package core2.maz.com.core2.ui.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import core2.maz.com.core2.R;
import core2.maz.com.core2.managers.PersistentManager;
import signin.server.MazServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final MazServer maz = new MazServer();
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        System.setProperty("maz.base.url", maz.start());
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.close();
        maz.stop();
        System.clearProperty("maz.base.url");
    }

    @Test
    public void opensWithItsPresenter() {
        activity.findViewById(R.id.btn_submit).performClick();

        assertEquals(activity.getString(R.string.kBlankEmailIdMessage), alertMessage());
    }

    @Test
    public void registersThenLogsInWithEmailAgainstMazServer() throws Exception {
        activity.findViewById(R.id.tv_do_not_have_account).performClick();
        submit("reader@example.com", "secret1");
        // No GDPR consent yet: the privacy-policy step holds the credentials until accepted.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);

        assertTrue(PersistentManager.isUserAuthenticationDone());
        assertFalse(PersistentManager.getAuthToken().isEmpty());
        assertEquals("reader@example.com", PersistentManager.getFBEmail());

        controller.close();
        PersistentManager.setIsUserAuthenticationDone(false);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
        submit("reader@example.com", "wrong-password");
        waitFor(() -> "Invalid email or password".equals(alertMessage()));

        assertEquals("Invalid email or password", alertMessage());
        assertFalse(activity.isFinishing());
    }

    private void submit(String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }
}
