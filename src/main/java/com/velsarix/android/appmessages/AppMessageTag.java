/*
 * Declares an empty marker interface with no members.
 */
package com.velsarix.android.appmessages;

public interface AppMessageTag {
}
