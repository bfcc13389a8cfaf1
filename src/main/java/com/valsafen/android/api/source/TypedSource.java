package com.valsafen.android.api.source;

/** A source URL with its type, as the page script describes it in JSON. */
public class TypedSource {
    private String src;
    private SourceType type;

    public String getSrc() {
        return src;
    }

    public SourceType getType() {
        return type;
    }
}
