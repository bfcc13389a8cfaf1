/*
 * Holds the player's analytics settings read from the page's JSON; the five private fields have no
 * setters or constructor, so they get values only through field-level reflection such as a JSON
 * reader uses.
 */
package com.valsafen.android.api.source.analytics;

/** The player's analytics settings, as the page script sends them in JSON. */
public class AgamaPlayerConfiguration {
    /**
     * Field names are the JSON keys, and each getter returns null for a key that was absent.
     */
    private String config;
    private AgamaLogLevel logLevel;
    private String application;
    private String applicationVersion;
    private String userAccountID;

    public String getConfig() {
        return config;
    }

    public AgamaLogLevel getLogLevel() {
        return logLevel;
    }

    public String getApplication() {
        return application;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }

    public String getUserAccountID() {
        return userAccountID;
    }
}
