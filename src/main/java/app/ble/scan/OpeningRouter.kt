/*
 * Chooses between a network opening and BLE from the trigger's connection mode, network
 * availability, reader support and optional network condition; a false return means the network
 * action or the fallback was selected, true means neither was invoked.
 */
package app.ble.scan

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import kotlin.jvm.JvmStatic

object OpeningRouter {
    @JvmStatic
    fun tryOpenViaNetwork(
        context: Context?, trigger: OpeningTrigger, type: OpeningType, reader: Reader,
        action: OpeningAction, fallback: FallbackAction?
    ): Boolean {
        if (trigger.connectionMode === OpeningTrigger.ConnectionMode.BLE_ONLY) {
            return true
        }

        // Without a context, network availability is assumed rather than checked.
        var networkAllowed = true
        if (context != null) {
            networkAllowed = NetworkTriggerHelper.isNetworkAvailable(context)
        }
        if (reader.isNetworkSupported && networkAllowed) {
            // A null network condition counts as approval for this reader.
            if (((trigger.networkCondition == null) || trigger.networkCondition.shoudlUseNetwork(
                    reader
                ))
            ) {
                // BLE fallback after a failed network attempt is withheld in NETWORK_ONLY mode
                // even when the trigger allows it.
                val allowBleFallback = (trigger.failedNetworkShouldFallbackToBle()
                        && trigger.connectionMode != OpeningTrigger.ConnectionMode.NETWORK_ONLY)
                action.run(reader, type, allowBleFallback)
                return false
            }
            // The condition declined this reader: NETWORK_ONLY has no other route, so the fallback
            // runs; other modes fall through to the true return.
            if (trigger.connectionMode === OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
                fallback?.run()
                return false
            }
        } else if (trigger.connectionMode === OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
            fallback?.run()
            return false
        }

        return true
    }
}
