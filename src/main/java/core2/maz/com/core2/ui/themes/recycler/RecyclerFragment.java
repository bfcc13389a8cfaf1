/*
 * Builds the screen in code on each onCreateView: one horizontal RecyclerView per cached menu,
 * stacked in a vertical LinearLayout inside a ScrollView. Clicks report back through
 * childPosition, which stores the item index per row identifier in a map that lasts as long as the
 * fragment, so the next onCreateView can restore each row's scroll. The preferences listener is
 * registered in onCreateView and removed in onDestroyView, and it reads the rows field, so it only
 * acts between those two calls.
 */
package core2.maz.com.core2.ui.themes.recycler;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.purchases.PurchaseHelper;
import core2.maz.com.core2.managers.PersistentManager;
import core2.maz.com.core2.ui.login.LoginActivity;
import core2.maz.com.core2.ui.themes.videogrid.ChildClickedInterface;
import core2.maz.com.core2.ui.themes.videogrid.VideoGridChildAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the cached feed's rows, one above the other, each a horizontal list through
 * VideoGridChildAdapter. A row scrolls back to the item last clicked in it. A locked item opens
 * the login screen; the rows are bound again whenever the stored purchases or entitlements change,
 * so the locks follow what the user has bought.
 */
public class RecyclerFragment extends Fragment implements ChildClickedInterface {
    /**
     * Keyed by row identifier; it belongs to the fragment, not its view, so positions survive a
     * view being destroyed and rebuilt.
     */
    private final HashMap<String, Integer> childPositions = new HashMap<>();
    private LinearLayout rows;
    /**
     * Only keys that PersistentManager classes as purchase keys cause a rebind. The cast holds
     * because onCreateView adds nothing but RecyclerViews to rows.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener purchasesListener = (preferences, key) -> {
        if (PersistentManager.isPurchasesKey(key)) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                ((RecyclerView) rows.getChildAt(i)).getAdapter().notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (Menu row : CachingManager.getAppFeed().getMenus()) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The fragment is passed in two parameter positions, and the row-level lock is worked
            // out once, when the row is built.
            recyclerView.setAdapter(new VideoGridChildAdapter(context, row, row.getMenus(), this, row.getThumbnailOrientation(), this, PurchaseHelper.getInstance().isLocked(row)));
            // Null means no click was recorded for this row, so it stays at its start; after a
            // click on item 4 of row A, the map holds 4 and the rebuilt row A scrolls there.
            Integer position = childPositions.get(row.getIdentifier());
            if (position != null) {
                recyclerView.scrollToPosition(position);
            }
            rows.addView(recyclerView);
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(rows);
        // Paired with the unregister in onDestroyView, so the listener never walks rows after the
        // view is gone.
        PersistentManager.registerListener(purchasesListener);
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PersistentManager.unregisterListener(purchasesListener);
    }

    /** Opens the clicked item's content, or the login screen while the item is locked. */
    public void onRowClickedEvent(Menu menu, int position, ArrayList<Menu> menus, boolean isFromVideoGrid, Menu parent, boolean isFromSearch) {
        // Checked per item through the adapter's static isLocked, separately from the row-level
        // flag given to the adapter.
        if (VideoGridChildAdapter.isLocked(menu)) {
            startActivity(new Intent(requireContext(), LoginActivity.class));
            return;
        }
        // Hands the content URL to whichever activity handles ACTION_VIEW for it; the position,
        // list and flags are not used here.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getContentUrl())));
    }

    @Override
    public void childPosition(Menu parent, int position) {
        // A later click in the same row overwrites the earlier position.
        childPositions.put(parent.getIdentifier(), position);
    }
}
