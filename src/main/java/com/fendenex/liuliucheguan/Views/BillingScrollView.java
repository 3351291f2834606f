/*
 * A ScrollView that notifies an optional listener on each touch it receives, so a screen can hide
 * its input while the user touches or scrolls. Scrolling behaviour itself is left to ScrollView.
 */
package com.fendenex.liuliucheguan.Views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class BillingScrollView extends ScrollView {

    public void setOnScrollHidenInputListener(OnScrollHidenInputListener onScrollHidenInputListener) {
        this.onScrollHidenInputListener = onScrollHidenInputListener;
    }

    private OnScrollHidenInputListener onScrollHidenInputListener;

    public interface OnScrollHidenInputListener {
        void onScrollHiddenInput();
    }

    public BillingScrollView(Context context) {
        super(context);

    }

    public BillingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BillingScrollView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BillingScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This runs for every touch event the view handles (down, each move, and up), so one drag
        // can call the listener many times. It runs before ScrollView's own handling, and the
        // return value still comes from the superclass.
        if (onScrollHidenInputListener != null) {
            onScrollHidenInputListener.onScrollHiddenInput();
        }

        return super.onTouchEvent(ev);
    }


}
