/*
 * Chooses which parts of a request go into a cache key, or carries a custom key. The constructor
 * is private, so instances come only from the static builders: build() starts with all five flags
 * false, build(key) adds a custom key, and buildDefault() turns all five flags on. Each setter
 * returns this so calls can chain.
 */
package com.elrotec.plugable.api.ability.http;

/**
 * 生成缓存Key的查询集合,部分参数
 */
public class HttpCacheKey {

    /**
     * 自定义缓存Key
     */
    private String customCacheKey;

    /**
     * 使用Schema
     */
    private boolean isUseScheme;

    /**
     * 使用domain
     */
    private boolean isUseAuthority;

    /**
     * 是否使用Path
     */
    private boolean isUsePath;

    /**
     * 是否使用请求参数
     */
    private boolean isUseQuery;

    /**
     * 是否使用请求Body
     */
    private boolean isUseBody;


    private HttpCacheKey() {
    }

    /**
     * 构造
     *
     * @return HttpCacheKey
     */
    public static HttpCacheKey build() {
        return new HttpCacheKey();
    }

    /**
     * The only way to set customCacheKey; there is no setter, so the key is fixed once built, and
     * all flags start false.
     */
    public static HttpCacheKey build(String cacheKey) {
        HttpCacheKey httpCacheKey = new HttpCacheKey();
        httpCacheKey.customCacheKey = cacheKey;
        return httpCacheKey;
    }

    /**
     * Same as build() with scheme, authority, path, query and body all true; customCacheKey stays
     * null.
     */
    public static HttpCacheKey buildDefault() {
        return build()
                .setUseScheme(true)
                .setUseAuthority(true)
                .setUsePath(true)
                .setUseQuery(true)
                .setUseBody(true);
    }

    public String getCustomCacheKey() {
        return customCacheKey;
    }

    public boolean isUseScheme() {
        return isUseScheme;
    }

    /**
     * Returns this, which is what lets buildDefault chain the five setters.
     */
    public HttpCacheKey setUseScheme(boolean useScheme) {
        isUseScheme = useScheme;
        return this;
    }

    public boolean isUseAuthority() {
        return isUseAuthority;
    }

    public HttpCacheKey setUseAuthority(boolean useAuthority) {
        isUseAuthority = useAuthority;
        return this;
    }

    public boolean isUsePath() {
        return isUsePath;
    }

    public HttpCacheKey setUsePath(boolean usePath) {
        isUsePath = usePath;
        return this;
    }

    public boolean isUseQuery() {
        return isUseQuery;
    }

    public HttpCacheKey setUseQuery(boolean useQuery) {
        isUseQuery = useQuery;
        return this;
    }

    public boolean isUseBody() {
        return isUseBody;
    }

    public HttpCacheKey setUseBody(boolean useBody) {
        isUseBody = useBody;
        return this;
    }
}
