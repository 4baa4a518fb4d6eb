/*
 * Page scripts can reach only the @JavascriptInterface method, which logs their message at debug
 * level, prefixed by the page's current URL.
 */
package com.tormenix.xsb_longmedia

import android.util.Log
import android.webkit.JavascriptInterface
import com.tencent.smtt.sdk.WebView

/** What page scripts call on HeraclesBridge: a log line into the app's log. */
class DebugJavaScriptInterface(private val webView: WebView) {
    @JavascriptInterface
    fun log(message: String) {
        Log.d("HeraclesBridge", "${webView.url}: $message")
    }
}
