package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

/** Session scope implementation for {@link PNSessionScope#LIFETIME_IN_APP}. */
public final class LifetimeSessionScope implements SessionScopeProvider {
  /** {@link LifetimeSessionScope} singleton */
  public static final LifetimeSessionScope instance = new LifetimeSessionScope();

  /** {@link PNSessionScope#LIFETIME_IN_APP} */
  public static final PNSessionScope scope = PNSessionScope.LIFETIME_IN_APP;

  /** @return {@link #scope} */
  @Override
  public final PNSessionScope getScope() {
    // Returns the shared constant, so every instance reports LIFETIME_IN_APP whichever one is
    // asked.
    return scope;
  }
}
