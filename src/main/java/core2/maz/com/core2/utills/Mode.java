package core2.maz.com.core2.utills;

import android.graphics.PorterDuff;

/**
 * The blend modes the app tints icons with.
 */
public enum Mode {
    SRC_IN(PorterDuff.Mode.SRC_IN);

    public final PorterDuff.Mode porterDuffMode;

    Mode(PorterDuff.Mode porterDuffMode) {
        this.porterDuffMode = porterDuffMode;
    }
}
