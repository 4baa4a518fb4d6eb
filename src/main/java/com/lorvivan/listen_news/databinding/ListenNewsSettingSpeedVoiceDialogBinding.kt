/*
 * Finds the close button, the speed and voice rows and their value texts by id in the root it
 * gets, and has the one-View constructor that BaseBottomDialogFragment calls.
 */
package com.lorvivan.listen_news.databinding

import android.view.View
import android.widget.TextView
import android.widget.LinearLayout
import com.lorvivan.listen_news.R

class ListenNewsSettingSpeedVoiceDialogBinding(val root: View) {
    val close: TextView = root.findViewById(R.id.close)
    val clSpeed: LinearLayout = root.findViewById(R.id.clSpeed)
    val clVoice: LinearLayout = root.findViewById(R.id.clVoice)
    val tvSpeedValue: TextView = root.findViewById(R.id.tvSpeedValue)
    val tvVoiceValue: TextView = root.findViewById(R.id.tvVoiceValue)
}
