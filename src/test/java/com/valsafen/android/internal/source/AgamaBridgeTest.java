/*
 * Robolectric tests that drive AgamaBridge the way its JavaScript callers would. They check the
 * outcome by reading the bridge's private empClient field through reflection and the last script
 * evaluated on the WebView. setUp gives each test a fresh bridge built from a LifeCycleManager,
 * the application and a JavaScriptExecutor over one WebView. The tests show the order the bridge
 * relies on: initialise with a JSON config first, then sessions, player calls and shutdown. Calls
 * with no client are ignored, and unload drops the client until initialise runs again.
 */
package com.valsafen.android.internal.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import tv.agama.emp.client.Definitions.DeviceMetadata;
import tv.agama.emp.client.Definitions.DsPlaylistType;
import tv.agama.emp.client.Definitions.DsProtocol;
import tv.agama.emp.client.Definitions.LogLevel;
import tv.agama.emp.client.Definitions.Measurement;
import tv.agama.emp.client.Definitions.SessionMetadata;
import tv.agama.emp.client.Definitions.ShutdownType;
import tv.agama.emp.client.EMPClient;

/** Plays the player page's script against the bridge, as its JavaScript interface is called. */
@RunWith(RobolectricTestRunner.class)
public class AgamaBridgeTest {
    /**
     * Left unclosed so each test can append more fields or just the closing brace; config is a
     * semicolon list of key:value pairs, and host is read back as 127.0.0.1.
     */
    private static final String CONFIG = "{\"config\":\"host:127.0.0.1;port:8080\"";

    private Application application;
    private WebView webView;
    private AgamaBridge bridge;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        webView = new WebView(application);
        bridge = new AgamaBridge(
                new LifeCycleManager(application), application, new JavaScriptExecutor(webView));
    }

    /**
     * Null here means no client exists, as after a rejected config or after unload.
     */
    private EMPClient client() throws Exception {
        Field field = AgamaBridge.class.getDeclaredField("empClient");
        field.setAccessible(true);
        return (EMPClient) field.get(bridge);
    }

    private String lastScript() {
        // Runs queued main-looper tasks first so a script the executor posted has actually been
        // evaluated; null when nothing has been evaluated yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void initialiseUsesTheGivenLogLevelOrTheClientDefault() throws Exception {
        bridge.initialise(CONFIG + ",\"logLevel\":\"DEBUG\"}");
        assertEquals(LogLevel.DEBUG, client().logLevel);
        assertEquals("127.0.0.1", client().configuration.get("host"));

        bridge.initialise(CONFIG + ",\"logLevel\":\"ERROR\"}");
        assertEquals(LogLevel.ERROR, client().logLevel);

        // Without a logLevel field the level becomes WARNING, even after an earlier ERROR.
        bridge.initialise(CONFIG + "}");
        assertEquals(LogLevel.WARNING, client().logLevel);
    }

    @Test
    public void aRejectedConfigurationLeavesNoClientAndCallsDoNothing() throws Exception {
        // A config with no host is rejected, so no client is created.
        bridge.initialise("{\"config\":\"port:8080\",\"logLevel\":\"INFO\"}");
        assertNull(client());

        // Each call below must do nothing without a client rather than throw, and no client
        // appears afterwards.
        bridge.abrSession("{\"src\":\"https://cdn/a.mpd\",\"type\":\"DASH\"}", "{}");
        bridge.event("play", "1");
        bridge.signalDeviceMetadata("id", "1", "2020");
        bridge.exitSession();
        bridge.shutdown("shutdown_normal_shutdown");
        assertNull(client());
    }

    @Test
    public void sessionsMapProtocolAndPlaylistTypeAndStartBuffering() throws Exception {
        bridge.initialise(CONFIG + "}");

        // DASH maps to MPEG_DASH and VOD to the VOD playlist type; opening a session also records
        // INITIAL_BUFFERING as the first view state.
        bridge.abrSession("{\"src\":\"https://cdn/a.mpd\",\"type\":\"DASH\"}",
                "{\"streamType\":\"VOD\",\"asset\":\"movie\"}");
        EMPClient client = client();
        assertEquals("https://cdn/a.mpd", client.sessionUrl);
        assertEquals(DsProtocol.MPEG_DASH, client.sessionProtocol);
        assertEquals(DsPlaylistType.VOD, client.sessionPlaylistType);
        assertEquals("movie", client.sessionAsset);
        assertEquals("INITIAL_BUFFERING", client.viewStates.get(0));

        // The type HLSX still gives APPLE_HLS, and streamType LIVE gives the LIVE playlist type.
        bridge.abrSession("{\"src\":\"https://cdn/b.m3u8\",\"type\":\"HLSX\"}",
                "{\"streamType\":\"LIVE\"}");
        assertEquals(DsProtocol.APPLE_HLS, client.sessionProtocol);
        assertEquals(DsPlaylistType.LIVE, client.sessionPlaylistType);

        // With no type the protocol is UNDEFINED; with no streamType the playlist type reads LIVE.
        bridge.abrSession("{\"src\":\"https://cdn/c.mp4\"}", "{}");
        assertEquals(DsProtocol.UNDEFINED, client.sessionProtocol);
        assertEquals(DsPlaylistType.LIVE, client.sessionPlaylistType);
    }

    @Test
    public void pauseAndResumeReachTheScriptOnlyWhileASessionIsOpen() throws Exception {
        bridge.initialise(CONFIG + "}");
        // setup() brings the activity to resumed, so the pauses and resumes below are real
        // lifecycle transitions the bridge can observe.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        // No session is open yet, so a pause sends no script.
        activity.pause();
        assertNull(lastScript());

        bridge.abrSession("{\"src\":\"https://cdn/b.m3u8\",\"type\":\"HLS\"}", "{}");
        // Resuming and then pausing leaves the background notice as the last script.
        activity.resume().pause();
        assertEquals("agamaUpwardBridge.goingToBackground();", lastScript());
        activity.resume();
        assertEquals("agamaUpwardBridge.comingToForeground();", lastScript());

        // Closing the session clears its URL, and a later pause leaves the last script unchanged.
        bridge.exitSession();
        assertNull(client().sessionUrl);
        activity.pause();
        assertEquals("agamaUpwardBridge.comingToForeground();", lastScript());
    }

    @Test
    public void playerCallsAreForwardedToTheClient() throws Exception {
        bridge.initialise(CONFIG + "}");
        bridge.abrSession("{\"src\":\"https://cdn/a.mpd\",\"type\":\"DASH\"}", "{}");

        // Events are stored as name=value strings; measurements and session metadata are keyed by
        // the enum named in the string argument.
        bridge.event("seek", "30");
        bridge.setMeasurement("BITRATE", 3000);
        bridge.setSessionMetadataNumber("DURATION", 120);
        bridge.setSessionMetadataString("TITLE", "Movie");
        bridge.viewStateChanged("PLAYING");
        bridge.viewStateExtended("PAUSED", "user", "{}");

        EMPClient client = client();
        assertEquals("seek=30", client.events.get(0));
        assertEquals(Integer.valueOf(3000), client.measurements.get(Measurement.BITRATE));
        assertEquals(120, client.sessionMetadata.get(SessionMetadata.DURATION));
        assertEquals("Movie", client.sessionMetadata.get(SessionMetadata.TITLE));
        // The extended state is recorded as its three arguments joined by slashes, after the
        // INITIAL_BUFFERING that abrSession added.
        assertEquals("[INITIAL_BUFFERING, PLAYING, PAUSED/user/{}]", client.viewStates.toString());
    }

    @Test
    public void aStoredDeviceIdWinsOverTheOneSignalled() throws Exception {
        // The config's application and userAccountID feed the device metadata, together with the
        // signalled id, version and build date and the device's model and OS version.
        bridge.initialise("{\"config\":\"host:h\",\"application\":\"Player\",\"userAccountID\":\"acc\"}");
        bridge.signalDeviceMetadata("first", "1.0", "2024-01-01");
        EMPClient client = client();
        assertEquals("first", client.deviceMetadata.get(DeviceMetadata.DEVICE_ID));
        assertEquals("Player", client.deviceMetadata.get(DeviceMetadata.APPLICATION));
        assertEquals("acc", client.deviceMetadata.get(DeviceMetadata.USER_ACCOUNT_ID));
        assertEquals("2024-01-01",
                client.deviceMetadata.get(DeviceMetadata.EMPCLIENT_INTEGRATION_BUILDDATE));
        assertEquals(Build.MODEL, client.deviceMetadata.get(DeviceMetadata.DEVICE_MODEL));
        // Only the x.y.z shape of the OS version is asserted.
        assertTrue(client.deviceMetadata.get(DeviceMetadata.DEVICE_OS_VERSION).matches("\\d+\\.\\d+\\.\\d+"));
        assertEquals("1.0", client.deviceMetadata.get(DeviceMetadata.APPLICATION_VERSION));

        // A second bridge over the same application keeps the id signalled first, and its config
        // has no userAccountID, so that entry is null.
        AgamaBridge next = new AgamaBridge(
                new LifeCycleManager(application), application, new JavaScriptExecutor(webView));
        bridge = next;
        bridge.initialise("{\"config\":\"host:h\"}");
        bridge.signalDeviceMetadata("second", "1.0", "2024-01-01");
        assertEquals("first", client().deviceMetadata.get(DeviceMetadata.DEVICE_ID));
        assertNull(client().deviceMetadata.get(DeviceMetadata.USER_ACCOUNT_ID));
    }

    @Test
    public void onlyTheNormalShutdownStringShutsDownAndUnloadDropsTheClientUntilInitialisedAgain() throws Exception {
        bridge.initialise(CONFIG + "}");
        EMPClient client = client();

        // Only the exact string shutdown_normal_shutdown gives NORMAL_SHUTDOWN; any other string
        // leaves shutdownType null.
        bridge.shutdown("shutdown_now");
        assertNull(client.shutdownType);
        bridge.shutdown("shutdown_normal_shutdown");
        assertEquals(ShutdownType.NORMAL_SHUTDOWN, client.shutdownType);

        // After unload the bridge holds no client, so later events never reach the old one.
        bridge.unload();
        assertNull(client());
        bridge.event("after", "unload");
        assertTrue(client.events.isEmpty());

        // Initialising again creates a new client that takes metadata as before.
        bridge.initialise(CONFIG + "}");
        bridge.signalDeviceMetadata("after", "1.0", "2024-01-01");
        assertEquals("after", client().deviceMetadata.get(DeviceMetadata.DEVICE_ID));
    }
}
