package app.ble.scan

private inline fun <reified T> objectSimpleName(): String =
    T::class.java.simpleName ?: StringDecoder.decode("", '\u00e8', '\u00c9', '\u0002')

inline fun simpleNameOf(o: Any): String =
    (o.javaClass.simpleName ?: StringDecoder.decodeShort("", '\u00bb', '\u0001'))

inline fun requireTrue(block: () -> Boolean, throwing: () -> Nothing): Boolean {
    if (!block()) throwing()
    return true
}

inline fun <T> requireMatch(value: T?, predicate: (T) -> Boolean = { true }, throwing: () -> Nothing): T {
    if (value == null || !predicate(value)) throwing()
    return value
}

inline val Any?.isNull: Boolean get() = this == null
inline val Any?.isNotNull: Boolean get() = this != null

inline fun <T, U> requireMatchingPair(
    first: T?,
    second: U?,
    predicate: (T, U) -> Boolean = { a, b -> a == b },
    throwing: () -> Nothing
): Pair<T, U> {
    if (first == null || second == null || !predicate(first, second)) throwing()
    return first to second
}

inline fun CharSequence?.isNullOrEmpty(): Boolean = this == null || this.length == 0

inline fun <T> T.containsElement(vararg elements: T): Boolean = this in elements

/** Feeds each value produced by [takes] to [action] until it returns null. */
inline fun <T : Any> forEachSequenceItem(noinline takes: () -> T?, action: (T) -> Unit) {
    generateSequence { takes() }.forEach(action)
}

/** Runs [block] on the receiver when it does not equal [other]. */
inline fun <T, U : T> T.ifNotSame(other: U, block: (T) -> Unit) {
    if (this != other) block(this)
}

/** Accepts the receiver when `accept(value)` returns true; else calls [throwing]. */
inline fun <T> T?.requireAccepted(accept: (T) -> Boolean = { true }, throwing: () -> Nothing): T {
    if (this == null || !accept(this)) throwing()
    return this
}

/** Calls [throwing] unless the value is `true` or, if not a boolean, an instance of [T]. */
private inline fun <reified T> requireTruthy(value: T?, throwing: () -> Nothing): T {
    if (value is Boolean) {
        if (!value) throwing()
        return value
    }
    if (value !is T) throwing()
    return value
}

inline fun <T> T.singletonIterable(): Iterable<T> = listOf(this)

/** Boolean wrapper: calls [throwing] if condition is false. */
inline fun requireCondition(condition: Boolean, throwing: () -> Nothing): Boolean {
    if (condition) return true
    throwing()
}

/** Use a Closeable in a safe scope. */
inline fun <T> useCloseable(block: CloseableScope.() -> T): T {
    val scope = CloseableScope()
    return scope.use { block(it) }
}

/** Runs [block] on the receiver when it equals [other]. */
inline fun <T, U : T> T.ifSame(other: U, block: (U) -> Unit) {
    if (this == other) block(this as U)
}
