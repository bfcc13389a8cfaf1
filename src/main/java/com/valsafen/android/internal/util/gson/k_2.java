package com.valsafen.android.internal.util.gson;

import com.google.gson.Gson;

/** Reads the JSON the page script passes into the player's own types. */
public final class k_2 {
    private static final Gson GSON = new Gson();

    private k_2() {}

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
