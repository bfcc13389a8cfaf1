/*
 * Checks the static wrapper that registers the app with the MediaMelon SmartStreaming library for
 * ExoPlayer and reports playback sessions to it. The first test registers, opens a session for a
 * Menu, then for an Item on the same player, and ends it. The second runs with the library's
 * package loaded afresh, so an empty customer id set before use leaves nothing registered.
 */
package core2.maz.com.core2.utills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.gson.Gson;
import com.mediamelon.smartstreaming.MMSmartStreamingExo2;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MediaMelonExoWrapperTest {
    private final Gson gson = new Gson();

    @Test
    public void registersThenReportsSessionsAndTheirEnd() throws JSONException {
        Application app = RuntimeEnvironment.getApplication();
        // An empty subscriber id and a null subscriber type are both stored as NA, and the player
        // version becomes the player model.
        MediaMelonExoWrapper.registerExoMediaMelon("", null, "2.19.1", app);
        assertEquals("NA", MediaMelonExoWrapper.SUBSCRIBER_ID);
        assertEquals("NA", MediaMelonExoWrapper.SUBSCRIBER_TYPE);
        assertEquals(AppConfig.MEDIA_MELON_CUSTOMER_ID, MMSmartStreamingExo2.getCustomerId());
        assertEquals("2.19.1", MMSmartStreamingExo2.getPlayerModel());

        ExoPlayer player = new ExoPlayer.Builder(app).build();
        // Gson's fromJson reads this JSON leniently, so unquoted names and single quotes are
        // accepted.
        Menu menu = gson.fromJson("{identifier:'v-1',title:'Reef',type:'live',contentUrl:'https://m/reef.m3u8'}", Menu.class);
        // With drm the metadata reports widevine protection, videoId is NA and episodeNumber is 3;
        // with a null last argument the manifest URL is the Menu's contentUrl and a live type
        // marks the session live.
        MediaMelonExoWrapper.setExoPlayerInfo(menu, player, "drm", "", "3", null);
        MMSmartStreamingExo2.Session session = MMSmartStreamingExo2.getSession();
        assertSame(player, session.player);
        assertEquals("https://m/reef.m3u8", session.manifestUrl);
        assertTrue(session.live && session.userInitiatedPlayback);
        assertEquals("widevine", session.contentMetadata.getString("drmProtection"));
        assertEquals("NA", session.contentMetadata.getString("videoId"));
        assertEquals("3", session.contentMetadata.getString("episodeNumber"));

        Item item = gson.fromJson("{identifier:'i-1',title:'Trailer',type:'vid',contentUrl:'https://m/t.mp4'}", Item.class);
        // A non-null last argument overrides the item's contentUrl as the manifest URL; the vid
        // item gets its identifier as asset id, is not live, and with a null third argument has no
        // drmProtection.
        MediaMelonExoWrapper.setExoPlayerInfo(item, player, null, "Trailer", null, "https://cdn/t.mp4");
        session = MMSmartStreamingExo2.getSession();
        assertEquals("https://cdn/t.mp4", session.manifestUrl);
        assertEquals("i-1", session.assetId);
        assertFalse(session.live || session.contentMetadata.has("drmProtection"));

        // Ending reports on the session captured above, which must then read as ended.
        MediaMelonExoWrapper.reportEndState();
        assertTrue(session.isEnded());
        player.release();
    }

    /** The wrapper reads the customer id once, when it is loaded: this case gets its own sandbox. */
    @Test
    @Config(instrumentedPackages = "com.mediamelon")
    public void reportsNothingWithoutACustomerId() {
        // With the customer id emptied first, registering stores no subscriber id, sets no
        // customer id and leaves no session to start or end.
        AppConfig.MEDIA_MELON_CUSTOMER_ID = "";
        MediaMelonExoWrapper.registerExoMediaMelon("user", "paid", "2.19.1", RuntimeEnvironment.getApplication());
        MediaMelonExoWrapper.setExoPlayerInfo(new Menu(), null, null, null, null, "https://m/a.m3u8");
        MediaMelonExoWrapper.reportEndState();
        assertNull(MediaMelonExoWrapper.SUBSCRIBER_ID);
        assertNull(MMSmartStreamingExo2.getCustomerId());
        assertNull(MMSmartStreamingExo2.getSession());
    }
}
