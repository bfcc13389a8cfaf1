package com.valsafen.android.api.source;

/** The kind of media a source points at. */
public enum SourceType {
    DASH,
    HLS,
    HLSX,
    PROGRESSIVE
}
