// Stand-in for MediaMelon's SmartStreaming SDK for ExoPlayer (not served by Maven Central): keeps
// the registered customer id, the reported player model and the playback session it is told about.
// A session needs a registration first. The context and app info it is given are not kept.
package com.mediamelon.smartstreaming;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.json.JSONObject;

public class MMSmartStreamingExo2 {
    private static String customerId;
    private static String playerModel;
    private static Session session;

    /** One playback session: what was played and how far it got. */
    public static class Session {
        public final ExoPlayer player;
        public final String manifestUrl;
        public final String assetId;
        public final JSONObject contentMetadata;
        public final boolean live;
        public boolean userInitiatedPlayback;
        public int playerState = Player.STATE_IDLE;

        Session(ExoPlayer player, String manifestUrl, String assetId, JSONObject contentMetadata, boolean live) {
            this.player = player;
            this.manifestUrl = manifestUrl;
            this.assetId = assetId;
            this.contentMetadata = contentMetadata;
            this.live = live;
        }

        public boolean isEnded() {
            return playerState == Player.STATE_ENDED;
        }
    }

    public static void registerMMSmartStreaming(String playerName, String customerId, String subscriberId, String domainName,
                                                String subscriberType, String subscriberTag, boolean hashSubscriberId) {
        MMSmartStreamingExo2.customerId = customerId;
    }

    public static void reportPlayerInfo(String brand, String model, String version) {
        playerModel = model;
    }

    public static void setContext(Context appContext) {
    }

    public static void reportAppInfo(String name, String version) {
    }

    public static void initializeSession(ExoPlayer player, MMQBRMode mode, String manifestUrl, String metaUrl, String assetId,
                                         String assetName, String videoId, MMSmartStreamingObserver observer,
                                         JSONObject contentMetadata, boolean isLive) {
        if (customerId == null) {
            throw new IllegalStateException("registerMMSmartStreaming must come before a session");
        }
        session = new Session(player, manifestUrl, assetId, contentMetadata, isLive);
    }

    public static void reportUserInitiatedPlayback() {
        if (session != null) {
            session.userInitiatedPlayback = true;
        }
    }

    public static void reportPlayerState(boolean playWhenReady, Integer playbackState) {
        if (session != null) {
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
