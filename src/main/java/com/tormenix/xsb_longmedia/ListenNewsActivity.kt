/*
 * Parses the news list from the intent's JSON extra, passes it to the listen-news service manager
 * and then shows the broadcasting dialog.
 */
package com.tormenix.xsb_longmedia

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorvivan.listen_news.fragment.BroadcastingDialogFragment
import com.lorvivan.listen_news.fragment.helper.ListenNewsServiceManager
import com.pribevan.xsb_news_common.bean.NewsBean

/**
 * Hands the news list it is started with (JSON in [EXTRA_NEWS]) to the listen-news play list and
 * shows the listen-news panel.
 */
class ListenNewsActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra parses as an empty list; malformed JSON throws and ends onCreate.
        val news: List<NewsBean> = Gson().fromJson(
            intent.getStringExtra(EXTRA_NEWS) ?: "[]",
            object : TypeToken<List<NewsBean>>() {}.type
        )
        ListenNewsServiceManager.getInstance().setPlayList(news)
        // After recreation the fragment manager restores the dialog itself, so showing it again
        // would stack a second panel.
        if (savedInstanceState == null) {
            BroadcastingDialogFragment().show(supportFragmentManager, TAG_PANEL)
        }
    }

    companion object {
        const val EXTRA_NEWS = "news"
        private const val TAG_PANEL = "listen_news_panel"
    }
}
