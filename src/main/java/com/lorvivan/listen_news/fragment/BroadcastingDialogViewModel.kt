/*
 * Backs a listen-news playback dialog: observable fields hold the bound title, play state and
 * listened-minutes text, and dismissLiveData signals closing. initPlayState wires everything up:
 * it fetches listened minutes, registers a lifecycle-bound play listener on the
 * ListenNewsServiceManager singleton, seeds the title from current play data, and refreshes the
 * minutes on login and logout events. Playback commands go to that singleton and do nothing when
 * getInstance() returns null.
 */
package com.lorvivan.listen_news.fragment

import android.view.View

import androidx.databinding.ObservableField
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.scopeNetLife

import com.core.network.BaseTask
import com.core.network.callback.ICallBack
import com.lorvivan.base.BaseViewModel
import com.lorvivan.base.utils.EventBusUtils
import com.lorvivan.listen_news.R
import com.lorvivan.listen_news.fragment.helper.ListenNewsServiceManager
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil
import com.pribevan.mvp.Api
import com.pribevan.mvp.utils.CheckThreadLiveData
import com.pribevan.mvp.utils.JumpUtils
import com.pribevan.utils.NewsJumpUtils
import com.pribevan.xsb_core_net.basebean.RT
import com.pribevan.xsb_core_net.factory.CreateTaskFactory
import com.pribevan.xsb_news_common.bean.NewsBean

class BroadcastingDialogViewModel : BaseViewModel() {

    var timingTxtObservable = ObservableField<String>("定时")
    var speedTxtObservable = ObservableField<String>("设置")
    var isPlayingObservable=ObservableField<Boolean>(false)
    var currentTitleTxtObservable = ObservableField<String>("")
    /**
     * The default matches the logged-out text that setPlayTime writes.
     */
    var hasListenTimeTxtObservable = ObservableField<String>("登录计时")

    var dismissLiveData = CheckThreadLiveData<Boolean>()

    /**
     * Logged-out users always see the login prompt and the time is ignored; when logged in, ""
     * becomes "已听 0 分钟" and "12" becomes "已听 12 分钟".
     */
    private fun setPlayTime(time:String="") {
        if (!SharedPreferencesUtil.getInstance().isLogin()){
            hasListenTimeTxtObservable.set("登录计时")
        }else{
            val min=if (time.isEmpty()) "0" else time
            hasListenTimeTxtObservable.set("已听 $min 分钟")
        }
    }

    /**
     * A null bean sets the title to null through the safe call.
     */
    private fun setTopTitle(data: NewsBean?,isPlaying:Boolean){
        currentTitleTxtObservable.set(data?.doc_title )
        isPlayingObservable.set(isPlaying)
    }

    fun changePlay() {
        ListenNewsServiceManager.getInstance()?.changePlay()
    }

    fun playLast() {
        ListenNewsServiceManager.getInstance()?.playLast()
    }

    fun playNext() {
        ListenNewsServiceManager.getInstance()?.playNext(true)
    }

    fun toDetail(v: View) {
        val data=ListenNewsServiceManager.getInstance()?.playData
        NewsJumpUtils.jumpToDetail(data, v.context, v)
    }

    fun login(v: View){
        if (!SharedPreferencesUtil.getInstance().isLogin()){
            JumpUtils.activityJump(v.context, R.string.loginregister_login_path, -1)
        }
    }

    fun close() {
        // Setting true tells observers of dismissLiveData to close the dialog.
        dismissLiveData.value=true
    }
    /**
     * Runs only when logged in. A null response or null data passes "" and shows 0 minutes.
     * Exceptions thrown in the scope are caught and ignored, so the text keeps its last value.
     */
    fun getListenTime() {
        if (SharedPreferencesUtil.getInstance().isLogin()) {
            scopeNetLife {
                val call: BaseTask<RT<String>> = CreateTaskFactory.createService(Api::class.java)
                    .getListenNewsTime()
                call.setCallback(object : ICallBack<RT<String>> {
                    override fun onSuccess(response: RT<String>?) {
                        setPlayTime(response?.data ?: "")
                    }
                })
                call.exe()
            }.catch {
                // request errors are ignored
            }
        }
    }
    fun initPlayState(lifecycle: Lifecycle, owner: LifecycleOwner){
        //登录成功后中后台任务拉取收听时长
        getListenTime()
        // The listener is tied to the lifecycle. onPlay and onPause update the title, and each
        // one-minute tick fetches the server total again.
        ListenNewsServiceManager.getInstance()?.addOnPlayListener(lifecycle,object : ListenNewsServiceManager.OnPlayListener{
            override fun onPlay(bean:NewsBean,state: Boolean) {
                setTopTitle(bean,state)
            }

            override fun updateTimeOneMinute() {
                getListenTime()
            }

            override fun onPause(bean: NewsBean) {
                setTopTitle(bean,false)
            }

        })
        // With no current play data, the title and play state keep their defaults until the next
        // onPlay.
        if (ListenNewsServiceManager.getInstance()?.playData!=null) {
            setTopTitle(ListenNewsServiceManager.getInstance()?.playData,ListenNewsServiceManager.getInstance()!!.isPlaying)
        }

        // A successful login fetches the minutes right away, so the login prompt is replaced.
        EventBusUtils.get("djxw_user_login_success").observeNew(owner,{
                getListenTime()
        })
        EventBusUtils.get("djxw_user_logout_success").observeNew(owner,{
            // Uses the default empty time, so the text depends only on the isLogin() check.
            setPlayTime()
        })
    }
}
