package com.velsarix.android.wrappers

import com.velsarix.android.DefaultWrapperDescriptor

/** A platform wrapper around the SDK, described by its [descriptor]. */
abstract class BaseWrapper(val descriptor: DefaultWrapperDescriptor)
