/*
 * Finds the six speed options and the close button by id in the inflated root. It has the one-View
 * constructor that the reflective base dialog calls.
 */
package com.lorvivan.listen_news.databinding

import android.view.View
import android.widget.TextView
import com.lorvivan.listen_news.R

class ListenNewsSpeedDialogBinding(val root: View) {
    val speed1: TextView = root.findViewById(R.id.speed1)
    val speed2: TextView = root.findViewById(R.id.speed2)
    val speed3: TextView = root.findViewById(R.id.speed3)
    val speed4: TextView = root.findViewById(R.id.speed4)
    val speed5: TextView = root.findViewById(R.id.speed5)
    val speed6: TextView = root.findViewById(R.id.speed6)
    val close: TextView = root.findViewById(R.id.close)
}
