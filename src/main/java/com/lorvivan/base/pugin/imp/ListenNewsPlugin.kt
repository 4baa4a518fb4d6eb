/*
 * Groups the callback type through which each play, pause and end of a NewsBean is reported.
 */
package com.lorvivan.base.pugin.imp

import com.pribevan.xsb_news_common.bean.NewsBean

interface ListenNewsPlugin {
    /** What the audio service tells about the item it plays. */
    interface OnPlayChangedListener {
        fun onPlay(bean: NewsBean)

        fun onPause(bean: NewsBean)

        fun onComplete(bean: NewsBean)
    }
}
