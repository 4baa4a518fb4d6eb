/*
 * Offers six fixed playback speeds from 2.0 down to 0.5. Each choice is saved in
 * SharedPreferencesUtil, sent to ListenNewsServiceManager when an instance exists, and then the
 * dialog closes. setTextColor reads the saved speed back to highlight the matching option, so it
 * must run after the preference is written. It also runs once when the view is built, to mark the
 * speed saved earlier. Callers such as SettingDialog refresh their own display through the dismiss
 * listener.
 */
package com.lorvivan.listen_news.dialog

import com.lorvivan.base.BaseBottomDialogFragment
import com.lorvivan.listen_news.R
import com.lorvivan.listen_news.databinding.ListenNewsSpeedDialogBinding
import com.lorvivan.listen_news.fragment.helper.ListenNewsServiceManager
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil

class ListenNewsSpeedDialog : BaseBottomDialogFragment<ListenNewsSpeedDialogBinding>() {
    override fun layoutId(): Int {
        return R.layout.listen_news_speed_dialog
    }

    override fun initView() {
        mBinding?.run {
            // The options map in order from speed1 to speed6 onto 2.0, 1.5, 1.25, 1.0, 0.75 and
            // 0.5. The same six values must be kept in setTextColor and in
            // SettingDialog.getSpeedText.
            speed1.setOnClickListener {
                SharedPreferencesUtil.getInstance().setSpeed(2.0f)
                // Here the color update comes before the service call, unlike the other options.
                // Both still run after the preference is written, which is all setTextColor
                // depends on.
                setTextColor()
                ListenNewsServiceManager.getInstance()?.setSpeed(2.0f)
                dismiss()
            }
            speed2.setOnClickListener {
                SharedPreferencesUtil.getInstance().setSpeed(1.5f)
                ListenNewsServiceManager.getInstance()?.setSpeed(1.5f)
                setTextColor()
                dismiss()
            }
            speed3.setOnClickListener {
                SharedPreferencesUtil.getInstance().setSpeed(1.25f)
                ListenNewsServiceManager.getInstance()?.setSpeed(1.25f)
                setTextColor()
                dismiss()
            }
            speed4.setOnClickListener {
                SharedPreferencesUtil.getInstance().setSpeed(1.0f)
                ListenNewsServiceManager.getInstance()?.setSpeed(1.0f)
                setTextColor()
                dismiss()
            }
            speed5.setOnClickListener {
                SharedPreferencesUtil.getInstance().setSpeed(0.75f)
                ListenNewsServiceManager.getInstance()?.setSpeed(0.75f)
                setTextColor()
                dismiss()
            }
            speed6.setOnClickListener {
                SharedPreferencesUtil.getInstance().setSpeed(0.5f)
                ListenNewsServiceManager.getInstance()?.setSpeed(0.5f)
                setTextColor()
                dismiss()
            }
            close.setOnClickListener {
                dismiss()
            }
            // Highlights the stored speed as soon as the dialog opens, before any click.
            setTextColor()
        }
    }

    override fun bindViewModel() {

    }

    /**
     * 更新字体颜色
     */
    private fun setTextColor() {
        // Matching uses exact Float equality against the same literals this dialog stores, so each
        // option matches its own value.
        val speed = SharedPreferencesUtil.getInstance().getSpeed()
        // requireContext throws if the fragment is not attached, so this method must only be
        // called while the dialog is shown.
        val ischeck = requireContext().getColor(R.color.app_dominant_color)
        val nocheck = requireContext().getColor(R.color.list_title_color)
        mBinding?.run {
            when (speed) {
                // Exactly one option gets the dominant color and the other five get the title
                // color. For example, a stored 1.25 colors only speed3.
                2.0f -> {
                    speed1.setTextColor(ischeck)
                    speed2.setTextColor(nocheck)
                    speed3.setTextColor(nocheck)
                    speed4.setTextColor(nocheck)
                    speed5.setTextColor(nocheck)
                    speed6.setTextColor(nocheck)
                }

                1.5f -> {
                    speed1.setTextColor(nocheck)
                    speed2.setTextColor(ischeck)
                    speed3.setTextColor(nocheck)
                    speed4.setTextColor(nocheck)
                    speed5.setTextColor(nocheck)
                    speed6.setTextColor(nocheck)
                }

                1.25f -> {
                    speed1.setTextColor(nocheck)
                    speed2.setTextColor(nocheck)
                    speed3.setTextColor(ischeck)
                    speed4.setTextColor(nocheck)
                    speed5.setTextColor(nocheck)
                    speed6.setTextColor(nocheck)
                }

                1.0f -> {
                    speed1.setTextColor(nocheck)
                    speed2.setTextColor(nocheck)
                    speed3.setTextColor(nocheck)
                    speed4.setTextColor(ischeck)
                    speed5.setTextColor(nocheck)
                    speed6.setTextColor(nocheck)
                }

                0.75f -> {
                    speed1.setTextColor(nocheck)
                    speed2.setTextColor(nocheck)
                    speed3.setTextColor(nocheck)
                    speed4.setTextColor(nocheck)
                    speed5.setTextColor(ischeck)
                    speed6.setTextColor(nocheck)
                }

                else -> {
                    // Any value that is not one of the first five, 0.5 included, lands here and
                    // highlights speed6. An unexpected stored speed therefore shows as 0.5.
                    speed1.setTextColor(nocheck)
                    speed2.setTextColor(nocheck)
                    speed3.setTextColor(nocheck)
                    speed4.setTextColor(nocheck)
                    speed5.setTextColor(nocheck)
                    speed6.setTextColor(ischeck)
                }
            }
        }
    }
}
