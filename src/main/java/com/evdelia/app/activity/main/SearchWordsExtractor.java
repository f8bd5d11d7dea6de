package com.evdelia.app.activity.main;

import com.evdelia.app.activity.bean.SearchRecommend;

/**
 * A stateless mapper from a SearchRecommend to its word list, so one shared instance serves all
 * callers.
 */
final class SearchWordsExtractor implements rx.b.e {

    private SearchWordsExtractor() {
    }

    private static final SearchWordsExtractor instance = new SearchWordsExtractor();
    public static rx.b.e getInstance() {
        return instance;
    }

    @Override
    public Object bx(Object searchRecommend) {
        return ((SearchRecommend) searchRecommend).getRec_word_list();
    }
}
