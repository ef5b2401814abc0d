/*
 * Three nested Gson beans mirror the reply: the root holds one Data, and Data holds a count and
 * the page of notices. All fields are read-only after parsing.
 */
package com.fenririo.axddoctor.utils.observerCom;

import java.util.List;

/**
 * The reply of aidoctor.notice_list: one page of a member's notices, newest first.
 */
public class NoticeBean {

    private Data data;

    /**
     * The getter's name differs from the field. Gson matches by field name, so the field is the
     * name that must stay as it is.
     */
    public Data getDataBean() {
        return data;
    }

    public static class Data {
        /**
         * The count arrives as a string. Callers must parse it themselves and handle null or
         * non-numeric values.
         */
        private String count;
        private List<NoticeData> notice_data;

        public String getCount() {
            return count;
        }

        public List<NoticeData> getNotice_data() {
            return notice_data;
        }

        public static class NoticeData {
            private String notice_id;
            private String doctor_name;
            private String create_time;
            private String content;

            public String getNotice_id() {
                return notice_id;
            }

            public String getDoctor_name() {
                return doctor_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
