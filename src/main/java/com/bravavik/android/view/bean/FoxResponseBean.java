/*
 * Maps the serving answer: a status code, message and success flag at the top, and under data one
 * ad with its landing page, creative images, report URLs, display flags and extra texts. The
 * holders read imageUrl, sckId, activityUrl, extTitle, extDesc and specType from it.
 */
package com.bravavik.android.view.bean;

import java.util.List;

/**
 * Answer of the ad serving request. data is null when no ad fills the slot.
 */
public class FoxResponseBean {
    private String code;
    private String desc;
    private boolean success;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The ad itself; only activityUrl has a setter, so every other field keeps the value it was
     * parsed with.
     */
    public static class DataBean {
        private String activityUrl;
        private String imageUrl;
        private List<String> imageUrlList;
        /**
         * Creative id; 0 means the app's own (custom) image is shown.
         */
        private int sckId;
        private boolean visibleOfCloseButton;
        private boolean visibleOfIcon;
        private String reportExposureUrl;
        private String reportClickUrl;
        private String extTitle;
        private String extDesc;
        private int specType;
        /**
         * Stays -1 when the answer leaves this field out, because the initializer sets that
         * default.
         */
        private int theoryInteractiveType = -1;
        private int iconPlayInterval;

        public String getActivityUrl() {
            return activityUrl;
        }

        /**
         * BaseHolderImpl uses this to append the userId query parameter before reporting the
         * serving and opening the page.
         */
        public void setActivityUrl(String activityUrl) {
            this.activityUrl = activityUrl;
        }

        /**
         * The single creative URL; showImage loads this one through FoxUrlUtils.formatUrl, not
         * imageUrlList.
         */
        public String getImageUrl() {
            return imageUrl;
        }

        public List<String> getImageUrlList() {
            return imageUrlList;
        }

        public int getSckId() {
            return sckId;
        }

        public boolean isVisibleOfCloseButton() {
            return visibleOfCloseButton;
        }

        public boolean isVisibleOfIcon() {
            return visibleOfIcon;
        }

        public String getReportExposureUrl() {
            return reportExposureUrl;
        }

        public String getReportClickUrl() {
            return reportClickUrl;
        }

        public String getExtTitle() {
            return extTitle;
        }

        public String getExtDesc() {
            return extDesc;
        }

        public int getSpecType() {
            return specType;
        }

        public int getTheoryInteractiveType() {
            return theoryInteractiveType;
        }

        public int getIconPlayInterval() {
            return iconPlayInterval;
        }
    }
}
