/*
 * Fans each playback event of the audio service out to every listener held by
 * AudioPlayServiceManager.
 */
package com.lorvivan.listen_news

import com.lorvivan.base.pugin.imp.ListenNewsPlugin
import com.pribevan.xsb_news_common.bean.NewsBean

/**
 * The audio service's listener: hands each event to the manager's listeners.
 */
class PlayListenerFromService(private val manager: AudioPlayServiceManager) : ListenNewsPlugin.OnPlayChangedListener {
    /**
     * Loops over a copy, so a listener that removes itself during the call does not break the
     * loop.
     */
    override fun onPlay(bean: NewsBean) = manager.playListeners.toList().forEach { it.onPlay(bean) }

    override fun onPause(bean: NewsBean) = manager.playListeners.toList().forEach { it.onPause(bean) }

    override fun onComplete(bean: NewsBean) = manager.playListeners.toList().forEach { it.onComplete(bean) }
}
