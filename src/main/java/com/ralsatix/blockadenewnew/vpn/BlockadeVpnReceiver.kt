/*
 * Subclasses implement onVpnStartReceived; onReceive calls it for every delivered intent without
 * checking the action, so the registration's filter alone decides which broadcasts count.
 */
package com.ralsatix.blockadenewnew.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hears the "vpn.start" broadcast that BlockadeVPNService sends once the VPN is up.
 */
abstract class BlockadeVpnReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        onVpnStartReceived()
    }

    abstract fun onVpnStartReceived()
}
