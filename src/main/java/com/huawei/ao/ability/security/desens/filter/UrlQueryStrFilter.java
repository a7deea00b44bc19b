/*
 * Anonymizes the value of each configured query parameter in a URL query string, processing
 * keywords in list order on the progressively rewritten text.
 */
package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlQueryStrFilter implements ContentFilter {

    /**
     * {@inheritDoc}
     */
    @Override
    public String filterWords(String rawStr, List<SensitiveInfo> keyWords) {
        String resultStr = rawStr;

        if (keyWords == null || keyWords.size() == 0) {
            return resultStr;
        }

        for (int i = 0; i < keyWords.size(); i++) {
            SensitiveInfo info = keyWords.get(i);
            // Captures everything up to the next '&' or the end; e.g. pwd on a=1&pwd=x&b=2
            // captures x, and an empty value matches too; with no anchor, oldpwd= also matches.
            Pattern p = Pattern.compile(info.keyWord + "=([^&]*)");
            Matcher m = p.matcher(resultStr);
            StringBuffer s = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(s, Matcher.quoteReplacement(new StringBuilder(String.valueOf(info.keyWord)).append("=")
                        .append(Anonymizer.anonymize(info.value(m.group(1)))).toString()));
            }
            m.appendTail(s);
            resultStr = s.toString();
        }
        return resultStr;
    }
}
