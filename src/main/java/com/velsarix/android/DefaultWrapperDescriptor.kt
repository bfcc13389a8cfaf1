package com.velsarix.android

/** Names the platform a wrapper runs the SDK on; the native Android SDK by default. */
class DefaultWrapperDescriptor(val name: String, val version: String) {
    companion object {
        @JvmField
        val instance = DefaultWrapperDescriptor("android", "native")
    }
}
