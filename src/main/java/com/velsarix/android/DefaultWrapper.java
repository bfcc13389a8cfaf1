package com.velsarix.android;

import com.velsarix.android.wrappers.BaseWrapper;

/** Default SDK wrapper */
@SuppressWarnings("unused")
public final class DefaultWrapper extends BaseWrapper {
  /** Base wrapper constructor - initialize with {@link DefaultWrapperDescriptor#instance} singleton */
  public DefaultWrapper() {
    // Every DefaultWrapper is built around the same shared descriptor instance.
    super(DefaultWrapperDescriptor.instance);
  }
}
