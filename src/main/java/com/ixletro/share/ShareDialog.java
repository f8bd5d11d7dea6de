package com.ixletro.share;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.util.ViewInflater;
import com.ixletro.webview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog at the bottom of the screen that lists the screen's items, then the built-in copy link,
 * open in browser and more items, as icons with labels, four to a row. A tap tells the click
 * listener the item's position in that list; the listener decides whether to dismiss.
 */
public class ShareDialog extends AppCompatDialog {

    private static final int COLUMNS = 4;

    private final List<ShareItem> items = new ArrayList<>();
    private ItemClickCallback<ShareItem> itemClickListener;

    public ShareDialog(Activity activity) {
        super(activity);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * A null list leaves only the built-in items. Must be called before the first show.
     */
    public void setItems(List<ShareItem> screenItems) {
        items.clear();
        if (screenItems != null) {
            items.addAll(screenItems);
        }
        items.addAll(buildItems());
    }

    public void setItemClickListener(ItemClickCallback<ShareItem> listener) {
        itemClickListener = listener;
    }

    public List<ShareItem> buildItems() {
        List<ShareItem> builtIns = new ArrayList<>();
        builtIns.add(new ShareItem(ShareItem.ShareAction.COPY_LINK));
        builtIns.add(new ShareItem(ShareItem.ShareAction.BROWSER));
        builtIns.add(new ShareItem(ShareItem.ShareAction.MORE));
        return builtIns;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_share_dialog);
        LinearLayout container = (LinearLayout) findViewById(R.id.lib_share_items);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(COLUMNS);
                container.addView(row, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            row.addView(createItemView(i, items.get(i)), new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private View createItemView(final int position, final ShareItem item) {
        View view = ViewInflater.inflateView(getContext(), R.layout.lib_share_item);
        ((ImageView) view.findViewById(R.id.lib_share_icon)).setImageResource(item.iconRes);
        ((TextView) view.findViewById(R.id.lib_share_title)).setText(item.titleRes);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position, v, item);
            }
        });
        return view;
    }

}
