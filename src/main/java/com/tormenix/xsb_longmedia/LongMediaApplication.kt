/*
 * Sets up the app when its process starts: utilities and MMKV storage, the API base URL, the first
 * session request, and the mini-program SDK, started without an OAID.
 */
package com.tormenix.xsb_longmedia

import com.blankj.utilcode.util.Utils
import com.core.network.ApiManager
import com.pribevan.xsb_core_net.application.XSBCoreApplication
import com.pribevan.xsb_core_net.factory.CreateTaskFactory
import com.tencent.mmkv.MMKV

class LongMediaApplication : XSBCoreApplication() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // CacheObservable's MMKV reads need this to have run first.
        MMKV.initialize(this)
        // The system property news.api.url points the app at another news API server.
        ApiManager.setBaseUrl(System.getProperty("news.api.url") ?: getString(R.string.news_api_url))
        CreateTaskFactory.initSessionId(null)
        HeraclesHybridApp.initHeraclesProcessManager(this)
        HeraclesHybridApp.initHeraclesHybrid(this, null)
    }
}
