/*
 * Reserves space around RecyclerView items in getItemOffsets and paints one drawable as divider
 * strips over them in onDrawOver. Every setting is read on each call from a Builder that holds
 * four mutable groups: divider config, orientation, inner margins and outer edges. The Builder
 * constructor seeds the divider, its size and the header/footer flags from the context's theme,
 * and chained setters override them. For a GridLayoutManager, offsets depend on each item's column
 * and row, and lines are drawn in both directions. For other linear managers the builder's
 * orientation picks one kind of line, and the footer and first item get special spacing.
 */
package com.ixletro.ui.view.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.ixletro.ui.view.JFooterView;

/**
 * 在GridLayoutManager的RecyclerView增加divider
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Shared with the Builder rather than copied, so builder changes made after build() apply from
     * the next layout or draw pass.
     */
    private Builder builder;

    private GridDividerItemDecoration(Builder builder) {
        this.builder = builder;
    }

    /**
     * The enabled flag and a null divider stop drawing only; getItemOffsets ignores them and still
     * reserves dividerSize.
     */
    public static class DividerConfig {
        public Drawable divider;
        public int dividerSize;
        public boolean headerDividersEnabled;
        public boolean footerDividersEnabled;
        public boolean enabled = true;
    }

    /**
     * Consulted only when the layout manager is not a GridLayoutManager.
     */
    public static class Orientation {
        public int orientation = LinearLayoutManager.HORIZONTAL;
    }

    /**
     * Inner spacing between neighbouring items and around the drawn strips.
     */
    public static class Margins {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * Outer spacing: in a grid, it is applied only on the outer column or row side; in linear
     * horizontal mode, left and right apply to every item, top only to position 0 and bottom only
     * to the footer view.
     */
    public static class Edges {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /**
     * A grid gets lines in both directions. For other layout managers the builder's orientation
     * decides, not the layout manager's own orientation. Without a divider nothing is drawn.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (builder.config.enabled && builder.config.divider != null) {
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                drawHorizontal(c, parent);
                drawVertical(c, parent);
            } else if (builder.direction.orientation == LinearLayoutManager.HORIZONTAL) {
                drawHorizontal(c, parent);
            } else {
                drawVertical(c, parent);
            }
        }
    }

    /**
     * Draws one strip per attached child, dividerSize tall and spanning the parent's padded width
     * less the left and right margins; the strip sits above the child when header dividers are on,
     * otherwise below it.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter != null) {
            boolean headerDividersEnabled = builder.config.headerDividersEnabled;
            boolean footerDividersEnabled = builder.config.footerDividersEnabled;

            Drawable divider = builder.config.divider;
            int dividerSize = builder.config.dividerSize;

            int marginLeft = builder.margins.left;
            int marginTop = builder.margins.top;
            int marginRight = builder.margins.right;
            int marginBottom = builder.margins.bottom;

            int left = parent.getPaddingLeft() + marginLeft;
            int right = parent.getWidth() - parent.getPaddingRight() - marginRight;

            // Example: footer dividers off add 1 to trailing, and a JRecyclerView with one footer
            // view adds 1 more; with count 12 that gives trailing 2, so positions 10 and 11 get no
            // strip when both flags are off.
            int count = adapter.getItemCount();
            int trailing = getTrailingCount(parent);

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Layout position is used so it can be compared with the adapter count above.
                int childPosition = parent.getChildLayoutPosition(child);
                // 过滤无效的position
                if (childPosition == RecyclerView.NO_POSITION) {
                    continue;
                }
                // 不绘制末尾的分割线
                if (!headerDividersEnabled && !footerDividersEnabled && childPosition >= (count - trailing)) {
                    continue;
                }
                // 不绘制FooterView的分割线
                if (headerDividersEnabled && !footerDividersEnabled && child instanceof JFooterView) {
                    continue;
                }

                // The above-child placement matches getItemOffsets, which gives position 0
                // dividerSize + marginBottom of extra top space when header dividers are on.
                int top;
                if (headerDividersEnabled) {
                    top = child.getTop() - dividerSize - marginBottom;
                    // A footer child requires the parent to be a JRecyclerView because of the
                    // cast. When the footer is shown, its strip sits just above it without the
                    // margin; otherwise the strip starts at the footer's own top.
                    if (child instanceof JFooterView) {
                        if (((JRecyclerView) parent).isFooterShown()) {
                            top = child.getTop() - dividerSize;
                        } else {
                            top = child.getTop();
                        }
                    }
                } else {
                    top = child.getBottom() + marginTop;
                }

                divider.setBounds(left, top, right, top + dividerSize);
                divider.draw(c);
            }
        }
    }

    /**
     * Draws a full-height strip to the right of every attached child, at right + marginLeft, with
     * no per-row or per-column filtering and no adapter check.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        Drawable divider = builder.config.divider;
        int dividerSize = builder.config.dividerSize;

        int marginLeft = builder.margins.left;
        int marginTop = builder.margins.top;
        int marginBottom = builder.margins.bottom;

        int top = parent.getPaddingTop() + marginTop;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - marginBottom;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            int left = parent.getChildAt(i).getRight() + marginLeft;
            int right = left + dividerSize;

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // This count includes header and footer positions; only headers are subtracted below, so
        // footers still count toward the last row.
        int count = state.getItemCount();

        boolean headerDividersEnabled = builder.config.headerDividersEnabled;
        boolean footerDividersEnabled = builder.config.footerDividersEnabled;

        int dividerSize = builder.config.dividerSize;

        int marginLeft = builder.margins.left;
        int marginTop = builder.margins.top;
        int marginRight = builder.margins.right;
        int marginBottom = builder.margins.bottom;

        int edgeLeft = builder.edges.left;
        int edgeTop = builder.edges.top;
        int edgeRight = builder.edges.right;
        int edgeBottom = builder.edges.bottom;

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Header rows get no offset. Later positions and the count are renumbered from the first
        // non-header item, so columns and rows are counted per content item, and every content
        // item is assumed to take one span.
        if (layoutManager instanceof GridLayoutManager) {
            if (parent.getAdapter() instanceof HeaderFooterAdapter) {
                int headerCount = ((HeaderFooterAdapter) parent.getAdapter()).getHeadersCount();
                if (position < headerCount) {
                    return;
                }
                position -= headerCount;
                count -= headerCount;
            }
            int spanCount = getSpanCount(parent);
            // Column comes from position modulo spanCount. With spanCount 3, positions 0, 3 and 6
            // take the left edge, 2, 5 and 8 the right edge, and the rest are middle. With
            // spanCount 1 every item takes this first branch, so it gets edgeLeft but marginRight.
            if (position % spanCount == 0) {
                // 最左边
                if (isFirstRow(position, spanCount)) {
                    outRect.set(edgeLeft, edgeTop, marginRight, marginBottom);
                } else if (isLastRow(position, spanCount, count)) {
                    outRect.set(edgeLeft, marginTop, marginRight, edgeBottom);
                } else {
                    outRect.set(edgeLeft, marginTop, marginRight, marginBottom);
                }
            } else if ((position + 1) % spanCount == 0) {
                // 最右边
                if (isFirstRow(position, spanCount)) {
                    outRect.set(marginLeft, edgeTop, edgeRight, marginBottom);
                } else if (isLastRow(position, spanCount, count)) {
                    outRect.set(marginLeft, marginTop, edgeRight, edgeBottom);
                } else {
                    outRect.set(marginLeft, marginTop, edgeRight, marginBottom);
                }
            } else {
                // 中间
                if (isFirstRow(position, spanCount)) {
                    outRect.set(marginLeft, edgeTop, marginRight, marginBottom);
                } else if (isLastRow(position, spanCount, count)) {
                    outRect.set(marginLeft, marginTop, marginRight, edgeBottom);
                } else {
                    outRect.set(marginLeft, marginTop, marginRight, marginBottom);
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            if (builder.direction.orientation == LinearLayoutManager.HORIZONTAL) {
                if (view instanceof JFooterView) {
                    int left = edgeLeft;
                    // A positive margin is subtracted when footer dividers are off, pulling the
                    // footer toward the previous item. Example: dividerSize 2, marginBottom 4,
                    // footer dividers off gives top = 2 - 4 = -2.
                    int top = dividerSize + (marginBottom > 0 ? (footerDividersEnabled ? 0 : -marginBottom) : 0);
                    int right = edgeRight;
                    int bottom = edgeBottom + (marginTop > 0 ? (footerDividersEnabled ? 0 : -marginTop) : 0);
                    outRect.set(left, top, right, bottom);
                } else {
                    // 第一个位置
                    if (position == 0) {
                        // 绘制Header分割线时预留其空间
                        if (headerDividersEnabled) {
                            int left = edgeLeft;
                            int top = edgeTop + marginBottom + dividerSize;
                            int right = edgeRight;
                            int bottom = marginBottom + dividerSize;
                            outRect.set(left, top, right, bottom);
                        } else {
                            int left = edgeLeft;
                            int top = edgeTop;
                            int right = edgeRight;
                            int bottom = marginBottom + dividerSize;
                            outRect.set(left, top, right, bottom);
                        }
                    } else {
                        // Later items get marginTop above and keep the edge insets on both sides.
                        int left = edgeLeft;
                        int top = marginTop;
                        int right = edgeRight;
                        int bottom = marginBottom + dividerSize;
                        outRect.set(left, top, right, bottom);
                    }
                }
            } else {
                // For vertical lines, only right space is reserved: marginLeft before the strip
                // drawn at right + marginLeft, the strip itself, and marginRight after it.
                outRect.set(0, 0, marginLeft + marginRight + dividerSize, 0);
            }
        }
    }

    /**
     * Throws for any other layout manager; here it is only called from the grid branch of
     * getItemOffsets.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        }
        return spanCount;
    }

    private boolean isFirstRow(int position, int spanCount) {
        return position < spanCount;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // Rows are counted as the ceiling of itemCount / spanCount. Example: 7 items in 3 spans
        // give 3 rows, so only position 6 is in the last row; 6 items give 2 rows, covering
        // positions 3 to 5.
        int lines = itemCount / spanCount + ((itemCount % spanCount > 0) ? 1 : 0);
        return position >= (lines - 1) * spanCount;
    }

    /**
     * Counts how many trailing adapter positions get no horizontal strip when both divider flags
     * are off.
     */
    private int getTrailingCount(RecyclerView parent) {
        int trailing = 0;
        if (!builder.config.footerDividersEnabled) {
            ++trailing;
        }
        if (parent instanceof JRecyclerView) {
            trailing += ((JRecyclerView) parent).getFooterViewsCount();
        }
        return trailing;
    }

    public static Builder createBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Fields are public, so callers may also edit the config groups directly instead of using the
     * setters.
     */
    public static class Builder {
        public DividerConfig config = new DividerConfig();
        public Orientation direction = new Orientation();
        public Margins margins = new Margins();
        public Edges edges = new Edges();

        /**
         * The TypedArray index matches each attribute's place in attrs. A missing attribute yields
         * a null drawable, size 0 or false, and recycle() must follow the reads.
         */
        private Builder(Context context) {
            int[] attrs = {android.R.attr.divider, android.R.attr.dividerHeight,
                    android.R.attr.headerDividersEnabled, android.R.attr.footerDividersEnabled};
            TypedArray a = context.obtainStyledAttributes(attrs);
            config.divider = a.getDrawable(0);
            config.dividerSize = a.getDimensionPixelSize(1, 0);
            config.headerDividersEnabled = a.getBoolean(2, false);
            config.footerDividersEnabled = a.getBoolean(3, false);
            a.recycle();
        }

        /**
         * A null drawable also zeroes the size and clears all flags, so no space is reserved; a
         * later non-null drawable does not set enabled back to true.
         */
        public Builder setDivider(Drawable divider) {
            config.divider = divider;
            if (divider == null) {
                config.dividerSize = 0;
                config.enabled = false;
                config.headerDividersEnabled = false;
                config.footerDividersEnabled = false;
            }
            return this;
        }

        public Builder setDividerSize(int dividerSize) {
            config.dividerSize = dividerSize;
            return this;
        }

        /**
         * Integer halving drops an odd remainder: 9 gives 4 on each side, so 8 px between two
         * neighbouring items.
         */
        public Builder setHorizontalMargin(int margin) {
            setMarginLeft(margin / 2);
            setMarginRight(margin / 2);
            return this;
        }

        public Builder setVerticalMargin(int margin) {
            setMarginTop(margin / 2);
            setMarginBottom(margin / 2);
            return this;
        }

        public Builder setMarginLeft(int marginLeft) {
            margins.left = marginLeft;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            margins.top = marginTop;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            margins.right = marginRight;
            return this;
        }

        public Builder setMarginBottom(int marginBottom) {
            margins.bottom = marginBottom;
            return this;
        }

        public Builder setEdgeLeft(int edgeLeft) {
            edges.left = edgeLeft;
            return this;
        }

        public Builder setEdgeTop(int edgeTop) {
            edges.top = edgeTop;
            return this;
        }

        public Builder setEdgeRight(int edgeRight) {
            edges.right = edgeRight;
            return this;
        }

        public Builder setEdgeBottom(int edgeBottom) {
            edges.bottom = edgeBottom;
            return this;
        }

        public Builder setEdges(int edgeLeft, int edgeTop, int edgeRight, int edgeBottom) {
            setEdgeLeft(edgeLeft);
            setEdgeTop(edgeTop);
            setEdgeRight(edgeRight);
            setEdgeBottom(edgeBottom);
            return this;
        }

        /**
         * Sets the same outer spacing on all four sides.
         */
        public Builder setAllEdges(int edge) {
            setEdges(edge, edge, edge, edge);
            return this;
        }

        /**
         * The decoration keeps this builder itself, so later setter calls on it still reach the
         * decoration.
         */
        public GridDividerItemDecoration build() {
            return new GridDividerItemDecoration(this);
        }
    }
}
