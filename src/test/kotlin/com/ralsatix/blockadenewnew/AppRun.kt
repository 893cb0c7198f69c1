/*
 * Walks the app's first two screens and prints each one's visible text. show() builds an activity
 * from an intent, drains the main looper, then dumps the view tree. run() feeds show() the
 * launcher intent, clicks Start, and passes on the activity that the click started.
 */
package com.ralsatix.blockadenewnew

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app under Robolectric, its host here (`mvn -B test -Dtest=AppRun`): the launcher
 * activity that the manifest names, a tap on Start, then the screen that the tap opens.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    @Test
    fun run() {
        val application = RuntimeEnvironment.getApplication()
        val intro = show(application.packageManager.getLaunchIntentForPackage(application.packageName)!!)
        println("-- tap Start")
        intro.findViewById<View>(R.id.start_vpn).performClick()
        show(shadowOf(intro).nextStartedActivity)
    }

    private fun show(intent: Intent): Activity {
        // The intent's component names the class; asSubclass throws if that class is not an
        // Activity.
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        // Runs tasks queued on the main thread, so text set by posted work is in place before
        // printing.
        shadowOf(Looper.getMainLooper()).idle()
        println("== ${activityClass.simpleName}")
        printTexts(activity.window.decorView)
        return activity
    }

    private fun printTexts(view: View) {
        // Depth-first walk that prints only text views currently shown on screen.
        if (view is TextView && view.isShown) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
