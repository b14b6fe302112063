/*
 * Singleton registry of test modes keyed by name, holding the store and VIP modes by default.
 * Callers query or switch a mode by name; unknown names are ignored or read as off. A hidden
 * gesture drives it: repeated calls to click within half a second of each other open a
 * multi-choice dialog listing every mode with its current state, whose checkboxes switch modes at
 * once and whose ABTest button leads to a dialog that sets the A/B test user group.
 */
package com.miritix.camera.android.test;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.miritix.camera.android.R;
import com.miritix.camera.android.application.ABTest;
import com.miritix.camera.android.test.mode.StoreTestMode;
import com.miritix.camera.android.test.mode.VipTestMode;
import com.miritix.camera.android.util.KeyBoardHelper;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class TestManager {

    private static final int CLICK_COUNT = 5;

    private static TestManager sInstance;

    protected Object mLock = new Object();  // 用于同步

    /**
     * LinkedHashMap keeps registration order, which fixes the order of entries in the mode dialog.
     */
    private Map<String, BaseTestMode> mModes = new LinkedHashMap<>();   // 存放模式

    /**
     * Counts consecutive quick clicks; touched only by click, without locking.
     */
    private int mClickCount;

    private long mLastClickTime;

    private TestManager(){
        init();
    }

    public static synchronized TestManager getInstance(){
        if (sInstance == null){
            sInstance = new TestManager();
        }
        return sInstance;
    }

    /**
     * Called from the constructor; calling it again replaces both modes with new instances, which
     * reread their saved state but carry no listeners added before.
     */
    public void init(){    // 初始化
        synchronized (mLock){
            BaseTestMode storeTestMode = new StoreTestMode();
            BaseTestMode vipTestMode = new VipTestMode();
            mModes.put(storeTestMode.getName(), storeTestMode);
            mModes.put(vipTestMode.getName(), vipTestMode);
        }
    }

    public boolean isModeOn(String mode){    // 指定mode是否开启
        synchronized (mLock){
            BaseTestMode testMode = mModes.get(mode);
            if (testMode != null){
                return testMode.isOn();
            }
            return false;
        }
    }

    public void openMode(String mode){    // 开启mode模式
        synchronized (mLock){
            BaseTestMode testMode = mModes.get(mode);
            if (testMode != null){
                testMode.open();
            }
        }
    }

    public void closeMode(String mode){   // 关闭mode模式
        synchronized (mLock){
            BaseTestMode testMode = mModes.get(mode);
            if (testMode != null){
                testMode.close();
            }
        }
    }

    public void addListener(String mode, IStateListener listener){    // 指定mode的开关状态改变时，监听器会监听到
        synchronized (mLock){
            BaseTestMode testMode = mModes.get(mode);
            if (testMode != null){
                testMode.addListener(listener);
            }
        }
    }

    /**
     * Returns the map's live values view, not a copy; iterating it happens outside the lock.
     */
    public Collection<BaseTestMode> getAllMode(){ // 获取所有模式
        synchronized (mLock){
            return mModes.values();
        }
    }

    public BaseTestMode getMode(String name){   // 获取name对应的mode
        synchronized (mLock){
            return mModes.get(name);
        }
    }

    /**
     * Rejects null, an empty name, or an instance already registered; a different instance under
     * an existing name replaces the old one.
     */
    public void addMode(BaseTestMode testMode){
        synchronized (mLock) {
            if (testMode != null && !TextUtils.isEmpty(testMode.getName()) &&
                    !mModes.containsValue(testMode)) {
                mModes.put(testMode.getName(), testMode);
            }
        }
    }

    private void showDialog(final Context context){
        Collection<BaseTestMode> testmodes = getAllMode();
        // Names and checked states are built as parallel arrays in map order, so the index the
        // dialog reports maps back to a name through items.
        final String[] items = new String[testmodes.size()];
        boolean[] checkedItems = new boolean[testmodes.size()];
        int i = 0;
        for (BaseTestMode mode : testmodes){
            items[i] = mode.getName();
            checkedItems[i] = mode.isOn();
            i++;
        }
        // Not cancelable, so it closes through the ABTest or confirm button; each checkbox change
        // takes effect immediately.
        new AlertDialog.Builder(context).setTitle("测试模式窗口").setCancelable(false).setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                String name = items[which];
                if (isChecked){
                    openMode(name);
                }else{
                    closeMode(name);
                }
            }
        }).setNeutralButton("ABTest", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showABTestSettingDialog(context);
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * With CLICK_COUNT 5, the dialog opens on the seventh click when each comes under 500 ms after
     * the last: the first resets the count to 0, the next five raise it to 5, and the seventh
     * finds 5, resets it and shows. Any slower gap starts over at 0.
     */
    public void click(Context context){
        long nowTime = System.currentTimeMillis();
        if((nowTime - mLastClickTime) < 500){//间隔小于半秒
            if(mClickCount < CLICK_COUNT) {//打点击+1
                mClickCount++;
            }else{
                mClickCount = 0;
                showDialog(context);
            }
        }else{
            mClickCount = 0;
        }
        mLastClickTime = nowTime;
    }

    public void showABTestSettingDialog(final Context context) {//设置ABTest分组dialog
        final AppCompatEditText editText = new AppCompatEditText(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        int padding_horizontal = context.getResources().getDimensionPixelSize(R.dimen.test);
        builder.setView(editText, padding_horizontal, 0, padding_horizontal, 0);
        builder.setTitle("设置ABTest");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String s = null;
                if (editText.getText() != null) {
                    s = editText.getText().toString();
                }
                // Only a single-character entry is passed to ABTest.setUser; empty or longer input
                // is dropped silently.
                if (!TextUtils.isEmpty(s) && s.length() == 1) {
                    ABTest.getInstance().setUser(s);
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        // Clearing these flags lets the soft keyboard attach to the edit text inside the alert
        // dialog; with SOFT_INPUT_STATE_VISIBLE it opens as the dialog appears.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);

        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyBoardHelper.showKeyBoardWithoutDelay(context, editText);
        dialog.show();
    }

}
