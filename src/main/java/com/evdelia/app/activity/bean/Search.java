/*
 * Holds the discover answer of ServerApi.fetchDiscover, a request sent with the committed gender.
 * It carries the hot words and the category collection tabs.
 */
package com.evdelia.app.activity.bean;

import java.util.List;

public class Search {
    private List<HotwordElementEntity> hotword_element;
    /**
     * Its entries are the top-level TabElementEntity rather than a nested class, so the same
     * objects can be parcelled.
     */
    private List<TabElementEntity> tab_element;

    public List<HotwordElementEntity> getHotword_element() {
        return hotword_element;
    }

    public void setHotword_element(List<HotwordElementEntity> hotword_element) {
        this.hotword_element = hotword_element;
    }

    public List<TabElementEntity> getTab_element() {
        return tab_element;
    }

    public void setTab_element(List<TabElementEntity> tab_element) {
        this.tab_element = tab_element;
    }

    /**
     * Same shape as the grid and banner entries: title, picture and extend strings.
     */
    public static class HotwordElementEntity {
        private String title;
        private String pic;
        private String extend;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }
    }
}
