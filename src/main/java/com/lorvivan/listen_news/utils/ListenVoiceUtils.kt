/*
 * Chooses the audio URL to play for a news item from the voice type kept in SharedPreferencesUtil,
 * and turns a voice id into a display label; both read the same stored setting.
 */
package com.lorvivan.listen_news.utils

import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.pribevan.xsb_news_common.bean.NewsBean
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object ListenVoiceUtils {

    const val VOICE_MALE = 0
    const val VOICE_FEMALE = 1

    /**
     * 根据内容获取对应音色的音频地址
     */
    @JvmStatic
    fun getAudioUrl(bean: NewsBean?): String? {
        if (bean == null) return null

        // Any stored value other than VOICE_FEMALE picks the male URL, and a null or empty choice
        // falls back to audio_url.
        return when (SharedPreferencesUtil.getInstance().getVoiceType()) {
            VOICE_FEMALE -> bean.audio_url_female
            else -> bean.audio_url_male
        }.let { voiceUrl ->
            if (voiceUrl.isNullOrEmpty()) bean.audio_url else voiceUrl
        }
    }

    /**
     * 根据音色ID获取音色播放名函数
     */
    @JvmStatic
    @JvmOverloads
    fun getVoiceName(voice: Int = SharedPreferencesUtil.getInstance().getVoiceType()): String = when (voice) {
        VOICE_MALE -> "男声"
        VOICE_FEMALE -> "女声"
        else -> "男声"
    }
}
