/*
 * Finds the close button and the male and female options by id in the root passed in.
 */
package com.lorvivan.listen_news.databinding

import android.view.View
import android.widget.TextView
import com.lorvivan.listen_news.R

class ListenNewsVoiceDialogBinding(val root: View) {
    val close: TextView = root.findViewById(R.id.close)
    val tvMale: TextView = root.findViewById(R.id.tvMale)
    val tvFemale: TextView = root.findViewById(R.id.tvFemale)
}
