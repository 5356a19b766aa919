package com.allatro.gapp.repo

import logging.AppLog
import rx.functions.Action1

/**
 * Serves as the onError handler of the background message-list refresh.
 */
object UpdateErrorLogger : Action1<Throwable> {
    override fun call(throwable: Throwable?) {
        return logError(throwable)
    }

    private fun logError(throwable: Throwable?) {
        // A null throwable makes !! throw a NullPointerException.
        AppLog.error(throwable!!, "Error during updating messaging list")
    }
}
