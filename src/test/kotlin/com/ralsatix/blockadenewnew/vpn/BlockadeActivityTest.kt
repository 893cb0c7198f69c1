/*
 * Drives BlockadeActivity and FaqActivity. The home list must match FormFactory.homeScreen() in
 * order, and the consent result decides whether the service starts and binds. The first row's
 * switch must stop and restart the VPN, and the other rows must launch the FAQ, a mail chooser, a
 * share and the privacy page. vpnService() registers a real service as the answer to bindService,
 * and open() drains the main looper so binds and list layout finish before views are read.
 */
package com.ralsatix.blockadenewnew.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.TextView
import com.ralsatix.blockadenewnew.R
import com.ralsatix.blockadenewnew.factory.FormFactory
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
class BlockadeActivityTest {
    private val application = RuntimeEnvironment.getApplication()

    @Before
    fun serviceNotRunning() {
        // isRunning lives in a companion object and can outlast one test, so every test starts
        // from false.
        BlockadeVPNService.isRunning = false
    }

    /** Creates the service as the phone would, so that the activity's bind reaches it. */
    private fun vpnService(): BlockadeVPNService {
        val service = Robolectric.buildService(BlockadeVPNService::class.java).create().get()
        // The shadow application hands this binder to any later bindService for this component;
        // the intent has no action, so onBind returns MyLocalBinder.
        shadowOf(application).setComponentNameAndServiceForBindService(
                ComponentName(application, BlockadeVPNService::class.java),
                service.onBind(Intent(application, BlockadeVPNService::class.java)))
        return service
    }

    private fun <T : Activity> open(activityClass: Class<T>, intent: Intent? = null): T {
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun rows(list: RecyclerView): List<View> =
            (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    private fun homeRows(activity: Activity) = rows(activity.findViewById(R.id.blockade_list))

    /** Opens the home screen past the VPN consent request. */
    private fun clickHomeRow(position: Int): Intent {
        val activity = open(BlockadeActivity::class.java)
        // The activity first asks for VPN consent; taking that intent off the queue leaves the
        // row's intent as the next one.
        shadowOf(activity).nextStartedActivity
        homeRows(activity)[position].performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun homeListShowsRowsInFactoryOrder() {
        val rows = homeRows(open(BlockadeActivity::class.java))

        assertEquals(FormFactory.homeScreen().map { it.text }, rows.map {
            (it.findViewById<TextView>(R.id.toggle_item) ?: it.findViewById<TextView>(R.id.opt_item)).text.toString()
        })
        assertTrue(rows[0].findViewById<View>(R.id.toggle_item) is SwitchCompat)
    }

    @Test
    fun consentStartsAndBindsServiceAndRefusalStartsNothing() {
        val refused = open(BlockadeActivity::class.java)
        // No service is registered yet, so a refused consent must leave nothing started.
        shadowOf(refused).receiveResult(shadowOf(refused).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(application).nextStartedService)

        val service = vpnService()
        val activity = open(BlockadeActivity::class.java)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(0, consent.requestCode)
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        // Lets the bind's connection callback run so mainService is set before it is compared.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BlockadeVPNService::class.java.name, shadowOf(application).nextStartedService.component!!.className)
        assertSame(service, activity.mainService)
    }

    @Test
    fun blockPornSwitchStopsAndRestartsVpn() {
        // A null prepare result means consent is already given, so no consent activity is started.
        ShadowVpnService.setPrepareResult(null)
        val service = vpnService()
        val activity = open(BlockadeActivity::class.java)
        // Starting the service by hand sets isRunning before the switch is read.
        service.onStartCommand(null, 0, 1)
        assertSame(service, activity.mainService)
        // Clears earlier starts so the final assertion sees only the one the switch causes.
        shadowOf(application).clearStartedServices()
        val switch = homeRows(activity)[0].findViewById<SwitchCompat>(R.id.toggle_item)

        // Clicking the row itself must leave the VPN running and the switch on.
        homeRows(activity)[0].performClick()
        assertTrue(BlockadeVPNService.isRunning)
        assertTrue(switch.isChecked)

        // Turning the switch off must reach kill() through the bound service.
        switch.performClick()
        assertFalse(BlockadeVPNService.isRunning)
        assertTrue(shadowOf(service).isStoppedBySelf)

        switch.performClick()
        assertEquals(BlockadeVPNService::class.java.name, shadowOf(application).nextStartedService.component!!.className)
    }

    /**
     * The h2000dp qualifier gives a screen tall enough for every FAQ row to be laid out, so rows()
     * finds each view holder.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    fun faqRowOpensFaqListThatCloses() {
        val intent = clickHomeRow(1)
        val faq = open(FaqActivity::class.java, intent)
        val rows = rows(faq.findViewById(R.id.faq_recycler))

        assertEquals(FormFactory.faq().map { it.title to it.text }, rows.map {
            it.findViewById<TextView>(R.id.faq_title).text.toString() to it.findViewById<TextView>(R.id.faq_text).text.toString()
        })
        faq.findViewById<AppCompatImageView>(R.id.action_close).performClick()
        assertTrue(faq.isFinishing)
    }

    @Test
    fun feedbackShareAndPrivacyRowsStartTheirIntents() {
        // The feedback row starts a chooser, so the mail intent sits inside its EXTRA_INTENT
        // extra.
        val feedback = clickHomeRow(2).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("message/rfc822", feedback.type)
        assertArrayEquals(arrayOf("support@mail.example"), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Blockade Help", feedback.getStringExtra(Intent.EXTRA_SUBJECT))

        val share = clickHomeRow(3)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/plain", share.type)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Hey! Check out Blocakade"))

        val privacy = clickHomeRow(4)
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        assertEquals("http://app.example/terms.html", privacy.dataString)
    }
}
