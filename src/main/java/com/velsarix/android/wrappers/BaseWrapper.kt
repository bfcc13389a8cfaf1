package com.velsarix.android.wrappers

import com.velsarix.android.DefaultWrapperDescriptor

/** A platform wrapper around the SDK, built with its descriptor. */
abstract class BaseWrapper(descriptor: DefaultWrapperDescriptor)
