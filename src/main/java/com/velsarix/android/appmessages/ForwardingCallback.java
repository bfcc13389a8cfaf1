package com.velsarix.android.appmessages;

import com.velsarix.android.AppMessageCallback;

/** Forwarding class for callback actions. */
public final class ForwardingCallback implements AppMessageCallback {
  /** {@link PNAppMessageView} instance to forward actions to */
  public final PNAppMessageView delegate;

  /**
   * Constructor - initializes with provided {@link PNAppMessageView}
   *
   * @param delegate {@link PNAppMessageView} instance to forward actions to.
   */
  public ForwardingCallback(PNAppMessageView delegate) {
    // The reference is stored as given; a null delegate is accepted and not checked.
    this.delegate = delegate;
  }

}
