/*
 * Runs as a foreground service from onCreate and plays one NewsBean at a time, reporting play,
 * pause and end to one listener. startMp3 releases what played before and then either prepares a
 * MediaPlayer or speaks through TextToSpeech, as chosen by playStr; resumeOrStartMp3 and pauseMp3
 * work on the same state. playing, current and the player are read and changed on the main thread,
 * where the speech callbacks are posted too.
 */
package com.lorvivan.listen_news.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import com.lorvivan.base.pugin.imp.ListenNewsPlugin
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.lorvivan.listen_news.utils.ListenVoiceUtils
import com.pribevan.xsb_news_common.bean.NewsBean

/**
 * Plays a news item in the foreground: its recorded audio with MediaPlayer, or after
 * setPlayStr(true) its title spoken by TextToSpeech, at the stored speed.
 */
class AudioService : Service() {
    /**
     * Hands the running service to a client in the same process.
     */
    inner class AudioServiceBinder : Binder() {
        val service: AudioService
            get() = this@AudioService
    }

    private var player: MediaPlayer? = null
    /**
     * Set when preparing finishes and cleared on release; only then may a paused player be
     * resumed.
     */
    private var prepared = false
    private var tts: TextToSpeech? = null
    /**
     * Set by the engine's init callback; until then speak does nothing.
     */
    private var ttsReady = false
    private var playStr = false
    private var playing = false
    private var current: NewsBean? = null
    private var listener: ListenNewsPlugin.OnPlayChangedListener? = null

    private val utteranceListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {}

        override fun onDone(utteranceId: String?) {
            // Speech callbacks come on another thread, so the check and change are posted to the
            // main thread.
            Handler(Looper.getMainLooper()).post {
                val news = current
                // The utterance id is the title, so a finished utterance counts only if it belongs
                // to the current item and was not paused before.
                if (playStr && playing && news?.doc_title == utteranceId) {
                    playing = false
                    listener?.onComplete(news!!)
                }
            }
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String?) {}
    }

    override fun onCreate() {
        super.onCreate()
        val manager = getSystemService(NotificationManager::class.java)
        // Creating a channel that already exists changes nothing, so this may run on each start of
        // the service.
        manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "听新闻", NotificationManager.IMPORTANCE_LOW))
        startForeground(
            NOTIFICATION_ID,
            Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("听新闻")
                .build()
        )
    }

    override fun onBind(intent: Intent?): IBinder = AudioServiceBinder()

    fun isPlay() = playing

    fun getCurrentPlayData() = current

    fun setPlayStr(playStr: Boolean) {
        this.playStr = playStr
    }

    fun setOnPlayListener(listener: ListenNewsPlugin.OnPlayChangedListener?) {
        this.listener = listener
    }

    /** Plays the item from its start. */
    fun startMp3(news: NewsBean) {
        release()
        current = news
        if (playStr) {
            speak(news)
            return
        }
        // prepareAsync returns at once; playing stays false until the prepared listener starts
        // playback.
        player = MediaPlayer().apply {
            setDataSource(ListenVoiceUtils.getAudioUrl(news))
            setOnPreparedListener {
                prepared = true
                start(it, news)
            }
            setOnCompletionListener {
                playing = false
                listener?.onComplete(news)
            }
            prepareAsync()
        }
    }

    /** Resumes the paused recorded item, or plays the item from its start. */
    fun resumeOrStartMp3(news: NewsBean) {
        val paused = player
        // Resumes only a prepared recording of an equal item; speech, another item or a released
        // player starts from the beginning.
        if (!playStr && paused != null && prepared && news == current) start(paused, news) else startMp3(news)
    }

    /**
     * @param release also drops the player, so that the item plays from its start next time
     * @param notify tells the listener
     */
    fun pauseMp3(release: Boolean, notify: Boolean) {
        if (playing) {
            // The engine or player is touched only while playing, but the state and listener call
            // follow in every case.
            if (playStr) tts?.stop() else player?.pause()
        }
        playing = false
        if (release) release()
        if (notify) current?.let { listener?.onPause(it) }
    }

    /** Changes the speed of what plays now; a paused item takes the stored speed when it goes on. */
    fun setSpeed(speed: Float) {
        // Not playing, it does nothing; start and speak read the stored speed again next time.
        if (!playing) return
        if (playStr) tts?.setSpeechRate(speed) else player?.playbackParams = PlaybackParams().setSpeed(speed)
    }

    /** Stops playback, telling the listener, and the service. */
    fun stopService() {
        // Pausing first tells the listener while the engine still exists; then the engine is shut
        // down and the notification removed.
        pauseMp3(true, true)
        tts?.shutdown()
        tts = null
        ttsReady = false
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    private fun start(mediaPlayer: MediaPlayer, news: NewsBean) {
        // The stored speed is applied at every start, so a speed stored during a pause takes
        // effect on resume.
        mediaPlayer.playbackParams = PlaybackParams().setSpeed(SharedPreferencesUtil.getInstance().getSpeed())
        mediaPlayer.start()
        playing = true
        listener?.onPlay(news)
    }

    /** Speaks the title once the engine is ready; the engine speaks the current item when it gets ready. */
    private fun speak(news: NewsBean) {
        val engine = tts
        if (engine == null) {
            // Init is asynchronous: the callback speaks current, so when two items are started
            // before the engine is ready, only the later one is spoken.
            tts = TextToSpeech(this) { status ->
                ttsReady = status == TextToSpeech.SUCCESS
                if (ttsReady && playStr) current?.let { speak(it) }
            }.apply { setOnUtteranceProgressListener(utteranceListener) }
        } else if (ttsReady) {
            engine.setSpeechRate(SharedPreferencesUtil.getInstance().getSpeed())
            // QUEUE_FLUSH drops anything still queued; the title is both the text and the id that
            // onDone compares.
            engine.speak(news.doc_title, TextToSpeech.QUEUE_FLUSH, null, news.doc_title)
            playing = true
            listener?.onPlay(news)
        }
    }

    private fun release() {
        player?.release()
        player = null
        prepared = false
        // Stops speech as well, since startMp3 may switch between recording and speech.
        tts?.stop()
        playing = false
    }

    companion object {
        private const val CHANNEL_ID = "listen_news"
        private const val NOTIFICATION_ID = 1
    }
}
