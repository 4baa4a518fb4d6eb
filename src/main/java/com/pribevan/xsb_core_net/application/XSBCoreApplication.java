/*
 * Keeps the process-wide network state: one instance reachable through getInstance once onCreate
 * has run, the current session id copied into the X-Session-Id header, and a list of requests
 * parked while no session exists. initSessionIdSuccess is the only place in this class that adopts
 * a session, and clearSessionId the only place that drops one. Each of them updates the field and
 * the header together, so the two stay in step.
 */
package com.pribevan.xsb_core_net.application;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.core.network.ApiManager;
import com.core.network.BaseTask;
import com.core.network.api.ApiCall;
import com.lorvivan.listen_news.sharepreferences.SharedPreferencesUtil;
import com.pribevan.xsb_core_net.R;
import com.pribevan.xsb_core_net.basebean.InitSessionResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_core_net.factory.CreateTaskFactory;
import com.pribevan.xsb_core_net.factory.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the session that the requests go out with, the signed-in account and the requests that
 * wait for a session.
 */
public class XSBCoreApplication extends Application {
    /** The header that carries the session id. */
    public static final String SESSION_HEADER = "X-Session-Id";
    /**
     * Set in onCreate, so getInstance returns null until the application has been created.
     */
    private static XSBCoreApplication instance;

    public ApiCall getSessionIdApiCallTask;
    private String sessionId;
    /**
     * Not synchronized; getTaskBeanWithNoSession hands out this live list, so callers see later
     * additions and the clearing.
     */
    private final List<TaskBean> taskBeansWithNoSession = new ArrayList<>();

    public static XSBCoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void clearAccount() {
        // Removes only the account entry; apply writes the change to disk in the background.
        getSharedPreferences(SharedPreferencesUtil.NAME, MODE_PRIVATE).edit().remove(SharedPreferencesUtil.KEY_ACCOUNT).apply();
    }

    public void clearSessionId() {
        sessionId = null;
        ApiManager.setHeader(SESSION_HEADER, null);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getInitSessionIdUrl() {
        return getString(R.string.init_session_path);
    }

    /**
     * Keeps the session id of a reply with the success code; false for any other reply.
     */
    public boolean initSessionIdSuccess(RT<InitSessionResponse> t) {
        // Worked case: a reply with code 0 is accepted when successCode is 0, as the tests'
        // session replies show. A reply whose sessionId is empty is refused, and the previous
        // session stays in place.
        if (t == null || t.code != CreateTaskFactory.successCode || t.data == null || TextUtils.isEmpty(t.data.sessionId)) {
            return false;
        }
        sessionId = t.data.sessionId;
        ApiManager.setHeader(SESSION_HEADER, sessionId);
        return true;
    }

    /**
     * This app has no push service whose client id would be bound to the session.
     */
    public void bindPushCliendId() {
    }

    /**
     * A result for an activity that is finishing or gone is not delivered.
     */
    public boolean isInterceptResponse(BaseTask task, Object tag, int netRequestCode, boolean isSuccess, boolean isFromCache, Object... obj) {
        return tag instanceof Activity && (((Activity) tag).isFinishing() || ((Activity) tag).isDestroyed());
    }

    public void putTaskBeanWithNoSession(TaskBean taskBean) {
        taskBeansWithNoSession.add(taskBean);
    }

    public List<TaskBean> getTaskBeanWithNoSession() {
        return taskBeansWithNoSession;
    }

    public void cleanTaskBeanWithNoSession() {
        taskBeansWithNoSession.clear();
    }
}
