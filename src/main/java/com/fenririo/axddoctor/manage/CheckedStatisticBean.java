package com.fenririo.axddoctor.manage;

import com.fenririo.axddoctor.history.EcgHistoryBean;

import java.util.List;

/**
 * The aidoctor.qc_statistical reply, read by all three statistics tabs: the header figures
 * (counts, and handling times in whole seconds) and one row per doctor or per department. Every
 * value is a string, so a count goes to setText as text, not as a resource id.
 */
public class CheckedStatisticBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private StatisticalBean statistical;
        private List<DatasBean> datas;

        public StatisticalBean getStatistical() {
            return statistical;
        }

        public List<DatasBean> getDatas() {
            return datas;
        }

        /** The count and handling times of ecg_history's summary, plus the two totals of this reply. */
        public static class StatisticalBean extends EcgHistoryBean.DataBean.StatisticalDataBean {
            private String dept_total;
            private String ecg_total;

            public String getDept_total() {
                return dept_total;
            }

            public void setDept_total(String dept_total) {
                this.dept_total = dept_total;
            }

            public String getEcg_total() {
                return ecg_total;
            }

            public void setEcg_total(String ecg_total) {
                this.ecg_total = ecg_total;
            }
        }

        public static class DatasBean {
            private String doctor_name;
            private String total;
            private String time_avg;
            private String time_max;
            private String time_min;
            private String hospital_name;
            private String dept_name;

            public String getDoctor_name() {
                return doctor_name;
            }

            public String getTotal() {
                return total;
            }

            public String getTime_avg() {
                return time_avg;
            }

            public String getTime_max() {
                return time_max;
            }

            public String getTime_min() {
                return time_min;
            }

            public String getHospital_name() {
                return hospital_name;
            }

            public String getDept_name() {
                return dept_name;
            }
        }
    }
}
