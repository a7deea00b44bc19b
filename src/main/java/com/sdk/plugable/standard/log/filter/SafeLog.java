/*
 * Static entry point for masked logging: a call picks the filter for its FilterMode from
 * FilterFactory, runs the text through it with a sensitive-word list, and sends the result to
 * Logger.d. The built-in SENSITIVE_WORDS list serves the three-argument printSafeLog and
 * getSafeStr, while the four-argument printSafeLog uses a caller-supplied list. The strategy
 * string is only stored and read here.
 */
package com.sdk.plugable.standard.log.filter;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;

public class SafeLog {

    private static String safeLogStrategy;

    private static String[] SENSITIVE_WORDS = {"imsi", "imei", "phoneNumber",
            "authToken", "deviceId", "subimsi", "subPhoneNum", "simCntryIso",
            "simOprtrName", "ntwkCntryIso", "ntwkOprtrName", "userId",
            "amount", "amountExcludeVAT","appKey", "appSecretDigest",
            "note","model","AppKey","AppSecretDigest","tradeNo",
            "netSubtypeName","lastAuthToken","productId","receiver",
            "content","consumeStreamId","thirdAppName","productName",
            "currency","notifyUrl","carrier","southAppId","southAppSecret",
            "southAppVersion","macAddr","channelId","iccid","phoneType",
            "thirdAppKey","key","portalOneAddr","portalOnePort","SdkVersion",
            "EdataReportInterval", "isHttps","PHONENUMBER", "IMSI",
            "language", "deviceType", "accessToken", "sdkDynamicSign",
            "fileHash", "downloadUrl", "pluginInfos"};

    /**
     * Falls back to "semi_hidden" when nothing, or an empty value, has been set, and stores that
     * default so later calls return it directly.
     */
    public static String getSafeLogStrategy() {
        if (StringUtil.isEmpty(safeLogStrategy)) {
            safeLogStrategy = "semi_hidden";
        }
        return safeLogStrategy;
    }

    public static void setSafeLogStrategy(String logStrategy) {
        safeLogStrategy = logStrategy;
    }

    private static void d(String tag, String rawStr, FilterMode logMode,
            String[] sensitiveWords) {

        // A null or empty list ends the call without printing anything, not even the unfiltered
        // text.
        if (sensitiveWords == null || sensitiveWords.length == 0) {
            return;
        }

        LogFilter logFilter = FilterFactory.getLogFilter(logMode);
        String str = logFilter.filterWords(rawStr, sensitiveWords);

        Logger.d(tag, str);
    }

    public static void printSafeLog(String tag, String logStr, FilterMode mode) {
        d(tag, logStr, mode, SENSITIVE_WORDS);
    }

    /**
     * Unlike printSafeLog, returns the filtered text instead of logging it, and has no empty-list
     * check.
     */
    public static String getSafeStr(String rawStr, FilterMode mode) {
        LogFilter logFilter = FilterFactory.getLogFilter(mode);
        String filterResult = logFilter.filterWords(rawStr, SENSITIVE_WORDS);
        return filterResult;
    }

    /**
     * Replaces the whole built-in list for every later three-argument printSafeLog and getSafeStr
     * call.
     */
    public static void initSensitiveWords(String[] sensitiveWords) {
        SENSITIVE_WORDS = sensitiveWords;
    }

    public static void printSafeLog(String tag, String rawStr, FilterMode mode, String[] sensitiveWords) {
        d(tag, rawStr, mode, sensitiveWords);
    }

}
