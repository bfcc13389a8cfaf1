/*
 * Reports playback analytics to the MediaMelon SmartStreaming SDK, finding its ExoPlayer
 * integration class by name and calling its methods through reflection. Every public method
 * returns at once when no customer id is configured. registerExoMediaMelon registers the
 * subscriber, player, context and app details and stores the subscriber fields. Each
 * setExoPlayerInfo overload builds content metadata and starts a session for one playback, and
 * reportEndState reports the ended state. Reflection failures in the caught exception types are
 * printed and otherwise ignored, so playback goes on without analytics.
 */
package core2.maz.com.core2.utills;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.Gson;
import com.mediamelon.qubit.ep.ContentMetadata;
import com.mediamelon.smartstreaming.MMQBRMode;
import com.mediamelon.smartstreaming.MMSmartStreamingObserver;

import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.data.model.Item;
import core2.maz.com.core2.data.model.Menu;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class MediaMelonExoWrapper {

    private static final String APP_VERSION = "22.0";
    private static final String PLAYER_NAME = "ExoPlayer_Mobile";
    private static final String BRAND = "ExoPlayer";
    private static final String CUSTOMER_ID = AppConfig.MEDIA_MELON_CUSTOMER_ID;
    private static final String DOMAIN_NAME = AppConfig.kAppName;


    /**
     * Public and mutable. Both are null until registerExoMediaMelon runs and then hold the given
     * values or "NA".
     */
    public static String SUBSCRIBER_ID = null;
    public static String SUBSCRIBER_TYPE = null;
    /**
     * Passed to the SDK during registration together with the fixed "NA" subscriber tag.
     */
    private static final boolean SUBSCRIBER_ID_HASHING = true;
    private static final String SUBSCRIBER_TAG = "NA";

    public static void registerExoMediaMelon(String subscriberId, String subscriberType, String playerName, Context context) {
        if (AppUtils.isEmpty(CUSTOMER_ID)) {
            return;
        }
        // Empty ids and types become "NA", so the SDK never gets an empty subscriber value from
        // this path.
        SUBSCRIBER_ID = AppUtils.isEmpty(subscriberId) ? "NA" : subscriberId;
        SUBSCRIBER_TYPE = AppUtils.isEmpty(subscriberType) ? "NA" : subscriberType;

        try {
            Class<?> cls = Class.forName("com.mediamelon.smartstreaming.MMSmartStreamingExo2");
            // getDeclaredMethod needs the exact parameter types, including primitive
            // boolean.class. Any mismatch throws NoSuchMethodException, which is caught below.
            Method registerMethod = cls.getDeclaredMethod("registerMMSmartStreaming", String.class, String.class, String.class,
                    String.class, String.class, String.class, boolean.class);
            // Arguments are positional and must follow the same order as the parameter types
            // above. The Class object is passed as the receiver, which Java ignores when the
            // target method is static.
            Object[] params = new Object[]{PLAYER_NAME, CUSTOMER_ID, SUBSCRIBER_ID, DOMAIN_NAME, SUBSCRIBER_TYPE, SUBSCRIBER_TAG, SUBSCRIBER_ID_HASHING};
            registerMethod.invoke(cls, params);

            Method reportPlayerInfo = cls.getDeclaredMethod("reportPlayerInfo", String.class, String.class, String.class);
            // The caller's player name fills both of the last two slots, after the fixed brand.
            Object[] playerInfoParams = new Object[]{BRAND, playerName, playerName};
            reportPlayerInfo.invoke(cls, playerInfoParams);

            Method setContext = cls.getDeclaredMethod("setContext", Context.class);
            setContext.invoke(cls, context);
            // Runs after registration and setContext, in the same call order every time this
            // method succeeds.
            Method reportAppInfo = cls.getDeclaredMethod("reportAppInfo", String.class, String.class);
            reportAppInfo.invoke(cls, DOMAIN_NAME, APP_VERSION);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts one analytics session for a Menu. A non-empty sourceUrl overrides the menu's content
     * URL, and empty text fields become "NA", but assetId is passed through unchanged and can be
     * null.
     */
    public static void setExoPlayerInfo(Menu menu, ExoPlayer exoPlayer, String drmType, String textTitle, String episodeNumber, String sourceUrl) {

        if (AppUtils.isEmpty(CUSTOMER_ID)) {
            return;
        }

        String sourceUrlString;
        JSONObject customMetadata = null;
        ContentMetadata contentMetaData;

        if (!AppUtils.isEmpty(sourceUrl)) {
            sourceUrlString = sourceUrl;
        } else {
            sourceUrlString = menu.getContentUrl();
        }

        String assetId = menu.getIdentifier();
        String assetName = AppUtils.isEmpty(menu.getTitle()) ? "NA" : menu.getTitle();

        // Only a type equal to "live", in any case, marks the session as live.
        boolean isLive = "live".equalsIgnoreCase(menu.getType());

        /*Set Content Metadata*/
        contentMetaData = new ContentMetadata();

        String videoId = AppUtils.isEmpty(textTitle) ? "NA" : textTitle;
        String episodeNo = AppUtils.isEmpty(episodeNumber) ? "NA" : episodeNumber;
        String genre = AppUtils.isEmpty(menu.getGenre()) ? "NA" : menu.getGenre();
        String contentTypeString = AppUtils.isEmpty(menu.getCatalog()) ? "NA" : menu.getCatalog();
        String seriesTitle = AppUtils.isEmpty(menu.getTitle()) ? "NA" : menu.getTitle();

        // Any non-empty drmType is labeled "widevine", whatever its actual value.
        if (!AppUtils.isEmpty(drmType)) {
            contentMetaData.drmProtection = "widevine";
        }

        contentMetaData.videoId = videoId;
        contentMetaData.seriesTitle = seriesTitle;
        contentMetaData.genre = genre;
        contentMetaData.episodeNumber = episodeNo;
        contentMetaData.contentType = contentTypeString;
        contentMetaData.assetName = assetName;
        contentMetaData.assetId = assetId;

        // The metadata object goes through Gson and then into a JSONObject. If parsing fails,
        // customMetadata stays null and the session still starts without it.
        String contentMetadataJson = new Gson().toJson(contentMetaData);

        try {
            customMetadata = new JSONObject(contentMetadataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("com.mediamelon.smartstreaming.MMSmartStreamingExo2");
            Method initializeSessionMethod = cls.getDeclaredMethod("initializeSession", ExoPlayer.class, MMQBRMode.class, String.class, String.class,
                    String.class, String.class, String.class, MMSmartStreamingObserver.class, JSONObject.class, boolean.class);

            // Quality-based rendition mode is disabled. The fourth string slot and the observer
            // slot are passed as null.
            Object[] initParams = new Object[]{exoPlayer, MMQBRMode.QBRModeDisabled, sourceUrlString, null, assetId,
                    assetName, videoId, null, customMetadata, isLive};

            initializeSessionMethod.invoke(cls,initParams);

            // Reported only after initializeSession, so the start event belongs to the session
            // just created.
            Method reportUserInitiatedPlayback = cls.getDeclaredMethod("reportUserInitiatedPlayback");
            reportUserInitiatedPlayback.invoke(cls);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Mirrors the Menu overload field for field, reading from an Item instead, so a change to one
     * should be copied to the other.
     */
    public static void setExoPlayerInfo(Item item, ExoPlayer exoPlayer, String drmType, String textTitle, String episodeNumber, String sourceUrl) {

        if (AppUtils.isEmpty(CUSTOMER_ID)) {
            return;
        }

        String sourceUrlString;
        JSONObject customMetadata = null;
        ContentMetadata contentMetaData;

        if (!AppUtils.isEmpty(sourceUrl)) {
            sourceUrlString = sourceUrl;
        } else {
            sourceUrlString = item.getContentUrl();
        }

        String assetId = item.getIdentifier();
        String assetName = AppUtils.isEmpty(item.getTitle()) ? "NA" : item.getTitle();

        boolean isLive = "live".equalsIgnoreCase(item.getType());

        /*Set Content Metadata*/
        contentMetaData = new ContentMetadata();

        String videoId = AppUtils.isEmpty(textTitle) ? "NA" : textTitle;
        String episodeNo = AppUtils.isEmpty(episodeNumber) ? "NA" : episodeNumber;
        String genre = AppUtils.isEmpty(item.getGenre()) ? "NA" : item.getGenre();
        String contentTypeString = AppUtils.isEmpty(item.getCatalog()) ? "NA" : item.getCatalog();
        String seriesTitle = AppUtils.isEmpty(item.getTitle()) ? "NA" : item.getTitle();

        if (!AppUtils.isEmpty(drmType)) {
            contentMetaData.drmProtection = "widevine";
        }

        contentMetaData.videoId = videoId;
        contentMetaData.seriesTitle = seriesTitle;
        contentMetaData.genre = genre;
        contentMetaData.episodeNumber = episodeNo;
        contentMetaData.contentType = contentTypeString;
        contentMetaData.assetName = assetName;
        contentMetaData.assetId = assetId;

        String contentMetadataJson = new Gson().toJson(contentMetaData);

        try {
            customMetadata = new JSONObject(contentMetadataJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> cls = Class.forName("com.mediamelon.smartstreaming.MMSmartStreamingExo2");
            Method initializeSessionMethod = cls.getDeclaredMethod("initializeSession", ExoPlayer.class, MMQBRMode.class, String.class, String.class,
                    String.class, String.class, String.class, MMSmartStreamingObserver.class, JSONObject.class, boolean.class);

            Object[] initParams = new Object[]{exoPlayer, MMQBRMode.QBRModeDisabled, sourceUrlString, null, assetId,
                    assetName, videoId, null, customMetadata, isLive};

            initializeSessionMethod.invoke(cls,initParams);

            Method reportUserInitiatedPlayback = cls.getDeclaredMethod("reportUserInitiatedPlayback");
            reportUserInitiatedPlayback.invoke(cls);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Reports the ended state for the current session, with false as the first argument.
     */
    public static void reportEndState() {
        if (AppUtils.isEmpty(CUSTOMER_ID)) {
            return;
        }

        try {
            Class<?> cls = Class.forName("com.mediamelon.smartstreaming.MMSmartStreamingExo2");
            Method reportPlayerState = cls.getDeclaredMethod("reportPlayerState", boolean.class, Integer.class);
            // Player.STATE_ENDED is an int that autoboxes to Integer, which matches the
            // Integer.class parameter type looked up above.
            Object[] reportPlayerParams = new Object[]{false, Player.STATE_ENDED};
            reportPlayerState.invoke(cls, reportPlayerParams);

        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            exception.printStackTrace();
        }
    }
}
