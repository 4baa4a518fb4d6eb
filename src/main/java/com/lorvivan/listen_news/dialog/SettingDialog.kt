/*
 * Shows the current speed and voice and opens ListenNewsSpeedDialog or ListenNewsVoiceDialog from
 * their rows. updateValues reads both values from SharedPreferencesUtil once when the view is
 * built. It reads them again whenever a child dialog is dismissed, so the labels follow what the
 * child saved.
 */
package com.lorvivan.listen_news.dialog

import com.lorvivan.base.BaseBottomDialogFragment
import com.lorvivan.listen_news.R
import com.lorvivan.listen_news.databinding.ListenNewsSettingSpeedVoiceDialogBinding
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.lorvivan.listen_news.utils.ListenVoiceUtils.getVoiceName

class SettingDialog : BaseBottomDialogFragment<ListenNewsSettingSpeedVoiceDialogBinding>() {

    override fun layoutId(): Int {
        return R.layout.listen_news_setting_speed_voice_dialog
    }

    override fun initView() {
        mBinding?.run {
            close.setOnClickListener {
                dismiss()
            }
            clSpeed.setOnClickListener {
                // A new child dialog is created on each click and shown on the activity's fragment
                // manager under its own tag. Its dismiss listener re-reads the stored values.
                val dialog = ListenNewsSpeedDialog()
                dialog.setDismissListener{
                    updateValues()
                }
                dialog.show(
                    requireActivity().supportFragmentManager,
                    TAG_SPEED
                )
            }

            clVoice.setOnClickListener {
                val dialog = ListenNewsVoiceDialog()
                dialog.setDismissListener{
                    updateValues()
                }
                dialog.show(
                    requireActivity().supportFragmentManager,
                    TAG_VOICE
                )
            }
            updateValues()
        }

    }

    override fun bindViewModel() {
    }

    /**
     * 更新数据
     */
    private fun updateValues() {
        mBinding?.run {
            tvSpeedValue.setText(getSpeedText(SharedPreferencesUtil.getInstance().getSpeed()))
            // getVoiceName is called with no argument, so the voice label comes from that helper
            // rather than from a value read here.
            tvVoiceValue.setText(getVoiceName())
        }
    }

    private fun getSpeedText(speedValue: Float): String {
        // Compares exactly against the six speeds offered by ListenNewsSpeedDialog. Any other
        // value falls through to "0.5 x", which matches that dialog's fallback highlight.
        return if (speedValue == 2.0f) {
            "2.0 x"
        } else if (speedValue == 1.5f) {
            "1.5 x"
        } else if (speedValue == 1.25f) {
            "1.25 x"
        } else if (speedValue == 1.0f) {
            "1.0 x（正常）"
        } else if (speedValue == 0.75f) {
            "0.75 x"
        } else {
            "0.5 x"
        }
    }

    companion object {
        private const val TAG_SPEED = "listen_news_speed_dialog"
        private const val TAG_VOICE = "listen_news_voice_dialog"
    }
}
