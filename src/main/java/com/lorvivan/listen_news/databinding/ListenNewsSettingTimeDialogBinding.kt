/*
 * Finds the timer dialog's close and confirm buttons and its two WheelPicker columns by id in the
 * root, built through the one-View constructor.
 */
package com.lorvivan.listen_news.databinding

import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.lorvivan.listen_news.R

class ListenNewsSettingTimeDialogBinding(val root: View) {
    val close: TextView = root.findViewById(R.id.close)
    val confirm: TextView = root.findViewById(R.id.confirm)
    val wheelleft: WheelPicker = root.findViewById(R.id.wheelleft)
    val wheelright: WheelPicker = root.findViewById(R.id.wheelright)
}
