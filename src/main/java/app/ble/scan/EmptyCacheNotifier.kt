package app.ble.scan

import android.os.SystemClock

class EmptyCacheNotifier<T>(
    val cache: Map<String, T>,
    val onEmptyCallback: (nowMs: Long) -> Unit
) : Cleanable<Void?> {

    override fun clean(value: Void?) {
        notifyIfNotEmpty(value)
    }

    // Passes the current elapsed realtime to the callback while the cache still holds entries
    fun notifyIfNotEmpty(value: Void?) {
        if (cache.isNotEmpty()) {
            onEmptyCallback(SystemClock.elapsedRealtime())
        }
    }
}
