/*
 * Sets up the Heracles hybrid mini-program SDK for an Application and forwards login and logout
 * events to it. initHeraclesHybrid fills an InitializeParamsBuilder with the environment, the app
 * id from resources, the init callbacks and an optional OAID. It then registers the account and
 * share plugins and hands the builder to init. Once the manager reports that it is initialized,
 * later calls only pass true to the listener. The other companion functions start the process
 * manager, attach a JavaScript bridge to a WebView, and dispatch login or logout.
 */
package com.tormenix.xsb_longmedia

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.jxtv.heracles.hybrid.HeraclesHybridManager
import com.jxtv.heracles.hybrid.HeraclesProcessManager
import com.jxtv.heracles.hybrid.HybridEnvironment
import com.jxtv.heracles.hybrid.HybridProjectType
import com.jxtv.heracles.hybrid.InitializeParamsBuilder
import com.jxtv.heracles.hybrid.dispense.LoginDispense
import com.jxtv.heracles.hybrid.dispense.LogoutDispense
import com.tencent.smtt.sdk.WebView
import com.tormenix.xsb_longmedia.pugins.AccountPlugin
import com.tormenix.xsb_longmedia.pugins.SharePlugin

class HeraclesHybridApp {

    companion object {

        /**
         * Same as the three-argument overload with no custom OAID, so the builder's OAID is left
         * unset.
         */
        fun initHeraclesHybrid(context: Application, appletInitListener: ((Boolean) -> Unit)?) {
            initHeraclesHybrid(context, null, appletInitListener)
        }

        /**
         * 如果需要传递 OAID ，需要在应用中获取到 OAID 后，通过参数方式传递进来
         */
        fun initHeraclesHybrid(context: Application, customOAID: String?, appletInitListener: ((Boolean) -> Unit)?) {
            // If isInitialized() reports true, the listener gets true immediately and nothing below
            // runs, so plugins and the builder are not handed over again.
            if (HeraclesHybridManager.getInstance().isInitialized()) {
                appletInitListener?.invoke(true)
                return
            }

            // 设置接口环境
            val env = HybridEnvironment.DEV.apply {
                // 设置 API 与分享主机地址
                setBaseUrl("https://api-miniapp.newsapp.example")
                setShareBaseUrl("https://share-miniapp.newsapp.example/share-redirect/index.html")
            }

            val mHeraclesAppId = context.getString(R.string.heraclesAppId)
            Log.e("JumToHeraclesHybridActivity", "------" + System.currentTimeMillis() + "--->")

            // The possibly null listener is wrapped in AppletInitListenerAdapter rather than
            // passed directly to the builder.
            val builder = InitializeParamsBuilder(
                context,
                mHeraclesAppId,
                HybridProjectType.ZMC,
                HybridInitCallback()
            ) // 设置小程序环境（测试环境，正式环境，预发环境）
                .setHybridEnvironment(env)
                //开启外部跳转DEV或PRE的小程序功能
                .setEnableOpenDevOrPreApplet(DevOrPreAppletEnabler)
                .setAppletInitListener(AppletInitListenerAdapter(appletInitListener))
            // 设置自定义 OAID
            if (!TextUtils.isEmpty(customOAID)) {
                builder.setCustomOAID(customOAID!!)
            }

            // Plugins are registered with addPlugin() before init() receives the builder.
            HeraclesHybridManager.getInstance()
                // 添加用户登录相关的插件
                .addPlugin(AccountPlugin::class.java)
                // 添加分享相关的插件
                .addPlugin(SharePlugin::class.java)
                .init(builder)
        }

        /**
         * initHeraclesHybrid never calls this, so callers that need the process manager must
         * invoke it separately.
         */
        fun initHeraclesProcessManager(context: Application) {
            HeraclesProcessManager.getInstance().init(context)
        }

        /**
         * A null WebView is ignored; otherwise its pages get a DebugJavaScriptInterface bound to
         * that WebView under the name HeraclesBridge.
         */
        fun addJavascriptInterface(webView: WebView?) {
            webView?.apply {

                addJavascriptInterface(
                    DebugJavaScriptInterface(this),
                    "HeraclesBridge"
                )
            }
        }


        /**
         * login and loginOut only log and dispatch to the manager singleton, without checking
         * isInitialized first.
         */
        fun login() {
            Log.e("HeraclesHybridApp", "login")
            HeraclesHybridManager.getInstance().dispatch(LoginDispense())
        }

        fun loginOut() {
            Log.e("HeraclesHybridApp", "loginOut")
            HeraclesHybridManager.getInstance().dispatch(LogoutDispense())
        }
    }
}
