/*
 * Shows and hides the soft keyboard through the InputMethodManager obtained from the given
 * context.
 */
package com.mobile.tcsm.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputMethodUtil {

    public static void showSoftInput(Context context) {
        // toggleSoftInput toggles rather than only shows; SHOW_FORCED keeps the keyboard up until
        // it is hidden explicitly.
        imm(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /** Hides the keyboard of the window that view is in. */
    public static void hideSoftKeyboard(Context context, View view) {
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Another name for hideSoftKeyboard, with the same behaviour.
     */
    public static void hideSoftInputFromWindow(Context context, View view) {
        hideSoftKeyboard(context, view);
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
