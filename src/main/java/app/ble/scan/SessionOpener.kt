/*
 * Lazy initializer that builds a SeosApduChannel and opens its session before returning it.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.MobileKeys

class SessionOpener(val mobileKeys: MobileKeys) : () -> SeosApduChannel {

    override fun invoke(): SeosApduChannel = SeosApduChannel(mobileKeys).also { it.openSession() }
}
