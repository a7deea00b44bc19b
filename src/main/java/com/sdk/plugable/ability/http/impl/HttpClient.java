/*
 * Turns IHttpRequest objects into tasks and either runs them on the calling thread or hands them
 * to the shared HttpService. Each request class is registered with a task class and a RequestType,
 * and the constructor registers the four built-in pairs. Every submission first goes through
 * prepareRequest, which assigns an ID from a process-wide counter and merges this client's default
 * headers into the request. The task is then built by reflection from the registered class. Pause,
 * resume, cancel and cancelAll only forward to the HttpService singleton.
 */
package com.sdk.plugable.ability.http.impl;

import android.os.Handler;
import android.os.Looper;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.callback.ErrorNumberCallback;
import com.sdk.plugable.ability.http.impl.callback.IErrorNumberCallback;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.callback.IMainThreadCallback;
import com.sdk.plugable.ability.http.impl.callback.MainThreadHttpCallback;
import com.sdk.plugable.ability.http.impl.callback.TransferCallbackWrapper;
import com.sdk.plugable.ability.http.impl.request.DownloadRequest;
import com.sdk.plugable.ability.http.impl.request.FormRequest;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.request.UploadRequest;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;
import com.sdk.plugable.ability.http.impl.task.HttpDownloadTask;
import com.sdk.plugable.ability.http.impl.task.HttpFormTask;
import com.sdk.plugable.ability.http.impl.task.HttpRequestTask;
import com.sdk.plugable.ability.http.impl.task.HttpUploadTask;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClient implements IHttpClient {

	private static final String TAG = "HttpClient";
	/**
	 * Static, so all clients draw from one counter and get distinct IDs. It starts at 1, and
	 * prepareRequest skips 0.
	 */
	private static AtomicInteger sID = new AtomicInteger(1);

	private List<NameValuePair> mDefaultHeaders = new ArrayList<NameValuePair>();
	/**
	 * Keyed by exact class, and lookups use request.getClass(), so a subclass of a registered
	 * request needs its own entry.
	 */
	private Map<Class<?>, Wrapper> mRequestMap = new HashMap<Class<?>, Wrapper>();

	/**
	 * Bound to the main looper and used only to build MainThreadHttpCallback for callbacks that
	 * implement IMainThreadCallback.
	 */
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	private static class Wrapper {
		Class<?> mTaskClass;
		RequestType mRequestType;
	}

	public HttpClient() {
		registerRequest(Request.class, HttpRequestTask.class, RequestType.COMMON);
		registerRequest(DownloadRequest.class, HttpDownloadTask.class, RequestType.DOWNLOAD);
		registerRequest(UploadRequest.class, HttpUploadTask.class, RequestType.UPLOAD);
		// FormRequest is routed to the upload pool, the same pool as UploadRequest.
		registerRequest(FormRequest.class, HttpFormTask.class, RequestType.UPLOAD);
	}

	public static void registerHttpMethod(String method, boolean canOutput) {
		Request.registerHttpMethod(method, canOutput);
	}

	/*
	 * 设置默认header
	 */
	@Override
	public void setDefaultHeaders(List<NameValuePair> headers) {
		// The given list itself is stored, not a copy, so later addDefaultHeader calls change that
		// same list. Null resets it to an empty list.
		this.mDefaultHeaders = headers == null ? new ArrayList<NameValuePair>() : headers;
	}

	/*
	 * 增加默认header
	 */
	public void addDefaultHeader(String headerName, String value) {
		// Only the first header whose name matches exactly, case-sensitive, is removed, and the
		// new pair is appended. A null value only removes. Example: defaults [X:1, Y:2] with
		// addDefaultHeader("X", "3") give [Y:2, X:3].
		Iterator<NameValuePair> iter = this.mDefaultHeaders.iterator();
		while (iter.hasNext()) {
			NameValuePair pair = iter.next();
			if (pair.getName().equals(headerName)) {
				iter.remove();
				break;
			}
		}

		if (value != null) {
			this.mDefaultHeaders.add(new NameValuePair(headerName, value));
		}
	}

	@Override
	public void registerRequest(Class<?> request, Class<?> task, RequestType requestType) {
		Wrapper wrapper = new Wrapper();
		wrapper.mTaskClass = task;
		wrapper.mRequestType = requestType;
		// Registering the same request class again replaces the earlier task class and type.
		this.mRequestMap.put(request, wrapper);
	}

	/*
	 * 执行HTTP请求，不加入任何队列，直接在调用线程中使用，必须等Task执行完毕才会返回
	 */
	@Override
	public void runRequest(IHttpRequest request, IHttpCallback callback) {
		int requestID = this.prepareRequest(request);

		Wrapper wrapper = this.mRequestMap.get(request.getClass());
		if (wrapper == null) {
			throw new UnsupportedOperationException("Unsupport request: " + request.getClass().toString());
		}

		try {
			IHttpCallback httpCallback = callback;

			// 封装错误返回值，一般网络层需要此类型错误处理
			if (callback instanceof IErrorNumberCallback) {
				httpCallback = new ErrorNumberCallback(httpCallback);
			}

			// The task class must declare a constructor taking exactly (IHttpRequest,
			// IHttpCallback) and must be an HttpRequestTask. Any failure here, or thrown inside
			// task.run, is rethrown as a RuntimeException.
			Constructor<?> constructor = wrapper.mTaskClass.getDeclaredConstructor(IHttpRequest.class, IHttpCallback.class);
			HttpRequestTask task = (HttpRequestTask) constructor.newInstance(request, httpCallback);
			task.setId(requestID);
			// Runs synchronously on the caller's thread. Unlike addRequest, it applies no
			// main-thread wrapping and no WatchDog.
			task.run();
		} catch (Exception e) {
			throw new RuntimeException("Failed to execute: " + request, e);
		}
	}

	/*
	 * 执行HTTP请求，加入线程池或队列，根据情况而定
	 * 
	 * @see
	 * com.sdk.plugable.ability.http.impl.IHttpClient#addRequest(com.sdk.plugable
	 * .ability.http.impl.request.IHttpRequest,
	 * com.sdk.plugable.ability.http.impl.callback.IHttpCallback)
	 */
	@Override
	public int addRequest(IHttpRequest request, IHttpCallback callback) {
		int requestID = this.prepareRequest(request);

		Wrapper wrapper = this.mRequestMap.get(request.getClass());
		if (wrapper == null) {
			throw new UnsupportedOperationException("Unsupport request: " + request.getClass().toString());
		}

		try {
			HttpService service = HttpService.getInstance();

			IHttpCallback httpCallback = callback;

			// The wrappers nest in this order. For a download, the outermost is
			// TransferCallbackWrapper, then ErrorNumberCallback, then MainThreadHttpCallback, then
			// the caller's callback.
			if (callback instanceof IMainThreadCallback) {
				httpCallback = new MainThreadHttpCallback(sHandler, httpCallback);
			}

			// 封装错误返回值，一般网络层需要此类型错误处理
			if (callback instanceof IErrorNumberCallback) {
				httpCallback = new ErrorNumberCallback(httpCallback);
			}

			if (wrapper.mRequestType == RequestType.DOWNLOAD || wrapper.mRequestType == RequestType.UPLOAD) {
				// Only download and upload callbacks are tied to the service's WatchDog. Common
				// requests are not.
				httpCallback = new TransferCallbackWrapper(service.getWatchDog(), httpCallback);
			}

			Constructor<?> constructor = wrapper.mTaskClass.getDeclaredConstructor(IHttpRequest.class, IHttpCallback.class);
			HttpRequestTask task = (HttpRequestTask) constructor.newInstance(request, httpCallback);
			task.setId(requestID);

			// Queues the task in the pool for its type and returns without waiting for it to run.
			service.addTask(wrapper.mRequestType, task);
		} catch (Exception e) {
			throw new RuntimeException("Failed to execute: " + request, e);
		}

		// Same value as requestID, which prepareRequest set on the request.
		return request.getRequestID();
	}

	/*
	 * 取消HTTP任务
	 */
	@Override
	public void cancelRequest(int taskID) {
		// getInstance creates a new service if none exists, so a cancel after cancelAll starts
		// fresh pools and a new WatchDog.
		HttpService service = HttpService.getInstance();
		service.cancelTask(taskID);
	}

	/*
	 * 暂停HTTP任务
	 */
	@Override
	public void pauseRequest(int taskID) {
		HttpService service = HttpService.getInstance();
		service.pauseTask(taskID);
	}

	/*
	 * 继续HTTP任务
	 */
	@Override
	public void resumeRequest(int taskID) {
		HttpService service = HttpService.getInstance();
		service.resumeTask(taskID);
	}

	@Override
	public void cancelAll() {

		Logger.i(TAG, "cancelAll");

		HttpService service = HttpService.getInstance();
		// Shuts down every pool and drops the singleton. A later addRequest builds a new
		// HttpService with the thread counts HttpConfig holds at that time.
		service.shutdownNow();
	}

	private int prepareRequest(IHttpRequest request) {
		// 准备请求数据
		int requestID = this.sID.getAndIncrement();
		// After overflow the counter passes through 0, which is skipped. Example: -1 is handed
		// out, then 0 is taken and replaced by 1.
		if (requestID == 0) {
			requestID = this.sID.getAndIncrement();
		}
		request.setRequestID(requestID);

		// If the request has no headers, it gets a copy of the defaults. Otherwise the defaults go
		// in front of its own headers. Example: own [A] and defaults [D1, D2] give [D1, D2, A].
		List<NameValuePair> headers = request.getRequestProperties();
		if (headers == null) {
			headers = new ArrayList<NameValuePair>(this.mDefaultHeaders);
			request.setRequestProperties(headers);
			// The defaults are in now, so a second submission must not add them again.
			if (request instanceof Request) {
				((Request) request).setAddDefaultHeads(true);
			}
		} else {
			// 默认header只添加一次
			if (request instanceof Request) {
				// A Request is flagged after its first merge, so resubmitting it does not
				// duplicate the defaults. Other IHttpRequest types have no flag and get the
				// defaults prepended on every submission.
				Request req = (Request) request;
				if (req.isAddDefaultHeads()) {
					return requestID;
				}
				req.setAddDefaultHeads(true);
			}

			headers.addAll(0, this.mDefaultHeaders);
		}

		return requestID;
	}
}
