// Stand-in for MediaMelon's MMSmartStreamingObserver (MediaMelon's SDK is not served by Maven
// Central): the optional listener a session may be given; the app passes none.
package com.mediamelon.smartstreaming;

public interface MMSmartStreamingObserver {
}
