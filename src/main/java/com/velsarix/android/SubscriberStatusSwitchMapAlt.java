package com.velsarix.android;

import com.velsarix.android.enums.PNSubscriberStatus;

/** Mapping of subscriber statuses for switching to specific indices */
@SuppressWarnings("unused")
public abstract class SubscriberStatusSwitchMapAlt {
  /**
   * Mapping of {@link PNSubscriberStatus} elements to specific indices. The fields will be looked
   * up by {@link PNSubscriberStatus#ordinal()} to determine the correct subscriber status operation
   * to perform.
   */
  public static final int[] statusIndices;

  static {
    // One slot per constant; DENIED gives 1, DISMISSED gives 2, and every other status stays 0.
    statusIndices = new int[PNSubscriberStatus.values().length];
    // Catching NoSuchFieldError keeps class initialisation alive when a constant is absent at run
    // time.
    try {
      statusIndices[PNSubscriberStatus.DENIED.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      statusIndices[PNSubscriberStatus.DISMISSED.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
