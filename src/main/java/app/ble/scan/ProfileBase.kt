/*
 * Base Event whose category is fixed at construction, whose vararg pairs become the attributes map
 * once, and whose default counts stay empty unless a subclass overrides them.
 */
package app.ble.scan

open class ProfileBase(
    override val category: Event.EventType,
    vararg ps: Pair<String, Any>
) : Event {

    override val attributes: Map<String, Any>

    override val defaultCounts: Map<String, Number>
        get() = emptyMap()

    init {
        // mapOf keeps the last value for a repeated key, so later pairs win over earlier ones.
        attributes = mapOf<String, Any>(*ps)
    }

}
