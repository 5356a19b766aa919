package logging

import timber.log.Timber

/**
 * The app's static log calls, handed on to Timber.
 */
object AppLog {
    @JvmStatic fun log(message: String) = Timber.d(message)
    @JvmStatic fun log(throwable: Throwable, message: String = "") = Timber.e(throwable, message)
    @JvmStatic fun debug(message: String) = Timber.d(message)
    @JvmStatic fun i(message: String) = Timber.i(message)
    @JvmStatic fun info(message: String) = Timber.i(message)
    @JvmStatic fun warn(message: String) = Timber.w(message)
    @JvmStatic fun e(message: String) = Timber.e(message)
    @JvmStatic fun error(message: String) = Timber.e(message)
    @JvmStatic fun error(throwable: Throwable, message: String = "") = Timber.e(throwable, message)
}
