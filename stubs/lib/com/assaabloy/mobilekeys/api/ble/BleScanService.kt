// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
// The BLE scan service the API starts: the work is app.ble.scan.BleScanService2's.
package com.assaabloy.mobilekeys.api.ble

import android.app.Notification
import android.content.Context
import android.content.Intent
import app.ble.scan.BleScanService2
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

class BleScanService : BleScanService2() {
    companion object {
        fun startScanning(context: Context) {
            AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, true)
            context.startService(Intent(context, BleScanService::class.java))
        }

        fun startForegroundScanning(context: Context, notification: Notification) {
            AndroidComponentUtil.toggleComponent(context, BleScanService::class.java, true)
            context.startService(Intent(context, BleScanService::class.java).putExtra(ExtraNotification, notification))
        }

        fun stopScanning(context: Context) = BleScanService2.stopScanning(context)
    }
}
