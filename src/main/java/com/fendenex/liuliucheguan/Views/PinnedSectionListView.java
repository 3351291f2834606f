/*
 * After the rows are drawn, dispatchDraw finds the nearest header at or above the first visible
 * row, gets its view from the adapter and paints it over the list's top. It does nothing unless
 * the adapter implements PinnedSectionListAdapter. The copy is only drawn, never added as a child,
 * so it gets no touches.
 */
package com.fendenex.liuliucheguan.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose current section header (a row of a pinned view type) stays drawn at the top,
 * pushed up by the next header.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Passed back as convertView on every draw, so the adapter can rebind it instead of inflating
     * a new view.
     */
    private View mPinnedView;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
        return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!(getAdapter() instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter adapter = (PinnedSectionListAdapter) getAdapter();
        int first = getFirstVisiblePosition();
        int section = first;
        // Walks back from the first visible row: with headers at rows 3 and 7 and row 9 first, it
        // stops at 7; with no header above, it ends at -1.
        while (section >= 0 && !isPinned(adapter, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        mPinnedView = adapter.getView(section, mPinnedView, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mPinnedView.getMeasuredHeight();
        mPinnedView.layout(0, 0, width, height);

        int offset = 0;
        // Starts at child 1 and stops at the first header found, because only the next header
        // below the pinned one matters.
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < adapter.getCount() && isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < height) {
                    // Pushes the pinned header up: a height of 40 with the next header 25 px down
                    // gives an offset of -15, so their edges meet.
                    offset = top - height;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        canvas.clipRect(0, 0, width, height);
        // Without this, the rows beneath would show through a header that has no background.
        if (mPinnedView.getBackground() == null) {
            canvas.drawColor(Color.WHITE);
        }
        mPinnedView.draw(canvas);
        canvas.restore();
    }
}
