// Stand-in for com.brucetoo.pickview's DatePickerPopWin: a small working replacement; the real library is not served.
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/** A bottom popup with year, month and day pickers (today preselected; each also takes typed digits), 取消 and 确定. */
public class DatePickerPopWin extends PopupWindow {
    private final NumberPicker yearNp;
    private final NumberPicker monthNp;
    private final NumberPicker dayNp;

    public interface OnDatePickedListener {
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    /**
     * Unlike the library, where the popup is built through DatePickerPopWin.Builder with a
     * configurable year range, button texts, colors and preselected date, this stub takes the
     * activity and listener directly and fixes the range at 30 years before to 10 years after the
     * current year, with today preselected.
     */
    public DatePickerPopWin(Activity activity, final OnDatePickedListener listener) {
        super(new LinearLayout(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout root = (LinearLayout) getContentView();
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        TextView cancel = button(activity, "取消", Gravity.START);
        TextView confirm = button(activity, "确定", Gravity.END);
        bar.addView(cancel);
        bar.addView(confirm);
        root.addView(bar);

        Calendar today = Calendar.getInstance();
        LinearLayout pickers = new LinearLayout(activity);
        yearNp = picker(activity, pickers, today.get(Calendar.YEAR) - 30, today.get(Calendar.YEAR) + 10, today.get(Calendar.YEAR), "年");
        monthNp = picker(activity, pickers, 1, 12, today.get(Calendar.MONTH) + 1, "月");
        dayNp = picker(activity, pickers, 1, today.getActualMaximum(Calendar.DAY_OF_MONTH), today.get(Calendar.DAY_OF_MONTH), "日");
        root.addView(pickers);
        NumberPicker.OnValueChangeListener fixDays = (picker, oldVal, newVal) -> {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(yearNp.getValue(), monthNp.getValue() - 1, 1);
            dayNp.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        };
        yearNp.setOnValueChangedListener(fixDays);
        monthNp.setOnValueChangedListener(fixDays);

        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            pickers.clearFocus();
            int y = yearNp.getValue(), m = monthNp.getValue(), d = dayNp.getValue();
            listener.onDatePickCompleted(y, m, d, String.format(Locale.US, "%d-%02d-%02d", y, m, d));
            dismiss();
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static TextView button(Activity activity, String text, int gravity) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(0xFF037BFF);
        tv.setGravity(gravity);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    private static NumberPicker picker(Activity activity, LinearLayout parent, int min, int max, int value, String unit) {
        NumberPicker np = new NumberPicker(activity);
        np.setMinValue(min);
        np.setMaxValue(max);
        np.setValue(value);
        for (int i = 0; i < np.getChildCount(); i++) {
            if (np.getChildAt(i) instanceof EditText) {
                ((EditText) np.getChildAt(i)).setHint(unit);
            }
        }
        parent.addView(np, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return np;
    }
}
