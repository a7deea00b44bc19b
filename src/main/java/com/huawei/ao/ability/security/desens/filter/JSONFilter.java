/*
 * Rewrites JSON text so each configured key's string value is replaced by the result of
 * Anonymizer.anonymize; keywords are handled one after another, each pass working on the previous
 * pass's output.
 */
package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * json格式内容脱敏处理类
 * 
 */
public class JSONFilter implements ContentFilter {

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
            // Matches only a quoted key, a colon with no spaces, then a quoted string value; e.g.
            // {"pwd":"123"} gives group 1 = 123, while "pwd": "123" or a numeric value stays
            // unchanged.
            String jsonRegex = "\"" + info.keyWord + "\":\"([^\"]*)\"";
            Pattern p = Pattern.compile(jsonRegex);
            Matcher m = p.matcher(resultStr);
            StringBuffer s = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(
                        s,
                        Matcher.quoteReplacement(new StringBuilder("\"").append(info.keyWord).append("\":\"")
                                .append(Anonymizer.anonymize(info.value(m.group(1)))).append("\"").toString()));
            }
            m.appendTail(s);
            resultStr = s.toString();
        }

        return resultStr;
    }

}
