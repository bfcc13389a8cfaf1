package com.velsarix.android.appmessages;

import com.velsarix.android.enums.DeviceOrientation;
import com.velsarix.android.enums.PNAppMessagePosition;

/** Class for mapping positions per orientation for switching on specific indices. */
public abstract class OrientationPositionSwitchMap {
  /** Index for each {@link DeviceOrientation} value, looked up by its ordinal */
  public static final int[] orientationIndices;
  /** Index for each {@link PNAppMessagePosition} value, looked up by its ordinal */
  public static final int[] positionIndices;

  static {
    // PORTRAIT gives 1 and LANDSCAPE gives 2; any other orientation stays 0, as does one whose
    // constant is missing at run time.
    orientationIndices = new int[DeviceOrientation.values().length];
    try {
      orientationIndices[DeviceOrientation.PORTRAIT.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      orientationIndices[DeviceOrientation.LANDSCAPE.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
  }

  static {
    // TOP, BOTTOM, CENTER and FULLSCREEN map to 1 through 4 in that order; any other position
    // reads 0, the array default.
    positionIndices = new int[PNAppMessagePosition.values().length];
    try {
      positionIndices[PNAppMessagePosition.TOP.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      positionIndices[PNAppMessagePosition.BOTTOM.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      positionIndices[PNAppMessagePosition.CENTER.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      positionIndices[PNAppMessagePosition.FULLSCREEN.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
