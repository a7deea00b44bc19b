/*
 * Tracks a per-task timeout that ticks down once per second on its own thread. onStart registers a
 * task with mMaxWaitTime ticks, onProcess extends it, onFinish removes it, and countDown asks
 * HttpService to cancel tasks whose count reaches zero. All map access is synchronized on this
 * instance. Interrupting the thread ends the loop and drops the service reference.
 */
package com.sdk.plugable.ability.http.impl;

import android.annotation.SuppressLint;

import com.elrotec.framework.plugable.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WatchDog extends Thread {
	private HttpService mService;
	private int mMaxWaitTime;
	
	@SuppressLint("UseSparseArrays") 
	private Map<Integer,Integer> mTimeMap = new HashMap<Integer,Integer>();
	
	public WatchDog(HttpService service, int maxWaitTime) {
		mService = service;
		mMaxWaitTime = maxWaitTime;
	}
	
	public void run() {
		try {
			while (true) {
				// Wait budgets are counted in these one-second ticks.
				sleep(1000);
				countDown();
			}
		} catch (InterruptedException ie) {
			mService = null;
			
			Logger.i("WatchDog", "exit");
		}
	}
	
	private synchronized void countDown() {
		Iterator<Map.Entry<Integer,Integer>> iter = mTimeMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer,Integer> entry = iter.next();
			int waitTime = entry.getValue() - 1;
			// Example: maxWaitTime 3 leaves 2, then 1, and the task is cancelled on the third
			// tick.
			if (waitTime <= 0) {
				int taskId = entry.getKey();
				mService.cancelTimeoutTask(taskId);
				// Removed through the iterator so the map can shrink during iteration.
				iter.remove();
			}
			else {
				entry.setValue(waitTime);
			}
		}
	}
	
	public synchronized void onStart(int taskId) {
		// Registering an existing id resets its budget to the maximum.
		mTimeMap.put(taskId, mMaxWaitTime);
	}
	
	public synchronized void onProcess(int taskId) {
		// Ids that are unknown or already finished are ignored, so late progress cannot
		// re-register a task.
		if (mTimeMap.containsKey(taskId)) {
			int waitTime = mTimeMap.get(taskId);
			// Example: max 30, remaining 28 becomes 30 (capped); remaining 10 becomes 15.
			waitTime = Math.min(mMaxWaitTime,waitTime + 5);
			mTimeMap.put(taskId, waitTime);
		}
	}
	
	public synchronized void onFinish(int taskId) {
		mTimeMap.remove(taskId);
	}
}
