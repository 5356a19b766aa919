/*
 * Forwards Bluetooth mode changes and stop notices to at most one registered listener; when no
 * listener is set, or after clearListener, both notify calls do nothing.
 */
package app.ble.scan

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

open class BluetoothModeNotifier {

    private var listener: ModeListener? = null

    fun clearListener() {
        listener = null
    }

    fun notifyStop() {
        listener?.onStop()
    }

    fun setListener(listener: ModeListener) {
        this.listener = listener
    }

    fun notifyModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode) {
        listener?.onModeChanged(oldMode, newMode)
    }

    interface ModeListener {
        fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode)
        fun onStop()
    }
}
