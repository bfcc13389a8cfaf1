package com.velsarix.android.session;

import com.velsarix.android.enums.PNSessionScope;

/** Provider interface for {@link PNSessionScope} */
public interface SessionScopeProvider {
  /** @return {@link PNSessionScope} stored by implementation */
  PNSessionScope getScope();
}
