package com.huawei.ao.ability.security.desens;

import com.huawei.ao.ability.security.desens.bean.FilterParams;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;
import com.huawei.ao.ability.security.desens.filter.factory.FilterFactory;

import java.util.List;

/**
 * Sensitive info filter for String message<br>
 *
 */
public class StringDesensitizer {
    /**
     * filter sensitive infos; returns the original content when there are no key words
     */
    public static String desensitize(String orginal, FilterParams params) {
        // params must be non-null. A null or empty keyword list returns the input unchanged, and
        // no filter is built.
        List<SensitiveInfo> needFilterWords = params.keyWords;
        if (needFilterWords == null || needFilterWords.size() == 0) {
            return orginal;
        }
        
        // The factory picks a filter from params, and that filter masks each listed sensitive
        // word.
        String message = FilterFactory.getLogFilter(params).filterWords(orginal, needFilterWords);

        return message;
    }
}
