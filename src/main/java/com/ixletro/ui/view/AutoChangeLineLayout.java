/*
 * Lays out children left to right and wraps them onto new lines when the row width runs out, with
 * gaps read from XML attributes. Measuring computes each child's bounds and stores them as a view
 * tag. Layout then only applies those tags, so onLayout depends on an earlier onMeasure having
 * tagged every child.
 */
package com.ixletro.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ixletro.ui.R;

public class AutoChangeLineLayout extends ViewGroup {

    /**
     * Both gaps stay 0 when the view is created from code, since only the attribute constructor
     * reads them.
     */
    public int horizontalSpacing; // 水平间隔
    public int verticalSpacing; // 垂直间隔

    public AutoChangeLineLayout(Context context) {
        super(context);
    }

    public AutoChangeLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoChangeLineLayout);
        horizontalSpacing = a.getDimensionPixelSize(R.styleable.AutoChangeLineLayout_horSpacing, 0);
        verticalSpacing = a.getDimensionPixelSize(R.styleable.AutoChangeLineLayout_verSpacing, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec); // 测量所有子控件

        // Width follows the parent's spec; height is computed below from the rows.
        int selfWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        int startLeft = getPaddingLeft();
        int startTop = getPaddingTop();

        int count = getChildCount();
        int viewWidth = 0;
        int viewHeight = 0;
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            viewWidth = view.getMeasuredWidth();
            viewHeight = view.getMeasuredHeight();

            // The next line's top moves down by the height of the child that wraps, so rows assume
            // children of equal height. A child first on its line stays there even when too wide.
            if (startLeft > getPaddingLeft() && startLeft + viewWidth > selfWidth - getPaddingRight()) {
                startLeft = getPaddingLeft();
                startTop = startTop + verticalSpacing + viewHeight;
            }
            view.setTag(R.id.tag_autolayout_params_id, new ChildBounds(startLeft, startTop, startLeft + viewWidth, startTop + viewHeight));
            startLeft = startLeft + viewWidth + horizontalSpacing;
        }

        // Height is the last line's top plus the last child's height and bottom padding; with no
        // children it is 0, ignoring padding.
        int selfHeight = count == 0 ? 0 : startTop + viewHeight + getPaddingBottom();
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Reads the bounds stored for this child during onMeasure.
            ChildBounds bounds = (ChildBounds) view.getTag(R.id.tag_autolayout_params_id);
            view.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    private static class ChildBounds {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public ChildBounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
