/*
 * Opens the category page on a 360 by 640 xhdpi screen and checks its grid list. It checks the
 * span sizes the lookup gives header rows, grid items and the footer, and the decoration offsets
 * each cell gets. It also checks that the decoration still draws when no divider is set. Offsets
 * are read back from the layout manager after each position has been scrolled into view and laid
 * out.
 */
package com.ixletro.ui.view.recyclerview;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.main.CategoryActivity;
import com.evdelia.app.activity.main.HomeGridFragment;
import com.ixletro.ui.constant.Dimens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Grid offsets and full-row headers and footer (GridDividerItemDecoration,
 * HeaderSpanSizeLookup) on the category grid, which has two header rows (icons, sort bar).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GridDividerItemDecorationTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /**
     * Scrolls to the position and idles first: findViewHolderForAdapterPosition gives null for a
     * position that is not laid out, which would throw here. The Rect holds the four decoration
     * sizes (left, top, right, bottom), not coordinates.
     */
    private static Rect offsets(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestSupport.idle(50);
        View view = list.findViewHolderForAdapterPosition(position).itemView;
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        return new Rect(manager.getLeftDecorationWidth(view), manager.getTopDecorationHeight(view),
                manager.getRightDecorationWidth(view), manager.getBottomDecorationHeight(view));
    }

    @Test
    public void outerSidesOfTheGridGetTheEdgesBelowTheHeaderRows() {
        // The collection id and title are the extras the activity is started with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class)
                .putExtra("cateCollectionId", "1").putExtra("title", "Women");
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView list = ((HomeGridFragment) activity.getSupportFragmentManager().getFragments().get(0))
                .getRecyclerView();
        HeaderFooterAdapter adapter = (HeaderFooterAdapter) list.getAdapter();
        // one topic and eleven coupons below the icons and the sort bar
        TestSupport.waitUntil(() -> adapter.getWrappedAdapter().getItemCount() == 12);
        // last counts the 2 headers, the 12 wrapped items and the footer.
        assertEquals(2, adapter.getHeadersCount());
        int last = adapter.getItemCount() - 1;
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        // A span of 2 fills a whole row of the two-column grid; grid items take 1.
        assertEquals(2, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(1));
        assertEquals(1, spans.getSpanSize(2));
        assertEquals(2, spans.getSpanSize(last));

        int edge = Dimens.smallMargin;
        int half = Dimens.smallMargin / 2;
        // Makes sure the navigation bar height differs from half, so the footer check below cannot
        // pass on a plain half offset.
        assertTrue(Dimens.navigationBarHeight > half);
        // Header rows get no offsets at all.
        assertEquals(new Rect(), offsets(list, 1));
        // The first item sits in the left column of the first grid row: full edges on its left and
        // top, half on its inner right and bottom sides.
        assertEquals(new Rect(edge, edge, half, half), offsets(list, 2));
        assertEquals(new Rect(half, edge, edge, half), offsets(list, 3));
        // The second grid row gets only a half gap on top, shared with the row above.
        assertEquals(new Rect(edge, half, half, half), offsets(list, 4));
        // the footer is the grid's last row: the bottom edge clears the navigation bar
        assertEquals(Dimens.navigationBarHeight, offsets(list, last).bottom);

        // with no divider from the theme or the builder, the grid draws without lines
        GridDividerItemDecoration.Builder builder = GridDividerItemDecoration.createBuilder(activity);
        // Neither the theme nor the builder supplies a divider.
        assertNull(builder.config.divider);
        list.addItemDecoration(builder.build());
        // Drawing must finish without throwing when the divider is null.
        list.draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
    }
}
