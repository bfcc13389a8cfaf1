/*
 * Inflates the generated settings binding into the activity's emptied content frame and checks
 * that each field holds the view with the expected id. It then detaches one required view and
 * checks that bind fails with a message naming it.
 */
package core2.maz.com.core2.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.view.ViewGroup;

import core2.maz.com.core2.R;
import core2.maz.com.core2.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingLayoutBindingTest {

    @Test
    public void bindsEveryViewAndNamesAMissingOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Emptying the frame first leaves the inflated layout attached directly to it, so its
        // parent can be compared by identity.
        content.removeAllViews();
        SettingLayoutBinding binding = SettingLayoutBinding.inflate(activity.getLayoutInflater(), content, true);

        assertSame(binding.getRoot(), binding.relativeLayoutSettingsParent);
        assertSame(content, binding.getRoot().getParent());
        // Field names do not follow ids one to one: tvLegal holds tv_legal while tvLegal1 holds
        // tvLegal, and suffixed fields hold unsuffixed ids.
        assertEquals(R.id.tv_legal, binding.tvLegal.getId());
        assertEquals(R.id.tvLegal, binding.tvLegal1.getId());
        assertEquals(R.id.viewLegal, binding.viewLegal1.getId());
        assertEquals(R.id.viewNotification, binding.viewNotification4.getId());
        // The progress bar is an included layout, so its nested binding's root carries the id.
        assertEquals(R.id.progressBarDialog, binding.progressBarDialog.getRoot().getId());

        ((ViewGroup) binding.restore.getParent()).removeView(binding.restore);
        // bind looks each required view up again, so after restore is detached it throws a
        // NullPointerException whose message holds the missing id's full resource name.
        NullPointerException missing = assertThrows(NullPointerException.class, () -> SettingLayoutBinding.bind(binding.getRoot()));
        assertEquals("Missing required view with ID: core2.maz.com.core2:id/restore", missing.getMessage());
    }
}
