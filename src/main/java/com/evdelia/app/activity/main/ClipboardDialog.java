/*
 * Shows one clipboard item in a dialog: the cover image, the title with an optional price, and a
 * search button. onCreate tries to read a numeric item id out of the item's detail page URL. The
 * button's SearchClickListener hands that id, or null if none was found, and the title back to
 * onSearchClicked. onSearchClicked closes the dialog and passes a keyword and a search target to
 * the HeaderHelper.
 */
package com.evdelia.app.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.View;

import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.ixletro.ui.view.JTextView;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.taobao.TBClipboard;
import com.evdelia.app.activity.helper.AuctionCodeLoader;

/**
 * Shows the item read from the clipboard and lets the user search for it. Build it only through
 * showDialog.
 */
public class ClipboardDialog extends AppCompatDialog {

    /**
     * Both fields are set once by the constructor. onCreate reads clipboard and onSearchClicked
     * uses listener.
     */
    private TBClipboard clipboard;
    private HeaderHelper listener;

    private ClipboardDialog(Context context, TBClipboard clipboard, HeaderHelper listener) {
        super(context);
        this.clipboard = clipboard;
        this.listener = listener;
    }

    public static void showDialog(Context context, TBClipboard clipboard, HeaderHelper listener) {
        new ClipboardDialog(context, clipboard, listener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clipboard);
        ((FrescoImage) findViewById(R.id.fiCover)).setImageURI(clipboard.getPic());
        String title = clipboard.getTitle();
        JTextView jtvTitle = ((JTextView) findViewById(R.id.jtvTitle));
        jtvTitle.setText(title);
        // The price is added only when non-empty, after three tabs and a yuan sign, so title "Mug"
        // with price "9.9" shows "Mug\t\t\t￥9.9".
        if (StringUtils.isNotEmpty(clipboard.getPriceL())) {
            jtvTitle.append("\t\t\t￥" + clipboard.getPriceL());
        }
        String itemId = null;
        // Any failure here (null detail URL, no prefix, no "." after the id, non-numeric id)
        // leaves no id, so the search button searches by the title.
        try {
            // 先定位起点下标
            String start = "https://a.m.taobao.com/i";
            String detailH5 = clipboard.getDetailH5();
            int indexStart = detailH5.indexOf(start);
            if (indexStart < 0) {
                throw new IllegalArgumentException(detailH5);
            }
            // Moves past the prefix so the substring starts at the id. For example, a remainder of
            // "12345.htm" is cut at its first "." to give "12345".
            indexStart += start.length();
            // 截取宝贝id
            itemId = detailH5.substring(indexStart);
            int indexPoint = itemId.indexOf(".");
            // If there is no ".", indexOf returns -1 and substring throws, which the catch below
            // handles.
            itemId = itemId.substring(0, indexPoint);
            // parseLong rejects an id that is not numeric, so only an id that parses reaches
            // fetchCouponLink.
            AuctionCodeLoader.fetchCouponLink(Long.parseLong(itemId), title, false);
        } catch (Exception e) {
            // The reset is needed because itemId may already hold a partial substring when a later
            // step throws.
            itemId = null;
        }
        // The listener holds this itemId and title for the rest of the dialog's life.
        findViewById(R.id.btnSearch).setOnClickListener(SearchClickListener.create(this, itemId, title));
    }


    /**
     * Called by SearchClickListener. With an id, the second argument is an item detail URL built
     * from that id; without one, the title is passed twice.
     */
    void onSearchClicked(String itemId, String title, View v) {
        dismiss();
        if (StringUtils.isNotEmpty(itemId)) {
            listener.searchKeyword(title,"https://detail.tmall.com/item.htm?id=" + itemId);
        } else {
            listener.searchKeyword(title, title);
        }
    }
}
