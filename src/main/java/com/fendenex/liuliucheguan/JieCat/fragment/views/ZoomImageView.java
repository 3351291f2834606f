/*
 * Adds only the two-argument constructor, which lets layouts inflate it from XML; otherwise it
 * behaves as a plain ImageView.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片放大控件（ImageDetailsActivity 只用作字段类型）
 */
public class ZoomImageView extends ImageView {

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
