/*
 * Draws a horizontally scrollable bar chart from a CGChatModel: one bar per x-axis label, heights
 * scaled so the model's y maximum fills the plot height, with percentage marks from 100% down to
 * 0% on the left. onMeasure turns the view size, padding and data into the layout numbers every
 * draw method reads, so a data change needs a new layout as well as a redraw. A drag shifts
 * mInitX, the left edge of the first bar, between mMinX and mMaxX, and a tap selects the column
 * under the finger, which is then drawn in other colors with its value written above it.
 */
package com.fendenex.liuliucheguan.Statement.View;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendenex.liuliucheguan.R;
import com.fendenex.liuliucheguan.Statement.Model.CGChatModel;
import com.fendenex.liuliucheguan.Utils.CGScaleUtils;

public class CGChatView extends View {

    /**
     * Never null: every constructor and setDataSource put an empty CGChatModel in place of a
     * missing one.
     */
    private CGChatModel dataSource;

    private Context mContext;

    /**
     * X轴 最大的移动距进
     */
    private float mMaxX;

    /**
     * X轴 最小移动距离
     */
    private float mMinX;

    private float mWidth;

    private float mHeight;

    private final int Y_SPACING_SIZE = 4;

    private float mSpacingX;

    private float mSpacingY;

    private float mPaddingLeft;

    private float mPaddingButtom;

    private float mPaddingRight;

    private float mPaddingTop;

    private float mLeftTextWidth;

    private float mButtomTextHeiht;

    private float mChatWidth;

    private float mChatHeight;

    private float mStartX;

    private float mEndX;

    private float mStartY;

    private float mEndY;

    private float mBarWidth;

    private float mInitX;

    private float startX;

    private float startY;

    private float textSize;

    private float arrowSize;

    /**
     * Data units per pixel of plot height, so a value divided by it gives its bar length in
     * pixels.
     */
    private float zommY;

    private float mRightMargin;

    /**
     * Index of the tapped column; the starting value matches no column, so no bar is highlighted
     * before the first touch.
     */
    private int mIndex = 10000;


    public CGChatView(Context context) {
        super(context);
        dataSource = new CGChatModel();
        init(context);
    }

    public CGChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dataSource = new CGChatModel();
        init(context);
    }

    public CGChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dataSource = new CGChatModel();
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CGChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dataSource = new CGChatModel();
        init(context);
    }

    public void setDataSource(CGChatModel model) {
        dataSource = model;
        if (dataSource == null) {
            dataSource = new CGChatModel();
        }
        requestLayout();
        invalidate();
    }

    private void init(Context context) {
        mContext = context;

        textSize = CGScaleUtils.sp2px(mContext, 12);
        arrowSize = CGScaleUtils.dip2px(mContext, 4);

        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(textSize);
        // The left label width is that of "1000%" at 12 sp, and the bottom label band uses the
        // width of "10" as its height.
        mLeftTextWidth = mTextPaint.measureText("1000%");
        mButtomTextHeiht = mTextPaint.measureText("10");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        mPaddingLeft = getPaddingLeft();
        mPaddingButtom = getPaddingBottom();
        mPaddingRight = getPaddingRight();
        mPaddingTop = getPaddingTop();

        mRightMargin = CGScaleUtils.dip2px(mContext, 16);
        mChatWidth = mWidth - mLeftTextWidth - mPaddingLeft - mPaddingRight;
        mChatHeight = mHeight - mButtomTextHeiht - mPaddingButtom - mPaddingTop;

        mStartX = mPaddingLeft + mLeftTextWidth;
        mEndX = mWidth - mPaddingRight - mPaddingLeft - mLeftTextWidth;

        mStartY = mPaddingTop;
        mEndY = mHeight - mPaddingTop - mPaddingButtom - mButtomTextHeiht;

        // the Y axis is split into Y_SPACING_SIZE + 1 equal sections
        mSpacingY = (mEndY - mStartY) / (Y_SPACING_SIZE + 1);

        mSpacingX = CGScaleUtils.dip2px(mContext, 44);

        mBarWidth = CGScaleUtils.dip2px(mContext, 24);

        // Each measure puts the first bar one spacing right of the Y axis and drops any scroll;
        // mMaxX equals this start, so content can never be dragged further right.
        mInitX = mStartX + mSpacingX;
        mMaxX = mInitX;
        // Leftmost allowed start, so the last column can reach the right edge: with a 1080 px
        // width, 10 columns and a 204 px bar-plus-gap step it is 1080 - 2040 = -960.
        mMinX = mWidth - dataSource.getxAxis().size() * (mBarWidth + mSpacingX);

        // With a y maximum of 500 and a 250 px plot height, zommY is 2, so a value of 100 becomes
        // a 50 px bar.
        zommY = dataSource.getyMax() / mChatHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order sets the layering: grid lines under the bars, axis lines over them, then
        // drawXYText covers the side margins and writes labels on top.
        drawYMark(canvas);
        drawBar(canvas);
        drawBackgroundXY(canvas);
        drawXYText(canvas);
    }

    private void drawBackgroundXY(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(CGScaleUtils.dip2px(mContext, 1.5f));
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.list_cutoff_line));
        canvas.drawLine(mStartX, mEndY, mStartX, mStartY, mPaint);
        canvas.drawLine(mStartX, mEndY, mWidth, mEndY, mPaint);
    }

    private void drawXYText(Canvas canvas) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(R.color.text_info));
        textPaint.setTextSize(textSize);

        for (int i = 0; i < dataSource.getxAxis().size(); i++) {
            float x = (mInitX + (mBarWidth + mSpacingX) * i);
            float moveToRightSize = (mBarWidth / 2 + x) - textPaint.measureText(dataSource.getxAxis().get(i)) / 2;
            canvas.drawText(dataSource.getxAxis().get(i) + "", moveToRightSize, mHeight - mPaddingButtom - mButtomTextHeiht, textPaint);
        }

        Paint whitePaint = new Paint();
        whitePaint.setColor(getResources().getColor(R.color.white));
        // White strips over the left label area and the right margin hide bars scrolled beneath
        // them; the Y labels are drawn afterwards so they stay visible.
        canvas.drawRect(0, 0, mStartX, mHeight, whitePaint);
        canvas.drawRect(mWidth - mRightMargin, 0, mWidth, mHeight, whitePaint);

        for (int i = 0; i < Y_SPACING_SIZE + 2; i++) {
            // i runs 0 to 5, giving 100%, 80%, 60%, 40%, 20% and 0%; the added 0.5 rounds to the
            // nearest whole percent.
            String text = (int) (100 - (i * 1f / (Y_SPACING_SIZE + 1)) * 100 + 0.5) + "%";
            // right-align the percentage label against the Y axis
            float x = mPaddingLeft + mLeftTextWidth - textPaint.measureText(text) - 10;
            float y = i * mSpacingY + mStartY;
            canvas.drawText(text, x, y, textPaint);
        }
    }

    private void drawYMark(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setStrokeWidth(CGScaleUtils.dip2px(mContext, 0.5f));
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.list_cutoff_line));

        // Only the inner lines are drawn; the bottom one would lie on the X axis that
        // drawBackgroundXY draws.
        for (int i = 1; i < Y_SPACING_SIZE + 1; i++) {
            float y = i * mSpacingY + mStartY;
            canvas.drawLine(mStartX, y, mWidth, y, mPaint);
        }
    }

    private void drawBar(Canvas canvas) {
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // A stroke as wide as a bar lets each bar be drawn as one vertical line through its center
        // xi.
        mPaint.setStrokeWidth(mBarWidth);
        for (int i = 0; i < dataSource.getxAxis().size(); i++) {
            float xi = (mInitX + (mBarWidth + mSpacingX) * i + mBarWidth / 2);
            float y0 = dataSource.getyAxis().get(i) / zommY;
            // yi is the bar top: 0.7 dp below the axis minus the bar length, clamped to mStartY so
            // bars past the y maximum stop at the top edge.
            float yi = mEndY + CGScaleUtils.dip2px(mContext, 0.7f) - y0 < mStartY ? mStartY : mEndY + CGScaleUtils.dip2px(mContext, 0.7f) - y0;

            // mChatHeight equals mEndY, so isNegative is true when the top lies at or above the
            // axis line, that is when the bar is at least 0.7 dp long; zero, tiny and negative
            // values make it false.
            boolean isNegative = yi <= mChatHeight ? true : false;

            if (i != mIndex) {
                if (isNegative) {
                    mPaint.setColor(getResources().getColor(R.color.main));
                } else {
                    mPaint.setColor(getResources().getColor(R.color.green));
                }
            } else {
                mPaint.setColor(getResources().getColor(R.color.text_info));
                mPaint.setTextSize(textSize);
                canvas.drawText(dataSource.getyAxis().get(i).toString(),
                        xi - mPaint.measureText(dataSource.getyAxis().get(i).toString()) / 2,
                        getNegativeY(yi) - 10, mPaint);
                if (isNegative) {
                    mPaint.setColor(getResources().getColor(R.color.text_dialog));
                } else {
                    mPaint.setColor(getResources().getColor(R.color.text_dialog));
                }
            }

            canvas.drawLine(xi, mEndY - CGScaleUtils.dip2px(mContext, 0.7f),
                    xi, getNegativeY(yi), mPaint);
        }
    }

    /**
     * Mirrors a top below the axis to the same distance above it, Y = 2 * mChatHeight - y, so
     * negative values are drawn as upward bars; with mChatHeight 250, a y of 260 becomes 240.
     */
    private float getNegativeY(float y) {
        float Y = y;
        if (y > mChatHeight) {
            Y = mChatHeight - (y - mChatHeight);
            Y = getNegativeY(Y);
        }
        return Y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                startX = event.getX();
                startY = event.getY();

                // The touch is mapped to a column index by dividing the distance from the first
                // bar by one bar-plus-gap step. Rounding down keeps a touch left of the first bar
                // off column 0.
                mIndex = (int) Math.floor(((startX - mInitX) / (mSpacingX + mBarWidth)));
                // Any index below the column count triggers a redraw, including negative ones from
                // a touch left of the first bar, which match no column.
                if (mIndex < dataSource.getxAxis().size()) {
                    invalidate();
                }
                // When this check finds the columns fit, DOWN returns false, so the view receives
                // no further events of this gesture and no drag scroll happens.
                if (mMaxX * dataSource.getxAxis().size() <= mChatWidth) {
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX() - startX;
                float moveY = event.getY() - startY;

                startX = event.getX();
                startY = event.getY();

                // The new start is clamped to [mMinX, mMaxX]; inside that range it is truncated to
                // whole pixels.
                if (mInitX + moveX > mMaxX) {
                    mInitX = mMaxX;
                } else if (mInitX + moveX < mMinX) {
                    mInitX = mMinX;
                } else {
                    mInitX = (int) (mInitX + moveX);
                }

                invalidate();
            }
            break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }
}
