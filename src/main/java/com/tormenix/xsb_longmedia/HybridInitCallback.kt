/*
 * Writes how the SDK started to the log under one tag: success at info level, and a failure with
 * its message at error level.
 */
package com.tormenix.xsb_longmedia

import android.util.Log
import com.jxtv.heracles.hybrid.InitializeParamsBuilder

/** Logs how the mini-program SDK started. */
class HybridInitCallback : InitializeParamsBuilder.InitCallback {
    override fun onSuccess() {
        Log.i(TAG, "mini-program SDK started")
    }

    override fun onFail(message: String) {
        Log.e(TAG, "mini-program SDK failed: $message")
    }

    companion object {
        private const val TAG = "HybridInitCallback"
    }
}
