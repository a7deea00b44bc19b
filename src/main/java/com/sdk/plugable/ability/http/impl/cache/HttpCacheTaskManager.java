/*
 * Singleton that passes cache tasks to one TaskManager and queues an HttpCacheCleanTask when it is
 * first created.
 */
package com.sdk.plugable.ability.http.impl.cache;

import com.sdk.plugable.ability.http.impl.task.ITask;
import com.sdk.plugable.ability.http.impl.task.TaskManager;

/**
 * 处理cache相应的任务
 */
public class HttpCacheTaskManager {

    private static final HttpCacheTaskManager mInstance = new HttpCacheTaskManager();

    public static HttpCacheTaskManager getInstance() {
        return mInstance;
    }

    private TaskManager httpCacheTaskManager = new TaskManager(3, "HttpCache #");

    private HttpCacheTaskManager() {
        // The first getInstance call therefore queues a cache clean before any caller's task.
        init();
    }

    /**
     * 初始化时先执行一次缓存清理。
     */
    private void init() {
        httpCacheTaskManager.runTask(new HttpCacheCleanTask());
    }

    public void runTask(ITask task) {
        httpCacheTaskManager.runTask(task);
    }

}
