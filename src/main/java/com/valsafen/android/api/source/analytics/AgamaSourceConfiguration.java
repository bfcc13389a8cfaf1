package com.valsafen.android.api.source.analytics;

import com.valsafen.android.api.source.ssai.StreamType;

/** Analytics settings of one source, as the page script sends them in JSON. */
public class AgamaSourceConfiguration {
    private StreamType streamType;
    private String asset;

    public StreamType getStreamType() {
        return streamType;
    }

    public String getAsset() {
        return asset;
    }
}
