/*
 * Builds the fixed content for the home screen menu and the FAQ screen. Each call creates a new
 * ArrayList, so a caller can change its copy without affecting later calls or other callers.
 */
package com.ralsatix.blockadenewnew.factory

import com.ralsatix.blockadenewnew.R
import com.ralsatix.blockadenewnew.model.Faq

object FormFactory {
    fun homeScreen(): ArrayList<FormType> {
        val array =  arrayListOf<FormType>()
        // This is the only toggle entry, so BlockadeAdapter renders it with the switch layout; its
        // R.id value is the identifier passed to the click listener.
        array.add(FormType(true, "Block Porn", R.id.block_porn))
        // The remaining entries are plain rows, and their order here is the order they appear on
        // screen.
        array.add(FormType(false, "FAQ", R.id.faq))
        array.add(FormType(false, "Feedback", R.id.feedback))
        array.add(FormType(false, "Share", R.id.share))
        array.add(FormType(false, "Privacy Policy", R.id.privacy_policy))
        return array
    }

    /**
     * The entries appear in FaqAdapter in the order they are added here.
     */
    fun faq(): ArrayList<Faq> {
        val array = arrayListOf<Faq>()
        array.add(Faq("How does Blockade block all these websites?", "Blockade uses a technology called Adgaurd DNS which blocks access to websites with porn and inappropriate content in the browser"))
        array.add(Faq("How do I enable Blockade?", "Easy! Just Enable the Block Porn switch and Enable Blockade to setup a VPN Connection which will allow Blockade to block access in the browser"))
        array.add(Faq("How do I turn off Blockade?", "To turn off Blockade, switch off the Block Porn Setting"))
        array.add(Faq("Is Blockade available anywhere else?","We are! Our App is also available on the Apple App Store!"))
        array.add(Faq("I found a website that should be blocked?", "Please send us that website to feedback@mail.example, and we will block it for you. We are constantly updating and improving Blockade."))
        array.add(Faq("Do you have any suggestions for Blockade?","Well we'd love to hear what your suggestions are! Please contact us @ feedback@mail.example"))
        array.add(Faq("What about filtering in other apps?","Blockade cannot 100% guarantee to keep you away from all inappropriate content. You may want to consider deleting those apps."))
        array.add(Faq("Do you ❤️ Blockade?", "You do?! Please write us a review! It'll help us out a lot."))
    return array
    }
}
