/*
 * Function object that maps any value to its toString result, so null becomes "null".
 */
package app.ble.scan

object AnyToStringFunction : (Any?) -> String {
    operator override fun invoke(obj: Any?): String = obj.toString()
}
