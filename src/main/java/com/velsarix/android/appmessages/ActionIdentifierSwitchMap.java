/*
 * Builds two lookup tables, indexed by enum ordinal, that give each ResponseSource and
 * PNAppMessageActionIdentifier constant a small case number; constants not assigned keep zero.
 * Each assignment is wrapped so that a NoSuchFieldError from a missing constant leaves that slot
 * zero while the rest still fill.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.enums.PNAppMessageActionIdentifier;
import com.velsarix.android.models.ResponseSource;

public abstract class ActionIdentifierSwitchMap {
  public static final int[] responseSourceIndices;
  public static final int[] actionIdentifierIndices;
  static {
    responseSourceIndices = new int[ResponseSource.values().length];
    try {
      responseSourceIndices[ResponseSource.WINDOW_RESIZE.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
  }
  static {
    // Sized from values() so every ordinal has a slot. PAGE_LOAD_COMPLETED through NONE receive 1
    // to 5 in order.
    actionIdentifierIndices = new int[PNAppMessageActionIdentifier.values().length];
    try {
      actionIdentifierIndices[PNAppMessageActionIdentifier.PAGE_LOAD_COMPLETED.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionIdentifierIndices[PNAppMessageActionIdentifier.IAM_PRIMARY.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionIdentifierIndices[PNAppMessageActionIdentifier.IAM_SECONDARY.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionIdentifierIndices[PNAppMessageActionIdentifier.IAM_CLOSE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      actionIdentifierIndices[PNAppMessageActionIdentifier.NONE.ordinal()] = 5;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
