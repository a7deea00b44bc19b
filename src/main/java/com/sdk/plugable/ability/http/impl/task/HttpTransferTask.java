/*
 * Adds progress counters and transfer tuning to the request task, for subclasses that stream data
 * in chunks. Subclasses advance mCurrentLength toward mTotalLength as they go. The buffer size,
 * sleep time and report interval start from HttpConfig or defaults, and the setters only affect a
 * transfer if called before the task runs.
 */
package com.sdk.plugable.ability.http.impl.task;

import com.sdk.plugable.ability.http.impl.HttpConfig;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;

public abstract class HttpTransferTask extends HttpRequestTask {
    protected long mTotalLength = 0;
    protected long mCurrentLength = 0;
    /**
     * Milliseconds the upload loop sleeps after each chunk; a value of 0 or less disables the
     * pause.
     */
    protected int mSleepTime = 1;
    protected int mBuffSize = HttpConfig.getBufferSize();
    /**
     * Minimum gap in milliseconds between progress reports, compared against differences of
     * System.currentTimeMillis.
     */
    protected int mReportTime = HttpConfig.getStateUpdateInterval();
    
    public HttpTransferTask(IHttpRequest request, IHttpCallback callback){
        super(request, callback);
    }
    
    public long getTotalLength() {
        return mTotalLength;
    }
    
    public long getCurrentLength() {
        return mCurrentLength;
    }
    
    public void setBuffSize(int mBuffSize) {
        this.mBuffSize = mBuffSize;
    }
    
    public void setSleepTime(int mSleepTime) {
        this.mSleepTime = mSleepTime;
    }
    
    public void setReportTime(int mReportTime) {
        this.mReportTime = mReportTime;
    }
}
