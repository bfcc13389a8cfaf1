package core2.maz.com.core2.data.cache;

import android.graphics.Color;

import com.google.gson.Gson;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.data.model.Feed;
import core2.maz.com.core2.data.model.Menu;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Holds the app feed. It is read once from the feed file the app ships (res/raw/feed.json).
 */
public class CachingManager {
    private static Feed appFeed;

    public static synchronized Feed getAppFeed() {
        if (appFeed == null) {
            try (Reader reader = new InputStreamReader(MyApplication.getInstance().getResources().openRawResource(R.raw.feed), StandardCharsets.UTF_8)) {
                Feed feed = new Gson().fromJson(reader, Feed.class);
                linkParents(feed.getMenus());
                appFeed = feed;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return appFeed;
    }

    /** A feed colour, "#RRGGBB", "#AARRGGBB" or a colour name such as "red". */
    public static int getColor(String colorName) {
        return Color.parseColor(colorName);
    }

    /** The feed has no parent links: each child menu gets the row that holds it. */
    private static void linkParents(List<Menu> menus) {
        if (menus == null) {
            return;
        }
        for (Menu menu : menus) {
            if (menu.getMenus() != null) {
                for (Menu child : menu.getMenus()) {
                    child.setParent(menu);
                }
                linkParents(menu.getMenus());
            }
        }
    }
}
