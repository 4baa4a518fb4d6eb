package com.tormenix.xsb_longmedia

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The start command's host: launches the program with the news list of the file that -Dnews names and prints its panel. */
@RunWith(RobolectricTestRunner::class)
class ListenNewsHost : HostTest() {
    @Test
    fun run() {
        Host.bindAudioService()
        val activity = Host.launch(File(System.getProperty("news", "news.json")).readText())
        Host.waitForSession()
        println(Host.screen(activity, "listen_news_panel").joinToString(" | "))
    }
}
