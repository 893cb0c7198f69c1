/*
 * Runs the VPN as a service: each start command builds a one-address interface carrying the
 * configured DNS servers, sets a process-wide running flag and broadcasts "vpn.start". kill()
 * undoes this by closing the interface, clearing the flag and stopping the service. App code
 * reaches kill() through MyLocalBinder from its own bind.
 */
package com.ralsatix.blockadenewnew.vpn

import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.IBinder
import android.os.ParcelFileDescriptor
import com.ralsatix.blockadenewnew.R
import java.net.InetAddress

/**
 * The blocking VPN: it routes no traffic and only sets the device's DNS servers to AdGuard DNS's
 * family filter (R.array.dns_servers), which blocks the sites.
 */
class BlockadeVPNService : VpnService() {

    companion object {
        /**
         * Process-wide flag, set only in onStartCommand and cleared only in kill(); it is not
         * persisted, so a new process starts with false.
         */
        var isRunning = false
    }

    inner class MyLocalBinder : Binder() {
        val service: BlockadeVPNService
            get() = this@BlockadeVPNService
    }

    private val binder = MyLocalBinder()
    private var vpnInterface: ParcelFileDescriptor? = null

    /**
     * The system binds with the VpnService action and gets VpnService's own binder; the app's own
     * bind gets MyLocalBinder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return if (intent?.action == SERVICE_INTERFACE) super.onBind(intent) else binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = Builder()
        builder.setSession(getString(R.string.app_name))
        // A /32 address with no addRoute call gives the interface a single host address and no
        // routes.
        builder.addAddress(InetAddress.getByName("10.111.222.1"), 32)
        for (dnsServer in resources.getStringArray(R.array.dns_servers)) {
            builder.addDnsServer(InetAddress.getByName(dnsServer))
        }
        // establish() gives null where the device offers no VPN; the service still counts as running.
        vpnInterface = builder.establish()
        isRunning = true
        sendBroadcast(Intent("vpn.start"))
        // START_STICKY lets the system recreate the service with a null intent, which this method
        // never reads.
        return START_STICKY
    }

    fun kill() {
        // The null check covers kill() before any start, or after establish() gave null.
        vpnInterface?.close()
        vpnInterface = null
        isRunning = false
        stopSelf()
    }
}
