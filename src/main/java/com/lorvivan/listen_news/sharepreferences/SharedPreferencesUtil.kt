/*
 * Reads and writes the listen-news settings in one private SharedPreferences file. AudioService
 * and ListenNewsServiceManager read speed and sign-in through the single instance, and setters
 * save with apply, so writes go to disk later.
 */
package com.lorvivan.listen_news.sharepreferences

import android.content.Context
import com.lorvivan.listen_news.utils.ListenVoiceUtils
import com.pribevan.xsb_core_net.application.XSBCoreApplication

/**
 * The listen-news settings: speed, voice, timer, and whether an account is signed in.
 */
class SharedPreferencesUtil private constructor() {
    /**
     * Fetched on each access; Android returns the same preferences object for the same name.
     */
    private val preferences
        get() = XSBCoreApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /** Stores the play speed. */
    fun setSpeed(speed: Float) = preferences.edit().putFloat(KEY_SPEED, speed).apply()

    /** The play speed, 1.0 by default. */
    fun getSpeed(): Float = preferences.getFloat(KEY_SPEED, 1.0f)

    /** Stores the voice. */
    fun setVoiceType(voice: Int) = preferences.edit().putInt(KEY_VOICE, voice).apply()

    /** The voice, male by default. */
    fun getVoiceType(): Int = preferences.getInt(KEY_VOICE, ListenVoiceUtils.VOICE_MALE)

    /** Stores the seconds of the stop timer. */
    fun setTimingSeconds(seconds: Int) = preferences.edit().putInt(KEY_TIMING_SECONDS, seconds).apply()

    /** Stores the timer option. */
    fun setTimingOption(option: Int) = preferences.edit().putInt(KEY_TIMING_OPTION, option).apply()

    /** Whether an account is signed in. */
    fun isLogin(): Boolean = !preferences.getString(KEY_ACCOUNT, null).isNullOrEmpty()

    companion object {
        const val NAME = "listen_news"
        const val KEY_ACCOUNT = "account"
        const val KEY_SPEED = "speed"
        const val KEY_VOICE = "voice"
        const val KEY_TIMING_SECONDS = "timing_seconds"
        const val KEY_TIMING_OPTION = "timing_option"
        // Made when the class loads; the constructor is private, so this is the only instance.
        private val instance = SharedPreferencesUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
