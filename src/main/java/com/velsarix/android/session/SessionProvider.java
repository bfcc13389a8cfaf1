package com.velsarix.android.session;

import com.velsarix.android.RepeatingTimer;
import com.velsarix.android.interfaces.SessionTimeSource;

import java.util.Set;

/** Provider of the session timer and its listeners */
public interface SessionProvider extends SessionTimeSource {
  /** @return {@link Set} of registered listeners */
  Set getListeners();

  /** @return Current session timer */
  RepeatingTimer getCurrentSession();
}
