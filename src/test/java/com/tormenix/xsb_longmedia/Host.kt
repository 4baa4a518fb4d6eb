/*
 * Shared test setup. Host starts one news API server per JVM and publishes its URL, binds
 * AudioService with fake media, and drives Robolectric's main looper. HostTest ties the server
 * start and the playback cleanup into the JUnit lifecycle.
 */
package com.tormenix.xsb_longmedia

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.lorvivan.listen_news.AudioPlayServiceManager
import com.lorvivan.listen_news.service.AudioService
import com.pribevan.xsb_core_net.application.XSBCoreApplication
import newsserver.NewsApiServer
import org.junit.After
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The host's part, for the start command and the tests: the news API server, the bound audio service and the media. */
object Host {
    /**
     * Every fake media reports a duration of 7,200,000 ms, so items only complete when a test
     * idles this long.
     */
    const val MEDIA_MS = 7_200_000
    /**
     * Lazy, on port 0, so there is one server on a free port; the property must be set before the
     * application's onCreate reads news.api.url.
     */
    val server by lazy { NewsApiServer(0).also { System.setProperty("news.api.url", it.baseUrl()) } }
    /**
     * Each data source the fake player was asked to load, in order.
     */
    val mediaRequested = ArrayList<DataSource>()

    fun bindAudioService(): AudioService {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, AudioService::class.java)
        val service = Robolectric.buildService(AudioService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, AudioService::class.java), service.onBind(intent))
        // Every load reports MEDIA_MS as its duration and a 10 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { mediaRequested += it; ShadowMediaPlayer.MediaInfo(MEDIA_MS, 10) }
        return service
    }

    /**
     * The idle afterwards runs the pending transaction that shows the panel.
     */
    fun launch(newsJson: String): FragmentActivity = Robolectric.buildActivity(ListenNewsActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ListenNewsActivity::class.java).putExtra(ListenNewsActivity.EXTRA_NEWS, newsJson)
    ).setup().get().also { idle() }

    /**
     * Advances the looper's fake clock by ms and runs whatever falls due; 0 runs only what is due
     * now.
     */
    fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until [done], while requests are answered. */
    fun waitFor(done: () -> Boolean) {
        // Real time, not looper time: 5,000 ms for network replies, after which check throws an
        // IllegalStateException.
        val end = System.currentTimeMillis() + 5000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Sleeping lets other threads make progress, and idling then delivers what they posted
            // to the main thread.
            Thread.sleep(5)
            idle()
        }
    }

    fun waitForSession() = waitFor { XSBCoreApplication.getInstance().sessionId != null }

    /** The texts of the dialog shown last under [tag]. */
    fun screen(activity: FragmentActivity, tag: String): List<String> =
        texts((activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView())

    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }
}

/** Starts the news API server before the application, and leaves no bound service behind. */
abstract class HostTest {
    /**
     * Host lives for the whole JVM, so the recorded media would otherwise carry over into the next
     * test.
     */
    @After
    fun stopPlayback() {
        AudioPlayServiceManager.getInstance()!!.stopService()
        Host.mediaRequested.clear()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Touching the lazy server starts it before any test's application is created.
            Host.server
        }
    }
}
