package com.tormenix.xsb_longmedia

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.aigestudio.wheelpicker.WheelPicker
import com.lorvivan.base.utils.EventBusUtils
import com.lorvivan.listen_news.R
import com.lorvivan.listen_news.fragment.helper.ListenNewsServiceManager
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ListenNewsActivityTest : HostTest() {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = app.getSharedPreferences(SharedPreferencesUtil.NAME, 0)
    private lateinit var activity: FragmentActivity

    @Before
    fun launch() {
        Host.bindAudioService()
        activity = Host.launch("""[{"doc_title":"A","audio_url":"a.mp3","url":"https://news.example/1"},{"doc_title":"B","audio_url":"b.mp3"}]""")
    }

    private fun view(tag: String, id: Int): View =
        (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById(id)

    private fun click(tag: String, id: Int) {
        view(tag, id).performClick()
        Host.idle(10)
    }

    private fun panel() = Host.screen(activity, PANEL)

    private fun openedUri() = shadowOf(app).nextStartedActivity.data.toString()

    @Test
    fun panelPlaysMovesOpensDetailAndCloses() {
        assertEquals(listOf("A", "登录计时", "上一条", "播放", "下一条", "定时", "设置", "关闭"), panel())
        click(PANEL, R.id.play)
        assertEquals(listOf("A", "暂停"), panel().slice(listOf(0, 3)))
        click(PANEL, R.id.next)
        assertEquals(listOf("B", "暂停"), panel().slice(listOf(0, 3)))
        click(PANEL, R.id.last)
        click(PANEL, R.id.play)
        assertEquals(listOf("A", "播放"), panel().slice(listOf(0, 3)))
        click(PANEL, R.id.tvTitle)
        assertEquals("https://news.example/1", openedUri())
        click(PANEL, R.id.close)
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag(PANEL))
    }

    @Test
    fun listenedTimeFollowsLoginAndPlayback() {
        click(PANEL, R.id.tvListenTime)
        assertEquals(app.getString(R.string.loginregister_login_path), openedUri())
        Host.waitForSession()
        preferences.edit().putString(SharedPreferencesUtil.KEY_ACCOUNT, "listener").commit()
        EventBusUtils.get("djxw_user_login_success").value = true
        Host.waitFor { panel()[1] == "已听 0 分钟" }
        click(PANEL, R.id.play)
        Host.idle(60_000)
        Host.waitFor { panel()[1] == "已听 1 分钟" }
        preferences.edit().clear().commit()
        EventBusUtils.get("djxw_user_logout_success").value = true
        assertEquals("登录计时", panel()[1])
    }

    @Test
    fun timerStopsPlayback() {
        click(PANEL, R.id.play)
        click(PANEL, R.id.timing)
        val hours = view(TIMER, R.id.wheelleft) as WheelPicker
        val minutes = view(TIMER, R.id.wheelright) as WheelPicker
        assertEquals((0..23).map { "$it" } to (1..59).map { "$it" } + "0", hours.data to minutes.data)
        hours.setSelectedItemPosition(1)
        minutes.setSelectedItemPosition(29)
        click(TIMER, R.id.confirm)
        assertEquals(5400 to -2, preferences.getInt(SharedPreferencesUtil.KEY_TIMING_SECONDS, 0) to
            preferences.getInt(SharedPreferencesUtil.KEY_TIMING_OPTION, 0))
        assertEquals("将于90分钟后自动关闭", ShadowToast.getTextOfLatestToast())
        Host.idle(5_399_000)
        assertEquals("暂停", panel()[3])
        Host.idle(1_000)
        assertFalse(ListenNewsServiceManager.getInstance().isPlaying)
        assertEquals("播放", panel()[3])
    }

    @Test
    fun settingsShowAndStoreSpeedAndVoice() {
        click(PANEL, R.id.setting)
        assertEquals(listOf("语速", "1.0 x（正常）", "音色", "男声", "关闭"), Host.screen(activity, SETTING))
        click(SETTING, R.id.clSpeed)
        assertEquals(activity.getColor(R.color.app_dominant_color), (view(SPEED, R.id.speed4) as TextView).currentTextColor)
        click(SPEED, R.id.speed2)
        click(SETTING, R.id.clVoice)
        click(VOICE, R.id.tvFemale)
        assertEquals(listOf("1.5 x", "女声"), Host.screen(activity, SETTING).slice(listOf(1, 3)))
        assertEquals(1.5f, SharedPreferencesUtil.getInstance().getSpeed())
    }

    companion object {
        const val PANEL = "listen_news_panel"
        const val TIMER = "listen_news_setting_time_dialog"
        const val SETTING = "listen_news_setting_dialog"
        const val SPEED = "listen_news_speed_dialog"
        const val VOICE = "listen_news_voice_dialog"
    }
}
