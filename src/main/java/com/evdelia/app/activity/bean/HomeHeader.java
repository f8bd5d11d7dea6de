/*
 * Holds the home screen header that ServerApi.fetchHomeHeaders returns: two lists, banner entries
 * and fixed entries, each made of plain beans filled from the answer.
 */
package com.evdelia.app.activity.bean;

import java.util.List;

public class HomeHeader {
    /**
     * Either list stays null when the answer lacks it, so readers check both.
     */
    private List<BannerElementEntity> banner_element;
    private List<FixedElementEntity> fixed_element;

    public List<BannerElementEntity> getBanner_element() {
        return banner_element;
    }

    public void setBanner_element(List<BannerElementEntity> banner_element) {
        this.banner_element = banner_element;
    }

    public List<FixedElementEntity> getFixed_element() {
        return fixed_element;
    }

    public void setFixed_element(List<FixedElementEntity> fixed_element) {
        this.fixed_element = fixed_element;
    }

    public static class BannerElementEntity {
        private String title;
        private String pic;
        private String extend;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The class has no getPic; the picture set here is read back through toString.
         */
        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }

        /**
         * The picture URL: InfiniteBannerAdapter loads item.toString() as the image.
         */
        @Override
        public String toString() {
            // Null while no picture has been set.
            return pic;
        }
    }

    public static class FixedElementEntity {
        /**
         * An int, so a missing id reads as 0, while the string fields read as null.
         */
        private int element_id;
        private String title;
        /**
         * This entry's picture is held as pic2; the class has no pic field.
         */
        private String pic2;
        private String extend;

        public int getElement_id() {
            return element_id;
        }

        public void setElement_id(int element_id) {
            this.element_id = element_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPic2() {
            return pic2;
        }

        public void setPic2(String pic2) {
            this.pic2 = pic2;
        }

        public String getExtend() {
            return extend;
        }

        public void setExtend(String extend) {
            this.extend = extend;
        }
    }
}
