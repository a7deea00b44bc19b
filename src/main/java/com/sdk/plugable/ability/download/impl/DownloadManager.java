/*
 * Keeps one shared queue of download tasks and a pool of at most three worker threads. Adding a
 * task queues it, then either starts a new DownloadThread or wakes an idle one. Workers call
 * threadWaitTask to take the next task, and they exit when none arrives in time. The queue object
 * is both the lock and the wait monitor for the worker counters and for each task's cancel flag.
 */
package com.sdk.plugable.ability.download.impl;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.plugable.api.ability.download.DownloadTask;

import java.util.Vector;

/**
 * 下载管理类
 */
public class DownloadManager {

	private static final String TAG = "DownloadManager";
	
	private static DownloadManager instance = new DownloadManager();
	private int acrossCount = 3; //同时下载的个数
	private Vector<DownloadTask> threadQueue = new Vector<DownloadTask>(4,4);
	private int currentNum = 0; //当前的线程个数
	private int idleThreadNum = 0; //当前空闲线程个数
	
	private static final int MAX_THREAD_WAIT_TIME = 1000 * 30;
	
	private DownloadManager() {
	}
	
	public static DownloadManager getInstance() {
		 return instance;
	}
	
	public void addTask(DownloadTask task) {
		synchronized(threadQueue) {
			threadQueue.addElement(task);
			tryStartTask();
		}
	}
	
	public void removeTask(DownloadTask task) {
		synchronized(threadQueue) {
			threadQueue.removeElement(task);
			// The flag is read under the same lock by isTaskCancel, which the running download
			// polls before each read. The worker that runs it stays, so currentNum does not change.
			task.cancel = true;
		}
	}
	
	public void removeThread(DownloadThread thread) {
		synchronized(threadQueue) {
			threadQueue.removeElement(thread.task);
			thread.task.cancel = true;
			currentNum --;
			tryStartTask();
		}
	}
	
	public boolean isTaskCancel(DownloadTask task){
		synchronized(threadQueue)
		{
			return task.cancel;
		}
	}
	
	/**
	 * Both callers hold the queue lock. If no worker is idle and fewer than three run, a new one
	 * starts; otherwise waiting workers are woken. For example, a fourth task added while three
	 * workers are busy just stays queued.
	 */
	private void tryStartTask() {
		int idleNum = getIdleThreadNum();
		if(idleNum <= 0 && currentNum < acrossCount) {
			DownloadThread thread = new DownloadThread(this);
			currentNum ++;
			thread.start();
		}else {
			synchronized(threadQueue) {
				threadQueue.notifyAll();
			}
		}
	}
	
	private int getIdleThreadNum() {
		synchronized(threadQueue) {
			return idleThreadNum;
		}
	}
		
	/**
	 * Returns the queue head, or waits once for up to 30 s for a task to arrive. Returning null
	 * also lowers currentNum, which tells the calling worker to stop.
	 */
	public DownloadTask threadWaitTask() {
		DownloadTask task = null;
		if(currentNum <= acrossCount) { 
			synchronized(threadQueue) {
				if(threadQueue.size() > 0) {
					task = threadQueue.firstElement();
					threadQueue.removeElementAt(0);
				}else {
					try {
						idleThreadNum ++;
						boolean isLoop = false;
						while(!isLoop) {
							isLoop = true;
							threadQueue.wait(MAX_THREAD_WAIT_TIME);
						}
					}catch(InterruptedException e) {
						Logger.w(TAG, "interrupt");
					}
					idleThreadNum --;
					if(threadQueue.size() > 0) { 
						task = threadQueue.firstElement();
						threadQueue.removeElementAt(0);
					}else { 
						currentNum --;
					}
				}
			}
		}else { 
			currentNum --;
		}
		return task;
	}
	
	
}
