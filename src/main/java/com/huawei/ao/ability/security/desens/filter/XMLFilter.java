/*
 * Anonymizes the text content of elements whose tag name equals each configured keyword,
 * rebuilding the opening and closing tags around the new value and applying keywords one after
 * another.
 */
package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XML格式的日志脱敏处理类
 * 
 */
public class XMLFilter implements ContentFilter {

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
            // The middle group excludes '<' and '/' and needs at least one character, so
            // <pwd>abc</pwd> yields abc, while empty elements, values containing '/', nested
            // elements or tags with attributes are not matched.
            String xmlRegex = "(<" + info.keyWord + ">)([^</]+)(</" + info.keyWord + ">)";
            Pattern p = Pattern.compile(xmlRegex);
            Matcher m = p.matcher(resultStr);
            StringBuffer s = new StringBuffer();

            while (m.find()) {
                m.appendReplacement(
                        s,
                        Matcher.quoteReplacement(new StringBuilder("<").append(info.keyWord).append(">")
                                .append(Anonymizer.anonymize(info.value(m.group(2)))).append("</").append(info.keyWord)
                                .append(">").toString()));
            }
            m.appendTail(s);

            resultStr = s.toString();
        }
        return resultStr;
    }

}
