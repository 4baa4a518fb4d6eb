package com.lorvivan.listen_news.utils

import com.pribevan.utils.ToastUtils
import com.pribevan.xsb_core_net.application.XSBCoreApplication

object DebugUntil {
    @JvmStatic
    fun b() = this

    /** Shows the text to the user. */
    fun d(text: String) = ToastUtils.d(XSBCoreApplication.getInstance(), text)
}
