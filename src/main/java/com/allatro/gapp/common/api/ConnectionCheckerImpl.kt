/*
 * Reports internet reachability by asking the system connectivity service about the Wi-Fi and
 * mobile networks only; no other network type is checked.
 */
package com.allatro.gapp.common.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

class ConnectionCheckerImpl(val context: Context) : ConnectionChecker {
    override fun isConnectedToInternet(): Boolean {
        val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val wifiNetwork: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val mobileNetwork: NetworkInfo? = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

        var wifiConnected = false
        var mobileConnected = false

        // A null NetworkInfo leaves its flag false; otherwise the network counts only when it is
        // both available and connected or still connecting.
        if (wifiNetwork != null) {
            wifiConnected = wifiNetwork.isAvailable && wifiNetwork.isConnectedOrConnecting
        }

        if (mobileNetwork != null) {
            mobileConnected = mobileNetwork.isAvailable && mobileNetwork.isConnectedOrConnecting
        }

        return wifiConnected || mobileConnected
    }
}
