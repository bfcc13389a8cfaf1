// Stand-in for MediaMelon's ContentMetadata (MediaMelon's SDK is not served by Maven Central):
// the content description the app fills in and hands to a session as JSON.
package com.mediamelon.qubit.ep;

public class ContentMetadata {
    public String assetName;
    public String assetId;
    public String videoId;
    public String seriesTitle;
    public String episodeNumber;
    public String genre;
    public String contentType;
    public String drmProtection;
}
