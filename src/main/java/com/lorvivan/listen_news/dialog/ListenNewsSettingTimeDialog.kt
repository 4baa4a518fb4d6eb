/*
 * Lets the user pick an hours-and-minutes duration on two wheels. On confirm, it starts a self-set
 * timing countdown in seconds through ListenNewsServiceManager, stores the same seconds and option
 * in SharedPreferencesUtil, shows a toast and closes. addTime must fill both wheels before confirm
 * can read them by position.
 */
package com.lorvivan.listen_news.dialog

import com.lorvivan.base.BaseBottomDialogFragment
import com.lorvivan.listen_news.R
import com.lorvivan.listen_news.config.ListenNewsConfig
import com.lorvivan.listen_news.databinding.ListenNewsSettingTimeDialogBinding
import com.lorvivan.listen_news.fragment.helper.ListenNewsServiceManager
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.lorvivan.listen_news.utils.DebugUntil

class ListenNewsSettingTimeDialog : BaseBottomDialogFragment<ListenNewsSettingTimeDialogBinding>() {
    override fun layoutId(): Int {
        return R.layout.listen_news_setting_time_dialog
    }

    override fun initView() {
        addTime()
        mBinding?.run {
            close.setOnClickListener {
                dismiss()
            }
            confirm.setOnClickListener {
                // Hours times 60 plus minutes gives whole minutes. For example, left item "1" and
                // right item "30" give 90 minutes, so 5400 seconds are passed to the countdown and
                // stored.
                val time = wheelleft.data[wheelleft.currentItemPosition].toString().toInt() * 60 +
                        wheelright.data[wheelright.currentItemPosition].toString().toInt()
                ListenNewsServiceManager.getInstance()?.startTiming(
                    time * 60,
                    ListenNewsConfig.TINING_SETTING_SELF
                )
                SharedPreferencesUtil.getInstance().setTimingSeconds( time * 60)
                SharedPreferencesUtil.getInstance().setTimingOption(ListenNewsConfig.TINING_SETTING_SELF)
                // The toast reports the whole duration in minutes, so 1 hour 30 shows as 90.
                DebugUntil.getInstance().showToast("将于${time}分钟后自动关闭")
                dismiss()
            }
        }
    }

    override fun bindViewModel() {
    }

    /**
     * 添加时间
     */
    private fun addTime() {
        val lista: MutableList<String> = ArrayList()
        val listb: MutableList<String> = ArrayList()
        for (i in 0..23) {
            lista.add("" + i)
        }
        for (i in 1..59) {
            listb.add("" + i)
        }
        // 0 is appended after 1..59, so the minute wheel's first item is 1 and 0 sits at the end.
        listb.add("" + 0)
        mBinding?.wheelleft?.data = lista
        mBinding?.wheelright?.data = listb
    }
}
