/*
 * Checks how the app starts the mini-program SDK and wires web views and account events into it.
 * Application start already configures the SDK once. A later start call still reports success, but
 * only a fresh SDK instance takes the OAID.
 */
package com.tormenix.xsb_longmedia

import com.jxtv.heracles.hybrid.HeraclesHybridManager
import com.jxtv.heracles.hybrid.HeraclesProcessManager
import com.jxtv.heracles.hybrid.HybridEnvironment
import com.jxtv.heracles.hybrid.dispense.LoginDispense
import com.jxtv.heracles.hybrid.dispense.LogoutDispense
import com.tencent.smtt.sdk.WebView
import com.tormenix.xsb_longmedia.pugins.AccountPlugin
import com.tormenix.xsb_longmedia.pugins.SharePlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HeraclesHybridAppTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun applicationStartsTheSdkOnce() {
        // The process manager holds the very application that Robolectric created.
        assertSame(app, HeraclesProcessManager.getInstance().application)
        val sdk = HeraclesHybridManager.getInstance()
        // Settings from application start: the app id resource, the DEV environment with its two
        // base URLs, no OAID, and dev and pre applets enabled.
        with(sdk.builder) {
            assertEquals(app.getString(R.string.heraclesAppId), appId)
            assertSame(HybridEnvironment.DEV, environment)
            assertEquals("https://api-miniapp.newsapp.example", environment.baseUrl)
            assertEquals("https://share-miniapp.newsapp.example/share-redirect/index.html", environment.shareBaseUrl)
            assertNull(customOAID)
            assertTrue(devOrPreAppletEnabler.isEnable)
        }
        var heard: Boolean? = null
        // The SDK is already running, so the callback still hears true but the OAID is not
        // applied.
        HeraclesHybridApp.initHeraclesHybrid(app, "oaid-1") { heard = it }
        assertEquals(true, heard)
        // The two plugins are registered in this order.
        assertEquals(listOf(AccountPlugin::class.java, SharePlugin::class.java), sdk.plugins.map { it.javaClass })
        assertNull(sdk.builder.customOAID)
        // A new process: the OAID reaches the SDK.
        HeraclesHybridManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        heard = null
        HeraclesHybridApp.initHeraclesHybrid(app, "oaid-1") { heard = it }
        assertEquals(true, heard)
        assertEquals("oaid-1", HeraclesHybridManager.getInstance().builder.customOAID)
    }

    @Test
    fun bridgeAndAccountDispenses() {
        val webView = WebView(app)
        HeraclesHybridApp.addJavascriptInterface(webView)
        // A null web view is accepted without an exception.
        HeraclesHybridApp.addJavascriptInterface(null)
        // The bridge name that page scripts use to reach DebugJavaScriptInterface.
        assertTrue(shadowOf(webView).getJavascriptInterface("HeraclesBridge") is DebugJavaScriptInterface)
        HeraclesHybridApp.login()
        HeraclesHybridApp.loginOut()
        // Login and logout each add their dispense, in call order, at the end of the list.
        assertEquals(listOf(LoginDispense::class.java, LogoutDispense::class.java),
            HeraclesHybridManager.getInstance().dispenses.takeLast(2).map { it.javaClass })
    }
}
