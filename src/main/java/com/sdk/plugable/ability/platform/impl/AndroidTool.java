/*
 * Static helpers behind the platform service: a process-wide Context slot, a root check and an app
 * restart. isRoot looks for su binaries and confirms each with isExecutable, which runs ls -l in a
 * child process and drains its two output streams on StreamGobbler threads that share an
 * ExcutableHolder flag. restartApp finishes paused or stopped activities by reflection on
 * ActivityThread, then relaunches the package and kills the current process.
 */
package com.sdk.plugable.ability.platform.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;

public class AndroidTool {
    private static final String TAG = "AndroidTool";

    /**
     * Null until saveContext is called; getContext returns whatever reference was last saved, and
     * nothing here clears it.
     */
    private static Context mContext = null;

    public static void saveContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static boolean isRoot() {
        String binPath = "/system/bin/su";
        String xBinPath = "/system/xbin/su";
        // Since && binds tighter than ||, a path counts only if it both exists and passes
        // isExecutable; a missing /system/bin/su with a listed /system/xbin/su still yields true.
        return new File(binPath).exists() && isExecutable(binPath)
                || new File(xBinPath).exists() && isExecutable(xBinPath);
    }

    public static void restartApp(Context context) {
        // Activities are finished before the relaunch, and startActivity must run before
        // killProcess, since no code after the kill executes.
        finishAllActivity();
        Intent i = context
                .getApplicationContext()
                .getPackageManager()
                .getLaunchIntentForPackage(
                        context.getApplicationContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 通过反射结束所有已暂停或已停止的activity
     */
    private static void finishAllActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getMethod("currentActivityThread");
            Object activityThread = method.invoke(activityThreadClass);
            Field field = activityThreadClass.getDeclaredField("mActivities");
            field.setAccessible(true);
            Map activities = (Map) field.get(activityThread);
            Class activityClientRecordClass = null;

            for (Iterator iterator = activities.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object activityClientRecord = entry.getValue();

                // The record class is looked up by either of two simple names, and the scan
                // repeats for each entry; if neither name matches, the entry is skipped without
                // error.
                Class[] classOfActivityThread = activityThreadClass.getDeclaredClasses();
                for (Class innerClass : classOfActivityThread) {
                    if (innerClass.getSimpleName().equals("ActivityRecord")
                            || innerClass.getSimpleName().equals("ActivityClientRecord")) {
                        activityClientRecordClass = innerClass;
                        break;
                    }
                }

                if (activityClientRecordClass != null) {
                    field = activityClientRecordClass.getDeclaredField("paused");
                    field.setAccessible(true);
                    boolean paused = (Boolean) field.get(activityClientRecord);

                    field = activityClientRecordClass.getDeclaredField("stopped");
                    field.setAccessible(true);
                    boolean stopped = (Boolean) field.get(activityClientRecord);

                    // Only activities whose record reads paused or stopped are finished; a resumed
                    // one is left running here.
                    if (paused || stopped) {
                        field = activityClientRecordClass.getDeclaredField("activity");
                        field.setAccessible(true);
                        Activity activity = (Activity) field.get(activityClientRecord);
                        activity.finish();
                    }
                }
            }
        } catch (SecurityException e) {
            Logger.w(TAG, "sec excp");
        } catch (NoSuchFieldException e) {
            Logger.w(TAG, "no field");
        } catch (IllegalArgumentException e) {
            Logger.w(TAG, "illegal arg");
        } catch (IllegalAccessException e) {
            Logger.w(TAG, "illegal access");
        } catch (NoSuchMethodException e) {
            Logger.w(TAG, "no method");
        } catch (ClassNotFoundException e) {
            Logger.w(TAG, "class not found");
        } catch (InvocationTargetException e) {
            Logger.w(TAG, "invk target excp");
        }
    }

    private static boolean isExecutable(String filePath) {
        Process p = null;
        ExcutableHolder holder = new ExcutableHolder();
        try {
            String command = "ls -l " + filePath;
            p = Runtime.getRuntime().exec(command);

            // Both streams are drained on their own threads so the child cannot block on a full
            // pipe; stderr is echoed to System.err and stdout is examined for the flag.
            StreamGobbler errorGobbler = new StreamGobbler(p.getErrorStream(), System.err,
                    holder);
            StreamGobbler outputGobbler = new StreamGobbler(p.getInputStream(), System.out,
                    holder);
            errorGobbler.start();
            outputGobbler.start();
            p.waitFor();

            // Joining both gobblers after waitFor guarantees the stdout thread's write to holder
            // is finished and visible before the flag is read.
            errorGobbler.join();
            outputGobbler.join();

            return holder.isExecutable;
        } catch (IOException e) {
            Logger.d(TAG, "check exe failed1");
        } catch (InterruptedException e) {
            Logger.d(TAG, "check exec failed2");
        } catch (Exception e) {
            Logger.d(TAG, "check exec failed3");
        } finally {
            if (p != null) {
                p.destroy();
            }
        }

        return false;
    }

    /**
     * Drains one child process stream on its own thread; which branch runs is chosen by the
     * identity of the target PrintStream.
     */
    private static class StreamGobbler extends Thread {
        InputStream inputStream;
        PrintStream outputStream;
        ExcutableHolder holder;

        StreamGobbler(InputStream is, PrintStream os, ExcutableHolder holder) {
            this.inputStream = is;
            this.outputStream = os;
            this.holder = holder;
        }

        @Override
        public void run() {
            try {
                // With System.out as target and a holder present, only the first stdout line is
                // read: a line of four or more characters sets the flag, while a shorter line or
                // no output leaves it false.
                if (outputStream == System.out && holder != null) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(
                            inputStream));
                    String str = in.readLine();
                    Logger.d(TAG, str);
                    if (str != null && str.length() >= 4) {
                        holder.isExecutable = true;
                    }
                    return;
                }

                int ch;
                while ((ch = inputStream.read()) != -1) {
                    outputStream.print((char) ch);
                }
            } catch (IOException ioe) {
                Logger.e(TAG, "gobbler io excp");
            } catch (Exception e) {
                Logger.e(TAG, "gobbler other excp");
            } finally {
                // Only the process stream is closed: the PrintStream is System.out or System.err.
                FileUtil.safeCloseStream(inputStream);
            }
        }
    }

    /**
     * Result flag written by the stdout gobbler and read by isExecutable after join; it starts
     * false, so any path that never sets it reports not executable.
     */
    private static class ExcutableHolder {
        public boolean isExecutable;
    }
}
