package com.sdk.plugable.ability.http.impl.service;

import android.util.Pair;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.ExtraConfigInfo;
import com.elrotec.plugable.api.ability.http.IHttpServiceCallback;
import com.sdk.plugable.ability.http.impl.HttpClient;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.service.cache.HttpCacheStoreMgr;
import com.sdk.plugable.ability.http.impl.service.cache.HttpCacheTask;
import com.sdk.plugable.ability.http.impl.service.cache.HttpCacheTaskManager;
import com.sdk.plugable.ability.http.impl.service.cache.IHttpCacheCallback;
import com.sdk.plugable.ability.http.impl.service.net.HttpNetTaskManager;
import com.sdk.plugable.ability.http.impl.service.net.IHttpNetCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Sends HTTP requests for callers, combining a network fetch with a response cache according to
 * each request's cache strategy. sendRequest runs the checkRequest and buildRequest hooks, which
 * subclasses may override, and then starts a cache task, a net task or both through singleton
 * managers. Both kinds of result come back to a per-request MyHttpServiceCallback. For each
 * strategy it decides whether to pass the result to the caller, store a net result in the cache,
 * or start the other task. The caller's BaseRequest is the shared state, updated from both results
 * and handed back through onResult.
 */
public abstract class HttpServiceImplBase {
    private static final String TAG = "HttpServiceImpl";

    private HttpClient httpClient = new HttpClient();

    /**
     * 请求发送者缓存 * 格式为pair<请求发送者, 与该发送这产生的请求序列号列表*/
    private List<Pair<WeakReference<Object>, List<Integer>>> senderList = new ArrayList<Pair<WeakReference<Object>, List<Integer>>>();

    /**
     * With no callback, nothing is checked or sent. Any exception from checking, building or
     * starting tasks becomes a result status and is reported once through the callback. For
     * example, an empty URL gives illegalInputParam, while any other exception type gives
     * innerError.
     */
    public void sendRequest(BaseRequest baseRequest,
                            IHttpServiceCallback serviceCallback) {
        if (serviceCallback == null) {
            Logger.w(TAG, "sendRequest, callback is null");
            return;
        }

        try {
            checkRequest(baseRequest);

            Request request = buildRequest(baseRequest);
            // A new wrapper is made for each request, so hasCacheCallback and isFirstTimeRequest
            // never carry over between requests.
            MyHttpServiceCallback httpServiceCallback = new MyHttpServiceCallback(baseRequest, request,
                    serviceCallback);

            ExtraConfigInfo.CacheStrategy cacheStrategy = getCacheStrategy(baseRequest);

            Logger.i(TAG, "start send request. current cache strategy is "
                    + cacheStrategy);

            // Only cacheAndNet starts both tasks at once. cacheOrNetAndFirstUpdate starts with the
            // cache and lets the callback start the net task. cacheWhenNetFail starts with the
            // network and lets the callback fall back to the cache.
            switch (cacheStrategy) {
                case none:
                    runNetTask(baseRequest, request, httpServiceCallback);
                    break;
                case cacheAndNet:
                    runCacheTask(baseRequest, httpServiceCallback);
                    runNetTask(baseRequest, request, httpServiceCallback);
                    break;
                case cacheOrNetAndFirstUpdate:
                    runCacheTask(baseRequest, httpServiceCallback);
                    break;
                case cacheWhenNetFail:
                    runNetTask(baseRequest, request, httpServiceCallback);
                    break;
                default:
                    runNetTask(baseRequest, request, httpServiceCallback);
            }
        } catch (Exception e) {
            Logger.e(TAG, "sendRequest error", e);
            // A null request has no status to set; the callback still hears of it.
            if (baseRequest == null) {
                Logger.w(TAG, "sendRequest, request is null");
            } else if (e instanceof TepParamErrorException) {
                baseRequest.setResultStatus(BaseRequest.ResultStatus.illegalInputParam);
            } else {
                baseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
            }
            // Also reached when baseRequest is null, in which case onResult receives null.
            callback(serviceCallback, baseRequest);
        }
    }

    /**
     * The wrapper is passed in as the cache-result receiver, so the outcome is delivered through
     * its IHttpCacheCallback method instead of being returned here.
     */
    private void runCacheTask(BaseRequest baseRequest,
                              MyHttpServiceCallback callback) {
        Logger.i(TAG, "start cache task.");
        HttpCacheTask httpCacheTask = new HttpCacheTask(
                baseRequest, callback);
        HttpCacheTaskManager.getInstance().runTask(httpCacheTask);
    }

    /**
     * The wrapper is handed to the net task manager as its IHttpNetCallback, which receives the
     * network outcome.
     */
    private void runNetTask(BaseRequest baseRequest, Request request,
                            MyHttpServiceCallback callback) {
        Logger.i(TAG, "start net task.");
        HttpNetTaskManager.getInstance().sendRequest(baseRequest,
                request, callback);
    }

    /**
     * Cancellation goes only to the net task manager; a cache task that has already started is not
     * cancelled here.
     */
    public void cancelRequest(int requestId) {
        HttpNetTaskManager.getInstance().cancelRequest(requestId);
    }

    public void cancelRequest(Object requestSender) {
        HttpNetTaskManager.getInstance().cancelRequest(requestSender);
    }

    /**
     * Default checking for subclasses that don't override it. initRequest runs first so the checks
     * see its effect, and any failure throws TepParamErrorException, which sendRequest maps to
     * illegalInputParam.
     */
    protected void checkRequest(BaseRequest baseRequest)
            throws TepParamErrorException {
        if (baseRequest == null) {
            throw new TepParamErrorException(
                    "invalid request, request is null");
        }
        baseRequest.initRequest();

        if (StringUtil.isEmpty(baseRequest.getRequestUrl())) {
            throw new TepParamErrorException(
                    "invalid request, request url is null");
        }
        if (StringUtil.isEmpty(baseRequest.getRequestMethod())) {
            throw new TepParamErrorException(
                    "invalid request, request method is null");
        }
        if (baseRequest.getResponse() == null) {
            throw new TepParamErrorException(
                    "invalid request, response is null");
        }
    }

    /**
     * Copies the URL, method, headers, body and extra settings into a new Request. A missing
     * header map, body or config just leaves the Request's defaults in place.
     */
    protected Request buildRequest(BaseRequest baseRequest) {
        Request request = new Request();

        // Url
        request.setRequestUrl(baseRequest.getRequestUrl());

        // 方法
        request.setRequestMethod(baseRequest.getRequestMethod());

        // http头
        Map<String, String> httpHeads = baseRequest.getRequestHeads();
        if (httpHeads != null) {
            Iterator<Map.Entry<String, String>> iter = httpHeads.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                request.addRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        // 报文
        String httpBody = baseRequest.getRequestBody();
        if (httpBody != null) {
            // getBytes() with no argument encodes with the platform default charset.
            request.setBody(httpBody.getBytes());
        }

        // 其他信息
        ExtraConfigInfo config = baseRequest.getExtraConfig();
        if (config != null) {
            request.setWriteWithGzip(config.isWriteWithGzip());
            request.setConnectTimeout(config.getConnectTimeout());
            request.setReadTimeout(config.getReadTimeout());
            request.setFollowRedirects(config.isFollowRedirects());
        }

        return request;
    }

    /**
     * 获取缓存策略*/
    private ExtraConfigInfo.CacheStrategy getCacheStrategy(BaseRequest request) {
        // Falls back to none when the config or the strategy is missing. This keeps null out of
        // the switch statements, since switching on a null enum throws NullPointerException.
        ExtraConfigInfo configInfo = request.getExtraConfig();
        ExtraConfigInfo.CacheStrategy cacheStrategy;
        if (configInfo == null) {
            cacheStrategy = ExtraConfigInfo.CacheStrategy.none;
        } else {
            cacheStrategy = configInfo.getCacheStrategy();
            if (cacheStrategy == null) {
                cacheStrategy = ExtraConfigInfo.CacheStrategy.none;
            }
        }
        return cacheStrategy;
    }

    /**
     * 是否为请求后第一次返回结果*/
    private boolean isFirstTimeRequest(BaseRequest request) {
        // True when the net task manager has no record of this request, that is, when it has not
        // yet been sent over the network.
        return !HttpNetTaskManager.getInstance().isRequestInHistory(request);
    }

    /**
     * Only success counts; a null status or any other status is treated as a failed net result.
     */
    private boolean isResultSuccess(BaseRequest request) {
        BaseRequest.ResultStatus resultStatus = request.getResultStatus();
        return resultStatus != null && resultStatus == BaseRequest.ResultStatus.success;
    }

    /**
     * httpError and socketError are the only statuses that let cacheWhenNetFail fall back to the
     * cache.
     */
    private boolean isResultNetworkError(BaseRequest request) {
        BaseRequest.ResultStatus resultStatus = request.getResultStatus();
        return resultStatus != null && (resultStatus == BaseRequest.ResultStatus.httpError || resultStatus == BaseRequest.ResultStatus.socketError);
    }

    /**
     * 调用请求结果通知对象（callback），如果没有无需调用*/
    private void callback(IHttpServiceCallback callback,
                          BaseRequest baseRequest) {
        // Exceptions thrown by the caller's onResult are logged and swallowed, so they never pass
        // up into whichever task delivered the result.
        if (callback == null) {
            Logger.w(TAG, "no callback istance. ");
            return;
        }
        try {
            callback.onResult(baseRequest);
        } catch (Exception e) {
            Logger.e(
                    TAG,
                    "callback catch exception, the invoker should handler it.",
                    e);
        }
    }

    /**
     * callback的封装类，实现缓存与网络结果回调接口 */
    private class MyHttpServiceCallback implements IHttpCacheCallback,
            IHttpNetCallback {
        /**
         * Keeps updates to mBaseRequest and the caller callback in order between the cache-result
         * and net-result paths, wherever they lock on it.
         */
        private Object lock = new Object();

        private BaseRequest mBaseRequest;

        /**
         * Worked out the same way as in sendRequest, so both agree unless the config changes in
         * between.
         */
        private ExtraConfigInfo.CacheStrategy mCacheStrategy;

        private IHttpServiceCallback mServiceCallback;

        /**
         * Set only in onHttpCacheResult; it stays false on paths that never get a cache result.
         */
        private boolean isFirstTimeRequest; // 是否为请求后首次返回

        /**
         * Becomes true once cached data has been passed to the caller. cacheOrNetAndFirstUpdate
         * checks it to avoid a second callback from the net result.
         */
        private boolean hasCacheCallback;

        private Request mRequest;

        private MyHttpServiceCallback(BaseRequest baseRequest,
                                      Request request, IHttpServiceCallback serviceCallback) {
            this.mBaseRequest = baseRequest;
            this.mCacheStrategy = getCacheStrategy(mBaseRequest);
            this.mRequest = request;
            this.mServiceCallback = serviceCallback;
            this.isFirstTimeRequest = false;
            this.hasCacheCallback = false;
        }

        @Override
        public void onHttpCacheResult(BaseRequest baseRequest) {
            // Read before this callback starts any net task, so under cacheOrNetAndFirstUpdate it
            // reflects only earlier requests.
            isFirstTimeRequest = isFirstTimeRequest(mBaseRequest);

            // A null argument means the cache had no entry.
            if (baseRequest == null) {
                doNoCacheData();
            } else {
                // 缓存线程与网络线程都会修改mBaseRequest，因此需要加锁
                synchronized (lock) {
                    mBaseRequest.setCacheData(true);
                    doHasCacheData(baseRequest);
                }
            }
        }

        private void doNoCacheData() {
            Logger.i(TAG, "no cache data, current cache strategy is " + mCacheStrategy);
            // cacheAndNet needs nothing here because its net task is already running. For
            // cacheWhenNetFail the cache task is only started after a network error, so a miss
            // means the failed net result is what gets reported.
            switch (mCacheStrategy) {
                case cacheAndNet:
                    // NOP
                    break;
                case cacheOrNetAndFirstUpdate:
                    hasCacheCallback = false;
                    // On a cache miss this fetches from the network, and because hasCacheCallback
                    // is false, the net result will be delivered.
                    runNetTask(mBaseRequest, mRequest, this);
                    break;
                case cacheWhenNetFail:
                    callback(mServiceCallback, mBaseRequest);
                    break;
                default:
                    // no cache stragegy
                    break;
            }
        }

        private void doHasCacheData(BaseRequest baseRequest) {
            Logger.i(TAG, "cache data callback, current cache strategy is "
                    + mCacheStrategy);
            switch (mCacheStrategy) {
                case cacheAndNet:
                    // If the request passed in already carries success, the network result is
                    // taken to have arrived first and the cached copy is dropped.
                    if (baseRequest.getResultStatus() == BaseRequest.ResultStatus.success) {
                        Logger.i(TAG, "http success data has returned, no need to callback cache http data.");
                    } else {
                        baseRequest.setCacheData(true);
                        baseRequest.setResultStatus(BaseRequest.ResultStatus.success);
                        callback(mServiceCallback, mBaseRequest);
                        hasCacheCallback = true;
                    }
                    break;
                case cacheOrNetAndFirstUpdate:
                    baseRequest.setCacheData(true);
                    baseRequest.setResultStatus(BaseRequest.ResultStatus.success);
                    callback(mServiceCallback, mBaseRequest);
                    hasCacheCallback = true;

                    Logger.i(TAG, "strategy cacheOrNetAndFirstUpdate, is first time?" + isFirstTimeRequest);
                    // Example: a first call with a cache hit gives one callback with cached data,
                    // and the net result only refreshes the cache. Later calls for a request
                    // already in history get the cached data only, with no network fetch.
                    if (isFirstTimeRequest) {
                        runNetTask(mBaseRequest, mRequest, this);
                    }

                    break;
                case cacheWhenNetFail:
                    // Here the cache stands in for a failed network fetch, so the caller sees
                    // success with the cache flag set.
                    baseRequest.setCacheData(true);
                    baseRequest.setResultStatus(BaseRequest.ResultStatus.success);
                    callback(mServiceCallback, mBaseRequest);
                    hasCacheCallback = true;
                    break;
                default:
                    // no cache stragegy
                    break;
            }

        }

        @Override
        public void onHttpNetResult(BaseRequest baseRequest) {
            // 在onHttpCacheResult中当baseRequest为null时是不会改变isCacheData值的，在此统一设置为
            // false
            mBaseRequest.setCacheData(false);
            if (isResultSuccess(baseRequest)) {
                doHasNetData();
            } else {
                doNoNetData();
            }
        }

        private void doHasNetData() {
            Logger.i(TAG, "net data callback, current cache strategy is " + mCacheStrategy);
            // Every cache strategy stores a successful net result. Only cacheOrNetAndFirstUpdate
            // may hold it back from the caller, when cached data was already delivered.
            switch (mCacheStrategy) {
                case none:
                    callback(mServiceCallback, mBaseRequest);
                    break;
                case cacheAndNet:
                    HttpCacheStoreMgr.getInstance().cacheHttpResponse(mBaseRequest);

                    // Locked so the net delivery cannot interleave with a cached delivery being
                    // made in doHasCacheData for the same request.
                    synchronized (lock) {
                        mBaseRequest.setCacheData(false);
                        callback(mServiceCallback, mBaseRequest);
                    }

                    break;
                case cacheOrNetAndFirstUpdate:
                    Logger.i(TAG, "strategy cacheOrNetAndFirstUpdate, has callback cache data?" + hasCacheCallback);
                    HttpCacheStoreMgr.getInstance().cacheHttpResponse(mBaseRequest);
                    if (!hasCacheCallback) {
                        callback(mServiceCallback, mBaseRequest);
                    }

                    break;
                case cacheWhenNetFail:
                    HttpCacheStoreMgr.getInstance().cacheHttpResponse(mBaseRequest);
                    callback(mServiceCallback, mBaseRequest);
                    break;
                default:
                    callback(mServiceCallback, mBaseRequest);
                    break;
            }
        }

        private void doNoNetData() {
            Logger.i(TAG, "no net data, current cache strategy is " + mCacheStrategy);
            // Under cacheAndNet the failure is still delivered, so a caller that already got
            // cached data may then receive this failed result. Under cacheOrNetAndFirstUpdate the
            // failure is dropped if cached data was already delivered.
            switch (mCacheStrategy) {
                case none:
                    callback(mServiceCallback, mBaseRequest);
                    break;
                case cacheAndNet:
                    synchronized (lock) {
                        mBaseRequest.setCacheData(false);
                        callback(mServiceCallback, mBaseRequest);
                    }
                    break;
                case cacheOrNetAndFirstUpdate:
                    Logger.i(TAG, "strategy cacheOrNetAndFirstUpdate, has callback cache data?" + hasCacheCallback);
                    if (!hasCacheCallback) {
                        callback(mServiceCallback, mBaseRequest);
                    }
                    break;
                case cacheWhenNetFail:
                    // Example: a socketError result starts the cache task; a hit is then reported
                    // as success, and a miss reports this failure. Any error status other than a
                    // network error is reported at once.
                    if (isResultNetworkError(mBaseRequest)) {
                        Logger.i(TAG, "strategy cacheWhenNetFail, network error, run cache task.");
                        runCacheTask(mBaseRequest, this);
                    } else {
                        Logger.i(TAG, "strategy cacheWhenNetFail, not network error, callback.");
                        callback(mServiceCallback, mBaseRequest);
                    }
                    break;
                default:
                    callback(mServiceCallback, mBaseRequest);
                    break;
            }
        }

    }

}
