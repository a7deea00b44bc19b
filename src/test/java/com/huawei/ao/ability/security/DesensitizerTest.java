/*
 * Checks the desensitizer at two levels. StringDesensitizer finds the values under the keywords
 * set in FilterParams for the given content type and replaces each with the mask of its sensitive
 * type. Anonymizer.anonymize applies the per-type mask rule to a single value. Text outside the
 * configured keys must come through character for character.
 */
package com.huawei.ao.ability.security;

import static org.junit.Assert.assertEquals;

import com.huawei.ao.ability.security.desens.StringDesensitizer;
import com.huawei.ao.ability.security.desens.anonym.Anonymizer;
import com.huawei.ao.ability.security.desens.bean.ContentType;
import com.huawei.ao.ability.security.desens.bean.FilterParams;
import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;
import com.huawei.ao.ability.security.desens.bean.SensitiveType;

import org.junit.Test;

import java.util.Locale;

public class DesensitizerTest {

    @Test
    public void masksEachContentType() {
        // In JSON only the values of the mapped keys change; the unmapped number field stays as it
        // was.
        FilterParams json = new FilterParams().infoType(ContentType.JSON)
                .addKeyword(SensitiveType.phoneNumber, "mobile").addKeyword(SensitiveType.emailAddress, "mail");
        assertEquals("{\"mobile\":\"138****5678\",\"mail\":\"******@******.com\",\"n\":1}",
                StringDesensitizer.desensitize("{\"mobile\":\"13812345678\",\"mail\":\"john.doe@mail.com\",\"n\":1}", json));

        // In a query string only the ip parameter is masked, and its neighbours are untouched.
        FilterParams query = new FilterParams().infoType(ContentType.URL_QUERY_STR)
                .addKeyword(SensitiveType.ipAddress, "ip");
        assertEquals("a=1&ip=192.168.1.***&b=2", StringDesensitizer.desensitize("a=1&ip=192.168.1.10&b=2", query));

        // Plain text matches key=value pairs wherever they stand; the name keeps its first
        // character and the birthday only its year.
        FilterParams string = new FilterParams().infoType(ContentType.STRING)
                .addKeyword(SensitiveType.humanName, "name").addKeyword(SensitiveType.birthday, "birthday");
        assertEquals("User[name=张***,birthday=1990***]",
                StringDesensitizer.desensitize("User[name=张三丰,birthday=1990-01-01]", string));
        // An account id that is neither mail nor phone keeps its first six and last four
        // characters with four stars between, and the $ must come through literally.
        FilterParams account = new FilterParams().infoType(ContentType.STRING)
                .addKeyword(SensitiveType.accountId, "acct");
        assertEquals("acct=svc$ba****2024", StringDesensitizer.desensitize("acct=svc$backup2024", account));

        // XML element text is masked too. The residentId keyword carries a locale, which selects
        // the rule of keeping the first six characters and adding twelve stars for an 18-character
        // number.
        FilterParams xml = new FilterParams().infoType(ContentType.XML)
                .addKeyword(SensitiveType.bankAccountId, "card")
                .addKeywords(new SensitiveInfo[] {
                    new SensitiveInfo().type(SensitiveType.residentId).keyWord("id").locale(Locale.CHINA)});
        assertEquals("<p><card>622202******7890</card><id>110101************</id></p>",
                StringDesensitizer.desensitize("<p><card>6222021234567890</card><id>110101199003071234</id></p>", xml));
    }

    @Test
    public void noKeywordsLeavesTheTextUnchanged() {
        String text = "{\"mobile\":\"13812345678\"}";
        // Masking is driven only by keywords, so a value shaped like a phone number is left alone
        // when none are set.
        assertEquals(text, StringDesensitizer.desensitize(text, new FilterParams().infoType(ContentType.JSON)));
    }

    @Test
    public void anonymizerRulesPerType() {
        // Eleven digits keep the first three and last four; six digits give four stars plus the
        // last four; four digits are left as they are.
        assertEquals("138****5678", anonymize(SensitiveType.phoneNumber, "13812345678"));
        assertEquals("****3456", anonymize(SensitiveType.phoneNumber, "123456"));
        assertEquals("1234", anonymize(SensitiveType.phoneNumber, "1234"));
        // Mail keeps only the top-level domain, with six stars each for the local part and the
        // domain name; text without @ becomes ***.
        assertEquals("******@******.com", anonymize(SensitiveType.emailAddress, "john.doe@mail.com"));
        assertEquals("***", anonymize(SensitiveType.emailAddress, "not-an-address"));
        // A 15-digit IMEI keeps its first eleven digits, and a four-character IMSI becomes ***.
        assertEquals("86123456789****", anonymize(SensitiveType.imei, "861234567890123"));
        assertEquals("***", anonymize(SensitiveType.imsi, "4601"));
        // IPv4 loses its last octet. In IPv6 the first two groups are kept, the third keeps two
        // characters, and every later character becomes a star, keeping the colons.
        assertEquals("192.168.1.***", anonymize(SensitiveType.ipAddress, "192.168.1.10"));
        assertEquals("2001:db8:85**:*:*:****:***:****", anonymize(SensitiveType.ipAddress, "2001:db8:85a3:0:0:8a2e:370:7334"));
        // A MAC address keeps its first four octets and ends in four stars.
        assertEquals("00:1A:2B:3C****", anonymize(SensitiveType.macAddress, "00:1A:2B:3C:4D:5E"));
        // Sixteen digits keep six at the front and four at the end with six stars between; ten
        // digits become four stars.
        assertEquals("622202******7890", anonymize(SensitiveType.bankAccountId, "6222021234567890"));
        assertEquals("****", anonymize(SensitiveType.bankAccountId, "1234567890"));
        // An account id shaped like mail or a phone number takes that type's rule.
        assertEquals("******@******.com", anonymize(SensitiveType.accountId, "john@mail.com"));
        assertEquals("138****5678", anonymize(SensitiveType.accountId, "13812345678"));
        // With the China locale an 18-character id keeps its first six; without a locale, a
        // six-character id becomes one star per character.
        assertEquals("110101************", Anonymizer.anonymize(new SensitiveInfo().type(SensitiveType.residentId)
                .value("110101199003071234").locale(Locale.CHINA)));
        assertEquals("******", anonymize(SensitiveType.residentId, "AB1234"));
        // A name in Chinese characters keeps its first character; a three-word Latin name keeps
        // only its last word after ***; a single word becomes ***.
        assertEquals("张***", anonymize(SensitiveType.humanName, "张三丰"));
        assertEquals("*** Smith", anonymize(SensitiveType.humanName, "John Michel Smith"));
        assertEquals("***", anonymize(SensitiveType.humanName, "John"));
        // A Chinese address is kept up to and including the 区 or 镇, and the rest becomes ***; text
        // with neither becomes ***.
        assertEquals("北京市朝阳区***", anonymize(SensitiveType.address, "北京市朝阳区建国路1号"));
        assertEquals("广东省某某镇***", anonymize(SensitiveType.address, "广东省某某镇大街"));
        assertEquals("***", anonymize(SensitiveType.address, "1 Main Street"));
        // Only a year-first date with dashes keeps its year; other date forms and every password
        // become ***.
        assertEquals("1990***", anonymize(SensitiveType.birthday, "1990-01-01"));
        assertEquals("***", anonymize(SensitiveType.birthday, "01/01/1990"));
        assertEquals("***", anonymize(SensitiveType.password, "secret"));
    }

    private static String anonymize(SensitiveType type, String value) {
        return Anonymizer.anonymize(new SensitiveInfo().type(type).value(value));
    }
}
