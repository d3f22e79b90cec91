package com.solvilio.views.contact

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilio.R
import com.solvilio.model.ContactEntry
import com.solvilio.views.BaseFragment

/**
 * A contact-us screen: a title and subtitle, then a section per phone number (its name, its
 * descriptions and the number, which a tap dials).
 */
abstract class ContactUsBaseFragment : BaseFragment() {

    abstract fun titleResId(): Int

    abstract fun subtitleResId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_contact_us, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_contact_us_title).setText(titleResId())
        view.findViewById<TextView>(R.id.tv_contact_us_subtitle).setText(subtitleResId())
    }

    /** Adds the entry's section to the given layout, or to the screen's sections when none is given. */
    fun addContactSection(entry: ContactEntry, parent: ViewGroup?) {
        val sections = parent ?: requireView().findViewById<LinearLayout>(R.id.ll_contact_us_sections)
        val section = layoutInflater.inflate(R.layout.item_contact_us_section, sections, false)
        section.findViewById<TextView>(R.id.tv_contact_name).text =
            entry.displayNameResource?.let { getString(it) } ?: entry.name
        section.findViewById<TextView>(R.id.tv_contact_description).text =
            listOfNotNull(entry.description, entry.description2).joinToString("\n")
        section.findViewById<TextView>(R.id.tv_contact_phone).text = entry.phoneNumber
        section.setOnClickListener { dial(entry.phoneNumber) }
        sections.addView(section)
    }

    fun dial(phoneNumber: String?) {
        if (!phoneNumber.isNullOrEmpty()) {
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        }
    }
}
