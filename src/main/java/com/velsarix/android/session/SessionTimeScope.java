package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

/**
 * Session count scope implementation, which is valid for the duration of the application session.
 */
public final class SessionTimeScope implements SessionScopeProvider {
  /** {@link SessionTimeScope} singleton */
  public static final SessionTimeScope instance = new SessionTimeScope();

  /** {@link PNSessionScope#SESSION_TIME_IN_APP} */
  public static final PNSessionScope scope = PNSessionScope.SESSION_TIME_IN_APP;

  /** @return {@link #scope} */
  @Override
  public final PNSessionScope getScope() {
    // Returns the shared constant, so every instance reports SESSION_TIME_IN_APP whichever one is
    // asked.
    return scope;
  }
}
