package core2.maz.com.core2.data.model;

/**
 * An entry of a feed list: either a content item or an ad slot ("dfpAd" in the feed).
 */
public abstract class ItemNAd {
    private boolean dfpAd;

    public boolean isDfpAd() {
        return dfpAd;
    }
}
