package com.velsarix.android;

/** Singleton holder for SDK configuration */
public abstract class ConfigHolder {
  /** Shared instance of the SDK configuration. */
  public static final SdkConfig config = new SdkConfig();

}
