/*
 * Finds and caches the name of the process this code runs in, so callers can tell whether they are
 * in the main app process. The private constructor runs once, on the first getInstance call. It
 * reads /proc/<pid>/cmdline through getProcessName and, if that yields nothing, searches the
 * ActivityManager running-process list for the same pid. The result lives in the static
 * curProcessName, which getCurProcessName and isMainProcess read without recomputing.
 */
package com.miritix.camera.android.process;

import android.app.ActivityManager;
import android.text.TextUtils;

import com.miritix.camera.android.application.CameraApp;
import com.miritix.camera.android.log.Loger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class ProcessManager {
    public static final String PROCESS_NAME_MAIN = "com.funshoot.camera";
    private static final String TAG = "ProcessManager";
    private static String curProcessName;
    private static ProcessManager sInstance;

    /**
     * Returns the first line of the process command line, or null on any failure, such as an
     * unreadable file. trim strips leading and trailing characters at or below space, which
     * includes NUL padding.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static synchronized ProcessManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProcessManager();
        }
        return sInstance;
    }

    private ProcessManager() {
        try {
            int curPid = android.os.Process.myPid();
            curProcessName = getProcessName(curPid);
            // A null or empty name sends the code to the pid lookup below. Any exception in either
            // step is swallowed, so curProcessName can stay null.
            if (TextUtils.isEmpty(curProcessName)) {
                // Fall back to the running process list when /proc gives no name
                List<ActivityManager.RunningAppProcessInfo> procList = ((ActivityManager) CameraApp.getApplication().getSystemService("activity")).getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo proc : procList) {
                    if (proc.pid == curPid) {
                        curProcessName = proc.processName;
                        break;
                    }
                }
            }
            if (Loger.isD()) {
                Loger.i(TAG, "cur process name: " + curProcessName);
            }
        } catch (Throwable th) {
        }
    }

    public String getCurProcessName() {
        return curProcessName;
    }

    /**
     * An unknown name counts as the main process, so a failed lookup never makes the code treat
     * itself as a secondary process. Otherwise the name must match the same string as
     * PROCESS_NAME_MAIN exactly.
     */
    public boolean isMainProcess() {
        if (TextUtils.isEmpty(curProcessName)) {
            return true;
        }
        return "com.funshoot.camera".equals(curProcessName);
    }
}
