/* Stand-in for the Agama EMP client library (not served by any registry): the enums it takes. */
package tv.agama.emp.client;

public final class Definitions {
    private Definitions() {}

    public enum LogLevel { FATAL, ERROR, WARNING, INFO, DEBUG }

    public enum DsProtocol { MPEG_DASH, APPLE_HLS, UNDEFINED }

    public enum DsPlaylistType { VOD, LIVE }

    public enum ViewStates { INITIAL_BUFFERING, PLAYING, PAUSED, BUFFERING, SEEKING, STOPPED }

    public enum ShutdownType { NORMAL_SHUTDOWN }

    public enum Measurement { BITRATE, BUFFER_LENGTH, DROPPED_FRAMES }

    public enum SessionMetadata { TITLE, DURATION, CHANNEL }

    public enum DeviceMetadata {
        DEVICE_ID, DEVICE_TYPE, DEVICE_MANUFACTURER, DEVICE_MODEL, DEVICE_IP, DEVICE_OS,
        DEVICE_OS_VERSION, PLAYER, PLAYER_VERSION, EMPCLIENT_INTEGRATION_VERSION,
        EMPCLIENT_INTEGRATION_BUILDDATE, APPLICATION, APPLICATION_VERSION, DATA_CONNECTION_TYPE,
        USER_ACCOUNT_ID
    }
}
