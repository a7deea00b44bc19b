/*
 * Holds process-wide logging settings in one instance created when the class loads: minimum level,
 * on/off switch, console echo, log directory, and rotation limits on file count and per-file size.
 * Callers read and change each field through plain getters and setters with no validation or
 * synchronization, so a change made on one thread is not guaranteed visible to another.
 */
package com.sdk.plugable.standard.log.impl;

import android.util.Log;

public class LogConfig {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static LogConfig ourInstance = new LogConfig();

    public static LogConfig getInstance() {
        return ourInstance;
    }

    /**
     * Holds an android.util.Log priority constant; the default VERBOSE is the lowest of them.
     */
    private int currentLevel = Log.VERBOSE;

    /**
     * 控制开关
     */
    private boolean enableLog = true;

    /**
     * 日志文件最大数量
     */
    private int fileAmount = 5;

    /**
     * 单个日志文件的最大限制
     */
    private long fileMaxSize = 1 * 1024 * 1024;  // 1MB

    /**
     * Stays null until setLogBaseDir is called, since no default is set.
     */
    private String logBaseDir;

    private boolean isWriteConsole = true;

    /**
     * Private, so ourInstance is the only instance.
     */
    private LogConfig() {
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public int getFileAmount() {
        return fileAmount;
    }

    /**
     * Stored as given; zero or negative counts are not rejected.
     */
    public void setFileAmount(int fileAmount) {
        this.fileAmount = fileAmount;
    }

    public long getFileMaxSize() {
        return fileMaxSize;
    }

    public void setFileMaxSize(long fileMaxSize) {
        this.fileMaxSize = fileMaxSize;
    }

    public String getLogBaseDir() {
        return logBaseDir;
    }

    public void setLogBaseDir(String logBaseDir) {
        this.logBaseDir = logBaseDir;
    }


    public boolean isWriteConsole() {
        return isWriteConsole;
    }

    public void setWriteConsole(boolean writeConsole) {
        isWriteConsole = writeConsole;
    }
}
