/*
 * Starts the launcher activity under Robolectric and checks that the bundled feed is laid out as
 * RecyclerView rows, reading a card title by walking the first fragment's view tree.
 */
package core2.maz.com.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsTheShippedFeedAsRowsOfCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the posted work, so the rows and their view holders exist
        // before the tree is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getApplication() instanceof MyApplication);

        // The rows are the children of the first child of the first fragment's root view; the
        // shipped feed yields three of them.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).requireView()).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        RecyclerView firstRow = (RecyclerView) rows.getChildAt(0);
        // Position 0 of the first row holds its header, so the first card sits at position 1.
        TextView title = firstRow.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvTitle);
        assertEquals("Ocean Life", title.getText().toString());
    }
}
