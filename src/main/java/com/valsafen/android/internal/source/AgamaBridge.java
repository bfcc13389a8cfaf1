/*
 * Exposes an analytics client to page script: each public method carries both JavaScript interface
 * annotations, takes strings from script, parses JSON or enum names, and forwards the result to an
 * EMPClient. initialise builds the client from the parsed player configuration. Except unload,
 * each script-facing method returns early while the client is null, so calls made before
 * initialise or after unload are dropped. A device id is read from private preferences at
 * construction and saved the first time signalDeviceMetadata supplies one. From abrSession until
 * exitSession or unload, the bridge listens to the activity lifecycle and tells script when the
 * app goes to the background or comes back to the foreground.
 */
package com.valsafen.android.internal.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.valsafen.android.api.source.SourceType;
import com.valsafen.android.api.source.TypedSource;
import com.valsafen.android.api.source.analytics.AgamaLogLevel;
import com.valsafen.android.api.source.analytics.AgamaPlayerConfiguration;
import com.valsafen.android.api.source.analytics.AgamaSourceConfiguration;
import com.valsafen.android.api.source.ssai.StreamType;
import com.valsafen.android.internal.util.DeviceUtils;
import com.valsafen.android.internal.util.gson.GsonUtils;
import com.valsafen.android.internal.util.JavaScriptExecutor;
import com.valsafen.android.internal.util.lifecycle.LifeCycleManager;
import com.valsafen.android.internal.util.lifecycle.LifeCycleListener;

import tv.agama.emp.client.Definitions;
import tv.agama.emp.client.Definitions.DeviceMetadata;
import tv.agama.emp.client.Definitions.DsPlaylistType;
import tv.agama.emp.client.Definitions.DsProtocol;
import tv.agama.emp.client.Definitions.LogLevel;
import tv.agama.emp.client.Definitions.Measurement;
import tv.agama.emp.client.Definitions.SessionMetadata;
import tv.agama.emp.client.Definitions.ShutdownType;
import tv.agama.emp.client.Definitions.ViewStates;
import tv.agama.emp.client.EMPClient;
import tv.agama.emp.client.exception.AgamaException;

class AgamaBridge implements LifeCycleListener {
    private static final String TAG = "AgamaBridge";

    /**
     * The private preferences file and key used to keep the device id across runs.
     */
    private static final String AGAMA_SHARED_FILE = "AGAMA_SHARED_FILE";
    private static final String AGAMA_DEVICE_ID = "AGAMA_DEVICE_ID";

    private LifeCycleManager lifecycleManager;
    private Context context;
    private JavaScriptExecutor javaScript;
    private EMPClient empClient;
    /**
     * Once this is non-null, later signalDeviceMetadata calls never replace it.
     */
    private String deviceId;
    /**
     * Set by initialise and read by signalDeviceMetadata for the application name, application
     * version and user account id.
     */
    private AgamaPlayerConfiguration agamaPlayerConfiguration;

    /**
     * Set to null by unload and reopened by initialise. signalDeviceMetadata writes through it
     * only while no device id is held.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Reading the stored id here means a value saved in an earlier run wins over the one script
     * passes later.
     */
    AgamaBridge(LifeCycleManager lifecycleManager, Context context, JavaScriptExecutor javaScript) {
        this.lifecycleManager = lifecycleManager;
        this.context = context;
        this.javaScript = javaScript;

        this.sharedPreferences =
                context.getSharedPreferences(AGAMA_SHARED_FILE, Context.MODE_PRIVATE);
        // Null when nothing has been stored yet.
        this.deviceId = sharedPreferences.getString(AGAMA_DEVICE_ID, null);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void initialise(String agamaPlayerConfigurationJson) {
        // Only AgamaException is caught. If construction fails, empClient keeps its earlier value,
        // null on the first call, and the guarded methods below return early. The preferences
        // that unload dropped are taken up again.
        sharedPreferences = context.getSharedPreferences(AGAMA_SHARED_FILE, Context.MODE_PRIVATE);
        try {
            agamaPlayerConfiguration =
                    GsonUtils.fromJson(agamaPlayerConfigurationJson, AgamaPlayerConfiguration.class);
            // A null log level uses the single-argument constructor, which leaves the level to the
            // client. Any other value is mapped by toLogLevel.
            AgamaLogLevel logLevel = agamaPlayerConfiguration.getLogLevel();
            if (logLevel != null) {
                empClient = new EMPClient(agamaPlayerConfiguration.getConfig(), toLogLevel(logLevel));
            } else {
                empClient = new EMPClient(agamaPlayerConfiguration.getConfig());
            }
        } catch (AgamaException e) {
            Log.e(TAG, "Failed to initialise EMPClient.");
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void unload() {
        // With the client cleared, every guarded method returns without effect until initialise
        // runs again; an open session's pause and resume no longer reach the script.
        lifecycleManager.removeListener(this);
        this.empClient = null;
        // signalDeviceMetadata is gated on the client, so it does not reach the null preferences
        // until initialise restores both.
        this.sharedPreferences = null;
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void abrSession(String typedSourceJson, String sourceConfigurationJson) {
        if (empClient == null) {
            return;
        }

        final TypedSource typedSource = GsonUtils.fromJson(typedSourceJson, TypedSource.class);
        final AgamaSourceConfiguration sourceConfiguration =
                GsonUtils.fromJson(sourceConfigurationJson, AgamaSourceConfiguration.class);

        // Only VOD gives a VOD playlist. Any other stream type, including null, is reported as
        // LIVE.
        DsPlaylistType playlistType =
                sourceConfiguration.getStreamType() == StreamType.VOD
                        ? DsPlaylistType.VOD
                        : DsPlaylistType.LIVE;

        // Registering here lets pause and resume reach script only while a session is open.
        // exitSession and unload remove the listener again.
        lifecycleManager.addListener(this);

        // Every session starts in the INITIAL_BUFFERING view state. A null source type is sent as
        // the UNDEFINED protocol.
        empClient.abrSession(typedSource.getSrc(), toDsProtocol(typedSource.getType()),  sourceConfiguration.getAsset(), playlistType, ViewStates.INITIAL_BUFFERING);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void event(String eventName, String value) {
        if (empClient == null) {
            return;
        }

        // The event name and value are passed through unchanged.
        empClient.event(eventName, value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void exitSession() {
        if (empClient == null) {
            return;
        }

        // The listener is removed first, so background and foreground signals stop as the session
        // ends.
        lifecycleManager.removeListener(this);
        empClient.exitSession();
    }


    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void shutdown(String shutdownType) {
        if (empClient == null) {
            return;
        }

        // Only the exact string shutdown_normal_shutdown triggers a shutdown; any other value does
        // nothing. A null argument makes the string switch throw NullPointerException.
        switch (shutdownType) {
            case "shutdown_normal_shutdown":
                empClient.shutdown(ShutdownType.NORMAL_SHUTDOWN);
        }
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setMeasurement(String measurement, int value) {
        if (empClient == null) {
            return;
        }

        // valueOf needs the exact constant name. An unknown name throws IllegalArgumentException
        // back to the script call.
        empClient.setMeasurement(Measurement.valueOf(measurement), value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setSessionMetadataNumber(String sessionMetadata, int value) {
        if (empClient == null) {
            return;
        }

        // This is the numeric overload of setSessionMetadata; setSessionMetadataString below sends
        // a string value for the same kind of key.
        empClient.setSessionMetadata(SessionMetadata.valueOf(sessionMetadata), value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void setSessionMetadataString(String sessionMetadata, String value) {
        if (empClient == null) {
            return;
        }

        empClient.setSessionMetadata(SessionMetadata.valueOf(sessionMetadata), value);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void viewStateChanged(String viewState) {
        if (empClient == null) {
            return;
        }

        // The view state string must match a ViewStates constant name exactly, or valueOf throws.
        empClient.viewStateChanged(ViewStates.valueOf(viewState));
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void viewStateExtended(
            String viewState, String viewStateDetail, String viewStateProperties) {
        if (empClient == null) {
            return;
        }

        // The detail and properties strings are passed through without parsing.
        empClient.viewStateExtended(ViewStates.valueOf(viewState), viewStateDetail, viewStateProperties);
    }

    @JavascriptInterface
    @org.xwalk.core.JavascriptInterface
    public void signalDeviceMetadata(
            String deviceId, String empClientIntegrationVersion, String empClientIntegrationBuildDate) {

        if (empClient == null) {
            return;
        }

        // Only the first id ever seen is kept: a stored or earlier id wins, and the parameter is
        // then ignored. apply writes to disk asynchronously.
        if (this.deviceId == null) {
            this.deviceId = deviceId;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(AGAMA_DEVICE_ID, deviceId);
            editor.apply();
        }

        // This uses the kept field, not the parameter, so the id stays the same across calls and
        // runs.
        empClient.setDeviceMetadata(DeviceMetadata.DEVICE_ID, this.deviceId);
        empClient.setDeviceMetadata(
                DeviceMetadata.DEVICE_TYPE, DeviceUtils.getDeviceType(context));
        empClient.setDeviceMetadata(DeviceMetadata.DEVICE_MANUFACTURER, Build.MANUFACTURER);
        empClient.setDeviceMetadata(DeviceMetadata.DEVICE_MODEL, Build.MODEL);
        empClient.setDeviceMetadata(DeviceMetadata.DEVICE_IP, DeviceUtils.getIPaddress());
        empClient.setDeviceMetadata(DeviceMetadata.DEVICE_OS, "Android");
        empClient.setDeviceMetadata(
                DeviceMetadata.DEVICE_OS_VERSION, DeviceUtils.getOSMajorMinorPatch());

        empClient.setDeviceMetadata(DeviceMetadata.PLAYER, "ValsaFen");
        empClient.setDeviceMetadata(
                DeviceMetadata.PLAYER_VERSION, "4.12.6");
        empClient.setDeviceMetadata(
                DeviceMetadata.EMPCLIENT_INTEGRATION_VERSION, empClientIntegrationVersion);
        empClient.setDeviceMetadata(
                DeviceMetadata.EMPCLIENT_INTEGRATION_BUILDDATE, empClientIntegrationBuildDate);

        // A configured application name and version take priority over the values read from the
        // device.
        empClient.setDeviceMetadata(
                DeviceMetadata.APPLICATION,
                agamaPlayerConfiguration.getApplication() == null
                        ? DeviceUtils.getApplicationName(context)
                        : agamaPlayerConfiguration.getApplication());
        empClient.setDeviceMetadata(
                DeviceMetadata.APPLICATION_VERSION,
                agamaPlayerConfiguration.getApplicationVersion() == null
                        ? DeviceUtils.getApplicationVersion(context)
                        : agamaPlayerConfiguration.getApplicationVersion());

        // The connection type is sent only when one can be determined.
        if (DeviceUtils.getConnectionType(context) != null) {
            empClient.setDeviceMetadata(
                    DeviceMetadata.DATA_CONNECTION_TYPE, DeviceUtils.getConnectionType(context));
        }

        // The user account id is sent only when the configuration supplies one.
        if (agamaPlayerConfiguration.getUserAccountID() != null) {
            empClient.setDeviceMetadata(
                    DeviceMetadata.USER_ACCOUNT_ID, agamaPlayerConfiguration.getUserAccountID());
        }
    }

    @Override
    public void onTPVActivityPause() {
        // These lifecycle hooks call the upward bridge object in script; they fire only while this
        // listener is registered.
        javaScript.execute("agamaUpwardBridge.goingToBackground();");
    }

    @Override
    public void onTPVActivityResume() {
        javaScript.execute("agamaUpwardBridge.comingToForeground();");
    }

    /**
     * Both HLS and HLSX map to APPLE_HLS. A null type or any type not listed gives UNDEFINED.
     */
    private Definitions.DsProtocol toDsProtocol(SourceType sourceType) {
        if (sourceType == null) {
            return DsProtocol.UNDEFINED;
        }

        switch (sourceType) {
            case DASH:
                return DsProtocol.MPEG_DASH;
            case HLS:
            case HLSX:
                return DsProtocol.APPLE_HLS;
            default:
                return DsProtocol.UNDEFINED;
        }
    }

    /**
     * The only caller passes a non-null level. Any constant not listed falls through to WARNING.
     */
    private Definitions.LogLevel toLogLevel(AgamaLogLevel logLevel) {
        switch (logLevel) {
            case ERROR:
                return LogLevel.ERROR;
            case INFO:
                return LogLevel.INFO;
            case DEBUG:
                return LogLevel.DEBUG;
            case FATAL:
                return LogLevel.FATAL;
            default:
                return LogLevel.WARNING;
        }
    }
}
