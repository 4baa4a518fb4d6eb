/*
 * Plays news audio through a bound AudioService. play checks that the item has something to play,
 * records the listener, then either starts and binds the service or drives the one already
 * connected. audioServices is set only in onServiceConnected, comm holds the latest connection,
 * and mCurrentNewsBean holds the last item given to play. stopService unbinds, stops the service
 * and clears both fields, so the next play starts and binds it again. One shared manager comes
 * from getInstance.
 */
package com.lorvivan.listen_news

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import com.blankj.utilcode.util.ServiceUtils
import com.lorvivan.base.pugin.imp.ListenNewsPlugin
import com.lorvivan.listen_news.service.AudioService
import com.lorvivan.listen_news.utils.ListenVoiceUtils
import com.pribevan.utils.ToastUtils
import com.pribevan.xsb_core_net.application.XSBCoreApplication
import com.pribevan.xsb_news_common.bean.NewsBean

class AudioPlayServiceManager {
    /**
     * Stays null until the binding connects; while null, isPlay and isPlayingUrl return false and
     * play starts the service.
     */
    internal var audioServices: AudioService? = null
    private var comm: ServiceConnection? = null
    internal val playListeners: MutableList<ListenNewsPlugin.OnPlayChangedListener> = ArrayList()
    /**
     * Last item passed to play, used to decide between toggling and starting a new item.
     */
    var mCurrentNewsBean: NewsBean? = null

    fun isPlay(): Boolean {
        return audioServices?.isPlay() ?: false
    }

    /**
     * 判断是否播放某条数据
     */
    fun isPlayingUrl(url: String?): Boolean {
        // A null or empty url never matches, even if the current item also has no audio url.
        return if (audioServices == null || url.isNullOrEmpty())
            false
        else url == audioServices?.getCurrentPlayData()?.audio_url
    }

    /**
     * @param changedListener 监听
     */
    fun play(
        playData: NewsBean?,
        isPlayStr: Boolean = false,
        changedListener: ListenNewsPlugin.OnPlayChangedListener?
    ){
        if (playData != null) {
            /**合成的音频*/
            if (isPlayStr) {
                // Synthesized audio only needs a non-empty doc_title; other items need an audio
                // url from ListenVoiceUtils.getAudioUrl.
                if (playData.doc_title.isNullOrEmpty()) {
                    ToastUtils.show(XSBCoreApplication.getInstance(), "播放地址错误")
                    return
                }
            } else {
                if (ListenVoiceUtils.getAudioUrl(playData).isNullOrEmpty()) {
                    ToastUtils.show(XSBCoreApplication.getInstance(), "播放地址错误")
                    return
                }
            }
            // A listener is added once; repeated calls with the same listener do not duplicate it.
            if(changedListener!=null && !playListeners.contains(changedListener))playListeners.add(changedListener)

            if (audioServices == null) {
                // While a binding is pending this branch runs again, and startService unbinds the
                // earlier connection first.
                startService(XSBCoreApplication.getInstance(),playData,isPlayStr)
            } else {
                // The same audio url as the current item toggles it: pause while playing, resume
                // otherwise. Items without an audio url are compared whole.
                if (mCurrentNewsBean != null && (mCurrentNewsBean?.audio_url ?: mCurrentNewsBean) == (playData.audio_url ?: playData)) {
                    if (audioServices!!.isPlay()) {
                        audioServices?.pauseMp3(false, true)
                    } else {
                        audioServices?.setPlayStr(isPlayStr)//播放即方法
                        audioServices?.resumeOrStartMp3(playData)
                    }
                } else {
                    /**合成的音频*/
                    audioServices?.setPlayStr(isPlayStr)//播放即方法
                    audioServices?.startMp3(playData)
                }
            }
            // Set even before the service connects, so a second play of the same item after
            // connecting pauses it.
            mCurrentNewsBean = playData
        }else{
            ToastUtils.show(XSBCoreApplication.getInstance(), "播放地址错误")
        }
    }

    @Synchronized
    private fun startService(
        context: Context,
        playData: NewsBean,
        isPlayStr: Boolean
    ) {
        val intent = Intent()
        intent.setClass(context, AudioService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 and later require startForegroundService to start a service from the
            // background.
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                // Plays the item and mode captured when startService was called, then attaches the
                // listener wrapper.
                audioServices = (service as AudioService.AudioServiceBinder).service
                audioServices?.setPlayStr(isPlayStr)//播放即方法
                audioServices?.startMp3(playData)
                audioServices?.setOnPlayListener(PlayListenerFromService(this@AudioPlayServiceManager))
            }

            // Does nothing, so audioServices keeps its reference after an unexpected disconnect.
            override fun onServiceDisconnected(name: ComponentName) {
            }
        }
        // Keeps at most one binding: the previous connection is released before the new one is
        // stored.
        comm?.let { ServiceUtils.unbindService(it) }
        comm = conn
        ServiceUtils.bindService(
            AudioService::class.java,
            conn, Context.BIND_AUTO_CREATE
        )
    }

    fun removeChangedListener(changedListener: ListenNewsPlugin.OnPlayChangedListener?){
        if (changedListener != null) playListeners.remove(changedListener)
    }

    fun stopService() {
        try {
            // A pending connection is unbound too, so that it does not deliver the service later.
            if (comm != null) {
                ServiceUtils.unbindService(comm!!)
                comm = null
            }
            if (audioServices != null) {
                audioServices!!.stopService()
                audioServices = null
            }
        } catch (e: Exception) {
            // Exceptions are swallowed; fillInStackTrace only records the stack and nothing is
            // logged.
            e.fillInStackTrace()
        }
    }

    companion object {
        private var instance: AudioPlayServiceManager? = null
        fun getInstance(): AudioPlayServiceManager? {
            // Created lazily on the first call and reused afterwards.
            if (instance == null) {
                synchronized(AudioPlayServiceManager::class.java) {
                    if (instance == null) {
                        instance = AudioPlayServiceManager()
                    }
                }
            }
            return instance
        }
    }
}
