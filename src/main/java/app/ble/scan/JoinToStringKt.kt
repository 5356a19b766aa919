/*
 * Joins an Iterable with a separator; @JvmOverloads lets Java callers omit transform and get each
 * element's toString.
 */
package app.ble.scan

@JvmOverloads
fun <T> joinToString(separator: CharSequence, iterable: Iterable<T>, transform: (T) -> String = AnyToStringFunction): String {
    return iterable.joinToString(separator = separator, transform = transform)
}
