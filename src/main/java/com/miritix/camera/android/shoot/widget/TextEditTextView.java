/*
 * Reports a back-key release before the input method handles it, which is when a shown soft
 * keyboard is about to close.
 */
package com.miritix.camera.android.shoot.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * 能收到"返回键收起软键盘"的输入框
 */
public class TextEditTextView extends AppCompatEditText {
    private OnKeyBoardHideListener mOnKeyBoardHideListener;

    public TextEditTextView(Context context) {
        super(context);
    }

    public TextEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP is reported, so one press calls the listener once rather than on both
        // down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mOnKeyBoardHideListener != null) {
            mOnKeyBoardHideListener.onKeyHide(keyCode, event);
        }
        // The event is still passed on, so the keyboard closes as usual and the listener cannot
        // consume it.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyBoardHideListener(OnKeyBoardHideListener listener) {
        mOnKeyBoardHideListener = listener;
    }

    public interface OnKeyBoardHideListener {
        void onKeyHide(int keyCode, KeyEvent event);
    }
}
