package com.velsarix.android.appmessages;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** WebViewClient instance to handle web loading */
public final class AppMessageWebViewClient extends WebViewClient {
  /** PNAppMessageView instance to notify when a page finishes loading */
  public final PNAppMessageView listener;

  /**
   * Constructor - initializes with provided {@link PNAppMessageView} instance
   *
   * @param listener {@link PNAppMessageView} instance to pass load event through to
   */
  public AppMessageWebViewClient(final PNAppMessageView listener) {
    super();
    this.listener = listener;
  }

  /** Override to pass event through to {@link PNAppMessageView} */
  @Override
  public final void onPageFinished(final WebView view, final String url) {
    // The superclass runs first, so its default handling finishes before the listener is told.
    super.onPageFinished(view, url);

    // Runs on every finished page load, so a reload calls onLoaded again.
    PNAppMessageView.onLoaded(listener);
  }

  @Override
  public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
    // Only the superclass handles this; no start event reaches the listener.
    super.onPageStarted(view, url, favicon);
  }
}
