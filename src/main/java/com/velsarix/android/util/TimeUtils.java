package com.velsarix.android.util;

import android.os.Build;

import java.time.Instant;
import java.util.Date;

/** Utilities for generating time objects and epoch timestamps */
public abstract class TimeUtils {
  /** @return Current time in seconds since epoch. */
  public static final long currentEpochSeconds() {
    // Both branches give whole seconds; 1500 ms after the epoch yields 1.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        ? Instant.now().getEpochSecond()
        : (new Date().getTime() / 1000);
  }

  /**
   * Generate {@link Date} object from epoch seconds.
   *
   * @param seconds Time in seconds since epoch.
   * @return {@link Date} object representing specified time.
   */
  public static final Date dateFromEpochSeconds(long seconds) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final Date date = new Date();

      // toEpochMilli throws ArithmeticException when the milliseconds overflow a long.
      date.setTime(Instant.ofEpochSecond(seconds).toEpochMilli());

      return date;
    } else {
      final Date date = new Date();

      // Multiplies with no overflow check, so 90 becomes 90000 ms and huge inputs wrap silently.
      date.setTime(seconds * 1000);

      return date;
    }
  }
}
