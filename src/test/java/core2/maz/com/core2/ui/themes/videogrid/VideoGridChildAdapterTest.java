/*
 * Exercises the adapter behind each horizontal row of the main screen's video grid, using the feed
 * the app ships with. bound creates and binds a holder straight through the adapter, so a test
 * sees what binding produces under the current PersistentManager, connectivity and AppConfig state
 * without scrolling. Click tests instead use holders the RecyclerView has laid out itself. The
 * login test runs a local Maz server and reuses waitFor from the login tests.
 */
package core2.maz.com.core2.ui.themes.videogrid;

import static core2.maz.com.core2.ui.login.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.MainActivity;
import core2.maz.com.core2.ui.login.LoginActivity;

import java.util.Collections;

import signin.server.MazServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoGridChildAdapterTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the rows and their first holders be laid out before any test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // One test turns on the static TVOD flag, so it is put back for the tests that follow.
        AppConfig.IS_TVOD_APP = false;
    }

    /**
     * The rows are the children of the first child of the first fragment's root view; indexes 0 to
     * 2 cover the shipped feed.
     */
    private RecyclerView row(int index) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.getSupportFragmentManager().getFragments().get(0).requireView()).getChildAt(0);
        return (RecyclerView) rows.getChildAt(index);
    }

    /** A fresh holder bound to the row's item, as the RecyclerView would make it. */
    private View bound(int rowIndex, int position) {
        RecyclerView row = row(rowIndex);
        RecyclerView.Adapter adapter = row.getAdapter();
        // The holder is created for the position's own view type, so headers, cards and ads each
        // get their layout; the holders the RecyclerView shows are left untouched.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(row, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private int dp(float value) {
        // Converts dp to pixels by the display density and truncates, e.g. at density 1.5, 170 dp
        // gives 255 px.
        return (int) (value * activity.getResources().getDisplayMetrics().density);
    }

    @Test
    public void entriesMapToHeaderCardAndAdViewTypes() {
        RecyclerView.Adapter adapter = row(0).getAdapter();
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        // The first row has six entries: 1 at index 0 for its header, 3 at index 3 for an ad, and
        // 102 for each card.
        assertEquals("[1, 102, 102, 3, 102, 102]", java.util.Arrays.toString(types));
        // The ad position binds to a TextView with no text.
        assertEquals("", ((TextView) bound(0, 3)).getText().toString());
    }

    @Test
    public void bindsCardsAndHeadersAsTheFeedSays() {
        View card = bound(0, 1);
        TextView title = card.findViewById(R.id.tvTitle);
        assertEquals("Ocean Life", title.getText().toString());
        assertEquals(Color.parseColor("#212121"), title.getCurrentTextColor());
        assertEquals(Typeface.create("serif", Typeface.NORMAL), title.getTypeface());
        View cardView = card.findViewById(R.id.mcvVideoGrid);
        // The first row's cards are sized from the feed at 170 by 96 dp.
        assertEquals(dp(170), cardView.getLayoutParams().width);
        assertEquals(dp(96), cardView.getLayoutParams().height);
        // This card shows the play overlay, its NEW badge, and no lock, while the card at position
        // 5 hides the overlay.
        assertEquals(View.VISIBLE, card.findViewById(R.id.ivCoverPlayVideo).getVisibility());
        assertEquals("NEW", ((TextView) ((LinearLayout) card.findViewById(R.id.llBadges)).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, card.findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.GONE, bound(0, 5).findViewById(R.id.ivCoverPlayVideo).getVisibility());

        // The second row's card hides its title and is 225 dp high.
        View poster = bound(1, 0);
        assertEquals(View.GONE, poster.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(dp(225), poster.findViewById(R.id.mcvVideoGrid).getLayoutParams().height);

        // Position 0 binds the row header, with its text and color from the feed.
        TextView header = (TextView) bound(0, 0);
        assertEquals("FEATURED VIDEOS", header.getText().toString());
        assertEquals(Color.parseColor("#3F51B5"), header.getCurrentTextColor());
    }

    @Test
    public void lockFollowsThePurchaseOfTheRow() {
        ImageView lock = bound(1, 0).findViewById(R.id.ivLock);
        assertEquals(View.VISIBLE, lock.getVisibility());
        // The lock is tinted with SRC_IN in the feed's color.
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF9800"), PorterDuff.Mode.SRC_IN), lock.getColorFilter());
        PersistentManager.setUserPurchases(Collections.singleton("premium_pass"));
        // Once the purchases contain premium_pass, a fresh bind of the same card hides the lock.
        assertEquals(View.GONE, bound(1, 0).findViewById(R.id.ivLock).getVisibility());
    }

    @Test
    public void tvodLockFollowsFreeAccessAndEntitlements() {
        AppConfig.IS_TVOD_APP = true;
        // Under IS_TVOD_APP the third row's first item is open while the second is locked until
        // the entitlements contain bundle_reef.
        assertEquals(View.GONE, bound(2, 0).findViewById(R.id.ivLock).getVisibility());
        assertEquals(View.VISIBLE, bound(2, 1).findViewById(R.id.ivLock).getVisibility());
        PersistentManager.setEntitlements(Collections.singleton("bundle_reef"));
        assertEquals(View.GONE, bound(2, 1).findViewById(R.id.ivLock).getVisibility());
    }

    @Test
    public void offlineCardsAreDimmedAndDisabled() {
        assertTrue(bound(0, 1).isEnabled());
        // With no active network a freshly bound card is disabled and drawn at 0.4 alpha.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View card = bound(0, 1);
        assertFalse(card.isEnabled());
        assertEquals(0.4f, card.getAlpha(), 0.01f);
    }

    @Test
    public void trailerPlaysAndOtherItemsOpenThroughTheFragment() {
        RecyclerView row = row(0);
        // Clicking the laid-out card at position 1 starts a view intent for its stream.
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://media.example.com/ocean.m3u8", opened.getDataString());

        // Position 4 may not be laid out yet; scrolling and idling create its holder before the
        // click.
        row.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        // That item plays as a video intent for its trailer URL.
        assertEquals("video/*", trailer.getType());
        assertEquals("https://media.example.com/ocean-trailer.mp4", trailer.getDataString());
    }

    @Test
    public void lockedCardOpensTheLoginScreenUntilTheUserHasBoughtItsRow() throws Exception {
        MazServer maz = new MazServer();
        System.setProperty("maz.base.url", maz.start());
        maz.addPurchase("reader@example.com", "magazine_pass");
        maz.addPurchase("buyer@example.com", "premium_pass");
        PersistentManager.setGdprConsent(true);
        PersistentManager.setThirdPartyGdprConsent(true);
        // finally releases held purchases before stopping the server and clears the property so
        // later tests do not use it.
        try {
            signInFromTheLockedCard(maz, "reader@example.com", "magazine_pass");
            assertEquals(View.VISIBLE, premiumCardLock());
            signInFromTheLockedCard(maz, "buyer@example.com", "premium_pass");
            assertEquals(View.GONE, premiumCardLock());
            // Once unlocked, the same card plays its stream instead of opening login.
            row(1).findViewHolderForAdapterPosition(0).itemView.performClick();
            assertEquals("https://media.example.com/deep.m3u8", shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            maz.releasePurchases();
            maz.stop();
            System.clearProperty("maz.base.url");
        }
    }

    private int premiumCardLock() {
        // Reads the lock on the holder the RecyclerView itself shows, so it reflects the row's own
        // rebinding rather than a fresh bind.
        return row(1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivLock).getVisibility();
    }

    /**
     * Taps the Premium row's card: not played, the login screen; registers there and is back on the
     * rows as soon as that screen finishes, the card still locked, before the server answers with the
     * user's purchases (the product given).
     */
    private void signInFromTheLockedCard(MazServer maz, String email, String product) throws InterruptedException {
        row(1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Only the login screen is started: a locked card does not also play.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The login screen is built from the intent the card started.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        screen.findViewById(R.id.tv_do_not_have_account).performClick();
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        // Holding purchases delays the server's purchase answer, so the check right after the
        // screen finishes still sees the card locked.
        maz.holdPurchases();
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(View.VISIBLE, premiumCardLock());
        maz.releasePurchases();
        // After release the test waits for the product to reach PersistentManager.
        waitFor(() -> PersistentManager.getUserPurchases().contains(product));
    }
}
