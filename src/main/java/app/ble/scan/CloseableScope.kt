package app.ble.scan

import java.io.Closeable

/**
 * Collects closeables and closes them in reverse order, rethrowing the first failure.
 */
class CloseableScope : Closeable {
    private val closeables = ArrayList<Closeable>()

    fun <T : Closeable> register(closeable: T): T {
        closeables += closeable
        return closeable
    }

    override fun close() {
        // Close in reverse order
        var thrown: Throwable? = null
        for (c in closeables.asReversed()) {
            try {
                c.close()
            } catch (t: Throwable) {
                if (thrown == null) thrown = t
            }
        }
        if (thrown != null) throw thrown
    }
}
