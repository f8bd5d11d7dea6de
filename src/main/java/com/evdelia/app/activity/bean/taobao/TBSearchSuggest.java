/*
 * Holds the suggestion words of ServerApi.buildSuggestRequest(keyword) as a plain list of strings
 * under data.
 */
package com.evdelia.app.activity.bean.taobao;

import java.util.List;

public class TBSearchSuggest {
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
