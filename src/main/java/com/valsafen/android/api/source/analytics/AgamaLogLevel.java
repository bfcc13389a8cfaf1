package com.valsafen.android.api.source.analytics;

/** Log level the page asks the analytics client to use. */
public enum AgamaLogLevel {
    FATAL,
    ERROR,
    WARNING,
    INFO,
    DEBUG
}
