package com.huawei.ao.ability.security.desens.bean;

/**
 * Each constant needs a matching case in FilterFactory, or getLogFilter returns null for it.
 */
public enum ContentType {

    /**
     * json格式
     */
    JSON,

    /**
     * Url query 字符串
     */
    URL_QUERY_STR,

    /**
     * 字符串
     */
    STRING,

    /**
     * XML格式
     */
    XML
}
