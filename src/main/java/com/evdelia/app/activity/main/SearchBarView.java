/*
 * Inflates a search toolbar into the header's content container and runs a suggestion dropdown
 * beneath it, reporting back through HeaderHelper. Focusing or tapping the field fades the
 * backdrop to the window color, marks the current tab unready and asks the header to load
 * suggestions; typing then fetches keyword suggestions over the network. Submitting, or picking a
 * suggestion, hides the keyboard, clears the dropdown, resets filters and refreshes the results.
 * currentBgColor records which backdrop is showing, and handleBack uses it to close things in
 * steps: first the suggestions, then the search backdrop.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletro.net.JoyNet;
import com.ixletro.net.core.PageRequest;
import com.ixletro.ui.adapter.ItemClickCallback;
import com.ixletro.ui.delegate.ActivityDelegate;
import com.ixletro.util.DeviceUtils;
import com.ixletro.util.Logger;
import com.ixletro.util.StringUtils;
import com.ixletro.util.ViewVisibility;
import com.evdelia.app.R;
import com.evdelia.app.activity.adapter.SearchSuggestAdapter;
import com.evdelia.app.activity.bean.taobao.TBSearchSuggest;
import com.evdelia.app.activity.trade.api.ServerApi;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public class SearchBarView extends ActivityDelegate {

    private EditText searchEditText;
    private View divider;
    private RecyclerView suggestList;
    private SearchSuggestAdapter suggestAdapter;
    private HeaderHelper callback;
    /**
     * Holds the color resource id last passed as `to`, not a color value; it starts at 0, which no
     * resource id equals, so the first transitionBackground call always runs the fade.
     */
    int currentBgColor;// default:transparent

    /**
     * The layout is inflated straight into callback.getContentContainer(), so the callback and its
     * container must exist before this delegate is built.
     */
    public SearchBarView(Activity activity, HeaderHelper callback) {
        super(activity);
        this.callback = callback;

        setContentView(inflate(R.layout.view_toolbar_search_view,
                callback.getContentContainer()));
    }

    @Override
    protected void initListeners() {
        searchEditText = (EditText) findViewById(R.id.edit_text_search);
        searchEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early while the field already has focus, so repeated taps during typing
                // don't replay the fade and the suggestion reload; entering search by focus is
                // handled by the focus listener below.
                if (searchEditText.hasFocus()) {
                    return;
                }
                transitionBackground(R.color.transparent,
                        R.color.color_window_bg);
                callback.loadSuggestions();
            }
        });
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    transitionBackground(R.color.transparent,
                            R.color.color_window_bg);
                    callback.loadSuggestions();
                    // Text left over from an earlier search gets fresh suggestions at once,
                    // because afterTextChanged fires only on edits and would not request them
                    // here.
                    String keyword = getEditText().getText().toString();
                    if (StringUtils.isNotEmpty(keyword)) {
                        requestSuggestions(keyword);
                    }
                }

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // True is returned only for the search action, so other IME actions keep their
                // default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch();
                    handled = true;
                }
                return handled;
            }
        });
        findViewById(R.id.image_search).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitSearch();
                    }
                });

        final View clearButton = findViewById(R.id.clearSearch);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null text runs afterTextChanged with empty text, which hides this button
                // and closes the suggestions.
                searchEditText.setText(null);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions are requested only while the field has focus, so text set from code
                // without focus (setSearchText, or a chosen suggestion) just toggles the clear
                // button.
                if (StringUtils.isEmpty(s)) {
                    ViewVisibility.goneView(clearButton);
                    // User has cleared the text query
                    clearSuggestions();
                } else {
                    ViewVisibility.showView(clearButton);
                    if (searchEditText.hasFocus()) {
                        requestSuggestions(s.toString());
                    }
                }
            }
        });

        divider = findViewById(R.id.vDivider);
        suggestList = (RecyclerView) findViewById(R.id.material_search_container);
        suggestList.setLayoutManager(new LinearLayoutManager(getActivity()));
        suggestAdapter = new SearchSuggestAdapter();
        suggestAdapter.setItemListener(new ItemClickCallback<String>() {
            @Override
            public void onItemClick(int position, View view, String keyword) {
                if (StringUtils.isNotEmpty(keyword)) {
                    // Focus is cleared before setText so the text watcher sees no focus and does
                    // not fetch suggestions for the chosen keyword; filters are reset before
                    // refresh so the new search starts unfiltered.
                    DeviceUtils.hideSoftInput(getActivity(), view);// 隐藏输入法
                    clearSuggestions();
                    searchEditText.clearFocus();
                    searchEditText.setText(keyword);
                    callback.resetFilters();
                    callback.refresh();
                }
            }
        });
        suggestList.setAdapter(suggestAdapter);
    }

    /**
     * Perform search
     */
    private void submitSearch() {
        // With empty text nothing happens: the keyboard stays up and no refresh is made.
        if (StringUtils.isNotEmpty(searchEditText.getText())) {
            DeviceUtils.hideSoftInput(getActivity(), searchEditText);// 隐藏输入法
            clearSuggestions();
            callback.resetFilters();
            callback.refresh();
        }
    }

    /**
     * 搜索框背景色淡入淡出
     */
    public void transitionBackground(int from, int to) {
        // These side effects run on every call, even when `to` equals currentBgColor and the fade
        // below is skipped. The cast requires the host activity to be MainActivity.
        if (to == R.color.color_window_bg) {
            com.umeng.analytics.MobclickAgent.onPageStart("GlobalSearch");
            ((MainActivity) getActivity()).markCurrentTabUnready();
        } else if (to == R.color.transparent) {
            com.umeng.analytics.MobclickAgent.onPageEnd("GlobalSearch");
            ((MainActivity) getActivity()).markCurrentTabReady();
        }
        // Example: from the initial state, transitionBackground(transparent, color_window_bg) sees
        // 0 != color_window_bg, builds a two-layer drawable, makes the container clickable,
        // cross-fades over 300 ms and stores color_window_bg; a second identical call skips all of
        // this.
        if (to != currentBgColor) {
            ColorDrawable colorDrawables[] = {
                    new ColorDrawable(getColor(from)),
                    new ColorDrawable(getColor(to))};
            TransitionDrawable transitionDrawable = new TransitionDrawable(
                    colorDrawables);
            transitionDrawable.setCrossFadeEnabled(true);
            callback.setBackground(transitionDrawable);
            // The container is clickable only while the window-color backdrop is shown, so during
            // search it handles taps itself.
            callback.getContentContainer().setClickable(
                    to == R.color.color_window_bg);
            transitionDrawable.startTransition(300);
            currentBgColor = to;
        }
    }

    private void requestSuggestions(String keyword) {
        // Every suggestion request carries this tag, so the cancel targets earlier keyword
        // requests before the new one is launched.
        JoyNet.cancelAll("Suggest-Request");
        PageRequest request = ServerApi.buildSuggestRequest(keyword);
        request.setTag("Suggest-Request");
        JoyNet.getRequestQueue().launch(request)
                .filter(new Func1<TBSearchSuggest, Boolean>() {
                    @Override
                    public Boolean call(final TBSearchSuggest response) {
                        return isValid(response);
                    }

                    public Boolean isValid(final TBSearchSuggest response) {
                        return response != null && response.getData() != null;
                    }
                }).map(new Func1<TBSearchSuggest, List<String>>() {
            @Override
            public List<String> call(final TBSearchSuggest response) {
                return extractData(response);
            }

            public List<String> extractData(final TBSearchSuggest response) {
                return response.getData();
            }
        }).subscribe(new Action1<List<String>>() {
            @Override
            public void call(List<String> items) {
                showSuggestions(items);
            }

            public void showSuggestions(List<String> items) {
                // The adapter's items are replaced wholesale, not appended, so only the newest
                // response that arrives stays visible.
                suggestAdapter.setItems(items);
                suggestAdapter.notifyDataSetChanged();
                ViewVisibility.showViews(divider, suggestList);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed request is only logged; the dropdown keeps whatever it showed before.
                logSuggestError(throwable);
            }

            public void logSuggestError(Throwable throwable) {
                Logger.error("appdev", "launchSuggestRequest onError:::"
                        + throwable);
            }
        });
    }

    /**
     * Exposes the field itself; callers can read or change its text, and those edits run the text
     * watcher.
     */
    public EditText getEditText() {
        return searchEditText;
    }

    /**
     * If the field has no focus, the watcher only toggles the clear button (or closes suggestions
     * for empty text) and makes no request.
     */
    public void setSearchText(String keyword) {
        searchEditText.setText(keyword);
    }

    /**
     * 关闭搜索建议
     *
     * @return 只要显示搜索建议，这里就返回true
     */
    private boolean clearSuggestions() {
        // The count is taken before clear() so the removal notice covers the old range. Example: 5
        // items gives notifyItemRangeRemoved(0, 5) and returns true; 0 items returns false.
        int current = suggestAdapter.getItemCount();
        suggestAdapter.clear();
        suggestAdapter.notifyItemRangeRemoved(0, current);
        suggestList.removeAllViews();
        ViewVisibility.goneViews(divider, suggestList);
        return current > 0;
    }

    /**
     * 关闭搜索搜索栏
     *
     * @return 如果处理了back事件，就返回true
     */
    public boolean handleBack() {
        boolean handled = false;
        // A back press while suggestions are shown only closes them; the next press, with the
        // backdrop still at the window color, leaves search mode. False is returned when neither
        // applies, so the caller handles back itself.
        if (clearSuggestions()) {// 只要显示搜索建议，就先关闭
            handled = true;
        } else if (currentBgColor == R.color.color_window_bg) {// 显示出了搜索框
            // clear focus if we have.
            if (searchEditText.hasFocus()) {
                searchEditText.clearFocus();
            }
            // Fading back to transparent also fires the analytics page end and marks the current
            // tab ready again.
            transitionBackground(R.color.color_window_bg, R.color.transparent);
            ViewGroup content = callback.getContentContainer();
            // Children of the content container that are CardView stay visible; every other child
            // is hidden.
            for (int i = 0; i < content.getChildCount(); i++) {
                View childAt = content.getChildAt(i);
                if (childAt instanceof CardView) {
                    continue;
                } else {
                    ViewVisibility.goneView(childAt);
                }
            }
            handled = true;
        }
        return handled;
    }
}
