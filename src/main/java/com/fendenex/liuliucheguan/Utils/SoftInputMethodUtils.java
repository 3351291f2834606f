/*
 * Hides the on-screen keyboard for the window that a given view belongs to.
 */
package com.fendenex.liuliucheguan.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputMethodUtils {

    /**
     * 隐藏软键盘：关闭 view 所在窗口的输入法
     */
    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags of 0 hide the keyboard whether it was shown implicitly or explicitly.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
