package com.pribevan.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun d(context: Context?, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
