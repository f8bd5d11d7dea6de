/*
 * Holds two lists side by side: timeline elements and recommended words as plain strings. Both are
 * null until set, and the getters and setters hand over the list objects themselves, without
 * copying.
 */
package com.evdelia.app.activity.bean;

import java.util.List;

public class SearchRecommend {

    private List<TimelineElementEntity> timeline_element;
    private List<String> rec_word_list;

    public List<String> getRec_word_list() {
        return rec_word_list;
    }

    public void setRec_word_list(List<String> rec_word_list) {
        this.rec_word_list = rec_word_list;
    }

    public List<TimelineElementEntity> getTimeline_element() {
        return timeline_element;
    }

    public void setTimeline_element(List<TimelineElementEntity> timeline_element) {
        this.timeline_element = timeline_element;
    }
}
