/*
 * Links the panel's views to BroadcastingDialogViewModel. initView routes taps to the ViewModel or
 * opens the timer and setting dialogs, and bindViewModel copies the ViewModel's observable texts
 * and play state into the views and closes the panel when the ViewModel asks. Both run after the
 * binding exists, in that order.
 */
package com.lorvivan.listen_news.fragment

import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModelProvider
import com.lorvivan.base.BaseBottomDialogFragment
import com.lorvivan.listen_news.R
import com.lorvivan.listen_news.databinding.ListenNewsBroadcastingDialogBinding
import com.lorvivan.listen_news.dialog.ListenNewsSettingTimeDialog
import com.lorvivan.listen_news.dialog.SettingDialog

/**
 * The listen-news panel: the title, play state and listened time of BroadcastingDialogViewModel,
 * with its controls.
 */
class BroadcastingDialogFragment : BaseBottomDialogFragment<ListenNewsBroadcastingDialogBinding>() {
    /**
     * Scoped to this fragment and created on its first use in initView.
     */
    private val viewModel by lazy { ViewModelProvider(this)[BroadcastingDialogViewModel::class.java] }

    override fun layoutId(): Int = R.layout.listen_news_broadcasting_dialog

    override fun initView() {
        mBinding?.run {
            tvTitle.setOnClickListener { viewModel.toDetail(it) }
            tvListenTime.setOnClickListener { viewModel.login(it) }
            play.setOnClickListener { viewModel.changePlay() }
            last.setOnClickListener { viewModel.playLast() }
            next.setOnClickListener { viewModel.playNext() }
            close.setOnClickListener { viewModel.close() }
            timing.setOnClickListener {
                // Shown on the activity's fragment manager, so the timer dialog is not nested in
                // this one; the tags keep each dialog findable by name.
                ListenNewsSettingTimeDialog().show(requireActivity().supportFragmentManager, TAG_TIMING)
            }
            setting.setOnClickListener {
                SettingDialog().show(requireActivity().supportFragmentManager, TAG_SETTING)
            }
        }
    }

    override fun bindViewModel() {
        mBinding?.run {
            viewModel.currentTitleTxtObservable.onEach { tvTitle.text = it }
            viewModel.hasListenTimeTxtObservable.onEach { tvListenTime.text = it }
            viewModel.timingTxtObservable.onEach { timing.text = it }
            viewModel.speedTxtObservable.onEach { setting.text = it }
            // Null counts as not playing and shows the play label.
            viewModel.isPlayingObservable.onEach { play.text = if (it == true) "暂停" else "播放" }
        }
        // Only true closes the panel; false or null leave it open.
        viewModel.dismissLiveData.observe(this) { if (it == true) dismiss() }
        viewModel.initPlayState(lifecycle, this)
    }

    /** Calls [show] with the value now and on each change. */
    private fun <T> ObservableField<T>.onEach(show: (T?) -> Unit) {
        // Shows the current value at once, so a field that never changes still appears; later
        // changes call show again.
        show(get())
        addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = show(get())
        })
    }

    companion object {
        private const val TAG_TIMING = "listen_news_setting_time_dialog"
        private const val TAG_SETTING = "listen_news_setting_dialog"
    }
}
