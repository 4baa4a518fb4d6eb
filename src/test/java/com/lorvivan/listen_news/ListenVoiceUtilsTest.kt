/*
 * Checks how the stored voice type picks a news item's audio URL and the voice name shown with it,
 * including the fallbacks.
 */
package com.lorvivan.listen_news

import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.lorvivan.listen_news.utils.ListenVoiceUtils
import com.pribevan.xsb_news_common.bean.NewsBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ListenVoiceUtilsTest {
    @Test
    fun storedVoicePicksUrlAndName() {
        val news = NewsBean("A", "a.mp3", "a-male.mp3", "a-female.mp3")
        // Nothing is stored yet, so the male voice is the default.
        assertEquals("a-male.mp3" to "男声", ListenVoiceUtils.getAudioUrl(news) to ListenVoiceUtils.getVoiceName())
        SharedPreferencesUtil.getInstance().setVoiceType(ListenVoiceUtils.VOICE_FEMALE)
        assertEquals("a-female.mp3" to "女声", ListenVoiceUtils.getAudioUrl(news) to ListenVoiceUtils.getVoiceName())
        // An empty female URL falls back to the general audio_url.
        assertEquals("a.mp3", ListenVoiceUtils.getAudioUrl(news.copy(audio_url_female = "")))
        // An unknown voice type, 7, also yields the male voice.
        SharedPreferencesUtil.getInstance().setVoiceType(7)
        assertEquals("a-male.mp3" to "男声", ListenVoiceUtils.getAudioUrl(news) to ListenVoiceUtils.getVoiceName())
        assertNull(ListenVoiceUtils.getAudioUrl(null))
    }
}
