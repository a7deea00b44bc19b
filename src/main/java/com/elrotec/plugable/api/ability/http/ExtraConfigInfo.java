/*
 * Holds per-request HTTP options as a mutable bean with gzip body writing, connect and read
 * timeouts in milliseconds, a cache strategy, a cache key and a redirect flag, each set and read
 * only through its own setter and getter.
 */
package com.elrotec.plugable.api.ability.http;

public class ExtraConfigInfo {
    /**
     * 是否使用gzip压缩消息体
     */
    private boolean isWriteWithGzip;

    /**
     * 链接超时(毫秒),默认60秒
     */
    private int connectTimeout = 60 * 1000;

    /**
     * 读取超时(毫秒) 默认60秒
     */
    private int readTimeout = 60 * 1000;

    //缓存策略，注意：暂时不需要缓存时候不能填null，要填ExtraConfig.CacheStrategy.none
    private ExtraConfigInfo.CacheStrategy cacheStrategy = ExtraConfigInfo.CacheStrategy.none;

    //缓存索引的key
    private HttpCacheKey httpCacheKey;

    //是否允许重定向，默认不重定向
    private boolean isFollowRedirects = false;

    //--------------------------------------以下为变量对应的getter，setter------------------------------------

    public boolean isWriteWithGzip() {
        return isWriteWithGzip;
    }

    /**
     * Gzip writing stays off until this is called with true, since an unset boolean field starts
     * false.
     */
    public void setWriteWithGzip(boolean writeWithGzip) {
        isWriteWithGzip = writeWithGzip;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * No range check is done, so zero or negative values are stored as given; the default is 60 *
     * 1000 = 60000 ms.
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public ExtraConfigInfo.CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    /**
     * Stores the argument as given, null included, so callers must pass none rather than null when
     * no caching is wanted.
     */
    public void setCacheStrategy(ExtraConfigInfo.CacheStrategy cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public HttpCacheKey getHttpCacheKey() {
        return httpCacheKey;
    }

    /**
     * No default is set, so the key stays null until this is called.
     */
    public void setHttpCacheKey(HttpCacheKey httpCacheKey) {
        this.httpCacheKey = httpCacheKey;
    }

    public boolean isFollowRedirects() {
        return isFollowRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        isFollowRedirects = followRedirects;
    }

    /**
     * 缓存策略-请求读取数据库缓存的策略，目前支持下面几种。
     * 默认无任何缓存，仅仅联网请求。
     */
    public enum CacheStrategy {
        /**
         * 无缓存，仅仅联网拿数据
         */
        none,
        /**
         * 同时显示缓存和获取网络数据
         */
        cacheAndNet,
        /**
         * 优先读取缓存，如果没有则取网络
         */
        cacheOrNetAndFirstUpdate,
        /**
         * 取网络数据失败则使用缓存数据
         */
        cacheWhenNetFail
    }
}
