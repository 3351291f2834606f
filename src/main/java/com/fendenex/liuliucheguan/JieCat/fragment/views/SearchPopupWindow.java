/*
 * Drop-down popup offering two search choices whose taps go to the caller's listener. The
 * constructor taking a listener builds everything through init: it inflates the layout, wires both
 * text views to that one listener, sets full width and wrapped height, makes the window focusable
 * and gives it a transparent background. The other constructor only sets the size and sets no
 * content view.
 */
package com.fendenex.liuliucheguan.JieCat.fragment.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendenex.liuliucheguan.R;

/**
 * 单据搜索筛选（按品名和商家名字进行搜索）
 */
public class SearchPopupWindow extends PopupWindow {

    private Context mContext;
    private View blackView;
    private LinearLayout popLayout;
    private TextView startDateTv;
    private TextView confirmTv;
    private TextView endDateTv;
    private TextView cleanTv;
    private View mDropMenuView;

    /**
     * Only the size is set here; init is not called, so no layout or listener is attached.
     */
    public SearchPopupWindow(Activity context, int width, int height) {
        super(width, height);
        setWidth(width);
        setHeight(height);
    }

    public SearchPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        this.init(context, itemsOnClick);
    }


    private void init(Context context, View.OnClickListener itemsOnClick) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDropMenuView = inflater.inflate(R.layout.cg_layout_search_popwindow,
                null);
        TextView querySupplierTv = (TextView) mDropMenuView.findViewById(R.id.querysupplier_tv);//查询商家
        TextView queryGoodsTv = (TextView) mDropMenuView.findViewById(R.id.querygoods_tv);//查询品名
        // Both items share one listener, so it must tell them apart by view id, querysupplier_tv
        // or querygoods_tv.
        querySupplierTv.setOnClickListener(itemsOnClick);
        queryGoodsTv.setOnClickListener(itemsOnClick);

        this.setContentView(mDropMenuView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // An alpha of zero makes the background fully transparent, so only the inflated layout is
        // visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }
}
