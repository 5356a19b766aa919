/*
 * Prepares the key and then registers it, so the receiver must also be an AkeKey.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey

fun SetupAkeKey.prepareAkeKey() {
    prepare()
    (this as AkeKey).register()
}
