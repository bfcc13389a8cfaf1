package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;

/** Reads the JSON the page script passes into the player's own types. */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {}

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
