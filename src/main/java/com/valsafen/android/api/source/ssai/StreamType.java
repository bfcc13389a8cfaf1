package com.valsafen.android.api.source.ssai;

/** Whether a stream is on demand or live. */
public enum StreamType {
    VOD,
    LIVE
}
