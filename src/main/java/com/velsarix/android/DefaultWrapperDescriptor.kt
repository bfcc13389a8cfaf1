package com.velsarix.android

/** Describes the platform a wrapper runs the SDK on; [instance] is the native Android SDK's. */
class DefaultWrapperDescriptor {
    companion object {
        @JvmField
        val instance = DefaultWrapperDescriptor()
    }
}
