/*
 * Anonymizes values in key=value text: filterWords supplies the default separator and connector,
 * and doFilter scans for each keyword in turn, replacing the text after the connector up to the
 * next separator or closing bracket.
 */
package com.huawei.ao.ability.security.desens.filter;

import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串类型日志脱敏处理类
 * 
 */
public class StringFilter implements ContentFilter {

    /**
     * {@inheritDoc}
     */
    @Override
    public String filterWords(String rawStr, List<SensitiveInfo> keyWords) {

        String resultStr = rawStr;
        if (keyWords == null || keyWords.size() == 0) {
            return resultStr;
        }

        resultStr = doFilter(keyWords, resultStr, DEF_SEPERATOR, DEF_PAIR_CONNECTOR);

        return resultStr;
    }

    /**
     * 内容脱敏处理
     * 
     * @param keyWords
     * @param rawStr
     * @param seperator
     * @param pairConnector
     * @return
     */
    private String doFilter(List<SensitiveInfo> keyWords, String rawStr, String seperator, String pairConnector) {

        String resultStr = rawStr;
        for (int i = 0; i < keyWords.size(); i++) {
            SensitiveInfo info = keyWords.get(i);
            // A keyword's own pair connector, where it has one, stands in for the default.
            String connector = info.pairConnector == null ? pairConnector : info.pairConnector;
            // With the defaults this builds =([^,\]]*), so the value runs until a comma or ']';
            // e.g. keyword pwd on "id=7, pwd=abc]" captures abc and leaves id=7 untouched.
            String matchRegexSuffix = connector + "([^" + seperator + "\\]" + "]*)";
            // Keyword and connector go into the pattern as regex source, not quoted, and there is
            // no left anchor, so keyword pwd also matches inside oldpwd=.
            Pattern p = Pattern.compile(info.keyWord + matchRegexSuffix);
            Matcher m = p.matcher(resultStr);

            StringBuffer s = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(s, Matcher.quoteReplacement(new StringBuilder(String.valueOf(info.keyWord)).append(connector)
                        .append(Anonymizer.anonymize(info.value(m.group(1)))).toString()));
            }
            m.appendTail(s);
            resultStr = s.toString();
        }

        return resultStr;
    }

    private static final String DEF_SEPERATOR = ",";

    private static final String DEF_PAIR_CONNECTOR = "=";
}
