/*
 * Masks a sensitive value according to its type, so that it can be shown without revealing it in
 * full. The anonymize method switches on info.type and hands the value to one private handler per
 * kind of data. Each handler keeps a short revealing part of the value, such as a prefix, a
 * suffix, a domain ending or an address region, and replaces the rest with stars. A type with no
 * handler gets the plain "***" mask. The class keeps no state of its own beyond its constants and
 * precompiled patterns, so the handlers can be called in any order.
 */
package com.huawei.ao.ability.security.desens.anonym;

import com.huawei.ao.ability.security.desens.bean.SensitiveInfo;
import com.huawei.ao.ability.security.desens.util.StringUtil;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data Anonymize Processing, the logic in this class should NOT depend on the underline platform<br>
 *
 */
public class Anonymizer {
    /**
     * default mask content
     */
    public static final String ANONYM = "***";
    
    /**
     * mask content
     */
    public static final String ANONYM_4STARS = "****";
    
    /**
     * default mask content for E-Mail address
     */
    public static final String EMAIL_ANONYM = "******@******";
    
    /**
     * pattern of English Name, letters and whitespace only
     */
    private static final Pattern ENGLISH_NAME_PATTERN = Pattern.compile("^[a-z|A-Z|\\s]*$");
    
    /**
     * Accepts a leading character from [1|2], then three digits, then only non-whitespace, so
     * "1990-01-01" passes and its first four characters are kept.
     */
    private static final Pattern BIRTHDAY_PATTERN = Pattern.compile("^[1|2]{1}[0-9]{3}[\\S]*$");
    
    /**
     * The imsi and imei types share one handler. Only residentId receives the whole SensitiveInfo,
     * because its handler also needs the locale.
     */
    public static String anonymize(SensitiveInfo info) {
        String result;
        switch (info.type) {
            case humanName:
                result = handleHumanName(info.value);
                break;
            
            case address:
                result = handleAddress(info.value);
                break;
                
            case birthday:
                result = handleBirthday(info.value);
                break;
                
            case phoneNumber:
                result = handlePhoneNumber(info.value);
                break;
            
            case emailAddress:
                result = handleEmailAddress(info.value);
                break;
            
            case imsi:
            case imei:
                result = handleIMEI(info.value);
                break;

            case accountId:
                result = handleAccountId(info.value);
                break;
            
            case residentId:
                result = handleResidentId(info);
                break;

            case ipAddress:
                result = handleIPAddress(info.value);
                break;

            case macAddress:
                result = handleMACAddress(info.value);
                break;

            case bankAccountId:
                result = handleBankAccountId(info.value);
                break;
            
            default:
                result = ANONYM;
                break;
        }

        return result;
    }

    private static String handleAddress(String value) {
        // The value must not be empty, because charAt(0) throws StringIndexOutOfBoundsException on
        // an empty string.
        boolean isChinese = StringUtil.isChineseChar(value.charAt(0));
        if (isChinese) {
            // search 区/镇/乡
            int pos = value.indexOf("区");
            if (pos < 0) {
                pos = value.indexOf("镇") ;
            }
            if (pos < 0) {
                pos = value.indexOf("乡");
            }
            
            if (pos >= 0) {
                return value.substring(0, pos + 1) + ANONYM;
            }
            
            return ANONYM;
        } else {
            // ignore English address
            return ANONYM;        
        }
    }
    
    private static String handleHumanName(String value) {
        boolean isChinese = StringUtil.isChineseChar(value.charAt(0));
        if (isChinese) {
            // Chinese name only need to keep the first word
            return value.charAt(0) + ANONYM;
        } else {
            // English name has more complexity such as "middle name" and prefix
            Matcher matcher = ENGLISH_NAME_PATTERN.matcher(value);
            // The pattern is anchored, so find succeeds only when the whole value is letters, '|'
            // or whitespace. A single name, or a name containing a hyphen or digit, falls through
            // to "***".
            if (matcher.find()) {
                int pos = value.lastIndexOf(" ");
                // With pos > 0, a space at index 0 is not taken as the split. The kept suffix
                // includes that space.
                if (pos > 0) {
                    // keep the end part start from the last space, eg: John Michel Smith --> *** Smith
                    return ANONYM + value.substring(pos);
                }
            }

            return ANONYM;
        }
    }

    private static String handleBirthday(String value) {
        Matcher matcher = BIRTHDAY_PATTERN.matcher(value);
        
        if (matcher.find()) {
            // A successful match guarantees at least four characters, so substring(0, 4) cannot
            // throw.
            return value.substring(0, 4) + ANONYM;
        } else {
            return ANONYM;
        }
    }
    
    private static String handlePhoneNumber(String value) {
        int len = value.length();
        // For the 11-digit value "13812345678", the result is "138" + "****" + "5678". Characters
        // len-8 to len-5 are replaced, and values of four characters or fewer come back unchanged.
        if (len > 4) {
            if (len > 4 && len <= 8) {
                // keep the last 4 digits
                value = ANONYM_4STARS + value.substring(len - 4);
            } else {
                // keep the first (len - 8) digits and the last 4 digits
                value = value.substring(0, len - 8) + ANONYM_4STARS + value.substring(len - 4);
            }
        }
        
        // keep original value if phone number is too short
        return value;
    }
    
    /**
     * full anonymize the username, keep the domain suffix
     */
    private static String handleEmailAddress(String value) {
        String result;

        if (value.indexOf("@") < 0) {
            result = ANONYM;
        } else {
            int pos = value.lastIndexOf(".");
            if (pos < 0) {
                result = ANONYM;
            } else {
                String suffix = value.substring(pos);
                result = EMAIL_ANONYM + suffix;
            }
        }
        
        return result;
    }
    
    private static String handleIMEI(String value) {
        // Everything but the last four characters is kept, so a 15-digit IMEI keeps 11 digits and
        // ends in "****".
        if (value.length() <= 4) {
            return ANONYM;
        } else {
            return value.substring(0, value.length() - 4) + ANONYM_4STARS;
        }
    }
    
    private static String handleAccountId(String value) {
        // Only an '@' after the first character sends the value to the e-mail handler. A leading
        // '@' is treated as a phone number.
        if (value.indexOf("@") > 0) {
            return handleEmailAddress(value);
        } else {
            return handlePhoneNumber(value);
        }
    }

    private static String handleIPAddress(String value) {
        if (StringUtil.isIPV4(value)) {
            return value.substring(0, value.lastIndexOf(".") + 1) + ANONYM;
        } else {
            // IPV6: keep the first 2 segments, mask the last 2 chars of the third segment and star everything after it
            StringBuffer buffer = new StringBuffer("");
            // The index counts the colons seen so far. Characters of segments 0 and 1 are copied,
            // segment 2 is collected in lastSegment, and later characters become '*'. For example,
            // "2001:db8:85a3:0:0:8a2e:370:7334" gives "2001:db8:85**:*:*:****:***:****".
            int index = 0;
            String lastSegment = "";
            for (int i = 0; i < value.length(); i++) {
                char temp = value.charAt(i);
                if (temp != ':') {
                    if (index < 2) {
                        buffer.append(temp);
                    } else if (index == 2) {
                        lastSegment += temp;
                    } else {
                        buffer.append('*');
                    }
                } else {
                    index++;
                    // the third segment is complete, write it with its last 2 chars masked
                    if (index == 3) {
                        if (lastSegment.length() == 1) {
                            buffer.append("*");
                        } else if (lastSegment.length() == 2) {
                            buffer.append("**");
                        } else if (lastSegment.length() >= 3) {
                            buffer.append(lastSegment.substring(0, lastSegment.length() - 2)).append("**");
                        }
                    }

                    buffer.append(':');
                }
            }

            return buffer.toString();
        }
    }

    private static String handleMACAddress(String value) {
        // For "00:1A:2B:3C:4D:5E" (17 characters), the first 11 are kept, giving
        // "00:1A:2B:3C****".
        if (value.length() <= 6) {
            return ANONYM_4STARS;
        } else {
            return value.substring(0, value.length() - 6) + ANONYM_4STARS;
        }
    }

    private static String handleBankAccountId(String value) {
        if (value.length() <= 10) {
            return ANONYM_4STARS;
        } else {
            // The first 6 and last 4 characters are kept, with one star per hidden character. A
            // 16-digit number therefore becomes 6 digits, 6 stars and 4 digits.
            return value.substring(0, 6) + genStars(value.length() - 10) + value.substring(value.length() - 4);
        }
    }

    private static String handleResidentId(SensitiveInfo info) {
        // The locale is compared by reference, so this matches when info.locale holds the
        // Locale.CHINA constant itself. This branch assumes at least six characters, so an
        // 18-character ID gives 6 digits and 12 stars.
        if (Locale.CHINA == info.locale) {
            // Chinese Resident Identification: keep the first 6 digits, star the rest
            return info.value.substring(0, 6) + genStars(info.value.length() - 6);
        } else {
            // Other country: keep only star symbol
            return genStars(info.value.length());
        }
    }

    /**
     * A length of zero or less returns an empty string.
     */
    private static String genStars(int length) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            buffer.append("*");
        }
        return buffer.toString();
    }
}
