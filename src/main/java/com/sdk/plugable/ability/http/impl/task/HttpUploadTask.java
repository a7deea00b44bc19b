/*
 * Uploads a local file as the request body in chunks, reporting progress and honouring
 * cancellation between chunks. checkParameters validates the UploadRequest and records the start
 * position and the file length. createRuntimeRequestHeaders then uses them for the Range header,
 * so checkParameters must run first, as runHttpURLConnection ensures. The connection uses chunked
 * streaming. writeBody reads the file from the start position, then writes and flushes each chunk,
 * adds it to mCurrentLength and calls onProcess at most once per report interval.
 */
package com.sdk.plugable.ability.http.impl.task;

import com.elrotec.framework.utils.FileUtil;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.UploadRequest;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

public class HttpUploadTask extends HttpTransferTask {
    
	public HttpUploadTask(IHttpRequest request, IHttpCallback callback) {
        super(request, callback);
    }
	
	@Override
	protected void checkParameters() throws TepParamErrorException {
	    super.checkParameters();
        // A request that is not an UploadRequest, or a null file name, throws RuntimeException.
        // handleException reports it through onError, just like the TepParamErrorException for a
        // missing file.
        if (!(mRequest instanceof UploadRequest)) {
            throw new RuntimeException("Unsupported request: " + mRequest.getClass().toString());
        }
		
        UploadRequest uploadReq = (UploadRequest)mRequest;
        String fileName = uploadReq.getFileName();
        if(fileName == null){
        	throw new RuntimeException("File name is null");
        }
        File file = new File(fileName);
        if(!file.exists()){
        	throw new TepParamErrorException("File not exist. " + fileName);
	    }
        // mCurrentLength starts at the resume offset while mTotalLength is the full file size, so
        // progress covers the whole file. For example, start 100 on a 1000-byte file counts from
        // 100 toward 1000.
        mCurrentLength = uploadReq.getStartPosition();
        mTotalLength = file.length();
	}

	@Override
	protected void setConnectionProperty(HttpURLConnection httpConn)
			throws Exception {
		super.setConnectionProperty(httpConn);
		// Chunked streaming keeps HttpURLConnection from buffering the whole body to work out a
		// Content-Length; mBuffSize sets the chunk length.
		httpConn.setChunkedStreamingMode(mBuffSize);
	}

	@Override
	protected List<NameValuePair> createRuntimeRequestHeaders() {
		List<NameValuePair> list = super.createRuntimeRequestHeaders();
		UploadRequest uploadReq = (UploadRequest)mRequest;
        StringBuilder strBuilder = new StringBuilder(64);
        strBuilder.append("bytes=");
        strBuilder.append(uploadReq.getStartPosition());
        strBuilder.append('-');
        strBuilder.append(mTotalLength);
        // The range runs from the start position to the file length, for example "bytes=100-1000"
        // for start 100 and a 1000-byte file.
        list.add(new NameValuePair("Range", strBuilder.toString()));
		return list;
	}

	@Override
	protected void writeBody(OutputStream os) throws Exception {
    	UploadRequest uploadReq = (UploadRequest)mRequest;
    	long lastReportTime = 0;
    	
    	InputStream is = null;
        try{
    		is = new BufferedInputStream(new FileInputStream(uploadReq.getFileName()), DEFAULT_BUFFER_SIZE);
    		if (uploadReq.getStartPosition() > 0) {
    			is.skip(uploadReq.getStartPosition());
    		}
    		long time = 0;
    		byte[] data = new byte[mBuffSize];
    		int len=is.read(data);
    		while (len != -1) {
    			// Checked before each write, so a cancel, pause or timeout stops the upload at the
    			// next chunk boundary.
    			this.checkInterrput();
    			os.write(data, 0, len);
    			os.flush();
    			mCurrentLength += len;
                time = System.currentTimeMillis();
    			// A lastReportTime of 0 forces a report after the first chunk; later reports need
    			// more than mReportTime ms since the previous one. For example, a 4096-byte buffer
    			// on a 10000-byte file starting at 0 writes chunks of 4096, 4096 and 1808, and
    			// mCurrentLength ends at 10000.
    			if (lastReportTime == 0 || time - lastReportTime > mReportTime) {
    				mCallback.onProcess(mRequest, mTotalLength, mCurrentLength);
    				lastReportTime = time;
    			}
    			if (mSleepTime > 0) {
    				// The sleep throws InterruptedException if the thread is interrupted, for
    				// example by shutdownNow, and handleException treats that as a cancel.
    				Thread.sleep(mSleepTime);
    			}
    			len=is.read(data);
    		}
        }finally{
            FileUtil.safeCloseStream(is);
        }
	}
}
