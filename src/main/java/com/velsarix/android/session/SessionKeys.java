package com.velsarix.android.session;

/** Session storage keys */
public abstract class SessionKeys {
  /** Storage key for count map */
  public static final String viewCountMapKey = "am_view_count" + "_map";
  /** Storage key for last touched timestamp */
  public static final String lastTouchedKey = "last_touched";
}
