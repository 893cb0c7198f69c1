/*
 * Shows an intro screen with a start button on first launch, and saves a flag in private
 * preferences when the button is tapped. Later launches read that flag and open BlockadeActivity
 * straight away, without setting a layout of their own.
 */
package com.ralsatix.blockadenewnew

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import com.ralsatix.blockadenewnew.vpn.BlockadeActivity

class MainActivity : AppCompatActivity() {
    private val prefKey = "has_started"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedPreferences = getSharedPreferences("com.ralsatix.blokade", MODE_PRIVATE)
        // The flag defaults to false, so a fresh install or cleared app data shows the intro
        // layout.
        if(sharedPreferences.getBoolean(prefKey, false)) {
            startActivity(Intent(this, BlockadeActivity::class.java))
        } else {
            setContentView(R.layout.activity_main)
            val start = findViewById<AppCompatButton>(R.id.start_vpn)
            start.setOnClickListener {
                // The flag is written before navigating so the next launch skips the intro;
                // apply() saves it in the background without blocking the click.
                sharedPreferences.edit().putBoolean(prefKey, true).apply()
                startActivity(Intent(this, BlockadeActivity::class.java))
            }

        }
    }
}
