/*
 * Holds one keyword setting and also carries the text being anonymized; each fluent setter assigns
 * one field and returns the same object so calls can be chained.
 */
package com.huawei.ao.ability.security.desens.bean;

import java.util.Locale;

/**
 * 敏感信息关键字配置
 * 
 */
public class SensitiveInfo {

    /**
     * 敏感的数据类型
     */
    public SensitiveType type;

    /**
     * 敏感信息关键词
     */
    public String keyWord;

    /**
     * 同一敏感数据类型下，多个配置项的分隔符
     */
    public String partSeperator;

    /**
     * 字符串格式内容中，key-value对中间的连接字符
     */
    public String pairConnector;

    /**
     * 实际内容
     */
    public String value;

    /**
     * 实际内容所使用的语言环境
     */
    public Locale locale;

    public SensitiveInfo type(SensitiveType type) {
        this.type = type;
        return this;
    }

    public SensitiveInfo keyWord(String keyWord) {
        this.keyWord = keyWord;
        return this;
    }

    public SensitiveInfo partSeperator(String partSeperator) {
        this.partSeperator = partSeperator;
        return this;
    }

    public SensitiveInfo pairConnector(String pairConnector) {
        this.pairConnector = pairConnector;
        return this;
    }

    /**
     * Each filter calls value(...) with the matched text right before Anonymizer.anonymize, so
     * this field is overwritten on every match.
     */
    public SensitiveInfo value(String value) {
        this.value = value;
        return this;
    }

    public SensitiveInfo locale(Locale locale) {
        this.locale = locale;
        return this;
    }
}
