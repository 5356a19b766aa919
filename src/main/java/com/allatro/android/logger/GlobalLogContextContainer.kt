package com.allatro.android.logger

/** Holds the context that is added to every entry written (app install, user ...). */
interface GlobalLogContextContainer {
    fun setGlobalContext(logContext: Map<String, String>)
}
