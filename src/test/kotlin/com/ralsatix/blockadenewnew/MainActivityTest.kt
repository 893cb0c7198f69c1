/*
 * Checks MainActivity's first-run gate: the "has_started" flag in the "com.ralsatix.blokade"
 * preferences decides whether the intro with its Start button appears, and either way
 * BlockadeActivity is the next activity started.
 */
package com.ralsatix.blockadenewnew

import android.content.Context
import android.support.v7.widget.AppCompatButton
import com.ralsatix.blockadenewnew.vpn.BlockadeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.ralsatix.blokade", Context.MODE_PRIVATE)

    @Test
    fun firstLaunchShowsIntroAndStartOpensHome() {
        val activity = buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<AppCompatButton>(R.id.start_vpn).performClick()

        assertTrue(preferences.getBoolean("has_started", false))
        assertEquals(BlockadeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterLaunchOpensHomeAtOnce() {
        // commit() writes synchronously, so the flag is stored before setup() creates the
        // activity.
        preferences.edit().putBoolean("has_started", true).commit()
        val activity = buildActivity(MainActivity::class.java).setup().get()

        // On a later launch the intro is never shown, so no Start button exists.
        assertNull(activity.findViewById(R.id.start_vpn))
        assertEquals(BlockadeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
