/*
 * Stand-in for the Agama EMP client library (not served by any registry). It keeps what a real
 * client would report: the parsed configuration, the open session and the metadata, events,
 * measurements and view states it is given. The configuration is "key:value" pairs separated by
 * ';' and must name a host; anything else is rejected with AgamaException.
 */
package tv.agama.emp.client;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.agama.emp.client.Definitions.DeviceMetadata;
import tv.agama.emp.client.Definitions.DsPlaylistType;
import tv.agama.emp.client.Definitions.DsProtocol;
import tv.agama.emp.client.Definitions.LogLevel;
import tv.agama.emp.client.Definitions.Measurement;
import tv.agama.emp.client.Definitions.SessionMetadata;
import tv.agama.emp.client.Definitions.ShutdownType;
import tv.agama.emp.client.Definitions.ViewStates;
import tv.agama.emp.client.exception.AgamaException;

public class EMPClient {
    public final Map<String, String> configuration = new HashMap<>();
    public final LogLevel logLevel;
    public final Map<DeviceMetadata, String> deviceMetadata = new EnumMap<>(DeviceMetadata.class);
    public final Map<SessionMetadata, Object> sessionMetadata = new EnumMap<>(SessionMetadata.class);
    public final Map<Measurement, Integer> measurements = new EnumMap<>(Measurement.class);
    public final List<String> events = new ArrayList<>();
    public final List<String> viewStates = new ArrayList<>();
    public String sessionUrl;
    public DsProtocol sessionProtocol;
    public String sessionAsset;
    public DsPlaylistType sessionPlaylistType;
    public ShutdownType shutdownType;

    public EMPClient(String config) throws AgamaException {
        this(config, LogLevel.WARNING);
    }

    public EMPClient(String config, LogLevel logLevel) throws AgamaException {
        if (config == null) {
            throw new AgamaException("No configuration");
        }
        for (String entry : config.split(";")) {
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                throw new AgamaException("Malformed configuration entry: " + entry);
            }
            configuration.put(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim());
        }
        if (!configuration.containsKey("host")) {
            throw new AgamaException("Configuration names no host");
        }
        this.logLevel = logLevel;
    }

    public void abrSession(String url, DsProtocol protocol, String asset,
            DsPlaylistType playlistType, ViewStates initialState) {
        sessionUrl = url;
        sessionProtocol = protocol;
        sessionAsset = asset;
        sessionPlaylistType = playlistType;
        sessionMetadata.clear();
        measurements.clear();
        viewStates.clear();
        viewStates.add(initialState.name());
    }

    public void exitSession() {
        sessionUrl = null;
        sessionProtocol = null;
        sessionAsset = null;
        sessionPlaylistType = null;
    }

    public void shutdown(ShutdownType type) {
        exitSession();
        shutdownType = type;
    }

    public void event(String name, String value) {
        events.add(name + "=" + value);
    }

    public void setMeasurement(Measurement measurement, int value) {
        measurements.put(measurement, value);
    }

    public void setSessionMetadata(SessionMetadata key, int value) {
        sessionMetadata.put(key, value);
    }

    public void setSessionMetadata(SessionMetadata key, String value) {
        sessionMetadata.put(key, value);
    }

    public void viewStateChanged(ViewStates state) {
        viewStates.add(state.name());
    }

    public void viewStateExtended(ViewStates state, String detail, String properties) {
        viewStates.add(state.name() + "/" + detail + "/" + properties);
    }

    public void setDeviceMetadata(DeviceMetadata key, String value) {
        deviceMetadata.put(key, value);
    }
}
