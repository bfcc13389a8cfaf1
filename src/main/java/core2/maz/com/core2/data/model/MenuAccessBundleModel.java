package core2.maz.com.core2.data.model;

/**
 * The TVOD bundle a menu is sold in; its product identifier is what a purchase unlocks.
 */
public class MenuAccessBundleModel {
    private String productIdentifier;

    public String getProductIdentifier() {
        return productIdentifier;
    }
}
