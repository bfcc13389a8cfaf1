package core2.maz.com.core2.data.model;

/**
 * A playable item as the player receives it (Gson model); feed menus are items too.
 */
public class Item extends ItemNAd {
    private String identifier;
    private String title;
    private String type;
    private String catalog;
    private String contentUrl;
    private String genre;

    public String getIdentifier() {
        return identifier;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getGenre() {
        return genre;
    }
}
