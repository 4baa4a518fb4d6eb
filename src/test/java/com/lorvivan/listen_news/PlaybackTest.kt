/*
 * Drives audio playback under Robolectric. Host binds a real AudioService and fakes media with a
 * fixed duration and a 10 ms preparation, and the tests advance the main looper's clock so that
 * items prepare, complete and tick. The first test covers toggling, voice choice, spoken titles
 * and refusing items that cannot be played. The second covers the play list, speed, voice change,
 * minute ticks, the stop timer and listeners bound to a lifecycle.
 */
package com.lorvivan.listen_news

import android.media.MediaPlayer
import android.media.PlaybackParams
import android.speech.tts.TextToSpeech
import androidx.fragment.app.FragmentActivity
import com.lorvivan.base.pugin.imp.ListenNewsPlugin
import com.lorvivan.listen_news.fragment.helper.ListenNewsServiceManager
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.lorvivan.listen_news.utils.ListenVoiceUtils
import com.pribevan.xsb_news_common.bean.NewsBean
import com.tormenix.xsb_longmedia.Host
import com.tormenix.xsb_longmedia.HostTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** ShadowMediaPlayer that also keeps the speed set last. */
@Implements(MediaPlayer::class)
class SpeedShadowMediaPlayer : ShadowMediaPlayer() {
    /**
     * ShadowMediaPlayer keeps no speed, so this stores it in a companion field that the test reads
     * back. The field is shared by all tests and never reset.
     */
    @Implementation
    protected fun setPlaybackParams(params: PlaybackParams) {
        speed = params.speed
    }

    companion object {
        var speed = 0f
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SpeedShadowMediaPlayer::class])
class PlaybackTest : HostTest() {
    private val audio = AudioPlayServiceManager.getInstance()!!
    private val a = NewsBean("A", "a.mp3", "a-male.mp3", "a-female.mp3")
    private val b = NewsBean("B", "b.mp3")
    /**
     * Event log in the form kind:title, filled by both styles of listener.
     */
    private val heard = ArrayList<String>()
    private val listener = object : ListenNewsPlugin.OnPlayChangedListener {
        override fun onPlay(bean: NewsBean) { heard += "play:${bean.doc_title}" }
        override fun onPause(bean: NewsBean) { heard += "pause:${bean.doc_title}" }
        override fun onComplete(bean: NewsBean) { heard += "complete:${bean.doc_title}" }
    }

    private fun lastMedia() = Host.mediaRequested.last()

    @Test
    fun playTogglesSwitchesSpeaksAndRefusesBadItems() {
        Host.bindAudioService()
        audio.play(a, false, listener)
        // 10 ms is the fake preparation delay, so playback has begun after this.
        Host.idle(10)
        // Playing the item that is already playing toggles it to pause.
        audio.play(a, false, listener)
        assertFalse(audio.isPlay())
        audio.play(a, false, null)
        // The match is on audio_url, even though the male URL is what was loaded.
        assertTrue(audio.isPlayingUrl("a.mp3"))
        audio.play(b, false, null)
        Host.idle(10)
        // The listener from the first call still hears events, although later calls passed null.
        assertEquals(listOf("play:A", "pause:A", "play:A", "play:B"), heard)
        // Resuming loads nothing new; B has no male URL and falls back to its plain one.
        assertEquals(listOf("a-male.mp3", "b.mp3").map { DataSource.toDataSource(it) }, Host.mediaRequested)
        for (bad in listOf(NewsBean("C"), null)) {
            ShadowToast.reset()
            audio.play(bad, false, null)
            assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast())
        }
        ShadowToast.reset()
        // In spoken mode the item needs a title, so an audio URL alone still gets the error toast.
        audio.play(NewsBean(audio_url = "d.mp3"), true, null)
        assertEquals("播放地址错误", ShadowToast.getTextOfLatestToast())
        audio.play(a, true, null)
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // The shadow engine does not finish its initialisation by itself, so the test reports
        // success by hand.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals("A", shadowOf(tts).lastSpokenText)
        audio.play(NewsBean("E"), true, null)
        audio.play(NewsBean("F"), true, null)
        // Later items reuse the same engine, and the last one requested is what gets spoken.
        assertEquals("F", shadowOf(tts).lastSpokenText)
        audio.removeChangedListener(listener)
        audio.stopService()
        assertFalse(audio.isPlay())
        heard.clear()
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices()
        audio.play(b, false, listener)
        Host.idle(10)
        // After stopService, play starts AudioService again and the new listener hears B.
        assertEquals("com.lorvivan.listen_news.service.AudioService",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        assertEquals(listOf("play:B"), heard)
    }

    @Test
    fun playListMovesChangesSpeedAndVoiceStopsOnTimeAndCountsMinutes() {
        Host.bindAudioService()
        val manager = ListenNewsServiceManager.getInstance()
        // A real activity lifecycle, so the listener can later be dropped by destroying its owner.
        val owner = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        manager.addOnPlayListener(owner.get().lifecycle, object : ListenNewsServiceManager.OnPlayListener {
            override fun onPlay(bean: NewsBean, state: Boolean) { heard += "play:${bean.doc_title}" }
            override fun onPause(bean: NewsBean) { heard += "pause:${bean.doc_title}" }
            override fun updateTimeOneMinute() { heard += "minute" }
        })
        manager.setPlayList(listOf(a, b))
        manager.changePlay()
        Host.idle(10)
        manager.playNext(true)
        Host.idle(10)
        manager.playLast()
        Host.idle(10)
        manager.setSpeed(1.5f)
        assertEquals(1.5f, SpeedShadowMediaPlayer.speed)
        SharedPreferencesUtil.getInstance().setVoiceType(ListenVoiceUtils.VOICE_FEMALE)
        // The new voice takes effect on the current item, which is reloaded from the female URL.
        manager.setVoice()
        Host.idle(10)
        assertEquals(DataSource.toDataSource("a-female.mp3"), lastMedia())
        assertEquals(listOf("play:A", "play:B", "play:A", "play:A"), heard)
        heard.clear()
        Host.idle(60_000)
        Host.idle(30_000)
        manager.changePlay()
        Host.idle(10_000)
        manager.changePlay()
        Host.idle(30_000)
        // Exactly two minute ticks across these 130,000 ms, one before the pause and one after
        // playback resumes; the 10,000 ms spent paused add no events.
        assertEquals(listOf("minute", "pause:A", "play:A", "minute"), heard)
        heard.clear()
        // Running past the fake duration completes A, and the list moves on to B by itself.
        Host.idle(Host.MEDIA_MS.toLong())
        assertTrue(heard.containsAll(listOf("pause:A", "play:B")) && manager.isPlaying)
        // Once the timer is set, 5,000 ms of looper time are enough for playback to stop.
        manager.startTiming(5, -2)
        Host.idle(5_000)
        assertFalse(manager.isPlaying)
        // Destroying the owner removes the listener bound to its lifecycle, so resuming plays but
        // records nothing.
        owner.destroy()
        heard.clear()
        manager.changePlay()
        Host.idle(10)
        assertTrue(manager.isPlaying)
        assertEquals(emptyList<String>(), heard)
    }
}
