/*
 * Compares two possibly null Bundles key by key, recursing into nested Bundles and using equals
 * for every other value.
 */
package com.allatro.gapp.ui.navigation

import android.os.Bundle

fun Bundle?.equalBundles(two: Bundle?): Boolean {
    if (this == null && two == null) {
        return true
    }
    if (this == null || two == null) {
        return false
    }
    // The same instance needs no key walk.
    if (this == two) {
        return true
    }
    // With equal sizes, finding every key of this in two also rules out extra keys in two.
    if (this.size() != two.size()) {
        return false
    }

    val keys1 = keySet()
    val keys2 = two.keySet()

    if (keys1 == null && keys2 == null) {
        return true
    }

    if (keys1 == null || keys2 == null) {
        return false
    }

    for (key in keys1) {
        val value1 = get(key)
        val value2 = two.get(key)

        // If both are sub bundles traverse through them
        if (value1 is Bundle && value2 is Bundle) {
            if (!value1.equalBundles(value2)) {
                return false
            }
            continue
        }

        if (value1 == null) {
            // get returns null both for a stored null and for a missing key, so containsKey tells
            // the two cases apart.
            if (value2 == null && two.containsKey(key)) {
                continue
            }
            return false
        }

        if (value1 != value2) {
            return false
        }
    }

    return true
}
