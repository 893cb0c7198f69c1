/*
 * Shows a list of Faq entries, one faq_item row per entry, and fills each row's title and body
 * text views from that entry. All rows share a single view type. The adapter keeps the list it was
 * given and sends no change notifications, so later edits to faqItems show only when rows are
 * bound again.
 */
package com.ralsatix.blockadenewnew.adapter

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsatix.blockadenewnew.R
import com.ralsatix.blockadenewnew.model.Faq

class FaqAdapter(val faqItems: ArrayList<Faq>) : RecyclerView.Adapter<FaqAdapter.FaqAdapterHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqAdapterHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.faq_item, parent, false)
        return FaqAdapterHolder(view)
    }

    override fun getItemCount(): Int {
        return faqItems.size
    }

    override fun onBindViewHolder(holder: FaqAdapterHolder, position: Int) {
        holder.bindItem(faqItems[position])
    }

    class FaqAdapterHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bindItem(faq: Faq) {
            // The views are looked up again on every bind rather than stored in the holder.
            val text = itemView.findViewById<AppCompatTextView>(R.id.faq_text)
            text.text = faq.text
            val title = itemView.findViewById<AppCompatTextView>(R.id.faq_title)
            title.text = faq.title
        }
    }
}
