/*
 * Shows short toasts with the application context, callable from anywhere.
 */
package com.lorvivan.listen_news.utils

import com.pribevan.utils.ToastUtils
import com.pribevan.xsb_core_net.application.XSBCoreApplication

object DebugUntil {
    @JvmStatic
    fun getInstance() = this

    /** Shows the text to the user. */
    fun showToast(text: String) = ToastUtils.show(XSBCoreApplication.getInstance(), text)
}
