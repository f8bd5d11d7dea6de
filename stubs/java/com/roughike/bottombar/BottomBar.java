/*
 * Replacement for the BottomBar library, which no registry serves: a small working bottom bar
 * written from MainActivity's calls, not from the library.
 *
 * The tabs come from the XML named by the layout attribute app:bb_tabXmlResource:
 *   <tabs><tab id="@+id/..." icon="@drawable/..." title="@string/..." /> ...</tabs>
 * (title may also be plain text). layout/bb_bottom_bar_items holds the outer container
 * (bb_bottom_bar_outer_container), the overlay behind the tabs (bb_bottom_bar_background_overlay)
 * and the tab row; each tab is a layout/bb_bottom_bar_item view carrying the tab's id. The first
 * tab starts selected; a click on another tab selects it and tells the listener.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

public class BottomBar extends LinearLayout {

    private static final float UNSELECTED_ALPHA = 0.6f;

    private ViewGroup tabContainer;
    private View currentTab;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        LayoutInflater.from(context).inflate(R.layout.bb_bottom_bar_items, this, true);
        tabContainer = (ViewGroup) findViewById(R.id.bb_bottom_bar_item_container);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomBar);
        int tabXmlResource = ta.getResourceId(R.styleable.BottomBar_bb_tabXmlResource, 0);
        ta.recycle();
        if (tabXmlResource != 0) {
            addTabs(tabXmlResource);
        }
    }

    /**
     * The listener is told at once about the tab that is selected now (the first one), then about
     * each tab the user selects.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && currentTab != null) {
            listener.onTabSelected(currentTab.getId());
        }
    }

    private void addTabs(int tabXmlResource) {
        XmlResourceParser parser = getResources().getXml(tabXmlResource);
        try {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad tab XML resource " + tabXmlResource, e);
        } finally {
            parser.close();
        }
        if (tabContainer.getChildCount() > 0) {
            select(tabContainer.getChildAt(0));
        }
    }

    private void addTab(XmlResourceParser parser) {
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.bb_bottom_bar_item, tabContainer, false);
        tab.setId(parser.getAttributeResourceValue(null, "id", View.NO_ID));
        int icon = parser.getAttributeResourceValue(null, "icon", 0);
        if (icon != 0) {
            ((ImageView) tab.findViewById(R.id.bb_bottom_bar_icon)).setImageResource(icon);
        }
        int title = parser.getAttributeResourceValue(null, "title", 0);
        TextView titleView = (TextView) tab.findViewById(R.id.bb_bottom_bar_title);
        if (title != 0) {
            titleView.setText(title);
        } else {
            titleView.setText(parser.getAttributeValue(null, "title"));
        }
        tab.setAlpha(UNSELECTED_ALPHA);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != currentTab) {
                    select(v);
                    if (onTabSelectListener != null) {
                        onTabSelectListener.onTabSelected(v.getId());
                    }
                }
            }
        });
        tabContainer.addView(tab);
    }

    private void select(View tab) {
        if (currentTab != null) {
            currentTab.setSelected(false);
            currentTab.setAlpha(UNSELECTED_ALPHA);
        }
        currentTab = tab;
        tab.setSelected(true);
        tab.setAlpha(1f);
    }
}
