/*
 * Holds the grid header of one category collection, as ServerApi.fetchGridHeader(cateCollectionId)
 * returns it: a list of small picture entries, each with a title, a picture and an extend string.
 */
package com.evdelia.app.activity.bean;

import java.util.List;

public class HomeGridHeader {
    /**
     * Null when the answer has no list, so readers check it before iterating.
     */
    private List<MinipicElementEntity> minipic_element;

    public List<MinipicElementEntity> getMinipic_element() {
        return minipic_element;
    }

    public void setMinipic_element(List<MinipicElementEntity> minipic_element) {
        this.minipic_element = minipic_element;
    }

    /**
     * One entry of the header: three strings, each null until it is set.
     */
    public static class MinipicElementEntity {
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
