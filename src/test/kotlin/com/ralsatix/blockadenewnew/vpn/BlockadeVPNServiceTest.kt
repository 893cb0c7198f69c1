/*
 * Starts BlockadeVPNService and checks the running flag and the "vpn.start" broadcast. It then
 * checks how onBind splits the app's binder from the system's, and finally that kill() clears the
 * flag and stops the service.
 */
package com.ralsatix.blockadenewnew.vpn

import android.content.Intent
import android.net.VpnService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BlockadeVPNServiceTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun startAnnouncesVpnAndKillStopsIt() {
        // The flag is shared by the whole process, so it is reset before the start is checked.
        BlockadeVPNService.isRunning = false
        val service = Robolectric.buildService(BlockadeVPNService::class.java).create().startCommand(0, 1).get()

        assertTrue(BlockadeVPNService.isRunning)
        assertTrue(shadowOf(application).broadcastIntents.any { it.action == "vpn.start" })
        val binder = service.onBind(Intent(application, BlockadeVPNService::class.java))
        assertSame(service, (binder as BlockadeVPNService.MyLocalBinder).service)
        // An intent carrying the VpnService action must get the platform binder rather than
        // MyLocalBinder.
        assertFalse(service.onBind(Intent(VpnService.SERVICE_INTERFACE)) is BlockadeVPNService.MyLocalBinder)

        service.kill()
        assertFalse(BlockadeVPNService.isRunning)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
