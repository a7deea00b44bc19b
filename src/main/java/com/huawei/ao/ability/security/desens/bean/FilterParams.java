/*
 * Collects the settings for one filtering call through chained setters: infoType sets the content
 * format that FilterFactory switches on, while addKeyword and addKeywords append SensitiveInfo
 * entries to keyWords.
 */
package com.huawei.ao.ability.security.desens.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容过滤规则参数类
 *
 */
public class FilterParams {

    /**
     * 内容格式类型
     */
    public ContentType contentType;

    /**
     * 敏感信息的数据类型
     */
    public SensitiveType sensetiveType;

    /**
     * 敏感信息关键词集合，可多个
     */
    public List<SensitiveInfo> keyWords = new ArrayList<SensitiveInfo>(3);

    /**
     * 指定过滤的内容类型
     * 
     * @param type
     *            内容类型
     * @return
     */
    public FilterParams infoType(ContentType type) {
        this.contentType = type;
        return this;
    }

    /**
     * 增加过滤的关键词
     * 
     * @param type
     *            敏感信息的数据类型
     * @param keyword
     *            需过滤的敏感信息关键词
     * @return
     */
    public FilterParams addKeyword(SensitiveType type, String keyword) {

        // Builds a new entry holding only type and keyword; its separator, connector, value and
        // locale stay null.
        SensitiveInfo info = new SensitiveInfo();
        info.keyWord = keyword;
        info.type = type;
        keyWords.add(info);
        return this;
    }

    /**
     * 增加需过滤的关键词
     * 
     * @param infos
     * @return
     */
    public FilterParams addKeywords(SensitiveInfo[] infos) {

        // A null array is ignored; entries, nulls included, are added as the same objects, not
        // copies.
        if (infos != null) {
            for (SensitiveInfo info : infos) {
                keyWords.add(info);
            }
        }
        return this;
    }

}
