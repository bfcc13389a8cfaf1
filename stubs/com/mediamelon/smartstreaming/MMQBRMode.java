// Stand-in for MediaMelon's MMQBRMode (MediaMelon's SDK is not served by Maven Central):
// the quality-based bitrate mode of a session.
package com.mediamelon.smartstreaming;

public enum MMQBRMode {
    QBRModeDisabled
}
