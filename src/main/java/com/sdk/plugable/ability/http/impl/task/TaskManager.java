/*
 * Runs ITask instances on a fixed-size thread pool, with optional thread names built from a prefix
 * and a counter. Tasks start in submission order as threads free up. shutdown lets queued tasks
 * finish, while shutdownNow also interrupts running ones.
 */
package com.sdk.plugable.ability.http.impl.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskManager {
    protected ExecutorService mExecutor;
    
    public TaskManager(int poolSize){
    	this.mExecutor = Executors.newFixedThreadPool(poolSize);
    }
    
    public TaskManager(int poolSize, final String threadPrefix){
        ThreadFactory mThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                // Numbering starts at 1, so a prefix "http-" gives threads named "http-1",
                // "http-2" and so on.
                return new Thread(r, threadPrefix + mCount.getAndIncrement());
            }
        };
        this.mExecutor = Executors.newFixedThreadPool(poolSize, mThreadFactory);
    }
    
    public void runTask(ITask task) {
    	// After shutdown or shutdownNow the executor rejects new tasks with
    	// RejectedExecutionException.
    	mExecutor.execute(task);
    }

    public void shutdown(){
    	this.mExecutor.shutdown();
    }

    public void shutdownNow(){
    	// Queued tasks that never started are dropped without any callback, and running ones are
    	// interrupted.
    	this.mExecutor.shutdownNow();
    }
}
