package com.valsafen.android.internal.util;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

/** Runs script in the player page's WebView, on the main thread. */
public class JavaScriptExecutor {
    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JavaScriptExecutor(WebView webView) {
        this.webView = webView;
    }

    public void execute(final String javaScript) {
        mainHandler.post(() -> webView.evaluateJavascript(javaScript, null));
    }
}
