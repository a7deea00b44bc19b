/*
 * Each write formats one UTF-8 line and opens the current file in append mode for that line only,
 * so no stream stays open between calls. write does nothing until start has run; start prunes
 * files by age and resumes the newest, stop clears the current file. When a line would overflow
 * the file, deleteExpiredFiles prunes by age, newLogFile picks a name after every kept one, and
 * the oldest files go until fileAmount remain.
 */
package com.sdk.plugable.standard.log.impl;

import android.util.Log;

import com.elrotec.framework.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Appends log lines to files in one directory. A new file is begun when the current one would pass
 * fileMaxSize, and only the newest fileAmount log files are kept, none older than remainDays days
 * (0 or less keeps them all). Files are named after the time they were begun, and never before the
 * newest one, so their names sort oldest first.
 */
public class LogTask {

    private static final String TAG = "LogTask";
    private static final String FILE_PREFIX = "log_";
    private static final String FILE_SUFFIX = ".log";

    private final File baseDir;
    private final int fileAmount;
    private final long fileMaxSize;
    private final int remainDays;

    private File currentFile;
    private boolean started;

    public LogTask(String baseDir, int fileAmount, long fileMaxSize, int remainDays) {
        this.baseDir = new File(baseDir);
        this.fileAmount = fileAmount;
        this.fileMaxSize = fileMaxSize;
        this.remainDays = remainDays;
    }

    /**
     * Goes on with the newest log file of the directory, if there is one.
     */
    public void start() {
        baseDir.mkdirs();
        List<File> files = deleteExpiredFiles();
        // The list is sorted by name, so its last file is the newest and writing goes on in it.
        currentFile = files.isEmpty() ? null : files.get(files.size() - 1);
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        currentFile = null;
    }

    public void write(String level, String tag, String msg, long threadId, String methodName, String fileName,
            int lineNumber, String dateStr) {
        if (!started) {
            return;
        }
        byte[] line = (dateStr + " " + level + "/" + tag + " [TH" + threadId + "] " + fileName + ":" + lineNumber
                + " " + methodName + ": " + msg + "\n").getBytes(StandardCharsets.UTF_8);
        // A line always goes into an empty file even when longer than fileMaxSize. Example:
        // fileMaxSize 1000, file at 950 bytes, a 60-byte line: 1010 > 1000, so a new file is
        // begun.
        if (currentFile == null || (currentFile.length() > 0 && currentFile.length() + line.length > fileMaxSize)) {
            // The new file does not exist until its first line is written, so it counts as one more.
            List<File> files = deleteExpiredFiles();
            currentFile = newLogFile(files);
            // Example: fileAmount 3 with 3 kept files gives 3 + 1 - 3 = 1, so the oldest is
            // deleted and two remain beside the new one.
            for (int i = 0; i < files.size() + 1 - fileAmount; i++) {
                files.get(i).delete();
            }
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(currentFile, true);
            out.write(line);
        } catch (IOException e) {
            Log.w(TAG, "write log file failed: " + e.getMessage());
        } finally {
            FileUtil.safeCloseStream(out);
        }
    }

    /**
     * Names the file by the clock, or after the newest of the files, oldest first, when a burst has
     * run their names ahead of the clock, so that it sorts after every one of them.
     */
    private File newLogFile(List<File> files) {
        long time = System.currentTimeMillis();
        if (!files.isEmpty()) {
            String newest = files.get(files.size() - 1).getName();
            // Example: clock at 1000 with newest log_1000.log gives 1001, so two files begun in
            // one millisecond still get distinct names in order.
            time = Math.max(time, Long.parseLong(newest.substring(FILE_PREFIX.length(),
                    newest.length() - FILE_SUFFIX.length())) + 1);
        }
        return new File(baseDir, FILE_PREFIX + time + FILE_SUFFIX);
    }

    /**
     * Deletes the log files older than remainDays days and returns the others, oldest first.
     */
    private List<File> deleteExpiredFiles() {
        List<File> kept = new ArrayList<File>();
        // Example: remainDays 7 puts the cutoff at now minus 604800000 ms; files last modified
        // before it are deleted.
        long oldest = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(remainDays);
        for (File file : listLogFiles()) {
            // A file stays listed when ages are unlimited, when it is recent, or when its delete
            // failed, so the list matches the disk.
            if (remainDays <= 0 || file.lastModified() >= oldest || !file.delete()) {
                kept.add(file);
            }
        }
        return kept;
    }

    private File[] listLogFiles() {
        File[] files = baseDir.listFiles((dir, name) -> name.startsWith(FILE_PREFIX) && name.endsWith(FILE_SUFFIX));
        // listFiles gives null when the directory is missing or unreadable; an empty array spares
        // callers that check.
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }
}
