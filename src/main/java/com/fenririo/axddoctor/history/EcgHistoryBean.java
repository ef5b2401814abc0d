/*
 * Holds the parsed history reply. data carries a statistics block and a list of records. Each
 * record carries patient fields, three times, a diagnosis, the recording and a nested block of
 * measured values. Every value is kept as a String as received, so callers convert numbers and
 * times themselves. Only HistoryBean and MeasureParaBean implement Serializable; the wrapper,
 * DataBean and StatisticalDataBean do not, so one record can go into a Bundle but the whole reply
 * cannot.
 */
package com.fenririo.axddoctor.history;

import java.io.Serializable;
import java.util.List;

/**
 * The aidoctor.ecg_history reply. A record (HistoryBean) travels to the detail and playback
 * screens inside a Bundle, so it and its measure parameters are Serializable.
 */
public class EcgHistoryBean {

    /**
     * No setter; null until filled from the reply, so read data and then history with a null check
     * at each level.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private StatisticalDataBean statistical_data;
        /**
         * May be null or empty; each element is one record.
         */
        private List<HistoryBean> history;

        public StatisticalDataBean getStatistical_data() {
            return statistical_data;
        }

        public List<HistoryBean> getHistory() {
            return history;
        }

        /**
         * Count and handling times in whole seconds, as strings.
         */
        public static class StatisticalDataBean {
            /**
             * Record count as text; like the fields below, it needs parsing before any arithmetic.
             */
            private String total;
            private String time_avg;
            private String time_max;
            private String time_min;

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getTime_avg() {
                return time_avg;
            }

            public void setTime_avg(String time_avg) {
                this.time_avg = time_avg;
            }

            public String getTime_max() {
                return time_max;
            }

            public void setTime_max(String time_max) {
                this.time_max = time_max;
            }

            public String getTime_min() {
                return time_min;
            }

            public void setTime_min(String time_min) {
                this.time_min = time_min;
            }
        }

        /**
         * No serialVersionUID is declared, so Java derives one from the class shape; adding,
         * removing or retyping a field changes it, and a record written under the old shape cannot
         * be read back.
         */
        public static class HistoryBean implements Serializable {
            /**
             * Like verify_time, diagnosis, emergency, ecg_data and app_name, this has only a
             * getter, while the other six fields can also be set.
             */
            private String ecg_id;
            private String name;
            private String sex;
            private String age;
            /**
             * The three times are raw strings; no format is parsed or checked here.
             */
            private String request_time;
            private String diag_time;
            private String verify_time;
            private String diagnosis;
            private String emergency;
            /**
             * The recording as one string; this class does not decode it.
             */
            private String ecg_data;
            private String app_name;
            private String pacemaker_ind;
            /**
             * Must stay Serializable: serializing a record whose non-null field has a
             * non-serializable type throws NotSerializableException.
             */
            private MeasureParaBean measure_para;

            public String getEcg_id() {
                return ecg_id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getRequest_time() {
                return request_time;
            }

            public void setRequest_time(String request_time) {
                this.request_time = request_time;
            }

            public String getDiag_time() {
                return diag_time;
            }

            public void setDiag_time(String diag_time) {
                this.diag_time = diag_time;
            }

            public String getVerify_time() {
                return verify_time;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public String getEmergency() {
                return emergency;
            }

            public String getEcg_data() {
                return ecg_data;
            }

            public String getApp_name() {
                return app_name;
            }

            public String getPacemaker_ind() {
                return pacemaker_ind;
            }

            public void setPacemaker_ind(String pacemaker_ind) {
                this.pacemaker_ind = pacemaker_ind;
            }

            public MeasureParaBean getMeasure_para() {
                return measure_para;
            }

            /**
             * Replaces the whole block; null leaves the record with no measured values.
             */
            public void setMeasure_para(MeasureParaBean measure_para) {
                this.measure_para = measure_para;
            }

            /**
             * The JSON keys keep these capitals.
             */
            public static class MeasureParaBean implements Serializable {
                /**
                 * No unit or numeric type is attached; each value is the reply's text for that
                 * key.
                 */
                private String AvgHeartRate;
                private String PRInt;
                private String PRTAxis;
                private String QRSInt;
                private String QTCInt;
                private String QTInt;
                private String QTcd;
                private String RV5;
                private String SV1;

                public String getAvgHeartRate() {
                    return AvgHeartRate;
                }

                public void setAvgHeartRate(String AvgHeartRate) {
                    this.AvgHeartRate = AvgHeartRate;
                }

                public String getPRInt() {
                    return PRInt;
                }

                public void setPRInt(String PRInt) {
                    this.PRInt = PRInt;
                }

                public String getPRTAxis() {
                    return PRTAxis;
                }

                public void setPRTAxis(String PRTAxis) {
                    this.PRTAxis = PRTAxis;
                }

                public String getQRSInt() {
                    return QRSInt;
                }

                public void setQRSInt(String QRSInt) {
                    this.QRSInt = QRSInt;
                }

                public String getQTCInt() {
                    return QTCInt;
                }

                public void setQTCInt(String QTCInt) {
                    this.QTCInt = QTCInt;
                }

                public String getQTInt() {
                    return QTInt;
                }

                public void setQTInt(String QTInt) {
                    this.QTInt = QTInt;
                }

                public String getQTcd() {
                    return QTcd;
                }

                public void setQTcd(String QTcd) {
                    this.QTcd = QTcd;
                }

                public String getRV5() {
                    return RV5;
                }

                public void setRV5(String RV5) {
                    this.RV5 = RV5;
                }

                public String getSV1() {
                    return SV1;
                }

                public void setSV1(String SV1) {
                    this.SV1 = SV1;
                }
            }
        }
    }
}
