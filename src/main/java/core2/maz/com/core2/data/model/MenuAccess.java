package core2.maz.com.core2.data.model;

/**
 * Access rules of a TVOD menu: free to watch, or sold through a bundle.
 */
public class MenuAccess {
    private boolean free;
    private MenuAccessBundleModel menuAccessBundleModel;

    public boolean isFree() {
        return free;
    }

    public MenuAccessBundleModel getMenuAccessBundleModel() {
        return menuAccessBundleModel;
    }
}
