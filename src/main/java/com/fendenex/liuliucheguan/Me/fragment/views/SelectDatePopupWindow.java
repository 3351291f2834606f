/*
 * Shows a focusable popup for choosing a start date and an end date. init inflates the panel,
 * fills both date labels with CGDateUtils.getCurrentDate(), and wires the two date rows to a
 * shared click handler; that handler opens a DatePickerPopWin and writes the picked text back into
 * the matching label. The labels are the only stored selection: the clear button empties both, and
 * confirming calls the registered listener and then dismisses the window. Callers read the choice
 * through getStarTime and getEndTime, and lifting a finger left of the panel also dismisses the
 * window.
 */
package com.fendenex.liuliucheguan.Me.fragment.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Utils.CGDateUtils;

/**
 * 描述： 起始日期、结束日期的选择对话框
 */
public class SelectDatePopupWindow extends PopupWindow {

    private Activity mContext;
    private View mMenuView;
    private LinearLayout popLayout;
    private View blackView;

    //起始时间
    private TextView startDateTv;
    //结束时间
    private TextView endDateTv;
    //确定按钮
    private TextView confirmTv;
    //清除日期按钮
    private TextView cleanTv;
    /**
     * Optional; when it is null, the confirm button only dismisses the window.
     */
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirmClick();
    }

    //为弹出窗口实现监听类
    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

        // Each tap builds a new picker whose callback overwrites only its own label with dateDesc;
        // the numeric year, month and day are not kept.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startdate_ll:
                    DatePickerPopWin startPickerPopWin = new DatePickerPopWin(mContext, new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                            startDateTv.setText(dateDesc);
                        }
                    });
                    startPickerPopWin.showPopWin(mContext);
                    break;
                case R.id.enddate_ll:
                    DatePickerPopWin endPickerPopWin = new DatePickerPopWin(mContext, new DatePickerPopWin.OnDatePickedListener() {
                        @Override
                        public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                            endDateTv.setText(dateDesc);
                        }
                    });
                    endPickerPopWin.showPopWin(mContext);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SelectDatePopupWindow(Activity context) {
        super(context);
        // init must run in both constructors, because every field that the getters and listeners
        // use is assigned there.
        init(context);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param width   PopupWindow的宽度
     * @param height  PopupWindow的高度
     */
    public SelectDatePopupWindow(Activity context, int width, int height) {
        super(width, height);
        init(context);
        setWidth(width);
        setHeight(height);
    }

    private void init(Activity context) {
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.cg_popwindow_selectdate, null);

        //pop菜单
        popLayout = (LinearLayout) mMenuView.findViewById(R.id.pop_layout);
        LinearLayout startdateLl = (LinearLayout) mMenuView.findViewById(R.id.startdate_ll);
        LinearLayout enddateLl = (LinearLayout) mMenuView.findViewById(R.id.enddate_ll);
        startDateTv = (TextView) mMenuView.findViewById(R.id.startdate_tv);
        // Both labels start at the current date, so confirming without picking returns today's
        // text for both ends.
        startDateTv.setText(CGDateUtils.getCurrentDate());
        endDateTv = (TextView) mMenuView.findViewById(R.id.enddate_tv);
        endDateTv.setText(CGDateUtils.getCurrentDate());
        cleanTv = (TextView) mMenuView.findViewById(R.id.clean_tv);
        cleanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After clearing, getStarTime and getEndTime return empty strings rather than
                // null, and an empty value stands for no date chosen.
                startDateTv.setText("");
                endDateTv.setText("");
            }
        });
        confirmTv = (TextView) mMenuView.findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the window is still
                // showing; the labels keep their text either way.
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirmClick();
                }
                dismiss();
            }
        });

        // itemsOnClick is a field initializer, so it already exists when init runs from the
        // constructors.
        startdateLl.setOnClickListener(itemsOnClick);
        enddateLl.setOnClickListener(itemsOnClick);

        // 设置PopupWindow的View
        this.setContentView(mMenuView);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);

        //从右向左移入
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        // The panel starts one parent width to the right and slides to its laid-out place over 300
        // ms; fill-after keeps it at the end position.
        ta.setDuration(300);
        ta.setFillAfter(true);
        popLayout.startAnimation(ta);

        // 设置PopupWindow弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x88000000);
        // The 0x88 alpha byte makes the black backdrop partly transparent behind the panel.
        this.setBackgroundDrawable(dw);

        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // left is the panel's left edge in the root view's x coordinates. Lifting a
                // finger left of the panel dismisses the window.
                int left = mMenuView.findViewById(R.id.pop_layout).getLeft();

                // For a panel whose left is 200, lifting at x 150 dismisses the window, while
                // lifting at x 250 keeps it open.
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (x < left) {
                        dismiss();
                    }
                }
                // Consuming every event stops touches on the backdrop from going further; only
                // ACTION_UP is checked, so a drag that ends inside the panel does nothing.
                return true;
            }
        });
    }

    //获取起始时间
    public String getStarTime() {
        // Returns the label text: today's date by default, a picker's dateDesc after a pick, or an
        // empty string after clearing.
        return startDateTv.getText().toString();
    }

    //获取结束时间
    public String getEndTime() {
        // Can return the same three kinds of value as getStarTime, read from the end label.
        return endDateTv.getText().toString();
    }
}
