/*
 * Turns annotated service interfaces into request tasks and runs them, holding requests back until
 * a session id exists. createService returns a proxy whose methods read the HTTP annotation, path,
 * parameters and cache settings into an XSBBaseTask without executing it, and that task is then
 * passed to createTask. createTask hands off to getSessionId when the application has no session
 * id; otherwise it attaches a callback, applies the chosen cache mode and executes. Session
 * initialisation goes through a static queue drained on the main looper, one attempt at a time,
 * and one success releases every waiting callback. Results reach the tag object by reflection:
 * getResultObservable calls those of its methods annotated with MvpNetResult whose request code,
 * success flag and cache flag match.
 */
package com.pribevan.xsb_core_net.factory;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.core.network.ApiCallManager;
import com.core.network.ApiManager;
import com.core.network.BaseTask;
import com.core.network.api.ApiCall;
import com.core.network.api.ApiType;
import com.core.network.callback.ApiCallback;
import com.tencent.mmkv.MMKV;
import com.pribevan.xsb_core_net.InitSessionIdCallBack;
import com.pribevan.xsb_core_net.R;
import com.pribevan.xsb_core_net.Utils;
import com.pribevan.xsb_core_net.XSBBaseCallBack;
import com.pribevan.xsb_core_net.XSBBaseTask;
import com.pribevan.xsb_core_net.annotation.DELETE;
import com.pribevan.xsb_core_net.annotation.GET;
import com.pribevan.xsb_core_net.annotation.JSONPARAMS;
import com.pribevan.xsb_core_net.annotation.MvpNetIsCache;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.annotation.PARAMS;
import com.pribevan.xsb_core_net.annotation.PATCH;
import com.pribevan.xsb_core_net.annotation.POST;
import com.pribevan.xsb_core_net.annotation.PUT;
import com.pribevan.xsb_core_net.annotation.UPLOAD;
import com.pribevan.xsb_core_net.application.XSBCoreApplication;
import com.pribevan.xsb_core_net.basebean.BaseRequest;
import com.pribevan.xsb_core_net.basebean.InitSessionResponse;
import com.pribevan.xsb_core_net.basebean.RT;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static-only helper; the session-queue fields below are shared by every caller in the process.
 */
public class CreateTaskFactory {

    /**
     * Main-looper handler that posts the queue runnable, the 500 ms spacing between attempts and
     * each 2000 ms timeout, so those steps run on the main thread.
     */
    private static final Handler sInitSessionHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks waiting for a session init; the head is taken by sInitSessionRunnable, and a
     * success empties the rest at once. Plain list without locking.
     */
    private static final List<InitSessionIdCallBack> sInitSessionQueue = new ArrayList<>();
    private static final long INIT_SESSION_INTERVAL_MS = 500L;
    private static final long INIT_SESSION_TIMEOUT_MS = 2000L;
    /**
     * True from the first enqueue until the queue is found empty or a success resets it; while
     * true, enqueueInitSession only appends and getSessionId queues nothing new.
     */
    private static boolean sInitSessionRunning;

    /**
     * Read from the successCode string resource each time createService runs; a non-numeric value
     * makes parseInt throw NumberFormatException.
     */
    public static int successCode;

    /**
     * Pops the head of the queue and starts its attempt; if the queue emptied meanwhile it ends
     * the running phase so the next enqueue schedules a new start.
     */
    private static final Runnable sInitSessionRunnable = new Runnable() {
        @Override
        public void run() {
            if (sInitSessionQueue.isEmpty()) {
                sInitSessionRunning = false;
                return;
            }
            executeInitSession(sInitSessionQueue.remove(0));
        }
    };

    /**
     * Removes every key from the default MMKV instance, whatever stored it, then drops its
     * in-memory copy.
     */
    public static void clearAllCache() {
        MMKV kv = MMKV.defaultMMKV();
        kv.clearAll();
        kv.clearMemoryCache();
    }

    /**
     * 创建接口请求的api
     */
    public static <T> T createService(final Class<T> service) {
        successCode = Integer.parseInt(XSBCoreApplication.getInstance().getString(R.string.successCode));
        Utils.validateServiceInterface(service);
        // Each call of an interface method builds a fresh XSBBaseTask and returns it unexecuted,
        // so the interface's return types must accept an XSBBaseTask or the proxy call fails with
        // ClassCastException.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as toString or hashCode are answered by this handler
                // instance instead of being turned into a task.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object callBack = null;
                Object paramsObject = null;
                // Only the last argument is taken as the request body; earlier arguments serve
                // only as values for a path containing %s and as input to the cache key.
                if (args != null && args.length != 0) {
                    callBack = args[args.length - 1];
                }
                XSBBaseTask task = new XSBBaseTask();
                Pair<String, ApiType> pair = getPath(method);
                ApiType mApiType = pair.second;
                String api = pair.first;
                //设置返回的类型统一基类
                task.setReturnType(Utils.getRawType(method.getGenericReturnType()));

                // UPLOAD methods must end with a Map, stored as the files map; otherwise a Map
                // becomes form parameters and any other value, null included, becomes the request
                // object.
                if (method.getAnnotation(UPLOAD.class) != null) {
                    //文件上传的需要特殊处理
                    if (!(callBack instanceof Map)) {
                        throw new IllegalArgumentException("上传文件 必须是Map<String,String>作为参数");
                    }
                    //文件上传 其余按默认参数格式处理
                    task.setFilesMap((Map) callBack);
                } else if (callBack instanceof Map) {
                    task.setParamsMap((Map) callBack);
                } else {
                    task.setReuestObject(callBack);
                }
                boolean isJsonParams = false;
                if (args != null && args.length > 0) {
                    // Annotations are read from the parameter at index args.length - 1, which is
                    // the last declared parameter for a normal interface call.
                    Annotation[] annotations = method.getParameterAnnotations()[args.length - 1];
                    for (Annotation annotation : annotations) {
                        if (annotation instanceof PARAMS) {
                            paramsObject = args[args.length - 1];
                        }
                        if (annotation instanceof JSONPARAMS) {
                            isJsonParams = true;
                        }
                    }
                }
                // String.format receives the whole argument array and fills placeholders in order,
                // ignoring extras: for the path /user/%s/info and arguments ("42", body) the api
                // becomes /user/42/info.
                if (api != null && api.contains("%s") && args != null && args.length > 0) {
                    api = String.format(api, args);
                    // After formatting, the request object is replaced by the PARAMS-annotated
                    // argument, or by null when the last parameter lacks PARAMS; a Map already
                    // stored as parameters or files stays set.
                    task.setReuestObject(paramsObject);
                }
                task.setJsonParams(isJsonParams);
                task.setApiType(mApiType);
                task.setApi(api);
                //是否缓存
                MvpNetIsCache mvpNetIsCache = method.getAnnotation(MvpNetIsCache.class);
                boolean isCache = mvpNetIsCache != null;
                if (isCache) {
                    // The key hashes the final api together with all arguments, so the same path
                    // called with different argument values gets separate cache entries.
                    task.setCacheKey(Utils.MD5(api + Utils.paramsToString(args)))
                            .setCacheMode(mvpNetIsCache.cacheMode());
                }
                return task;
            }
        });
    }

    /**
     * 发起网络请求
     */
    public static <V, T> ApiCall createTask(V tag, final BaseTask<RT<T>> baseTask, final int netRequestCode) {
        // No extra params object, so the tag's result methods receive only the result, or the
        // message and code.
        return createTask(tag, null, baseTask, netRequestCode);
    }

    /**
     * Only the first enqueue on an idle queue schedules the runnable, 500 ms later; further calls
     * just append and share that start.
     */
    public static void enqueueInitSession(InitSessionIdCallBack callBack) {
        sInitSessionQueue.add(callBack);
        if (sInitSessionRunning) {
            return;
        }
        sInitSessionRunning = true;
        sInitSessionHandler.postDelayed(sInitSessionRunnable, INIT_SESSION_INTERVAL_MS);
    }

    /**
     * Runs one init attempt: clears the stored account and session id, arms a 2000 ms timeout and
     * calls initSessionId. The finished flag lets at most one of timeout, error or success act, so
     * a reply arriving after the timeout is ignored here.
     */
    private static void executeInitSession(final InitSessionIdCallBack callback) {
        XSBCoreApplication.getInstance().clearAccount();
        XSBCoreApplication.getInstance().clearSessionId();
        final AtomicBoolean finished = new AtomicBoolean(false);
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                if (callback != null) {
                    callback.onError("初始化超时", -1);
                }
                // A timeout or an error reports only to this attempt's callback, then moves on to
                // the next queued one after another 500 ms.
                postNextInitSession();
            }
        };
        sInitSessionHandler.postDelayed(timeoutRunnable, INIT_SESSION_TIMEOUT_MS);
        initSessionId(new InitSessionIdCallBack() {
            @Override
            public void onError(String errorMsg, int code) {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                sInitSessionHandler.removeCallbacks(timeoutRunnable);
                if (callback != null) {
                    callback.onError(errorMsg, code);
                }
                postNextInitSession();
            }

            @Override
            public void onSuccess(RT<InitSessionResponse> t) {
                if (!finished.compareAndSet(false, true)) {
                    return;
                }
                sInitSessionHandler.removeCallbacks(timeoutRunnable);
                // Success is shared: the queue is copied and cleared and the running flag reset
                // before notifying, so a callback that enqueues again starts a new cycle. Example:
                // with A running and B, C queued, all three get the same response and the queue
                // ends empty.
                List<InitSessionIdCallBack> successCallbacks = new ArrayList<>(sInitSessionQueue);
                sInitSessionQueue.clear();
                sInitSessionRunning = false;
                if (callback != null) {
                    callback.onSuccess(t);
                }
                for (InitSessionIdCallBack callBack : successCallbacks) {
                    if (callBack != null) {
                        callBack.onSuccess(t);
                    }
                }
            }
        });
    }

    /**
     * 获取请求方式和path
     */
    private static Pair<String, ApiType> getPath(Method method) {
        // Uses the first HTTP annotation in getAnnotations order; a method with none gives a null
        // path and GET.
        String path = null;
        ApiType type = ApiType.GET;
        Annotation[] annotations = method.getAnnotations();

        for (Annotation annotation : annotations) {
            if (annotation instanceof GET) {
                GET get = (GET) annotation;
                path = get.value();
                // A non-empty value wins; otherwise a positive urlRes is resolved as a string
                // resource, and with neither the path stays empty. The same rule repeats in every
                // branch below, e.g. an empty POST value with a urlRes yields that string and
                // POST.
                if (TextUtils.isEmpty(path)) {
                    if (get.urlRes() > 0) {
                        path = XSBCoreApplication.getInstance().getString(get.urlRes());
                    }
                }
                break;
            } else if (annotation instanceof POST) {
                type = ApiType.POST;
                POST post = (POST) annotation;
                path = post.value();
                if (TextUtils.isEmpty(path)) {
                    if (post.urlRes() > 0) {
                        path = XSBCoreApplication.getInstance().getString(post.urlRes());
                    }
                }
                break;
            } else if (annotation instanceof PUT) {
                type = ApiType.PUT;
                PUT put = (PUT) annotation;
                path = put.value();
                if (TextUtils.isEmpty(path)) {
                    if (put.urlRes() > 0) {
                        path = XSBCoreApplication.getInstance().getString(put.urlRes());
                    }
                }
                break;
            } else if (annotation instanceof PATCH) {
                type = ApiType.PATCH;
                PATCH patch = (PATCH) annotation;
                path = patch.value();
                if (TextUtils.isEmpty(path)) {
                    if (patch.urlRes() > 0) {
                        path = XSBCoreApplication.getInstance().getString(patch.urlRes());
                    }
                }
                break;
            } else if (annotation instanceof UPLOAD) {
                // UPLOAD maps to POST_UPLOAD; createService also uses this annotation to require a
                // Map as the last argument.
                type = ApiType.POST_UPLOAD;
                UPLOAD upload = (UPLOAD) annotation;
                path = upload.value();
                if (TextUtils.isEmpty(path)) {
                    if (upload.urlRes() > 0) {
                        path = XSBCoreApplication.getInstance().getString(upload.urlRes());
                    }
                }
                break;
            } else if (annotation instanceof DELETE) {
                type = ApiType.DELETE;
                DELETE delete = (DELETE) annotation;
                path = delete.value();
                if (TextUtils.isEmpty(path)) {
                    if (delete.urlRes() > 0) {
                        path = XSBCoreApplication.getInstance().getString(delete.urlRes());
                    }
                }
                break;
            }
        }
        return new Pair<>(path, type);
    }

    @SuppressLint("CheckResult")
    private static <V> void getResultObservable(final BaseTask task, final V tag, final int netRequestCode, final boolean isSuccess, final boolean isFromCache, final Object... obj) {
        // Without a tag there is no receiver, so the result is dropped; if the application's
        // interceptor consumes the result, the tag is released and no method is called.
        if (tag == null) {
            return;
        }
        if (XSBCoreApplication.getInstance().isInterceptResponse(task, tag, netRequestCode, isSuccess, isFromCache, obj)) {
            task.setTag(null);
            return;
        }
        // Only methods declared on the tag's own class are scanned, since getDeclaredMethods skips
        // inherited ones; matching runs on an io thread and invocation on the main thread.
        Observable.fromArray(tag.getClass().getDeclaredMethods()).subscribeOn(Schedulers.io())
                .filter(new Predicate<Method>() {
                    @Override
                    public boolean test(Method method) throws Exception {
                        if (method.isAnnotationPresent(MvpNetResult.class)) {
                            method.setAccessible(true);
                            MvpNetResult result = method.getAnnotation(MvpNetResult.class);
                            // A successful cache result goes to methods marked isFromCache with
                            // the same code and isSuccess set. Otherwise, and for unmarked methods
                            // in that case too, a method needs an equal code, equal success flag
                            // and isFromCache false. Example: for code 3 a cached success reaches
                            // both a cache-marked and a plain success method for 3, a network
                            // success only the plain one.
                            if (isFromCache && isSuccess && result.isFromCache()) {
                                return netRequestCode == result.netRequestCode() && result.isSuccess() && result.isFromCache();
                            }
                            return netRequestCode == result.netRequestCode() && result.isSuccess() == isSuccess && !result.isFromCache();
                        }
                        return false;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Method>() {
                    @Override
                    public void accept(Method method) throws Exception {
                        try {
                            // obj holds the result, or the message and code, followed by the
                            // params object when one was given.
                            method.invoke(tag, obj);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When the first invoke fails, the last argument is dropped and the
                            // call retried, so a method with no parameter for the params object
                            // still runs: (message, code, params) becomes (message, code).
                            try {
                                Object[] objects = new Object[obj.length - 1];
                                System.arraycopy(obj, 0, objects, 0, objects.length);
                                method.invoke(tag, objects);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        //回调结束后清除tag
                        task.setTag(null);
                    }
                });
    }

    /**
     * The request is stored in the application's pending list and, if no init cycle is active, one
     * callback is queued that later replays or fails every pending request. While a cycle is
     * already active, nothing new is queued and the stored request waits in the pending list.
     */
    public static <V, T> ApiCall getSessionId(final V tag, final Object paramsObject, final BaseTask<RT<T>> baseTask, final int netRequestCode) {
        //先把请求的信息进行保存
        TaskBean t = new TaskBean<>(tag, paramsObject, baseTask, netRequestCode);
        XSBCoreApplication.getInstance().putTaskBeanWithNoSession(t);
        //获取sessionId;
        if (!isInitSessionQueued()) {
            enqueueInitSession(new InitSessionIdCallBack() {
                @Override
                public void onError(String errorMsg, int code) {
                    // On failure every pending tag gets the error through its error result
                    // methods, with its params object appended when present, and the list is
                    // emptied.
                    List<TaskBean> taskBeans = XSBCoreApplication.getInstance().getTaskBeanWithNoSession();
                    if (taskBeans != null && taskBeans.size() > 0) {
                        for (TaskBean taskBean : taskBeans) {
                            if (taskBean.paramsObject != null) {
                                getResultObservable(taskBean.baseTask, taskBean.tag, taskBean.netRequestCode, false, false, errorMsg, code, taskBean.paramsObject);
                            } else {
                                getResultObservable(taskBean.baseTask, taskBean.tag, taskBean.netRequestCode, false, false, errorMsg, code);
                            }
                        }
                        XSBCoreApplication.getInstance().cleanTaskBeanWithNoSession();
                    }
                }

                @Override
                public void onSuccess(RT<InitSessionResponse> t) {
                    // A response the application rejects is handled as an error; a null response
                    // becomes code -1.
                    if (!XSBCoreApplication.getInstance().initSessionIdSuccess(t)) {
                        onError(t == null ? "请求签名无效" : t.message, t == null ? -1 : t.code);
                        return;
                    }
                    List<TaskBean> taskBeans = XSBCoreApplication.getInstance().getTaskBeanWithNoSession();
                    if (taskBeans != null && taskBeans.size() > 0) {
                        for (TaskBean taskBean : taskBeans) {
                            // Replays each pending request through createTask with its original
                            // tag, params object and request code.
                            createTask(taskBean.tag, taskBean.paramsObject, taskBean.baseTask, taskBean.netRequestCode);
                        }
                        XSBCoreApplication.getInstance().cleanTaskBeanWithNoSession();
                    }
                }
            });
        }
        // The init attempt for this request starts only after the 500 ms delay, so this returns
        // whatever call the field held beforehand, such as one stored by an earlier initSessionId
        // run.
        return XSBCoreApplication.getInstance().getSessionIdApiCallTask;
    }

    /**
     * Posts to the application's init URL without the session check, so it works while no session
     * id exists; an accepted response binds the push client id before the callback runs, and the
     * ApiCall is kept in the application.
     */
    public static void initSessionId(final InitSessionIdCallBack callBack) {
        XSBBaseTask<RT<InitSessionResponse>> task = new XSBBaseTask<>();
        task.setApiType(ApiType.POST);
        task.setApi(XSBCoreApplication.getInstance().getInitSessionIdUrl());
        task.setCallback(new ApiCallback<RT<InitSessionResponse>>() {
                    @Override
                    public void onSuccess(RT<InitSessionResponse> t) {
                        if (XSBCoreApplication.getInstance().initSessionIdSuccess(t)) {
                            XSBCoreApplication.getInstance().bindPushCliendId();
                        }
                        if (callBack != null) {
                            callBack.onSuccess(t);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callBack != null) {
                            callBack.onCancel();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, int code) {
                        if (callBack != null) {
                            callBack.onError(errorMsg, code);
                        }
                    }

                });
        XSBCoreApplication.getInstance().getSessionIdApiCallTask = task.exe();
    }

    /**
     * Reports whether an init cycle is active, not how many callbacks wait.
     */
    public static boolean isInitSessionQueued() {
        return sInitSessionRunning;
    }

    /**
     * Keeps the 500 ms spacing between attempts and ends the cycle once nobody is waiting.
     */
    private static void postNextInitSession() {
        if (sInitSessionQueue.isEmpty()) {
            sInitSessionRunning = false;
            return;
        }
        sInitSessionHandler.postDelayed(sInitSessionRunnable, INIT_SESSION_INTERVAL_MS);
    }

    /**
     * 取消请求
     */
    public static <V> void removeApiCall(V tag) {
        // Cancels the calls that ApiCallManager holds under this tag.
        ApiCallManager.get().cancel(tag);
    }

    /**
     * 网络请求
     */
    public static <V, T> ApiCall createTask(BaseTask<RT<T>> baseTask, int netRequestCode, V tag) {
        return createTask(tag, null, baseTask, netRequestCode);
    }

    public static <V, T> ApiCall createTask(BaseTask<RT<T>> baseTask, V tag) {
        // Uses request code 0, so the tag's result methods must be annotated with code 0 to
        // receive anything.
        return createTask(tag, null, baseTask, 0);
    }

    /**
     * 网络请求
     */
    public static <V, T> ApiCall createTask(final V tag, final Object paramsObject, final BaseTask<RT<T>> task, final int netRequestCode) {
        // Without a session id the request is parked and the stored init call is returned instead
        // of its own.
        if (XSBCoreApplication.getInstance().getSessionId() == null) {
            return getSessionId(tag, paramsObject, task, netRequestCode);
        }
        // The tag is cleared again on cancel and after result delivery in getResultObservable.
        task.setTag(tag);
        // Routes success and error to the tag's annotated methods, appending paramsObject as the
        // last argument when present.
        final XSBBaseCallBack<T> baseCallBack = new XSBBaseCallBack<T>() {
            @Override
            public void onCancel() {
                super.onCancel();
                task.setTag(null);
            }

            @Override
            public void error(String errorMsg, int code) {
                if (paramsObject != null) {
                    getResultObservable(task, tag, netRequestCode, false, false, errorMsg, code, paramsObject);
                } else {
                    getResultObservable(task, tag, netRequestCode, false, false, errorMsg, code);
                }
            }

            @Override
            public void success(T t, boolean isCache) {
                if (ApiManager.isDebuggable()) {
                    Log.e("HttpRetrofitUtils", "--createTask-success-->");
                }
                if (paramsObject != null) {
                    getResultObservable(task, tag, netRequestCode, true, isCache, t, paramsObject);
                } else {
                    getResultObservable(task, tag, netRequestCode, true, isCache, t);
                }
            }
        };
        task.setCallback(baseCallBack);
        // Resets any listener so that only the AFTER mode below installs one.
        baseCallBack.setOnErrorListener(null);
        if (task instanceof XSBBaseTask) {
            XSBBaseTask xsbBaseTask = (XSBBaseTask) task;
            MvpNetIsCache.CacheMode cacheMode = xsbBaseTask.getCacheMode();
            final String cacheKey = xsbBaseTask.getCacheKey();
            final Type returnType = xsbBaseTask.getReturnType();
            if (cacheMode != null) {
                baseCallBack.setIsCache(cacheKey);
                //需要缓存
                switch (cacheMode) {
                    // Returns null because the network call starts later on an io thread, so no
                    // ApiCall exists yet; a failed cache read still starts it. A cache hit means
                    // the tag can receive two successes, cached first, then fresh.
                    case FIRST:
                        //先读缓存后再触发网络请求
                        new CacheObservable<T>(cacheKey, returnType).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<RT<T>>() {
                            @Override
                            public void accept(RT<T> t) throws Exception {
                                if (ApiManager.isDebuggable()) {
                                    Log.e("HttpRetrofitUtils", "----->fromCache:" + t);
                                }
                                baseCallBack.success(t.data, true);
                                task.exe();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                task.exe();
                            }
                        });
                        return null;
                    // Network errors go to the listener below instead of straight to the tag.
                    case AFTER:
                        //触发网络请求先  失败后再读取缓存
                        baseCallBack.setOnErrorListener(new XSBBaseCallBack.OnErrorListener() {
                            @SuppressLint("CheckResult")
                            @Override
                            public void onError(final int code, final String errorMessage) {
                                //错误码10020时不读取缓存，直接回调错误
                                if (code == 10020) {
                                    // Clears the listener before reporting, so this error reaches
                                    // the tag as a plain error.
                                    baseCallBack.setOnErrorListener(null);
                                    baseCallBack.onError(errorMessage, code);
                                } else {
                                    new CacheObservable<T>(cacheKey, returnType).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<RT<T>>() {
                                        @Override
                                        public void accept(RT<T> t) throws Exception {
                                            if (ApiManager.isDebuggable()) {
                                                Log.e("HttpRetrofitUtils", "----->fromCache:" + t);
                                            }
                                            // Each cache outcome clears the listener before
                                            // delivering either the cached data as a success or
                                            // the original error and code.
                                            baseCallBack.setOnErrorListener(null);
                                            baseCallBack.success(t.data, true);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            baseCallBack.setOnErrorListener(null);
                                            baseCallBack.onError(errorMessage, code);
                                        }
                                    });
                                }
                            }
                        });
                        return task.exe();
                    // Returns null; a readable cache entry ends the request with no network call.
                    case ONLY_IF_SUCCESS:
                        //有缓存时只返回缓存，读取缓存失败时才触发网络请求
                        new CacheObservable<T>(cacheKey, returnType).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Consumer<RT<T>>() {
                            @Override
                            public void accept(RT<T> t) throws Exception {
                                if (ApiManager.isDebuggable()) {
                                    Log.e("HttpRetrofitUtils", "----->fromCache:" + t);
                                }
                                baseCallBack.success(t.data, true);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                if (ApiManager.isDebuggable()) {
                                    Log.e("HttpRetrofitUtils", "---accept-ONLY_IF_SUCCESS->");
                                }
                                task.exe();
                            }
                        });
                        return null;
                    // Runs the network call with no cache read here.
                    case ONLY_TO_CACHE:
                        return task.exe();
                    default:
                        return task.exe();
                }
            } else {
                //不需要缓存
                return task.exe();
            }
        } else return task.exe();
    }


    /**
     * 请求
     */
    public static <V, T> ApiCall createTask(V tag, String api, Map<String, Object> params, ApiCallback callback) {
        // Bypasses the session check and result-method dispatch: the caller's callback gets the
        // response directly, and no ApiType is set here.
        XSBBaseTask<RT<T>> task = new XSBBaseTask<>();
        task.setApi(api).setParamsMap(params);
        task.setCallback(callback);
        return task.setTag(tag).exe();
    }

    /**
     * 网络请求
     */
    public static <V, T> ApiCall createTask(V tag, String api, Map<String, Object> params, int netRequestCode) {
        // Unlike the overload above, this goes through the session-aware createTask, so results
        // reach the tag's annotated methods.
        XSBBaseTask<RT<T>> task = new XSBBaseTask<>();
        task.setApi(api).setParamsMap(params);
        return createTask(tag, task, netRequestCode);
    }

    /**
     * Sends the request object as a POST straight to the given callback, without the session
     * check.
     */
    public static <V, T> ApiCall createTask(V tag, String api, BaseRequest request, ApiCallback callback) {
        XSBBaseTask<RT<T>> task = new XSBBaseTask<>();
        task.setApi(api).setReuestObject(request);
        task.setCallback(callback);
        task.setApiType(ApiType.POST);
        return task.setTag(tag).exe();
    }

}
