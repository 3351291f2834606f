/*
 * A ScrollView with only the constructor needed for XML inflation, so it behaves exactly as
 * ScrollView does.
 */
package com.fendenex.liuliucheguan.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CGScrollView extends ScrollView {

    public CGScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
