package com.fenririo.axddoctor.myPage.my_custom_service;

import java.util.List;

/**
 * The help-video list reply: datas holds one entry per video.
 */
public class VideoBean {

    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String img;
        private String title;
        /** Whole seconds, as a string. */
        private String time;
        /** Megabytes, as shown. */
        private String size;
        private String video;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getSize() {
            return size;
        }

        public String getVideo() {
            return video;
        }
    }
}
