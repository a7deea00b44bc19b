/*
 * Implements the logger and safe-logger interfaces on Android. The level methods v, d, i, w and e
 * all funnel into println, which drops messages below the current level or while logging is
 * disabled, and hands the rest to one shared worker thread. That thread echoes the line to logcat,
 * then writes it to a file through a lazily built LogTask guarded by LOCK_LOG_TASK. The printSafe
 * methods skip this path and go to SafeLog with this instance's sensitive-word list.
 */
package com.sdk.plugable.standard.log;

import android.os.Environment;
import android.util.Log;

import com.elrotec.plugable.api.standard.ILogger;
import com.elrotec.plugable.api.standard.ISafeLogger;
import com.sdk.plugable.standard.log.filter.FilterMode;
import com.sdk.plugable.standard.log.filter.SafeLog;
import com.sdk.plugable.standard.log.impl.LogTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogService implements ILogger, ISafeLogger {

    private static final String TAG = "Logger";

    /**
     * Static, so every LogService instance shares this single worker thread; with one thread,
     * queued lines are handled in the order println submitted them.
     */
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(1);

    private String logBaseDir;

    private int currentLevel = Log.VERBOSE;
    private boolean enableLog = true;

    private int fileAmount = 5;
    private long fileMaxSize = 1024 * 1024;
    /**
     * Like fileAmount and fileMaxSize (default 1024 * 1024 = 1,048,576), this is read only when a
     * LogTask is constructed, and stays 0 unless setFileRemainPeriod is called.
     */
    private int fileRemainPeriod;

    private LogTask logTask;

    private final Object LOCK_LOG_TASK = new Object();

    private boolean isWriteConsole = true;

    /**
     * Starts empty, and SafeLog returns without logging for an empty list, so the printSafe
     * methods print nothing until initSensitiveWords supplies words.
     */
    private String[] mSensitiveWords = new String[0];


    @Override
    public void setWriteConsole(boolean isWriteConsole) {
        this.isWriteConsole = isWriteConsole;
    }

    @Override
    public void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    /**
     * The Throwable overloads append a newline and the text from Log.getStackTraceString to the
     * message, then take the same level path as the plain overloads.
     */
    @Override
    public void v(String tag, String msg, Throwable tr) {
        println(Log.VERBOSE, tag, msg + '\n' + getStackTraceString(tr));
    }

    @Override
    public void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
        println(Log.DEBUG, tag, msg + '\n' + getStackTraceString(tr));
    }

    @Override
    public void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
        println(Log.INFO, tag, msg + '\n' + getStackTraceString(tr));
    }

    @Override
    public void w(String tag, String msg) {
        println(Log.WARN, tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        println(Log.WARN, tag, msg + '\n' + getStackTraceString(tr));
    }

    @Override
    public void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        println(Log.ERROR, tag, msg + '\n' + getStackTraceString(tr));
    }

    @Override
    public void printSafeString(String tag, String rawStr) {
        SafeLog.printSafeLog(tag, rawStr, FilterMode.STRING, mSensitiveWords);
    }

    @Override
    public void printSafeJson(String tag, String rawStr) {
        SafeLog.printSafeLog(tag, rawStr, FilterMode.JSON, mSensitiveWords);
    }

    @Override
    public void printSafeUrl(String tag, String rawStr) {
        SafeLog.printSafeLog(tag, rawStr, FilterMode.URL, mSensitiveWords);
    }

    /**
     * Clamps into the VERBOSE..ERROR range: for example 9 becomes ERROR (6) and 0 becomes VERBOSE
     * (2), so isLoggable compares against a real Android level.
     */
    @Override
    public void setLogLevel(int level) {
        if (level > Log.ERROR) {
            currentLevel = Log.ERROR;
        } else if (level < Log.VERBOSE) {
            currentLevel = Log.VERBOSE;
        } else {
            currentLevel = level;
        }
    }

    @Override
    public void enable(boolean open) {
        this.enableLog = open;
    }

    @Override
    public void setBaseDir(String baseDir) {
        logBaseDir = baseDir;
    }

    @Override
    public void setFileMaxSize(long maxSize) {
        fileMaxSize = maxSize;
    }

    @Override
    public void setFileAmount(int fileAmount) {
        this.fileAmount = fileAmount;
    }

    @Override
    public void setFileRemainPeriod(int days) {
        fileRemainPeriod = days;
    }

    /**
     * A null argument is ignored and the previous list stays in place; otherwise the given array
     * is stored as is.
     */
    @Override
    public void initSensitiveWords(String[] sensitiveWords) {
        if (sensitiveWords != null) {
            mSensitiveWords = sensitiveWords;
        }
    }

    /**
     * Stops and drops the task; the next written line builds a fresh LogTask, which is how changed
     * base directory or file settings take effect.
     */
    public void stopLog() {
        synchronized (LOCK_LOG_TASK) {
            if (logTask != null) {
                logTask.stop();
                logTask = null;
            }
        }
    }

    private void println(int level, String tag, String msg) {
        if (isLoggable(level)) {

            // Thread id and time are taken here on the caller's thread, because inside the worker
            // they would describe the pool thread and the moment of writing.
            final long threadId = Thread.currentThread().getId();
            SimpleDateFormat logDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
            final String dateStr = logDateFormat.format(new Date());
            // The logging code's frame, for the same reason: [0] is this method, [1] the level
            // method, [2] the code that logged.
            final StackTraceElement traceElement = new Throwable().getStackTrace()[2];

            // Everything after the level check runs on the pool, so the caller returns without
            // waiting for console or file output.
            sThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    println(level, tag, msg, threadId, dateStr, traceElement);
                }
            });
        }
    }

    private void println(int level, String tag, String msg, long threadId, String dateStr,
            StackTraceElement traceElement) {
        // Console output comes before the storage and directory checks, so logcat still gets the
        // line when file logging is unavailable.
        if (isWriteConsole) {
            Log.println(level, tag, dateStr + " [TH" + threadId + "]" + msg);
        }
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.w(TAG, "SD Card is unavailable.");
            return;
        }
        if (logBaseDir == null || logBaseDir.isEmpty()) {
            Log.w(TAG, "not set log base dir, please use method 'setBaseDir' to set it.");
            return;
        }
        synchronized (LOCK_LOG_TASK) {
            // Built with the settings current at first use; setter calls made later do not reach
            // an existing task.
            if (logTask == null) {
                logTask = new LogTask(logBaseDir, fileAmount, fileMaxSize, fileRemainPeriod);
            }
            if (!logTask.isStarted()) {
                logTask.start();
            }
            // Under the same lock as the start, so a stopLog on another thread cannot clear the
            // task before the line is written.
            final String methodName = traceElement.getMethodName();
            final int lineNumber = traceElement.getLineNumber();
            final String fileName = traceElement.getFileName();
            logTask.write(levelString(level), tag, msg, threadId, methodName, fileName, lineNumber, dateStr);
        }
    }

    private boolean isLoggable(int level) {
        // Both conditions must hold: with currentLevel WARN (5), a DEBUG (3) message is dropped
        // even while logging is enabled.
        return level >= currentLevel && enableLog;
    }

    /**
     * Maps the five Android levels to three-letter labels for the file line; any other value
     * yields "Default".
     */
    private static String levelString(int level) {
        String levelStr;
        switch (level) {
            case Log.VERBOSE:
                levelStr = "Ver";
                break;
            case Log.DEBUG:
                levelStr = "Deb";
                break;
            case Log.INFO:
                levelStr = "Inf";
                break;
            case Log.WARN:
                levelStr = "War";
                break;
            case Log.ERROR:
                levelStr = "Err";
                break;
            default:
                levelStr = "Default";
                break;
        }
        return levelStr;
    }

    private String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    @Override
    public void setSafeLogStrategy(String strategy) {
        SafeLog.setSafeLogStrategy(strategy);
    }
}
