/*
 * Holder for a value that may be absent, where absence is a null value, as in the shared empty
 * instance.
 */
package app.ble.scan

class Optional<T> private constructor() {

    var value: T? = null

    constructor(value: T) : this() {
        this.value = value
    }

    companion object {

        private val empty = Optional<Any>()

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> emptyInstance(): Optional<T> = empty as Optional<T>
    }
}
