// Stand-in for the ASSA ABLOY Mobile Keys API (no registry serves it); called members only.
package com.assaabloy.mobilekeys.api

import android.app.Notification
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters

interface ReaderConnectionController {
    val scanConfiguration: ScanConfiguration
    val nfcParameters: NfcParameters
    val networkParameters: NetworkParameters
    fun countReaders(): Int
    fun disableHce()
    fun enableHce()
    fun disableNetworkOpeningsViaNfc()
    fun enableNetworkOpeningsViaNfc()
    fun isScanning(): Boolean
    fun listReaders(): List<Reader>
    fun openNetworkReader(url: String)
    fun openReader(reader: Reader, openingType: OpeningType)
    fun startForegroundScanning(notification: Notification?)
    fun startScanning()
    fun stopScanning()
}
