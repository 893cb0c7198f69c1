/*
 * Shows the FAQ screen as a vertical RecyclerView backed by FaqAdapter with entries from
 * FormFactory.faq(), plus a close button that acts like the system back action.
 */
package com.ralsatix.blockadenewnew.vpn

import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.os.Bundle
import android.view.View
import com.ralsatix.blockadenewnew.R
import com.ralsatix.blockadenewnew.adapter.FaqAdapter
import com.ralsatix.blockadenewnew.factory.FormFactory

class FaqActivity : AppCompatActivity() {

    private val prefKey = "has_started"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)

        val ourBackButton = findViewById<AppCompatImageView>(R.id.action_close)
        ourBackButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Delegating to onBackPressed finishes this screen and returns to the activity
                // that opened it, such as BlockadeActivity through its FAQ row.
                onBackPressed()
            }
        })

        val ourRecyclerView = findViewById<RecyclerView>(R.id.faq_recycler)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        ourRecyclerView.layoutManager = layoutManager
        ourRecyclerView.setHasFixedSize(false)

        // The list is built once in onCreate, and nothing here updates the adapter afterwards.
        val ourAdapter = FaqAdapter(FormFactory.faq())
        ourRecyclerView.adapter = ourAdapter
    }
}
