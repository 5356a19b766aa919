/*
 * Builds a LIST_QUERY profile that pairs the list and the value with two decoded keys.
 */
package app.ble.scan

class ListQuery(list: List<String>, value: String) : ProfileBase(
    Event.EventType.LIST_QUERY,
    StringCipher.decodeExtended("", '\u009b', 'e', '\u0003') to list,
    StringCipher.decodeExtended("", '\r', '\u00a8', '\u0001') to value
) {
    companion object
}
