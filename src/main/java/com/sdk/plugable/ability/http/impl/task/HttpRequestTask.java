/*
 * Performs one HTTP exchange over HttpURLConnection on a worker thread and reports each stage to
 * an IHttpCallback. run lowers the thread to background priority, then calls onStart,
 * runHttpURLConnection and onFinish in turn. runHttpURLConnection checks the request, opens and
 * configures the connection, and writes a body for methods that allow one. It then reads the
 * status, headers and body into an IResponse and ends as FINISH, as ERROR, or cancelled. The
 * protected steps are hooks that subclasses such as the upload task override, and a second group
 * of methods fills Apache HttpClient request objects from the same IHttpRequest.
 */
package com.sdk.plugable.ability.http.impl.task;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.framework.utils.StringUtil;
import com.sdk.plugable.ability.http.impl.HttpConfig;
import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.request.model.NameValuePair;
import com.sdk.plugable.ability.http.impl.response.IResponse;
import com.sdk.plugable.ability.http.impl.response.Response;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;

public class HttpRequestTask extends BaseTask {
	private static final String TAG = "HttpRequestTask";
	
	protected IHttpRequest mRequest;
	protected static final int DEFAULT_BUFFER_SIZE = 8192;
	/**
	 * Volatile so that a callback swapped through setCallback from another thread is seen by the
	 * worker thread on its next callback call.
	 */
	protected volatile IHttpCallback mCallback;
	
	/**
	 * Stays at -1 unless a runtime Content-Length header passes through the HttpClient header path
	 * in setRequestHeaders(HttpRequestBase).
	 */
	private long contentLength = -1;
	
	public HttpRequestTask(IHttpRequest request, IHttpCallback callback){
		super();
		this.mRequest = request;
		this.mCallback = callback;
	}
	
    public IHttpRequest getHttpRequest(){
        return this.mRequest;
    }
    
    public IHttpCallback getCallback() {
        return mCallback;
    }
    
    public void setCallback(IHttpCallback callback) {
        this.mCallback = callback;
    }
	
	@Override
	public void run(){
	    // Run at background priority
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        
	    // onFinish follows even when the exchange fails, is cancelled or stops after the headers,
	    // because runHttpURLConnection catches every Throwable itself.
	    mCallback.onStart(mRequest);
        runHttpURLConnection();
	    mCallback.onFinish(mRequest);
	}

    protected void runHttpURLConnection(){
        HttpURLConnection conn = null;
		InputStream is = null;
		try {
		    // Runs before anything else because subclasses fill state here that header building
		    // relies on, and a missing URL then fails before any connection is opened.
		    checkParameters();
			
			conn = createConnection();
			setConnectionProperty(conn);
			setRequestHeaders(conn);
			
			// A cancel, pause or timeout set before connecting throws InterruptedException, which
			// handleException turns into onCancel rather than onError.
			checkInterrput();
			
			// Connect
			{
				conn.connect();
			}
			// The body is written only after connect and only for methods that Request.canOutput
			// accepts, which matches the setDoOutput call in setConnectionProperty.
			if (Request.canOutput(mRequest.getRequestMethod())) {
				OutputStream os = new BufferedOutputStream(conn.getOutputStream(), DEFAULT_BUFFER_SIZE);
				if(isWriteWithGzip()){
					os = new GZIPOutputStream(os);
				}
				writeBody(os);
				// DON'T FORGET IT
				os.flush();
				// Closing also makes the gzip wrapper write its trailer; without the close the
				// server would get a truncated compressed body.
				os.close();
			}
			
			checkInterrput();
			
			// get and set response information.
			int responseCode = conn.getResponseCode();
		    IResponse response = createResponse();
			response.setResponseCode(responseCode);
			
			Map<String, String> headerFields = new HashMap<String, String>();
			// HttpURLConnection lists the status line under a null key, so that entry is skipped.
			// Keys are lowercased with Locale.US so that lookups do not depend on the device
			// locale, and getHeaderField keeps only the last value of a repeated header.
			for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
				if (entry.getKey() != null) {
					headerFields.put(entry.getKey().toLowerCase(Locale.US), conn.getHeaderField(entry.getKey()));
				}
			}
			response.setHeaderFields(headerFields);
			
			// A false return stops the exchange: no body is read, onResult is not called and the
			// state is not set to FINISH. The connection is still disconnected in finally, and
			// onFinish still runs.
			if (!mCallback.onResponseHeader(mRequest, response)) {
				Logger.d(TAG, "run_HttpURLConnection, onResponseHeader return false, no need to run, return.");
				return;
			}
			
			// Called before onResponseCode and before any body byte is read, so subclasses can
			// prepare state that readResponseData then uses.
			handleResponseHeaders(response);
            
            if(HttpConfig.needWriteLog(Log.DEBUG)){
                Logger.d(TAG, "responseCode: " + responseCode);
            }
            
			mCallback.onResponseCode(mRequest, response);
			
			// Read and get responseData in the following two calls
			try{
				is = conn.getInputStream();
			}catch(FileNotFoundException e){
				is = conn.getErrorStream();
			}
			// For error codes getInputStream throws FileNotFoundException, so the error body is
			// read instead. An error with no body has no error stream and reads as empty.
			if(is == null){
				is = new ByteArrayInputStream(new byte[0]);
			}else if("gzip".equalsIgnoreCase(conn.getContentEncoding())){
				is = new GZIPInputStream(is);
			}
			readResponseData(new BufferedInputStream(is, DEFAULT_BUFFER_SIZE), response);
			mCallback.onResult(mRequest, response);
			
			// Reached only after onResult; on any exception the outcome is set by handleException
			// instead.
			setState(State.FINISH);
		} catch (Throwable e) {
			handleException(e);
		} finally {
			if(conn != null){
				conn.disconnect();
			}
			FileUtil.safeCloseStream(is);
		}
    }
	
	protected void checkParameters() throws TepParamErrorException{
		// Throws TepParamErrorException, which reaches the callback's onError through
		// handleException.
		if (StringUtil.isEmpty(mRequest.getRequestUrl())) {
		    throw new TepParamErrorException("URL is null");
		}
	}
	
	protected HttpURLConnection createConnection() throws Exception{
		// 1.Create String URL
		String urlForOpen = null;
		// With isUseURI the URL is rebuilt by parseURI, so characters such as spaces get
		// percent-encoded; otherwise the request's full URL string is used as given.
		if(mRequest.isUseURI()){
			URI uri = parseURI();
			urlForOpen = uri.toASCIIString();
		}
		else{
			urlForOpen = mRequest.getFullRequestUrl();
		}
		Logger.i(TAG, "URL: " + urlForOpen);
		// 2.Create URL object
		URL url = new URL(urlForOpen);
		// 3.Create HttpURLConnection/HttpsURLConnection object
		Proxy proxy = HttpConfig.getProxy();
		if(proxy != null && HttpConfig.needWriteLog(Log.INFO)){
		    Logger.i(TAG, "Open with proxy: " + proxy.toString());
		}
		HttpURLConnection httpConn;
		if(url.getProtocol().toLowerCase(Locale.US).equals("https")) {
			httpConn = this.getHttpsConn(url, proxy);
		}
		else {
			httpConn = (HttpURLConnection) (proxy==null? url.openConnection() : url.openConnection(proxy));
		}
		// 4.return
		return httpConn;
	}
	
	protected void setConnectionProperty(HttpURLConnection httpConn) throws Exception{
		if(Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13){
			httpConn.setRequestProperty("Connection", "close");
		}
		httpConn.setInstanceFollowRedirects(mRequest.isFollowRedirects());
		httpConn.setUseCaches(false);
		httpConn.setRequestMethod(mRequest.getRequestMethod());
		httpConn.setConnectTimeout(mRequest.getConnectTimeout());
		httpConn.setReadTimeout(mRequest.getReadTimeout());
		// Only methods that carry a body enable output. This must be set before connect, which
		// runHttpURLConnection calls after this method.
		if(Request.canOutput(mRequest.getRequestMethod())){
			httpConn.setDoOutput(true);
		}
	}
	
	protected HttpURLConnection getHttpsConn(URL url, Proxy proxy) throws IOException {
		HttpsURLConnection https = (HttpsURLConnection) (proxy==null? url.openConnection() : url.openConnection(proxy));
		if(mRequest.ismIsHttpsTrustAll()){
	        https.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
    	}
    	return https;
    }
    
	private SSLContext createTrustAllSSLContext() throws NoSuchAlgorithmException, KeyManagementException{
    	SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            return sc;
    }
    
	protected void trustAllHosts() {
		try {
		    SSLContext sc = createTrustAllSSLContext();
		    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
    /**
     * A null body writes nothing, so the request is sent with an empty body and only a warning is
     * logged.
     */
    protected void writeBody(OutputStream os) throws Exception {
    	byte[] bytes = mRequest.getBody();
    	if(bytes != null){
    		os.write(bytes);
    	}else if(HttpConfig.needWriteLog(Log.WARN)){
            Logger.w(TAG, "No http body");
        }
    }
    
    protected void setRequestHeaders(HttpURLConnection conn) {
    	// add request properties in request
        List<NameValuePair> list = mRequest.getRequestProperties();
        if (list != null) {
        	for (NameValuePair nvp : list) {
        		conn.setRequestProperty(nvp.getName(), nvp.getValue());
        	}
        }
        list = this.createRuntimeRequestHeaders();
        if(list != null){
            for(NameValuePair nvp : list){
                conn.setRequestProperty(nvp.getName(), nvp.getValue());
            }
        }
    }
    
    /**
     * Headers added at run time, e.g. Content-Encoding when the body is gzipped.
     * @return list of runtime request headers
     */
    protected List<NameValuePair> createRuntimeRequestHeaders(){
    	// Returns a fresh mutable list so that overriding subclasses can append their own headers
    	// to it, as the upload task does with Range.
    	List<NameValuePair> list = new ArrayList<NameValuePair>();
    	if(this.isWriteWithGzip()){
    		list.add(new NameValuePair("Content-Encoding", "gzip"));
    	}
		return list;
    }
    
    /**
     * Create an {@link IResponse} to hold returned data, usually return a {@link com.sdk.plugable.ability.http.impl.response.Response}
     * @return
     * @throws ClassNotFoundException
     */
    protected IResponse createResponse() throws ClassNotFoundException{
    	return new Response();
    }
    
    /**
     * Doing something just after reading response header, for example, setting event handler in this method 
     * and handling it in {@link #readResponseData(InputStream, IResponse)}
     * @param response response
     * @throws Exception exception
     */
    protected void handleResponseHeaders(IResponse response) throws Exception {}
    
    /**
     * Copies the whole stream into memory in reads of up to 1024 bytes until read returns -1. An
     * empty stream yields a zero-length byte array, never null.
     */
    protected void readResponseData(InputStream is, IResponse response)  throws Exception{
        ByteArrayOutputStream os = null;
        try{
            os = new ByteArrayOutputStream(1024);
            byte[] buff = new byte[1024];
            int nRead = is.read(buff);
            while(nRead != -1){
                os.write(buff, 0, nRead);
                nRead = is.read(buff);
            }
            response.setBytes(os.toByteArray());
        }finally{
            if(os != null){
                os.close();
            }
        }
    }
    
    protected void handleException(Throwable e){
        // InterruptedException comes from checkInterrput or from an interrupted sleep in a
        // subclass. It leaves the state untouched and calls onCancel instead of onError.
        if(e instanceof InterruptedException){
            mCallback.onCancel(mRequest);
        }else{
            setState(State.ERROR);
            mCallback.onError(mRequest, e);
        }
    }
    
    protected HttpRequestBase createHttpRequest(URI uri) throws Exception{
        HttpRequestBase requestBase = null;
        // Method names are matched exactly and case-sensitively; any other value, including a
        // lowercase "get", is logged and null is returned.
        if (mRequest.getRequestMethod().equals("GET")) {
            requestBase = new HttpGet(uri);
        } else if (mRequest.getRequestMethod().equals("POST")) {
            requestBase = new HttpPost(uri);
        } else if (mRequest.getRequestMethod().equals("PUT")) {
            requestBase = new HttpPut(uri);
        } else if (mRequest.getRequestMethod().equals("DELETE")) {
            requestBase = new HttpDelete(uri);
        } else if (mRequest.getRequestMethod().equals("OPTIONS")) {
            requestBase = new HttpOptions(uri);
        } else if (mRequest.getRequestMethod().equals("TRACE")) {
            requestBase = new HttpTrace(uri);
        } else {
            if (HttpConfig.needWriteLog(Log.ERROR)) {
                Logger.e(TAG, "Unsupported method for HttpClient: "
                        + mRequest.getRequestMethod());
            }
        }
        return requestBase;
    }
    
    protected void setConnectionProperty(HttpRequestBase httpRequest) throws Exception{}
    
    protected void setRequestHeaders(HttpRequestBase httpRequest) {
        // add request properties in request
        List<NameValuePair> list = mRequest.getRequestProperties();
        if (list != null) {
            for (NameValuePair nvp : list) {
                httpRequest.setHeader(nvp.getName(), nvp.getValue());
            }
        }
        list = this.createRuntimeRequestHeaders();
        if(list != null){
            for(NameValuePair nvp : list){
                // A runtime Content-Length entry is parsed into contentLength instead of being
                // sent as a header; a non-numeric value throws NumberFormatException.
                if(nvp.getName().equals("Content-Length")){
                    contentLength = Long.parseLong(nvp.getValue());
                    continue;
                }
                httpRequest.setHeader(nvp.getName(), nvp.getValue());
            }
        }
    }
    
    protected URI parseURI() throws Exception {
		String urlStr = mRequest.getRequestUrl();
		URL url = new URL(urlStr);
		
		// A query already present in the URL wins; the request's unencoded parameter string is
		// used only when the URL has none.
		String query = null;
		if(!TextUtils.isEmpty(url.getQuery())){
			query = url.getQuery();
		}else if(!TextUtils.isEmpty(mRequest.getParamStringNotEncoding())){
			query = mRequest.getParamStringNotEncoding();
		}
		
		URI uri = null;
		if(url.getPort() != -1){
			uri = new URI(url.getProtocol(), url.getHost() + ":" + url.getPort(),
			        url.getPath(), query, null);
		}else{
			uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), query, null);
		}
		if (HttpConfig.needWriteLog(Log.INFO)) {
		    Logger.i(TAG, "URI toASCIIString: " + uri.toASCIIString());
		}
		return uri;
	}
    
    protected boolean isWriteWithGzip(){
        return mRequest.isWriteWithGzip();
    }
    
    /**
     * Check Task interrupt. It could be Task Pause, Cancel, etc
     * @throws InterruptedException
     */
    protected final void checkInterrput() throws InterruptedException{
        // Only CANCEL, PAUSE and TIMEOUT interrupt; START, RUNNING, FINISH and ERROR pass. A state
        // change takes effect at the next check, not during a blocking connect or read.
        if(this.getState()==State.CANCEL || this.getState()==State.PAUSE
                || this.getState()==State.TIMEOUT){
            Logger.i(TAG, "Request " + mRequest.getRequestID()
                    + " interrputed, state = " + this.getState());
            throw new InterruptedException("CanceledOrPaused");
        }
    }
}
