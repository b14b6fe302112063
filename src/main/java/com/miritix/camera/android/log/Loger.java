/*
 * Wraps android.util.Log behind one switch in LogConfig. Each logging call first checks isWrite,
 * builds a prefixed tag through createTag, and replaces a null message with an empty string. When
 * log-all mode is on, the two-argument v, d, i, w and e also append a timestamped line to all.log.
 * wfWithoutProcCheck and wfInfo append to err.log and info.log whether or not the switch is on,
 * then echo through e. gf reads back four of the files with source prefixes, and rf deletes those
 * same four. StrictMode is switched on and off by reflection.
 */
package com.miritix.camera.android.log;

import android.database.Cursor;
import android.util.Log;

import com.miritix.camera.android.version.VersionControl;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class Loger {
    public static final String APP = "Loger";
    public static final String M_TAG = "MemoryTag";
    public static final String T_TAG = "TT";
    public static final String JIGUANG = "JIGUANG";
    public static final String LogTag_OpenSimpleSlide = "openSimpleSlide";
    /**
     * Lines longer than this are written as several chunks; a 1700-character line becomes chunks
     * of 800, 800 and 100.
     */
    public static final int MAX_LINE_LEN = 800;
    public final static int VERBOSE = Log.VERBOSE;
    public final static int DEBUG   = Log.DEBUG;
    public final static int INFO    = Log.INFO;
    public final static int  WARN   = Log.WARN;
    public final static int  ERROR  = Log.ERROR;
    public final static int ASSERT  = Log.ASSERT;

    /**
     * A single shared config, so startDebug and stopDebug change the behaviour of every method
     * here at once.
     */
    private static LogConfig mLogConfig = new LogConfig();
    /**
     * all.log is fed only by logAll, err.log by wfWithoutProcCheck, and info.log by wfInfo. Within
     * this class, the gochaterr and wallpapererr files are only read by gf and removed by rf.
     */
    private static WriteLogFile mWriteLogFileAll = new WriteLogFile("all.log");
    private static WriteLogFile mWriteLogFileErr = new WriteLogFile("err.log");
    private static WriteLogFile mWriteLogFileInfo = new WriteLogFile("info.log");
    private static WriteLogFile mWriteLogFileGoChatErr = new WriteLogFile("gochaterr.log");
    private static WriteLogFile mWriteLogFileWallpaperErr = new WriteLogFile("wallpapererr.log");
    private static final boolean RESIDENT_MEMORRY = false;

    /**
     * Template created lazily by getFormatter and only ever handed out as a clone.
     */
    private static SimpleDateFormat mFormatter = null;

    /**
     * Neither tag nor level affects the result; it equals the debug switch.
     */
    public static final boolean isLoggable(String tag, int level) {
        if (mLogConfig.isWrite(level)) {
            return true;
        }
        return false;
    }

    public static final boolean isD() {
        return mLogConfig.isD();
    }

    public static final boolean isLogAll() {
        return mLogConfig.isLogAll();
    }

    public static final boolean isResident() {
        return RESIDENT_MEMORRY;
    }

    /**
     * Returns -1 when output is switched off; otherwise it returns what Log.println returns.
     */
    public static final int println(int priority, String tag, String msg) {
        if (mLogConfig.isWrite(priority)) {
            if (msg == null) msg = "";
            return Log.println(priority, createTag(tag, null), msg);
        } else {
            return -1;
        }
    }
    public static final String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public static final void v(String tag, String msg) {
        if (mLogConfig.isWrite(VERBOSE)) {
            if (msg == null) msg = "";
            Log.v(createTag(tag, null), msg);
            if(isLogAll()) {
                logAll("V", tag, msg);
            }
        }
    }
    /**
     * Builds the timestamp and version name with no separator between them, followed by type, a
     * space, tag, a space and the message. Any exception while writing is swallowed, so a file
     * failure never reaches the caller.
     */
    private static final void logAll(String type, String tag, String msg) {
        if (msg == null) return ;
        String value = null;
        long time = System.currentTimeMillis();
        value = getFormatter().format(time) + VersionControl.getVersionName();
        if (msg != null) {
            value += type;
            value += " ";
            value += tag;
            value += " ";
            value += msg;
        }

        try {
            int msgLen = value.length();
            if(msgLen > MAX_LINE_LEN) {
                // Chunk end is clamped to the length, so the final chunk holds the remainder; for
                // a length of 1600 the loop writes exactly two full chunks.
                for(int offset = 0; offset < msgLen; offset += MAX_LINE_LEN) {
                    int end = offset + MAX_LINE_LEN;
                    if(end > msgLen) {
                        end = msgLen;
                    }
                    mWriteLogFileAll.write(value.substring(offset, end));
                }
            } else {
                mWriteLogFileAll.write(value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The variants taking an Object add the caller's class and method to the tag but are never
     * mirrored to all.log.
     */
    public static final void v(String tag, String msg, Object o) {
        if (mLogConfig.isWrite(VERBOSE)) {
            if (msg == null) msg = "";
            Log.v(createTag(tag, o), msg);
        }
    }

    public static final void v(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(VERBOSE)) {
            if (msg == null) msg = "";
            Log.v(createTag(tag, null), msg, tr);
        }
    }

    public static final void d(String tag, String msg) {
        if (mLogConfig.isWrite(DEBUG)) {
            if (msg == null) msg = "";
            Log.d(createTag(tag, null), msg);
            if(isLogAll()) {
                logAll("D", tag, msg);
            }
        }
    }

    public static final void d (String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(DEBUG)) {
            if (msg == null) msg = "";
            Log.d(createTag(tag, null), msg, tr);
        }
    }

    public static final void d(String tag, String msg, Object o) {
        if (mLogConfig.isWrite(DEBUG)) {
            if (msg == null) msg = "";
            Log.d(createTag(tag, o), msg);
        }
    }

    public static final void i(String tag, String msg) {
        if (mLogConfig.isWrite(INFO)) {
            if (msg == null) msg = "";
            Log.i(createTag(tag, null), msg);
            if(isLogAll()) {
                logAll("I", tag, msg);
            }
        }
    }

    public static final void i(String tag, String msg, Object o) {
        if (mLogConfig.isWrite(INFO)) {
            if (msg == null) msg = "";
            Log.i(createTag(tag, o), msg);
        }
    }

    public static final void i(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(INFO)) {
            if (msg == null) msg = "";
            Log.i(createTag(tag, null), msg, tr);
        }
    }

    public static final void w(String tag, String msg) {
        if (mLogConfig.isWrite(WARN)) {
            if (msg == null) msg = "";
            Log.w(createTag(tag, null), msg);
            if(isLogAll()) {
                logAll("W", tag, msg);
            }
        }
    }

    public static final void w(String tag, String msg, Object o) {
        if (mLogConfig.isWrite(WARN)) {
            if (msg == null) msg = "";
            Log.w(createTag(tag, o), msg);
        }
    }

    public static final void w(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(WARN)) {
            if (msg == null) msg = "";
            Log.w(createTag(tag, null), msg, tr);
        }
    }

    public static final void e(String tag, String msg) {
        if (mLogConfig.isWrite(ERROR)) {
            if (msg == null) msg = "";
            Log.e(createTag(tag, null), msg);
            if(isLogAll()) {
                logAll("E", tag, msg);
            }
        }
    }

    public static final void e(String tag, String msg, Object o) {
        if (mLogConfig.isWrite(ERROR)) {
            if (msg == null) msg = "";
            Log.e(createTag(tag, o), msg);
        }
    }

    public static final void e(String tag, String msg, Throwable tr) {
        if (mLogConfig.isWrite(ERROR)) {
            if (msg == null) msg = "";
            Log.e(createTag(tag, null), msg, tr);
        }
    }

    /**
     * Builds "com.miritix.camera.android@" plus, when o is non-null, o's class name, "::", the
     * method name at stack index 2, "@", and then the tag. Index 0 is createTag and index 1 is the
     * Loger method, so index 2 names whoever called Loger. For example, o of class pkg.Foo, called
     * from bar with tag "T", gives the prefix followed by "pkg.Foo::bar@T". If an exception is
     * thrown, the partly built tag is returned.
     */
    private static final String createTag(String tag, Object o) {
        String t = "com.miritix.camera.android@";
        try {
            if (o != null) {
                t += o.getClass().getName();
                t += "::";
                t += new Exception().getStackTrace()[2].getMethodName();
                t += "@";
            }
            t += tag;
        } catch (Exception e) {}
        return t;
    }

    private static final void wf(String msg) {
        wfWithoutProcCheck(msg);
    }

    /**
     * Ignores the debug switch, so err.log is written even in release. The echo through e at the
     * end appears in logcat only when the switch is on.
     */
    public static final void wfWithoutProcCheck(String msg) {
        if (msg == null) return ;
        String value = null;
        long time = System.currentTimeMillis();
        value = getFormatter().format(time) + VersionControl.getVersionName();
        if (msg != null) {
            value += msg;
        }
        try {
            int msgLen = value.length();
            if(msgLen > MAX_LINE_LEN) {
                for(int offset = 0; offset < msgLen; offset += MAX_LINE_LEN) {
                    int end = offset + MAX_LINE_LEN;
                    if(end > msgLen) {
                        end = msgLen;
                    }
                    mWriteLogFileErr.write(value.substring(offset, end));
                }
            } else {
                mWriteLogFileErr.write(value);
            }
            // Comes after the write, so the file receives the line even if logcat output is
            // suppressed.
            e("wf", msg);
        } catch (Exception e) {
        }
    }

    /**
     * Created lazily on first use. Each call returns its own copy for the caller to use.
     */
    private static synchronized SimpleDateFormat getFormatter() {
        // Synchronized so that concurrent first calls build only one template. A clone is returned
        // because SimpleDateFormat keeps mutable parse and format state and cannot be shared
        // across threads.
        if(mFormatter == null) {
            mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
        return (SimpleDateFormat) mFormatter.clone();
    }

    /**
     * Same steps as wfWithoutProcCheck, but the target is info.log and the logcat echo uses the
     * tag "wfInfo".
     */
    public static final void wfInfo(String msg) {
        if (msg == null) return;
        String value = null;
        long time = System.currentTimeMillis();
        value = getFormatter().format(time) + VersionControl.getVersionName();
        if (msg != null) {
            value += msg;
        }
        try {
            int msgLen = value.length();
            if (msgLen > MAX_LINE_LEN) {
                for (int offset = 0; offset < msgLen; offset += MAX_LINE_LEN) {
                    int end = offset + MAX_LINE_LEN;
                    if (end > msgLen) {
                        end = msgLen;
                    }
                    mWriteLogFileInfo.write(value.substring(offset, end));
                }
            } else {
                mWriteLogFileInfo.write(value);
            }
            e("wfInfo", msg);
        } catch (Exception e) {
        }
    }

    /**
     * Starts from the err.log lines, which carry no prefix, then appends info, gochaterr and
     * wallpapererr lines prefixed "SMS:", "IM:" and "WP:", in that order.
     */
    public static final ArrayList<String> gf() {
        ArrayList<String> ret = mWriteLogFileErr.read();
        ArrayList<String> infoLog = mWriteLogFileInfo.read();
        for(String text : infoLog) {
            ret.add("SMS:" + text);
        }
        ArrayList<String> goChatErrLog = mWriteLogFileGoChatErr.read();
        for(String text : goChatErrLog) {
            ret.add("IM:" + text);
        }

        ArrayList<String> wallpaperErrLog = mWriteLogFileWallpaperErr.read();
        for(String text : wallpaperErrLog) {
            ret.add("WP:" + text);
        }
        return ret;
    }

    /**
     * Removes the same four files that gf reads; all.log is not touched.
     */
    public static final void rf() {
        mWriteLogFileErr.removeFile();
        mWriteLogFileInfo.removeFile();
        mWriteLogFileGoChatErr.removeFile();
        mWriteLogFileWallpaperErr.removeFile();
    }

    /**
     * Both lines go through e, so nothing is printed unless the switch is on; the figures are in
     * bytes, from Runtime.
     */
    public static final void m(String msg) {
            e(M_TAG, "Memory Report:" + msg);
            e(M_TAG, "free: " + Runtime.getRuntime().freeMemory() + " total:" + Runtime.getRuntime().totalMemory() + " max: " + Runtime.getRuntime().maxMemory());
    }



    /**
     * Only when the switch is on, it sets thread and VM policies that detect all violations and
     * log them. Any reflective failure is swallowed, so a failure part-way can leave the thread
     * policy set while the VM policy is not.
     */
    public static void openStrictMode() {
        if (mLogConfig.isWrite(DEBUG)) {
            try {
                Class<?> strictModeClass = Class.forName("android.os.StrictMode");
                Class<?> threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy");
                Method setThreadPolicyMethod = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
                Class<?> builderClass = Class.forName("android.os.StrictMode$ThreadPolicy$Builder");
                Object obj = builderClass.newInstance();

                Method detectAllMethod = builderClass.getMethod("detectAll");
                Method penaltyLogMethod = builderClass.getMethod("penaltyLog");
                Method buildMethod = builderClass.getMethod("build");

                // Each builder call returns a builder, so every invoke result is the receiver for
                // the next step.
                Object obj2 = detectAllMethod.invoke(obj);
                Object obj3 = penaltyLogMethod.invoke(obj2);
                Object obj4 = buildMethod.invoke(obj3);

                setThreadPolicyMethod.invoke(null, obj4);

                Class<?> vmPolicyClass = Class.forName("android.os.StrictMode$VmPolicy");
                Method setVmPolicyMethod = strictModeClass.getMethod("setVmPolicy", vmPolicyClass);
                Class<?> VMbuilderClass = Class.forName("android.os.StrictMode$VmPolicy$Builder");
                Object VMobj = VMbuilderClass.newInstance();

                Method VMdetectAllMethod = VMbuilderClass.getMethod("detectAll");
                Method VMpenaltyLogMethod = VMbuilderClass.getMethod("penaltyLog");
                Method VMbuildMethod = VMbuilderClass.getMethod("build");

                Object VMobj2 = VMdetectAllMethod.invoke(VMobj);
                Object VMobj3 = VMpenaltyLogMethod.invoke(VMobj2);
                Object VMobj4 = VMbuildMethod.invoke(VMobj3);

                setVmPolicyMethod.invoke(null, VMobj4);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces both policies with permitAll ones. It is gated on the same switch, so after
     * stopDebug it does nothing and any policies already set stay in place.
     */
    public static void closeStrictMode() {
        if (mLogConfig.isWrite(DEBUG)) {
            try {
                Class<?> strictModeClass = Class.forName("android.os.StrictMode");
                Class<?> threadPolicyClass = Class.forName("android.os.StrictMode$ThreadPolicy");
                Method setThreadPolicyMethod = strictModeClass.getMethod("setThreadPolicy", threadPolicyClass);
                Class<?> builderClass = Class.forName("android.os.StrictMode$ThreadPolicy$Builder");
                Object obj = builderClass.newInstance();

                Method permitAllMethod = builderClass.getMethod("permitAll");
                Method buildMethod = builderClass.getMethod("build");

                Object obj1 = permitAllMethod.invoke(obj);
                Object obj2 = buildMethod.invoke(obj1);

                setThreadPolicyMethod.invoke(null, obj2);

                Class<?> vmPolicyClass = Class.forName("android.os.StrictMode$VmPolicy");
                Method setVmPolicyMethod = strictModeClass.getMethod("setVmPolicy", vmPolicyClass);
                Class<?> VMbuilderClass = Class.forName("android.os.StrictMode$VmPolicy$Builder");
                Object VMobj = VMbuilderClass.newInstance();

                Method VMpermitAllMethod = VMbuilderClass.getMethod("permitAll");
                Method VMbuildMethod = VMbuilderClass.getMethod("build");

                Object VMobj2 = VMpermitAllMethod.invoke(VMobj);
                Object VMobj4 = VMbuildMethod.invoke(VMobj2);

                setVmPolicyMethod.invoke(null, VMobj4);
            } catch (Exception e) {
            }
        }
    }

    /**
     * @param tr
     * @return the throwable and its stack trace as text, or null.
     */
    public static String stackTraceToString(Throwable tr){
        if(tr == null){
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(tr.toString());

        StackTraceElement traces[] = tr.getStackTrace();

        if(traces == null){
            return null;
        }

        for(StackTraceElement trace : traces){
            sb.append("\n");
            sb.append(trace.toString());
        }

        return sb.toString();
    }

    /**
     * Turns on both logcat output and the all.log mirroring done by the two-argument methods.
     */
    public static void startDebug() {
        mLogConfig.startDebug();
    }
    public static void stopDebug() {
        mLogConfig.stopDebug();
    }

    /**
     * Prints one Log.i line per row from the cursor's current position to its end, with "|" after
     * each column. The cursor is left past its last row and not closed. Example row:
     * "_id:5|name:abc|".
     */
    public static void printCursor(String tag, Cursor cursor){
        if(!Loger.isD()){
            return ;
        }

        while(cursor.moveToNext()){
            String msg = "";
            for(int i = 0; i < cursor.getColumnCount(); i++) {
                // Checked first, so a BLOB column is printed as "[BLOB]" even if its name is
                // sim_id or simnum.
                if(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB){
                    msg += cursor.getColumnName(i) + ":[BLOB]" + "|";
                }else if ((cursor.getColumnName(i).equals("sim_id") || cursor.getColumnName(i).equals("simnum"))){
                    msg += cursor.getColumnName(i) + "::" + cursor.getInt(i)+ "|";
                }
                else{
                    if(cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER){
                        msg += cursor.getColumnName(i) + ":" + cursor.getInt(i)+ "|";
                    }else {
                        msg += cursor.getColumnName(i) + ":" + cursor.getString(i) + "|";
                    }
                }
            }
            // Logs straight to Log.i under the raw tag, without the createTag prefix.
            Log.i(tag, msg);
        }
    }
}
