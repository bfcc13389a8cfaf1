/*
 * Gson model of the feed's top level, filled by field name; each field has only a getter. A string
 * missing from the feed reads as null and a missing flag as false, so callers must treat a null
 * colour or font as unset. Colours stay strings until CachingManager.getColor parses them.
 */
package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * The app feed: its rows (menus), colours, fonts, badges and display flags.
 */
public class Feed {
    /**
     * Top-level rows; null when the feed has no "menus" key. Their parent links are set after
     * reading, not by Gson.
     */
    private ArrayList<Menu> menus;
    private ArrayList<Badge> badges;
    private String secondaryColor;
    private String videoGridTextColor;
    private String headerColor;
    private boolean headerCaps;
    private String headerFont;
    private String primaryFont;
    private String secondaryFont;
    private boolean showPlayIcon;
    private boolean usePosterImageAspectRatio;
    private boolean disableCornerRadius;

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public ArrayList<Badge> getBadges() {
        return badges;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getVideoGridTextColor() {
        return videoGridTextColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public boolean isHeaderCaps() {
        return headerCaps;
    }

    public String getHeaderFont() {
        return headerFont;
    }

    public String getPrimaryFont() {
        return primaryFont;
    }

    public String getSecondaryFont() {
        return secondaryFont;
    }

    public boolean isShowPlayIcon() {
        return showPlayIcon;
    }

    public boolean isUsePosterImageAspectRatio() {
        return usePosterImageAspectRatio;
    }

    public boolean isDisableCornerRadius() {
        return disableCornerRadius;
    }

    /** A label shown on the cards whose badgeIds name it. */
    public static class Badge {
        private String identifier;
        private String text;
        /**
         * A colour string in a form Color.parseColor accepts; an unparsable value throws when it
         * is parsed.
         */
        private String color;

        public String getIdentifier() {
            return identifier;
        }

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }
    }
}
