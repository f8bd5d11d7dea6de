/*
 * Maps a SearchRecommend to its recommended word list, as one shared raw Func1 for Rx map steps;
 * any other input throws ClassCastException.
 */
package com.evdelia.app.activity.main;

import com.evdelia.app.activity.bean.SearchRecommend;

final class SearchWordsExtractor implements rx.functions.Func1 {

    private SearchWordsExtractor() {
    }

    private static final SearchWordsExtractor instance = new SearchWordsExtractor();
    public static rx.functions.Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object searchRecommend) {
        return ((SearchRecommend) searchRecommend).getRec_word_list();
    }
}
