package core2.maz.com.core2.data.model;

import java.util.ArrayList;

/**
 * A feed entry: a row (with its child menus) or one item of a row. The parent link is not in the
 * feed; CachingManager sets it when the feed is read.
 */
public class Menu extends Item {
    private String productIdentifier;
    private boolean hideTitle;
    private int thumbnailOrientation;
    private ArrayList<String> badgeIds;
    private MenuAccess menuAccess;
    private ArrayList<Menu> menus;
    private transient ItemNAd parent;

    /** The in-app product that unlocks this row; empty for free rows. */
    public String getProductIdentifier() {
        return productIdentifier;
    }

    public boolean isHideTitle() {
        return hideTitle;
    }

    /** 1 portrait, 3 square, anything else landscape. */
    public int getThumbnailOrientation() {
        return thumbnailOrientation;
    }

    public ArrayList<String> getBadgeIds() {
        return badgeIds;
    }

    public MenuAccess getMenuAccess() {
        return menuAccess;
    }

    public ArrayList<Menu> getMenus() {
        return menus;
    }

    public ItemNAd getParent() {
        return parent;
    }

    public void setParent(ItemNAd parent) {
        this.parent = parent;
    }
}
