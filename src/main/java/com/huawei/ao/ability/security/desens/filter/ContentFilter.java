/*
 * Defines the one operation each filter implements: rewrite text given a keyword list.
 */
package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;

/**
 * 日志敏感信息过滤接口
 * 
 */
public interface ContentFilter {

    String filterWords(String rawStr, List<SensitiveInfo> keyWords);
}
