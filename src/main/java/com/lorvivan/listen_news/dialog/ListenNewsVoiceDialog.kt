/*
 * Lets the user choose between the male and female voice types. The choice is saved in
 * SharedPreferencesUtil, ListenNewsServiceManager is asked to apply it when an instance exists,
 * and the dialog closes. When the dialog opens, updateVoiceColor highlights whichever type is
 * stored.
 */
package com.lorvivan.listen_news.dialog

import com.lorvivan.base.BaseBottomDialogFragment
import com.lorvivan.listen_news.R
import com.lorvivan.listen_news.databinding.ListenNewsVoiceDialogBinding
import com.lorvivan.listen_news.fragment.helper.ListenNewsServiceManager
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.lorvivan.listen_news.utils.ListenVoiceUtils.VOICE_FEMALE
import com.lorvivan.listen_news.utils.ListenVoiceUtils.VOICE_MALE

class ListenNewsVoiceDialog :
    BaseBottomDialogFragment<ListenNewsVoiceDialogBinding>() {
    override fun layoutId(): Int {
        return R.layout.listen_news_voice_dialog
    }

    override fun initView() {
        mBinding?.run {
            close.setOnClickListener {
                dismiss()
            }
            // updateVoiceColor checks the same two values.
            tvMale.setOnClickListener { selectVoice(VOICE_MALE) }
            tvFemale.setOnClickListener { selectVoice(VOICE_FEMALE) }
            updateVoiceColor()
        }
    }


    override fun bindViewModel() {
    }

    /**
     * 选用于其语音
     */
    private fun selectVoice(voiceType: Int) {
        // The type is stored before setVoice is called, and setVoice takes no argument. The dialog
        // then closes without recoloring, so the highlight is only refreshed the next time the
        // dialog opens.
        SharedPreferencesUtil.getInstance().setVoiceType(voiceType)
        ListenNewsServiceManager.getInstance()?.setVoice()
        dismiss()
    }

    /**
     * 更新语音颜色
     */
    private fun updateVoiceColor() {
        mBinding?.run {
            val ischeck = requireContext().getColor(R.color.app_dominant_color)
            val nocheck = requireContext().getColor(R.color.list_title_color)
            val nowVoiceType = SharedPreferencesUtil.getInstance().getVoiceType()
            // A stored value that matches neither constant leaves both options in the title color.
            tvMale.setTextColor(if (nowVoiceType == VOICE_MALE) ischeck else nocheck)
            tvFemale.setTextColor(if (nowVoiceType == VOICE_FEMALE) ischeck else nocheck)
        }
    }
}
