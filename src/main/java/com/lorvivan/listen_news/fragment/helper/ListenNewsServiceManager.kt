/*
 * Holds the play list and index and plays items through AudioPlayServiceManager, whose play events
 * it hears in init and passes to its own listeners. Each play starts a count and each pause or end
 * stops it; every full minute of playback is reported to the server when an account is signed in,
 * and listeners are told. timeUp and minuteTick run on one main-thread Handler, and the class is a
 * single lazy instance.
 */
package com.lorvivan.listen_news.fragment.helper

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.core.network.callback.ICallBack
import com.lorvivan.base.pugin.imp.ListenNewsPlugin
import com.lorvivan.listen_news.AudioPlayServiceManager
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.pribevan.mvp.Api
import com.pribevan.xsb_core_net.basebean.RT
import com.pribevan.xsb_core_net.factory.CreateTaskFactory
import com.pribevan.xsb_news_common.bean.NewsBean

/**
 * The listen-news play list, played through AudioPlayServiceManager; counts the minutes played.
 */
class ListenNewsServiceManager private constructor() {

    /**
     * onPlay always gets true from this class; updateTimeOneMinute comes once per counted minute.
     */
    interface OnPlayListener {
        fun onPlay(bean: NewsBean, state: Boolean)

        fun onPause(bean: NewsBean)

        fun updateTimeOneMinute()
    }

    /**
     * Throws when the class is first used if AudioPlayServiceManager has no instance.
     */
    private val audio = AudioPlayServiceManager.getInstance()!!
    /**
     * Main looper, so minuteTick and timeUp run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val onPlayListeners = ArrayList<OnPlayListener>()
    private var playList: List<NewsBean> = emptyList()
    /**
     * playData is null while the list is empty or index lies outside it.
     */
    private var index = 0

    /** Playback counted towards the next minute before the current run, and when that run began. */
    private var playedMs = 0L
    /**
     * -1 means no run is open.
     */
    private var runStartMs = -1L

    val playData: NewsBean?
        get() = playList.getOrNull(index)

    val isPlaying: Boolean
        get() = audio.isPlay()

    private val minuteTick = object : Runnable {
        override fun run() {
            // A full minute has passed: the count starts again from now and the next tick is
            // posted before reporting, so a slow report does not shift the minutes.
            playedMs = 0
            runStartMs = SystemClock.uptimeMillis()
            handler.postDelayed(this, MINUTE_MS)
            reportMinute()
        }
    }

    /**
     * Pausing with notify sends onPause back through init's listener, which stops the count.
     */
    private val timeUp = Runnable { audio.audioServices?.pauseMp3(true, true) }

    init {
        // Registered once, as the class has a single instance.
        audio.playListeners.add(object : ListenNewsPlugin.OnPlayChangedListener {
            override fun onPlay(bean: NewsBean) {
                startCounting()
                listeners().forEach { it.onPlay(bean, true) }
            }

            override fun onPause(bean: NewsBean) {
                stopCounting()
                listeners().forEach { it.onPause(bean) }
            }

            override fun onComplete(bean: NewsBean) {
                // onPause stops the count first; playNext(false) then ends playback at the last
                // item.
                onPause(bean)
                playNext(false)
            }
        })
    }

    /** Hands over the list to play; its first item becomes the current one. */
    fun setPlayList(list: List<NewsBean>) {
        playList = list
        index = 0
    }

    /** Pauses the current item, or plays it. */
    fun changePlay() {
        playData?.let { audio.play(it, false, null) }
    }

    fun playLast() {
        // At the first item it does nothing.
        if (index > 0) playAt(index - 1)
    }

    /** @param isClick at the end of the list a tap starts the list again, where the end of playback stops */
    fun playNext(isClick: Boolean) {
        // With 3 items at index 2, a tap plays index 0 and a completion plays nothing; an empty
        // list never plays.
        if (index + 1 < playList.size) playAt(index + 1) else if (isClick && playList.isNotEmpty()) playAt(0)
    }

    fun setSpeed(speed: Float) {
        audio.audioServices?.setSpeed(speed)
    }

    /** Plays the recorded item that plays now again in the stored voice. */
    fun setVoice() {
        val service = audio.audioServices ?: return
        // Only while playing, and it starts the item again from the beginning.
        if (service.isPlay()) service.getCurrentPlayData()?.let { service.startMp3(it) }
    }

    /** Stops playback when [seconds] have passed; [type] is the timer option, kept by the caller. */
    fun startTiming(seconds: Int, type: Int) {
        // Drops any pending stop, so a new time replaces the old; 1800 seconds posts the stop
        // after 1,800,000 ms.
        handler.removeCallbacks(timeUp)
        handler.postDelayed(timeUp, seconds * 1000L)
    }

    /** The listener hears nothing more once [lifecycle] is destroyed. */
    fun addOnPlayListener(lifecycle: Lifecycle, listener: OnPlayListener) {
        onPlayListeners.add(listener)
        // Until ON_DESTROY the listener gets every event, even while its owner is stopped.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) onPlayListeners.remove(listener)
        })
    }

    private fun playAt(position: Int) {
        index = position
        // Callers check the bounds; playList[position] throws for an index outside the list.
        audio.play(playList[position], false, null)
    }

    /**
     * A copy, so listeners may add or remove listeners while being called.
     */
    private fun listeners() = onPlayListeners.toList()

    private fun startCounting() {
        // Closing any open run first folds it into playedMs and keeps a repeated onPlay from
        // posting a second tick.
        stopCounting()
        runStartMs = SystemClock.uptimeMillis()
        // After 45 s of play and a pause, a new play posts the tick 15 s later.
        handler.postDelayed(minuteTick, MINUTE_MS - playedMs)
    }

    private fun stopCounting() {
        // Only an open run adds its length; a second stop in a row adds nothing.
        if (runStartMs >= 0) playedMs += SystemClock.uptimeMillis() - runStartMs
        runStartMs = -1
        handler.removeCallbacks(minuteTick)
    }

    /** A signed-in listener's minute is first reported to the server. */
    private fun reportMinute() {
        // Signed out, listeners are told at once; signed in, only a successful report tells them,
        // and a failed one tells nobody.
        if (!SharedPreferencesUtil.getInstance().isLogin()) {
            listeners().forEach { it.updateTimeOneMinute() }
            return
        }
        val call = CreateTaskFactory.createService(Api::class.java).reportListenNewsTime()
        call.setCallback(object : ICallBack<RT<String>> {
            override fun onSuccess(response: RT<String>?) {
                listeners().forEach { it.updateTimeOneMinute() }
            }
        })
        call.exe()
    }

    companion object {
        private const val MINUTE_MS = 60_000L
        /**
         * lazy is synchronized by default, so threads share one instance.
         */
        private val manager by lazy { ListenNewsServiceManager() }

        @JvmStatic
        fun getInstance() = manager
    }
}
