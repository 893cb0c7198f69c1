/*
 * Runs the main screen that controls the VPN service. On creation it registers a receiver for
 * "vpn.start" broadcasts, binds to BlockadeVPNService when it reports isRunning, and calls
 * startVpn to ask for VPN consent. Consent ends in onActivityResult, which starts and binds the
 * service; the connection object then stores the bound instance in mainService so disconnect can
 * call kill on it. Row clicks from BlockadeAdapter are routed by item id to the FAQ screen, the
 * VPN toggle, or outgoing feedback, browser and share intents. The binding and the receiver are
 * released in onPause and set up again in onResume.
 */
package com.ralsatix.blockadenewnew.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.net.VpnService
import android.os.Bundle
import android.os.IBinder
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.ralsatix.blockadenewnew.R
import com.ralsatix.blockadenewnew.adapter.BlockadeAdapter
import com.ralsatix.blockadenewnew.factory.FormFactory

class BlockadeActivity : AppCompatActivity() {

    /**
     * The cast assumes the service's onBind returns its MyLocalBinder. isBound records whether
     * onPause must call unbindService.
     */
    private val mainConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val binder = service as BlockadeVPNService.MyLocalBinder
            mainService = binder.service
            isBound = true
        }

        // Only the flag is cleared here, so mainService still points to the last bound instance.
        override fun onServiceDisconnected(name: ComponentName) {
            isBound = false
        }
    }

    private var filter: IntentFilter? = null
    /**
     * This stays null until the first connection arrives, and disconnect does nothing while it is
     * null.
     */
    var mainService: BlockadeVPNService? = null
    internal var isBound = false

    private lateinit var blockadeAdapter: BlockadeAdapter
    private var vpnStatusReceiver: BlockadeVpnReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blockade)
        vpnStatusReceiver = object : BlockadeVpnReceiver() {
            override fun onVpnStartReceived() {
            }
        }

        // The filter is kept in a field because onResume registers the same receiver again with
        // it.
        filter = IntentFilter("vpn.start")
        registerReceiver(vpnStatusReceiver, filter)

        // Binding here lets a service that is already running be reached before the consent flow
        // below completes.
        if (BlockadeVPNService.isRunning) {
            val intent = Intent(this, BlockadeVPNService::class.java)
            bindService(intent, mainConnection, Context.BIND_AUTO_CREATE)
        }

        // This either shows the system consent dialog or, if consent is already held, starts and
        // binds the service at once.
        startVpn()

        blockadeAdapter = BlockadeAdapter(FormFactory.homeScreen(), object : BlockadeAdapter.itemClickListener {

            override fun onItemClicked(itemId: Int, isChecked: Boolean) {
                when (itemId) {
                    R.id.faq -> startActivity(Intent(this@BlockadeActivity, FaqActivity::class.java))
                    // Both toggle rows share one path: unchecked stops the service through kill,
                    // and checked requests a start.
                    R.id.block_ads, R.id.block_porn -> {
                        if (!isChecked) {
                            disconnect()
                        } else {
                            startVpn()
                        }
                        // This runs right after the start or stop request, without waiting for the
                        // service to confirm the change.
                        blockadeAdapter.updateRunning(!isChecked)
                    }
                    R.id.feedback -> {
                        val emailIntent = Intent(Intent.ACTION_SEND)
                        // The message/rfc822 type limits the chooser to apps that handle email.
                        emailIntent.type = "message/rfc822"
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Blockade Help")
                        this@BlockadeActivity.startActivity(Intent.createChooser(emailIntent, "Send feedback via..."))
                    }
                    R.id.privacy_policy -> {
                        val browserIntent = Intent()
                        browserIntent.action = Intent.ACTION_VIEW
                        browserIntent.putExtra("new_window", true)
                        browserIntent.data = Uri.parse("http://app.example/terms.html")
                        this@BlockadeActivity.startActivity(browserIntent)
                    }
                    R.id.share -> {
                        val shareIntent = Intent()
                        shareIntent.action = Intent.ACTION_SEND
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Hey! Check out Blocakade in the Play Store now: https://play.google.com/store/apps/details?id=com.example.app")
                        shareIntent.type = "text/plain"
                        this@BlockadeActivity.startActivity(shareIntent)
                    }
                }
            }
        })

        val recyclerView = findViewById<RecyclerView>(R.id.blockade_list)
        recyclerView.setHasFixedSize(false)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = blockadeAdapter
    }

    /**
     * VpnService.prepare returns null when the app already holds VPN consent. In that case
     * onActivityResult is called directly with RESULT_OK, so both paths end in the same
     * start-and-bind code.
     */
    fun startVpn() {
        val intent = VpnService.prepare(this)
        if (intent != null) {
            startActivityForResult(intent, 0)
        } else {
            onActivityResult(0, Activity.RESULT_OK, null)
        }
    }

    /**
     * The stop request reaches only a bound instance. Without a connection, the click changes
     * nothing in the service.
     */
    fun disconnect() {
        if (mainService != null) {
            mainService!!.kill()
        }
    }

    /**
     * Unbinding here and rebinding in onResume limits the binding to the time the screen is in the
     * foreground. The receiver is unregistered for the same span.
     */
    override fun onPause() {
        super.onPause()
        if (isBound) {
            unbindService(mainConnection)
            isBound = false
        }
        unregisterReceiver(vpnStatusReceiver)
    }

    /**
     * The check on isBound prevents a second bind when the connection survived the pause.
     */
    override fun onResume() {
        super.onResume()
        if (BlockadeVPNService.isRunning && !isBound) {
            val intent = Intent(this, BlockadeVPNService::class.java)
            bindService(intent, mainConnection, Context.BIND_AUTO_CREATE)
        }
        registerReceiver(vpnStatusReceiver, filter)
    }

    /**
     * The requestCode is not checked. On RESULT_OK the service is started first, so unbinding
     * later does not stop it, and then it is bound to fill mainService. A declined consent dialog
     * starts nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            startService(Intent(this, BlockadeVPNService::class.java))
            val i = Intent(this, BlockadeVPNService::class.java)
            bindService(i, mainConnection, Context.BIND_AUTO_CREATE)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
