// Stand-in for MediaMelon's SmartStreaming SDK for ExoPlayer (not served by Maven Central): keeps
// the registration, the player and app info, and the playback session it is told about. A session
// needs a registration first.
package com.mediamelon.smartstreaming;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.json.JSONObject;

public class MMSmartStreamingExo2 {
    private static String customerId;
    private static String playerName;
    private static String subscriberId;
    private static String subscriberType;
    private static String subscriberTag;
    private static boolean hashSubscriberId;
    private static String domainName;
    private static String playerBrand;
    private static String playerModel;
    private static String playerVersion;
    private static Context context;
    private static String appName;
    private static String appVersion;
    private static Session session;

    /** One playback session: what was played and how far it got. */
    public static class Session {
        public final ExoPlayer player;
        public final MMQBRMode mode;
        public final String manifestUrl;
        public final String metaUrl;
        public final String assetId;
        public final String assetName;
        public final String videoId;
        public final JSONObject contentMetadata;
        public final boolean live;
        public boolean userInitiatedPlayback;
        public boolean playWhenReady;
        public int playerState = Player.STATE_IDLE;

        Session(ExoPlayer player, MMQBRMode mode, String manifestUrl, String metaUrl, String assetId, String assetName,
                String videoId, JSONObject contentMetadata, boolean live) {
            this.player = player;
            this.mode = mode;
            this.manifestUrl = manifestUrl;
            this.metaUrl = metaUrl;
            this.assetId = assetId;
            this.assetName = assetName;
            this.videoId = videoId;
            this.contentMetadata = contentMetadata;
            this.live = live;
        }

        public boolean isEnded() {
            return playerState == Player.STATE_ENDED;
        }
    }

    public static void registerMMSmartStreaming(String playerName, String customerId, String subscriberId, String domainName,
                                                String subscriberType, String subscriberTag, boolean hashSubscriberId) {
        MMSmartStreamingExo2.playerName = playerName;
        MMSmartStreamingExo2.customerId = customerId;
        MMSmartStreamingExo2.subscriberId = subscriberId;
        MMSmartStreamingExo2.domainName = domainName;
        MMSmartStreamingExo2.subscriberType = subscriberType;
        MMSmartStreamingExo2.subscriberTag = subscriberTag;
        MMSmartStreamingExo2.hashSubscriberId = hashSubscriberId;
    }

    public static void reportPlayerInfo(String brand, String model, String version) {
        playerBrand = brand;
        playerModel = model;
        playerVersion = version;
    }

    public static void setContext(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void reportAppInfo(String name, String version) {
        appName = name;
        appVersion = version;
    }

    public static void initializeSession(ExoPlayer player, MMQBRMode mode, String manifestUrl, String metaUrl, String assetId,
                                         String assetName, String videoId, MMSmartStreamingObserver observer,
                                         JSONObject contentMetadata, boolean isLive) {
        if (customerId == null) {
            throw new IllegalStateException("registerMMSmartStreaming must come before a session");
        }
        session = new Session(player, mode, manifestUrl, metaUrl, assetId, assetName, videoId, contentMetadata, isLive);
    }

    public static void reportUserInitiatedPlayback() {
        if (session != null) {
            session.userInitiatedPlayback = true;
        }
    }

    public static void reportPlayerState(boolean playWhenReady, Integer playbackState) {
        if (session != null) {
            session.playWhenReady = playWhenReady;
            session.playerState = playbackState;
        }
    }

    public static String getCustomerId() {
        return customerId;
    }

    public static String getPlayerModel() {
        return playerModel;
    }

    public static Session getSession() {
        return session;
    }
}
