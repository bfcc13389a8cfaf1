/*
 * Builds one table indexed by PNAppMessageInteractionType ordinal, giving OPEN_URL,
 * PROMPT_NOTIFICATIONS, CLOSE and NONE the case numbers 1 to 4; any other constant keeps zero. A
 * NoSuchFieldError for a missing constant is swallowed, leaving that slot zero.
 */
package com.velsarix.android.appmessages;

import com.velsarix.android.models.PNAppMessageInteractionType;

public abstract class InteractionTypeSwitchMap {
  public static final int[] interactionIndices;

  static {
    interactionIndices = new int[PNAppMessageInteractionType.values().length];
    try {
      interactionIndices[PNAppMessageInteractionType.OPEN_URL.ordinal()] = 1;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      interactionIndices[PNAppMessageInteractionType.PROMPT_NOTIFICATIONS.ordinal()] = 2;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      interactionIndices[PNAppMessageInteractionType.CLOSE.ordinal()] = 3;
    } catch (NoSuchFieldError ignored) {
    }
    try {
      interactionIndices[PNAppMessageInteractionType.NONE.ordinal()] = 4;
    } catch (NoSuchFieldError ignored) {
    }
  }
}
