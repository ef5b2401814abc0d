/*
 * Read-only holder for a parsed reply. data carries a login name and a list of module entries, and
 * each entry pairs one center (name and code) with a list of module-name strings. No setters are
 * declared, and any field stays null unless whatever builds the object fills it.
 */
package com.fenririo.axddoctor.myPage;

import java.util.List;

/**
 * The aidoctor.doctor_info reply: the doctor's account and, per center, the modules granted there.
 */
public class DoctorInformationBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String login_name;
        private List<ModuleBean> module;

        public String getLogin_name() {
            return login_name;
        }

        public List<ModuleBean> getModule() {
            return module;
        }

        public static class ModuleBean {
            private CenterBean center;
            /**
             * Several module names can belong to one center; each name is a plain string.
             */
            private List<String> module_name;

            public CenterBean getCenter() {
                return center;
            }

            public List<String> getModule_name() {
                return module_name;
            }

            public static class CenterBean {
                private String center_name;
                private String center_code;

                public String getCenter_name() {
                    return center_name;
                }

                public String getCenter_code() {
                    return center_code;
                }
            }
        }
    }
}
