/*
 * Sorts scan results by descending priority, since rhs is compared against lhs; any element that
 * is not a ScanResult2 throws ClassCastException.
 */
package app.ble.scan

import java.util.Comparator

internal class ScanResultComparator<T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        return (rhs as ScanResult2).info().priority().compareTo((lhs as ScanResult2).info().priority())
    }
}
