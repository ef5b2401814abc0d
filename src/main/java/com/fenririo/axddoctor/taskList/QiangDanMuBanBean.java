/*
 * Holds the parsed template list as nested groups. Each group has a code, a name and a list of
 * items, and each item has an id, a code and a name. Every value is read only through getters
 * after parsing, except an item's name and checked flag, which the client may change through their
 * setters.
 */
package com.fenririo.axddoctor.taskList;

import java.util.List;

/**
 * Gson bean of the aidoctor.conclusion_list reply: the template groups and their items.
 * {"status":bool, "data":[{"class_code", "class_name", "content":[{"diag_id", "diag_code", "diag_name"}]}]}
 */
public class QiangDanMuBanBean {
    /**
     * Gson leaves this null when the reply has no data field, so callers must check it before
     * iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One template group. Its content list can also be null if the reply omits it.
     */
    public static class DataBean {
        private String class_code;
        private String class_name;
        private List<ContentBean> content;

        public String getClass_code() {
            return class_code;
        }

        public String getClass_name() {
            return class_name;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * A selectable item within a group.
         */
        public static class ContentBean {
            private String diag_id;
            private String diag_code;
            private String diag_name;
            // Client-side selection flag; a reply may carry it as the initial selection.
            private boolean isChecked;

            public String getDiag_id() {
                return diag_id;
            }

            public String getDiag_code() {
                return diag_code;
            }

            public String getDiag_name() {
                return diag_name;
            }

            /**
             * Lets the client overwrite the name taken from the reply. The change stays in memory
             * only.
             */
            public void setDiag_name(String diag_name) {
                this.diag_name = diag_name;
            }

            /**
             * Returns false unless the reply or setChecked set it, because a boolean field
             * defaults to false.
             */
            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }
        }
    }
}
