package com.velsarix.android;

import com.velsarix.android.enums.PNSubscriberStatus;

/** Mapping of subscriber statuses for switching to specific indices */
public abstract class SubscriberStatusSwitchMap {
  /**
   * Mapping of {@link PNSubscriberStatus} elements to specific indices. The fields will be looked
   * up by {@link PNSubscriberStatus#ordinal()} to determine the correct subscriber status operation
   * to perform.
   */
  public static final int[] statusIndices;

  static {
    // Sized from values() so any ordinal is a valid index; a constant not assigned below keeps the
    // default 0.
    statusIndices = new int[PNSubscriberStatus.values().length];
    // A constant missing at run time raises NoSuchFieldError, which leaves its slot at 0 instead
    // of failing class initialisation.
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
