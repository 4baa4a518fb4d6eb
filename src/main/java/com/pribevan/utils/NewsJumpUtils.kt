/*
 * Opens a news item's url in an ACTION_VIEW activity.
 */
package com.pribevan.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.pribevan.xsb_news_common.bean.NewsBean

object NewsJumpUtils {
    /** Opens the news detail page; a news without a link opens nothing. */
    @JvmStatic
    fun jumpToDetail(news: NewsBean?, context: Context, view: View?) {
        val url = news?.url ?: return
        // NEW_TASK lets any context start it, including the application context.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
