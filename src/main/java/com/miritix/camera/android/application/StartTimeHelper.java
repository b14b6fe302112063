/*
 * Records in the default shared preferences when the app first ran, which version code it first
 * ran on, and a last-version-code entry. onAppCreate must run once at startup to fill the static
 * fields; until then the getters return 0 or false. getLastVersionCode and setLastVersionCode read
 * and write the preferences directly through the CameraApp application context, so they do not
 * depend on onAppCreate having run, only on that context being available.
 */
package com.miritix.camera.android.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.miritix.camera.android.version.VersionControl;

/**
 * 记录 app 起动的时间点
 */
public class StartTimeHelper {
    /**
     * The key of preference which used to record the last version code
     */
    public static final String PREF_KEY_LAST_VERSION_CODE = "pref_last_version_code";

    
    /**
     * Static state shared by every caller. If the preference read throws, these fields keep
     * whatever they held when it failed, because the catch below ignores the exception.
     */
    private static long sFirstRunTimeMiliSec = 0;
    private static boolean sIsAppFirstRun = false;
    private static int sFirstRunVersionCode = 0;

    public static void onAppCreate(Context context){
        calculateFirstRunTime(context);    
    }
        
    private static void calculateFirstRunTime(Context context){
        // 计算第一次启动的时间
        try
        {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // The sentinel string stands for no stored first-run time, and that is how the very
            // first launch is detected.
            String runnedTime = pref.getString("pref_key_first_run_mili_sec", "NotSetYet");
            sFirstRunVersionCode = pref.getInt("pref_key_first_run_version_code", 0);
            if(runnedTime.equals("NotSetYet"))
            {
                sIsAppFirstRun = true;
                sFirstRunTimeMiliSec = System.currentTimeMillis();

                SharedPreferences.Editor editor = pref.edit();
                editor.putString("pref_key_first_run_mili_sec", Long.valueOf(sFirstRunTimeMiliSec).toString());
                editor.apply();
                
                // 首次运行时，默认上一次运行的版本号就是本次版本
                setLastVersionCode(VersionControl.getVersionCode());
            }else
            {
                sIsAppFirstRun = false;
                // The time is stored as a decimal string, so a corrupt value throws
                // NumberFormatException, which the catch swallows.
                sFirstRunTimeMiliSec = Long.parseLong(runnedTime);                
                
                // Check the last version code
                int lastVersionCode = pref.getInt(PREF_KEY_LAST_VERSION_CODE, -1);
                
                // No last version code stored yet, record the current one
                if (-1 == lastVersionCode)
                {
                    setLastVersionCode(VersionControl.getVersionCode());
                }
            }
            
            //Add new user
            if (sFirstRunVersionCode <= 0){
                // This runs on first launch and on any later launch where no first-run version was
                // stored, so such installs get the current version recorded as their first.
                sFirstRunVersionCode =VersionControl.getVersionCode();
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("pref_key_first_run_version_code", sFirstRunVersionCode);
                editor.apply();
            }
        }
        catch (Exception e)
        {
        }
    }
    
    /**
     * 首次启动时间
     */
    public static long getFirstRunTime() {
        return sFirstRunTimeMiliSec;
    }


    /**
     * 本次启动是否是首次启动
     */
    public static boolean isAppFirstRun() {
        return sIsAppFirstRun;
    }


    public static int getFirstRunVersionCode() {
        return sFirstRunVersionCode;
    }
    
    public static boolean isNewUser(){
        // True when the first recorded version equals the running one, e.g. first run on 120 and
        // still on 120; after an update to 121 it becomes false.
        return sFirstRunVersionCode == VersionControl.getVersionCode();
    }
    
    /**
     * Get the last version code
     */
    public static int getLastVersionCode()
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CameraApp
                .getApplication());
        // With nothing stored, the current version code comes back, so callers see no version
        // change.
        return sharedPref.getInt(PREF_KEY_LAST_VERSION_CODE, VersionControl.getVersionCode());
    }
    
    /**
     * Set the last version code
     */
    public static void setLastVersionCode(int versionCode)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(CameraApp
                .getApplication());
        // apply makes the value readable from the in-memory preferences at once and writes it to
        // disk in the background.
        sharedPref.edit().putInt(PREF_KEY_LAST_VERSION_CODE, versionCode).apply();
    }
}
