/*
 * A bottom-sheet dialog offering share, rate, policy and other-apps entries, styled with the app's
 * bottom-sheet theme. Each entry reports a fixed key string ("share", "rate", "policy" or
 * "ourApps") to the listener and then dismisses the sheet, while the close button only dismisses.
 * The listener is taken from the parent fragment when the sheet attaches, so the sheet has to be
 * shown from a fragment whose class implements BottomSheetListener.
 */
package com.rallaza.pro.armybomb.components

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.rallaza.pro.armybomb.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SettingsBottomSheet : BottomSheetDialogFragment() {
    private var mListener: BottomSheetListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, and onCreate runs ahead of dialog
        // creation.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.lyt_bottom_sheet, container, false)
        val closeBS = v.findViewById<ImageButton>(R.id.closeBS)
        val share = v.findViewById<TextView>(R.id.share)
        val rate = v.findViewById<TextView>(R.id.rate)
        val policy = v.findViewById<TextView>(R.id.policy)
        val ourApps = v.findViewById<TextView>(R.id.ourApps)

        closeBS.setOnClickListener { dismiss() }
        share.setOnClickListener {
            mListener!!.onItemSelected("share")
            dismiss()
        }
        rate.setOnClickListener {
            mListener!!.onItemSelected("rate")
            dismiss()
        }
        policy.setOnClickListener {
            mListener!!.onItemSelected("policy")
            dismiss()
        }
        ourApps.setOnClickListener {
            mListener!!.onItemSelected("ourApps")
            dismiss()
        }
        return v
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when there is no parent fragment or the parent does not implement the interface,
        // so showing the sheet straight from an activity fails here.
        mListener =  parentFragment as BottomSheetListener
    }

    interface BottomSheetListener {
        /**
         * v is one of the four key strings set in onCreateView.
         */
        fun onItemSelected(v: String)
    }
}
