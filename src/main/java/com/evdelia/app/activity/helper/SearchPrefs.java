/*
 * Keeps search-related settings in a preferences file named by the app_name_en string, reached
 * through a lazily built singleton. It stores a sex value and a first-time flag for super search.
 * It also stores the search history as one serialized ArrayList, in which addSearchHistory keeps
 * each keyword once with the newest last.
 */
package com.evdelia.app.activity.helper;

import android.content.Context;

import com.ixletro.util.Logger;
import com.ixletro.util.PrefsHelper;
import com.ixletro.util.StringUtils;
import com.evdelia.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchPrefs {

    private static volatile SearchPrefs instance;

    private PrefsHelper prefs;

    private SearchPrefs(Context context) {
        prefs = new PrefsHelper(context, context.getString(R.string.app_name_en));
    }

    /**
     * Double-checked locking on the volatile field builds the instance only once. Only the context
     * from that first call is used to create the PrefsHelper, and later contexts are ignored until
     * release clears the field.
     */
    public static SearchPrefs getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchPrefs.class) {
                if (instance == null) {
                    instance = new SearchPrefs(context);
                }
            }
        }
        return instance;
    }

    public static void release() {
        instance = null;
    }

    public void setSex(int sex) {
        prefs.putInt("key_sp_sex", sex);
    }

    public int getSex() {
        return prefs.getInt("key_sp_sex", 0);
    }

    /**
     * Tells an unset value apart from a stored 0, since getSex returns 0 in both cases.
     */
    public boolean hasSex() {
        return prefs.contains("key_sp_sex");
    }

    /**
     * Removes every earlier equal entry before appending, so a repeated keyword moves to the end.
     * For example [a, b, a] plus a becomes [b, a].
     */
    public void addSearchHistory(String key) {
        ArrayList<String> history = getSearchHistory();
        List<String> remove = new ArrayList<>();
        for (String h : history) {
            if (StringUtils.equals(h, key)) {
                remove.add(h);
            }
        }
        history.removeAll(remove);
        history.add(key);
        saveSearchHistory(history);
    }

    public void clearSearchHistory() {
        Logger.error("tbq_debug", "====" + prefs.remove("key_search_history"));
    }

    public void saveSearchHistory(ArrayList<String> history) {
        prefs.putSerializable("key_search_history", history);
    }

    /**
     * Never returns null: a missing key gives a fresh empty list. Callers may change the returned
     * list and store it again with saveSearchHistory.
     */
    public ArrayList<String> getSearchHistory() {
        Serializable serializable = prefs.getSerializable("key_search_history");
        if (serializable == null) {
            return new ArrayList<>();
        } else {
            return (ArrayList) serializable;
        }
    }

    public boolean isFirstSuperSearch() {
        // Reads true until markSuperSearchShown writes false, and that method writes only while
        // the flag is still true.
        return prefs.getBoolean("key_is_first_super_search", true);
    }

    public void markSuperSearchShown() {
        if (isFirstSuperSearch()) {
            prefs.putBoolean("key_is_first_super_search", false);
        }
    }

    public String getPlaceholder() {
        return "";
    }
}
