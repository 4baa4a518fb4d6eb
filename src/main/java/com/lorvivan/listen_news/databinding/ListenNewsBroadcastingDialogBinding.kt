/*
 * Finds the panel's title, time and control views by id in the inflated root.
 * BaseBottomDialogFragment builds it through the one-View constructor.
 */
package com.lorvivan.listen_news.databinding

import android.view.View
import android.widget.TextView
import com.lorvivan.listen_news.R

/**
 * The lookups run at construction, so a layout missing one of these ids fails when the binding is
 * built, not later.
 */
class ListenNewsBroadcastingDialogBinding(val root: View) {
    val tvTitle: TextView = root.findViewById(R.id.tvTitle)
    val tvListenTime: TextView = root.findViewById(R.id.tvListenTime)
    val last: TextView = root.findViewById(R.id.last)
    val play: TextView = root.findViewById(R.id.play)
    val next: TextView = root.findViewById(R.id.next)
    val timing: TextView = root.findViewById(R.id.timing)
    val setting: TextView = root.findViewById(R.id.setting)
    val close: TextView = root.findViewById(R.id.close)
}
