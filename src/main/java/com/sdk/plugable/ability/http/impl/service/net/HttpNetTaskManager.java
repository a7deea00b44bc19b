/*
 * Forwards each request to a shared HttpClient, then records the returned id under the request's
 * sender and the request's URL in a history map. A private callback adapter turns client events
 * into a result status on the BaseRequest and hands the request to the IHttpNetCallback. Senders
 * are held by weak references in a list guarded by its own monitor. Cancelling by sender finds the
 * ids registered for that object and cancels them one by one. isRequestInHistory looks up URLs in
 * the concurrent history map, which acts as a set.
 */
package com.sdk.plugable.ability.http.impl.service.net;

import android.util.Pair;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.BaseResponse;
import com.sdk.plugable.ability.http.impl.HttpClient;
import com.sdk.plugable.ability.http.impl.callback.SimpleHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.io.EOFException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Sends HTTP requests, tracks them per sender and keeps a history of requested URLs.
 */
public class HttpNetTaskManager {

    private static final String TAG = "HttpNetTaskManager";

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static final HttpNetTaskManager instance = new HttpNetTaskManager();

    private HttpClient httpClient;

    /**
     * http request list list [ sender, [requestIds] ]
     */
    private List<Pair<WeakReference<Object>, List<Integer>>> senderList;

    /**
     * Maps each URL to itself to act as a concurrent set; after construction entries are only
     * added, so requests sharing a URL count as one.
     */
    private Map<String, String> requestHistory;

    private HttpNetTaskManager() {
        httpClient = new HttpClient();
        senderList = new ArrayList<Pair<WeakReference<Object>, List<Integer>>>();
        requestHistory = new ConcurrentHashMap<String, String>();
        requestHistory.clear();
    }

    public static HttpNetTaskManager getInstance() {
        return instance;
    }

    /**
     * Order matters: the id exists only after addRequest returns, and registerSender reads it back
     * from the request, so setRequestId must come first. Requests without a sender are still sent
     * and recorded in history, but they cannot be cancelled by sender.
     */
    public void sendRequest(BaseRequest request, Request requestInner, IHttpNetCallback httpCallback) {
        MySimpleHttpCallback clientCnb = new MySimpleHttpCallback(request, httpCallback);
        int requestId = httpClient.addRequest(requestInner, clientCnb);
        request.setRequestId(requestId);
        registerSender(request);
        addToHistory(request);
    }

    public void cancelRequest(int requestId) {
        httpClient.cancelRequest(requestId);
    }

    public void cancelRequest(Object requestSender) {
        List<Integer> ids = null;
        // Senders are matched by identity (==), not equals. The scan also drops entries whose
        // sender has been garbage-collected, and removes the matched entry so its ids are
        // cancelled only once.
        synchronized(senderList) {
            Iterator<Pair<WeakReference<Object>, List<Integer>>> iter = senderList.iterator();
            while (iter.hasNext()) {
                Pair<WeakReference<Object>, List<Integer>> item = iter.next();
                if (item.first.get() == null) {
                    iter.remove();
                } else {
                    if (item.first.get() == requestSender) {
                        ids = item.second;
                        iter.remove();
                        break;
                    }
                }
            }
        }
        // Cancelling happens after the lock is released, so senderList is locked only while it is
        // scanned; an unregistered sender cancels nothing.
        if (ids != null) {
            for (Integer requestId : ids) {
                cancelRequest(requestId.intValue());
            }
        }
    }

    private String getHistoryKey(BaseRequest request) {
        // A null request, or a request whose URL is null, gives a null key, which callers treat as
        // not recorded.
        if (request == null) {
            return null;
        }
        return request.getRequestUrl();
    }

    private void addToHistory(BaseRequest request) {
        String key = getHistoryKey(request);
        if (key != null) {
            requestHistory.put(key, key);
        }
    }

    public boolean isRequestInHistory(BaseRequest request) {
        if (request != null) {
            String key = getHistoryKey(request);
            if (key != null) {
                return requestHistory.containsKey(key);
            }
        }
        return false;
    }

    private void registerSender(BaseRequest request) {
        Object sender = request.getRequestSender();
        if (sender != null) {
            // At most one live entry exists per sender: a match appends the id and returns early,
            // otherwise a new entry with a one-element id list is added at the end. Cleared weak
            // references met before the match are pruned along the way.
            synchronized(senderList) {
                Iterator<Pair<WeakReference<Object>, List<Integer>>> iter = senderList.iterator();
                while (iter.hasNext()) {
                    Pair<WeakReference<Object>, List<Integer>> item = iter.next();
                    if (item.first.get() == null) {
                        iter.remove();
                    } else {
                        if (item.first.get() == sender) {
                            item.second.add(Integer.valueOf(request.getRequestId()));
                            return;
                        }
                    }
                }
                List<Integer> ids = new ArrayList<Integer>();
                ids.add(Integer.valueOf(request.getRequestId()));
                senderList.add(new Pair<WeakReference<Object>, List<Integer>>(new WeakReference<Object>(sender), ids));
            }
        }
    }

    /**
     * There is some exception can belong to network socket error, so put
     * this logic to here.
     *
     * @param ex The throwable object.
     * @return If is a socket exception and belong to network socket error, return true.
     */
    private boolean isSocketError(Throwable ex) {
        // Every listed type is a subclass of IOException, so any IOException, including a plain
        // one, counts as a socket error.
        boolean notError = (ex instanceof ConnectException)
                || (ex instanceof SocketException)
                || (ex instanceof SocketTimeoutException)
                || (ex instanceof ConnectTimeoutException)
                || (ex instanceof EOFException)
                || (ex instanceof IOException);
        return notError;
    }

    /**
     * Adapts client events for one request: each outcome sets a ResultStatus on the wrapped
     * BaseRequest before the service callback receives it.
     */
    private class MySimpleHttpCallback extends SimpleHttpCallback {

        private Object lock = new Object();

        private BaseRequest mBaseRequest;
        private IHttpNetCallback mServiceCallback;

        private MySimpleHttpCallback(BaseRequest request, IHttpNetCallback httpCallback) {
            mBaseRequest = request;
            mServiceCallback = httpCallback;
        }

        @Override
        public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {
            BaseResponse resp = mBaseRequest.getResponse();
            resp.setHttpCode(response.getResponseCode());
            // A non-success code becomes an exception, which onError maps to httpError; the code
            // itself stays recorded on the response.
            if (!resp.isHttpSuccess()) {
                throw new UnsupportedHttpCodeException(resp.getHttpCode());
            }
        }

        @Override
        public void onResult(IHttpRequest request, IResponse response) {
            BaseResponse resp = mBaseRequest.getResponse();
            mBaseRequest.setResultStatus(BaseRequest.ResultStatus.success);
            byte[] bytes = response.getBytes();
            // With no bytes, headers and body text are not set and an empty string is parsed; this
            // parseBody call sits outside any try block.
            if (bytes == null) {
                resp.parseBody("");
                mServiceCallback.onHttpNetResult(mBaseRequest);
            } else {
                resp.setHttpHead(response.getHeaderField());
                // Bytes are decoded with the platform default charset.
                resp.setHttpBody(new String(bytes));
                // A parse failure is only logged: the status stays success and the caller is still
                // notified with whatever the response holds.
                try {
                    resp.parseBody(resp.getHttpBody());
                } catch (Exception e) {
                    Logger.w(TAG, "The invoker parse http body error, should handler the exception.", e);
                }
                mServiceCallback.onHttpNetResult(mBaseRequest);
            }
        }

        @Override
        public void onError(IHttpRequest request, Throwable throwable) {
            // The checks run in order and the first match sets the status; a null throwable and
            // any unmatched type both end as innerError.
            if (throwable == null) {
                mBaseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
            } else {
                if (throwable instanceof UnsupportedHttpCodeException) {
                    mBaseRequest.setResultStatus(BaseRequest.ResultStatus.httpError);
                } else if (isSocketError(throwable)) {
                    mBaseRequest.setResultStatus(BaseRequest.ResultStatus.socketError);
                } else if (throwable instanceof TepParamErrorException) {
                    mBaseRequest.setResultStatus(BaseRequest.ResultStatus.illegalInputParam);
                } else {
                    mBaseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
                }
            }
            mServiceCallback.onHttpNetResult(mBaseRequest);
        }

        @Override
        public void onCancel(IHttpRequest request) {
            mBaseRequest.setResultStatus(BaseRequest.ResultStatus.userCancel);
            mServiceCallback.onHttpNetResult(mBaseRequest);
        }

    }

}
