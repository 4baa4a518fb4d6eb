/*
 * Forwards the SDK's start result to an optional lambda; when the listener is null, the result is
 * dropped.
 */
package com.tormenix.xsb_longmedia

import com.jxtv.heracles.hybrid.InitializeParamsBuilder

/** Hands the SDK's start result to the app's listener. */
class AppletInitListenerAdapter(private val listener: ((Boolean) -> Unit)?) : InitializeParamsBuilder.AppletInitListener {
    override fun onInitResult(success: Boolean) {
        listener?.invoke(success)
    }
}
