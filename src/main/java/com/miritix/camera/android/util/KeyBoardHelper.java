/*
 * Shows and hides the soft keyboard for an EditText through the InputMethodManager. Each method
 * returns at once when either argument is null. hideKeyBoardNotPost acts immediately. The other
 * methods run their call later on the EditText's message queue, and showKeyBoard waits 250 ms
 * before doing so.
 */
package com.miritix.camera.android.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 *
 * Edit keyboard help class
 *
 */
public class KeyBoardHelper {

    /**
     * hide keyboard
     *
     * @param aContext
     * @param aEdiText
     */
    public static void hideKeyBoard(final Context aContext, final EditText aEdiText) {
        if (aEdiText == null || aContext == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) aContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (aEdiText != null) {
            aEdiText.post(new Runnable() {
                @Override
                public void run() {
                    // The window token is read when the runnable runs, not when it is posted.
                    imm.hideSoftInputFromWindow(aEdiText.getWindowToken(), 0);
                }
            });
        }
    }

    /**
     * hide keyboard without delay
     *
     * @param aContext
     * @param aEdiText
     */
    public static void hideKeyBoardNotPost(final Context aContext, final EditText aEdiText) {
        if (aEdiText == null || aContext == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) aContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (aEdiText != null) {
            imm.hideSoftInputFromWindow(aEdiText.getWindowToken(), 0);
        }
    }

    /**
     * show keyboard
     *
     * @param aContext
     * @param aEdiText
     */
    public static void showKeyBoard(final Context aContext, final EditText aEdiText) {
        if (aEdiText == null || aContext == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) aContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (aEdiText != null) {
            // Focus is requested first, so the EditText is the focused view by the time
            // showSoftInput runs.
            aEdiText.requestFocus();
            aEdiText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(aEdiText, 0);
                }
            }, 250);

        }
    }

    /**
     * show keyboard without delay
     *
     * @param aContext
     * @param aEdiText
     */
    public static void showKeyBoardWithoutDelay(final Context aContext, final EditText aEdiText) {
        if (aEdiText == null || aContext == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) aContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (aEdiText != null) {
            aEdiText.requestFocus();
            aEdiText.post(new Runnable() {

                @Override
                public void run() {
                    imm.showSoftInput(aEdiText, 0);
                }
            });

        }
    }
}
