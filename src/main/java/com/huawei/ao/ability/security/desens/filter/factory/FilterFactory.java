/*
 * Chooses the ContentFilter for a request from FilterParams.contentType, handing out one of four
 * filter instances created once at class initialization, so every caller asking for the same type
 * gets the same object.
 */
package com.huawei.ao.ability.security.desens.filter.factory;

import com.huawei.ao.ability.security.desens.bean.FilterParams;
import com.huawei.ao.ability.security.desens.filter.ContentFilter;
import com.huawei.ao.ability.security.desens.filter.JSONFilter;
import com.huawei.ao.ability.security.desens.filter.StringFilter;
import com.huawei.ao.ability.security.desens.filter.UrlQueryStrFilter;
import com.huawei.ao.ability.security.desens.filter.XMLFilter;

/**
 * 静态的工厂类，用于生成具体的敏感内容过滤类
 * 
 */
public class FilterFactory {

    /**
     * 指定敏感信息内容类型，返回相对的敏感信息过滤类实例
     * 
     * @param filterParams
     * @return
     */
    public static ContentFilter getLogFilter(FilterParams filterParams) {

        ContentFilter contentFilter = null;
        // A null filterParams or a null contentType throws NullPointerException here.
        switch (filterParams.contentType) {
            case JSON:
                contentFilter = jsonFilter;
                break;
            case URL_QUERY_STR:
                contentFilter = urlQueryFilter;
                break;
            case STRING:
                contentFilter = stringFilter;
                break;
            case XML:
                contentFilter = xmlFilter;
                break;
            default:
                break;

        }
        // The default branch leaves the result null; none of the four current ContentType
        // constants reach it, but a constant added without a case here would return null.
        return contentFilter;
    }

    /**
     * Shared by all callers; the filters shown keep no fields, so each call works only on its
     * arguments.
     */
    private static ContentFilter jsonFilter = new JSONFilter();

    private static ContentFilter urlQueryFilter = new UrlQueryStrFilter();

    private static ContentFilter stringFilter = new StringFilter();

    private static ContentFilter xmlFilter = new XMLFilter();

}
