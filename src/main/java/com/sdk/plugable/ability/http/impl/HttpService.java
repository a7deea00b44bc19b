/*
 * Runs HTTP tasks on three thread pools, one each for common, download and upload requests, and
 * lets callers cancel, pause or resume a task by its ID. One lazily created instance is shared,
 * and shutdownNow drops it so the next getInstance builds a new one from HttpConfig. Each pool
 * manager keeps a map from ID to task and Future for submitted tasks, plus a separate queue of
 * paused tasks, and a task moves between them as it is paused and resumed. Cancelling swaps in a
 * callback wrapper that limits which events reach the caller.
 */
package com.sdk.plugable.ability.http.impl;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.ability.http.impl.callback.HttpCallbackLogWrapper;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.IResponse;
import com.sdk.plugable.ability.http.impl.task.HttpRequestTask;
import com.sdk.plugable.ability.http.impl.task.ITask;
import com.sdk.plugable.ability.http.impl.task.TaskManager;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Future;

class HttpService {
	private static final String TAG = "HttpService";

	private HttpTaskManager httpTaskManager;
	private HttpTaskManager downloadTaskManager;
	private HttpTaskManager uploadTaskManager;

	private WatchDog watchDog;

	private static HttpService sInstance;

	HttpService(int httpThreadNum, int downloadThreadNum, int uploadThreadNum) {
		this.httpTaskManager = new HttpTaskManager(httpThreadNum, "HTTP #");
		this.downloadTaskManager = new HttpTaskManager(downloadThreadNum, "Download #");
		this.uploadTaskManager = new HttpTaskManager(uploadThreadNum, "Upload #");

		// The report timeout is passed in whole seconds. Example: 60000 ms gives 60.
		this.watchDog = new WatchDog(this, HttpConfig.sProcessReportTimeout / 1000);
		this.watchDog.start();
	}

	public static synchronized HttpService getInstance() {
		synchronized (HttpService.class) {
			if (sInstance == null) {
				sInstance = new HttpService(HttpConfig.getCommonHttpThreadNum(),
					HttpConfig.getDownloadThreadNum(), HttpConfig.getUploadThreadNum());
			}
		}
		return sInstance;
	}

	WatchDog getWatchDog() {
		return this.watchDog;
	}

	void addTask(IHttpClient.RequestType type, ITask task) {
		switch (type) {
		case COMMON:
			this.httpTaskManager.runTask(task);
			break;
		case UPLOAD:
			this.uploadTaskManager.runTask(task);
			break;
		case DOWNLOAD:
			this.downloadTaskManager.runTask(task);
			break;
		default:
			break;
		}
	}

	public synchronized void shutdownNow() {
		synchronized (HttpService.class) {
			// The singleton is cleared first, so calls made during shutdown get a new instance
			// rather than this one.
			sInstance = null;
		}

		// Each pool is shut down in its own try block, so a failure in one does not stop the rest
		// or the WatchDog interrupt.
		try {
			this.httpTaskManager.shutdownNow();
		} catch (Throwable e) {
			Logger.i(TAG, "Failed to showdown http-task-manager", e);
		}
		try {
			this.downloadTaskManager.shutdownNow();
		} catch (Throwable e) {
			Logger.i(TAG, "Failed to showdown download-task-manager", e);
		}
		try {
			this.uploadTaskManager.shutdownNow();
		} catch (Throwable e) {
			Logger.i(TAG, "Failed to showdown upload-task-manager", e);
		}

		this.watchDog.interrupt();
	}

	/**
	 * The ID is not tied to a pool here, so every manager is asked. Those that hold no such task
	 * do nothing.
	 */
	public void cancelTask(int taskID) {
		this.httpTaskManager.cancelTask(taskID);
		this.downloadTaskManager.cancelTask(taskID);
		this.uploadTaskManager.cancelTask(taskID);
	}

	/**
	 * Only the download and upload managers are searched, the two types whose callbacks HttpClient
	 * ties to the WatchDog.
	 */
	public void cancelTimeoutTask(int taskID) {
		this.downloadTaskManager.cancelTimeoutTask(taskID);
		this.uploadTaskManager.cancelTimeoutTask(taskID);
	}

	public void pauseTask(int taskID) {
		this.httpTaskManager.pauseTask(taskID);
		this.downloadTaskManager.pauseTask(taskID);
		this.uploadTaskManager.pauseTask(taskID);
	}

	public void resumeTask(int taskID) {
		this.httpTaskManager.resumeTask(taskID);
		this.downloadTaskManager.resumeTask(taskID);
		this.uploadTaskManager.resumeTask(taskID);
	}

	class HttpTaskManager extends TaskManager {
		/**
		 * Holds tasks that were submitted and are not yet finished, paused or cancelled. The
		 * worker removes the entry when run returns.
		 */
		@SuppressLint("UseSparseArrays")
		private Map<Integer, Pair<HttpRequestTask, Future<?>>> taskMap = new HashMap<Integer, Pair<HttpRequestTask, Future<?>>>();

		/**
		 * Paused tasks wait here, outside the executor, until resumeTask resubmits them or
		 * cancelTask drops them. Every path that holds both locks takes the manager monitor before
		 * this queue's.
		 */
		private Queue<HttpRequestTask> pausedTasks = new LinkedList<HttpRequestTask>();

		public HttpTaskManager(int reserveWorkThreadNum) {
			super(reserveWorkThreadNum);
		}

		public HttpTaskManager(int reserveWorkThreadNum, String prefix) {
			super(reserveWorkThreadNum, prefix);
		}

		@Override
		public synchronized void runTask(ITask task) {
			final HttpRequestTask httpTask = (HttpRequestTask) task;
			// The map entry is added after submit. The worker's removeTask is synchronized on this
			// manager, so it cannot run before runTask returns and the put is in place.
			Future<?> future = this.mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					httpTask.setState(ITask.State.RUNNING);

					try {
						// Exceptions are printed and swallowed, so the task is still removed from
						// the map.
						httpTask.run();
					} catch (Throwable e) {
						e.printStackTrace();
					}
					removeTask(httpTask.getId());

					// A running task paused through pauseTask ends up here. pauseTask set PAUSE
					// and interrupted the future, and once run returns the worker parks it.
					if (httpTask.getState() == ITask.State.PAUSE) {
						// 暂停的任务，保留到队列
						synchronized (pausedTasks) {
							pausedTasks.add(httpTask);
						}
					}
				}
			});

			this.taskMap.put(Integer.valueOf(task.getId()), new Pair<HttpRequestTask, Future<?>>(httpTask, future));
		}

		public synchronized void cancelTask(int taskID) {
			Pair<HttpRequestTask, Future<?>> pair = this.taskMap.get(Integer.valueOf(taskID));
			// Absent from the map means paused or already finished. A paused task is dropped from
			// the queue with no callback.
			if (pair == null) {
				// 查看是否在暂停序列
				synchronized (pausedTasks) {
					Iterator<HttpRequestTask> iter = pausedTasks.iterator();
					while (iter.hasNext()) {
						ITask task = iter.next();
						if (task.getId() == taskID) {
							iter.remove();
							break;
						}
					}
				}
				return;
			}

			pair.first.setState(ITask.State.CANCEL);

			// The callback is swapped before the interrupt, so events the task still emits after
			// the cancel go through CanceldCallback.
			IHttpCallback callback = new CanceldCallback(pair.first.getCallback());
			pair.first.setCallback(new HttpCallbackLogWrapper("CanceldCallback", callback));

			// cancel(true) interrupts the worker if it is running. The worker's later removeTask
			// then finds nothing.
			boolean ret = pair.second.cancel(true);
			Logger.i(TAG, "Cancel " + taskID + " ret = " + ret);

			this.taskMap.remove(Integer.valueOf(taskID));
		}

		public synchronized void cancelTimeoutTask(int taskID) {
			Pair<HttpRequestTask, Future<?>> pair = this.taskMap.get(Integer.valueOf(taskID));
			if (pair == null) {
				return;
			}

			// The swapped callback drops onError and onCancel, so the caller hears about the
			// timeout only through the onError sent below.
			pair.first.setState(ITask.State.TIMEOUT);

			IHttpCallback callback = pair.first.getCallback();
			pair.first.setCallback(new HttpCallbackLogWrapper("CanceldCallback", new TimeoutCanceldCallback(callback)));

			boolean ret = pair.second.cancel(true);
			Logger.i(TAG, "Cancel timeout " + taskID + " ret = " + ret);

			this.taskMap.remove(Integer.valueOf(taskID));

			// 超时错误直接通知原回调
			// Sent on a new thread, so the caller's onError does not run under the manager lock.
			new Thread() {
				@Override
				public void run() {
					callback.onError(pair.first.getHttpRequest(), new SocketTimeoutException("Canceled for timeout"));
				}
			}.start();
		}

		public synchronized void pauseTask(int taskID) {
			Pair<HttpRequestTask, Future<?>> pair = this.taskMap.get(Integer.valueOf(taskID));
			// A running task is not parked here; its worker does that after run returns and sees
			// PAUSE. An ID not in the map, such as one already paused, is ignored.
			if (pair != null) {
				// A task still in START waits in the queue; its cancelled runnable never runs to park
				// it, so it is parked here.
				boolean queued = pair.first.getState() == ITask.State.START;
				pair.first.setState(ITask.State.PAUSE);
				pair.second.cancel(true);
				this.taskMap.remove(Integer.valueOf(taskID));
				if (queued) {
					synchronized (pausedTasks) {
						pausedTasks.add(pair.first);
					}
				}
			}
		}

		public synchronized void resumeTask(int taskID) {
			synchronized (this.pausedTasks) {
				Iterator<HttpRequestTask> iter = this.pausedTasks.iterator();
				while (iter.hasNext()) {
					ITask task = iter.next();
					if (task.getId() == taskID) {
						iter.remove();

						// START until a worker takes it, so pausing it again while queued parks it.
						task.setState(ITask.State.START);

						// runTask re-enters this monitor and submits a fresh wrapper, so the task
						// gets a new Future and map entry under the same ID.
						this.runTask(task);
						break;
					}
				}
			}
		}

		private synchronized void removeTask(int taskID) {
			this.taskMap.remove(Integer.valueOf(taskID));
		}
	}

	/**
	 * Installed by cancelTask. It forwards only onStart, onCancel and onFinish. Results, progress,
	 * errors and pause events are dropped, and onResponseHeader returns true.
	 */
	class CanceldCallback implements IHttpCallback {

		// 标志回调是否调用过onCancel，以决定onFinish是否调用onCancel
		private boolean mCallOnCancel = false;

		static final String TAG = "CanceldCallback";

		private IHttpCallback mWrappedCallback;

		public CanceldCallback(IHttpCallback wrappedCallback) {
			this.mWrappedCallback = wrappedCallback;
		}

		/** 在请求初始化的时候被调用 */
		@Override
		public void onStart(IHttpRequest request) {
			this.mWrappedCallback.onStart(request);
		}

		@Override
		public void onFinish(IHttpRequest request) {
			// Makes sure the wrapped callback sees onCancel once before onFinish, whether or not
			// the task itself reported the cancel.
			if (!this.mCallOnCancel) {
				this.onCancel(request);
			}

			this.mWrappedCallback.onFinish(request);
		}

		@Override
		public void onCancel(IHttpRequest request) {
			this.mCallOnCancel = true;
			this.mWrappedCallback.onCancel(request);
		}

		/** 这是连接上时需要继续操作的回调 */
		@Override
		public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {

		}

		@Override
		public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
			return true;
		}

		@Override
		public void onProcess(IHttpRequest request, long totalBytes, long sendBytes) {
		}

		/** 请求处理时发生异常调用 */
		@Override
		public void onError(IHttpRequest request, Throwable e) {
		}

		/** 请求正常完成，并且成功回调，在onFinish之前调用 */
		@Override
		public void onResult(IHttpRequest request, IResponse response) {
		}

		/** 请求暂停回调 */
		@Override
		public void onPause(IHttpRequest request) {
		}

	}

	/**
	 * Installed on timeout. It forwards only onStart and onFinish, and onResponseHeader returns
	 * true.
	 */
	class TimeoutCanceldCallback implements IHttpCallback {

		static final String TAG = "CanceldCallback";

		private IHttpCallback mWrappedCallback;

		public TimeoutCanceldCallback(IHttpCallback wrappedCallback) {
			this.mWrappedCallback = wrappedCallback;
		}

		/** 在请求初始化的时候被调用 */
		@Override
		public void onStart(IHttpRequest request) {
			this.mWrappedCallback.onStart(request);
		}

		@Override
		public void onFinish(IHttpRequest request) {
			this.mWrappedCallback.onFinish(request);
		}

		@Override
		public void onCancel(IHttpRequest request) {
		}

		/** 这是连接上时需要继续操作的回调 */
		@Override
		public void onResponseCode(IHttpRequest request, IResponse response) throws UnsupportedHttpCodeException {

		}

		@Override
		public boolean onResponseHeader(IHttpRequest request, IResponse response) throws InterruptedException {
			return true;
		}

		@Override
		public void onProcess(IHttpRequest request, long totalBytes, long sendBytes) {
		}

		/** 请求处理时发生异常调用 */
		@Override
		public void onError(IHttpRequest request, Throwable e) {
		}

		/** 请求正常完成，并且成功回调，在onFinish之前调用 */
		@Override
		public void onResult(IHttpRequest request, IResponse response) {
		}

		/** 请求暂停回调 */
		@Override
		public void onPause(IHttpRequest request) {
		}

	}
}
