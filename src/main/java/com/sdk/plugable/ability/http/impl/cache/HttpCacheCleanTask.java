/*
 * Runs in the background and trims the HTTP cache directory once its total size passes 200,000,000
 * bytes. run measures the folder through HttpCacheStoreMgr and calls syncCacheData only above that
 * limit. syncCacheData compares the top-level files against the index, which maps cache key to
 * file name. Files missing from the index are deleted first. If the indexed files still total at
 * least 100,000,000 bytes, they are deleted in ascending numeric name order, along with their
 * index entries, until the total drops below that amount.
 */
package com.sdk.plugable.ability.http.impl.cache;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.sdk.plugable.ability.http.impl.task.BaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责http网络数据缓存数据的清理。策略包括
 * 1、扫描缓存数据目录，先把没有对应key的缓存数据移除。
 * 2、判断索引中能找到的缓存数据的大小是否超过保留额度。
 * 如果超过，则按文件名排序后逐个清理，直到低于保留额度。
 * 如果不超过，则不清理了。
 */
public class HttpCacheCleanTask extends BaseTask {
    private static final String TAG = "HttpCacheCleanTask";
    // 整个缓存超过200M时触发清理
    private static final long MAX_CACHE_DATA_AMOUNT = 200000000;
    // 如果清理缓存，则清理完成之后，剩下不到100M
    private static final long HOLD_CACHE_DATA_AMOUNT = 100000000;

    @Override
    public void run() {
        cleanCacheData();
    }

    private void cleanCacheData() {
        File cacheDir = HttpCacheStoreMgr.getInstance().getHttpCacheDir();
        // 通过遍历文件的方式算出缓存大小
        long curCacheSize = HttpCacheStoreMgr.getInstance().getFolderSize(cacheDir);
        Logger.i(TAG, "current cache data size is " + curCacheSize);
        // The test is strictly greater, so exactly 200,000,000 bytes does not trigger cleaning;
        // when the directory is unavailable, getFolderSize returns 0, so syncCacheData is never
        // given a null directory.
        if (curCacheSize > MAX_CACHE_DATA_AMOUNT) {
            syncCacheData(cacheDir);
            Logger.i(TAG, "clean cache data finish.");
        }
    }

    private void syncCacheData(File cacheDir) {
        File[] cacheFiles = cacheDir.listFiles();
        if (cacheFiles != null) {
            Map<String, ?> allCacheFiles = HttpCacheStoreMgr.getInstance().getAllCacheInfos();
            // With no index at all, no file can be matched to a key, so the whole directory is
            // removed.
            if (allCacheFiles == null) {
                // 没有索引，直接将缓存目录删除
                FileUtil.recursiveDelete(cacheDir);
            } else {
                // 这些是索引里找不到的
                List<File> deleteFileList = new ArrayList<File>();
                // 这些是索引中能找到的
                List<String> holdFileList = new ArrayList<String>();
                // Sums only files that have an index entry; step two subtracts each deleted file's
                // length from it.
                long holdFileSize = 0;
                // map的反转：文件名 -> cache key
                Map<String, String> allCacheFilesReverse = mapReverse(allCacheFiles);
                // 一、找到索引中找不到的
                for (File cacheFile : cacheFiles) {
                    String fileName = cacheFile.getName();
                    // The index maps key to name, so the reversed map is what allows a lookup by
                    // file name.
                    String cacheKey = allCacheFilesReverse.get(fileName);
                    if (cacheKey != null) {
                        holdFileList.add(fileName);
                        holdFileSize += cacheFile.length();
                    } else {
                        deleteFileList.add(cacheFile);
                    }
                }
                for (File deleteFile : deleteFileList) {
                    Logger.d(TAG, "start delete file in step one: " + deleteFile.getName());
                    HttpCacheStoreMgr.getInstance().deleteFile(deleteFile);
                }

                // 二、索引中能找到的，如果突破额定大小，则清理
                if (holdFileSize >= HOLD_CACHE_DATA_AMOUNT) {
                    Collections.sort(holdFileList, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            long lhl = parseLong(lhs);
                            long rhl = parseLong(rhs);
                            // Oldest first: names are creation times in milliseconds.
                            return Long.compare(lhl, rhl);
                        }
                    });
                    for (String fileName : holdFileList) {
                        Logger.d(TAG, "start delete file in step two: " + fileName);
                        File deleteFile = new File(HttpCacheStoreMgr.getInstance().getHttpCacheDir(), fileName);
                        if (deleteFile.exists()) {
                            // 删除前先取得文件大小
                            long deleteFileLength = deleteFile.length();
                            HttpCacheStoreMgr.getInstance().deleteFile(deleteFile);
                            holdFileSize -= deleteFileLength;

                            // holdFileList holds only names found in the reversed map, so the key
                            // is present here and every deleted file also loses its index entry.
                            String cacheKey = allCacheFilesReverse.get(fileName);
                            if (cacheKey != null) {
                                HttpCacheStoreMgr.getInstance().removeCacheFileIndex(cacheKey);
                                if (holdFileSize < HOLD_CACHE_DATA_AMOUNT) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Values are cast to String, and entries with null values are skipped; if two keys point to
     * the same file name, whichever entry comes later in iteration wins.
     */
    private Map<String, String> mapReverse(Map<String, ?> allCacheFiles) {
        Map<String, String> allCacheFilesReverse = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : allCacheFiles.entrySet()) {
            if (entry.getValue() != null) {
                allCacheFilesReverse.put((String) entry.getValue(), entry.getKey());
            }
        }
        return allCacheFilesReverse;
    }

    /**
     * Reads the time stamp of a cache file name, with or without its ".cache" suffix; returns -1
     * for any other name.
     */
    private long parseLong(String longStr) {
        // Names that are not numeric keep -1, so they sort ahead of timestamped files and are
        // deleted first.
        long l = -1;
        try {
            l = Long.parseLong(longStr.endsWith(".cache")
                    ? longStr.substring(0, longStr.length() - ".cache".length()) : longStr);
        } catch (Exception e) {
            ;
        }
        return l;
    }
}
