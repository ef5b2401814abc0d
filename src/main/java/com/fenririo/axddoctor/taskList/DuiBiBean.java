/*
 * Holds a response made of a code, a message, a boolean status and a list of records, each record
 * carrying text fields plus one nested group of measured values. The three classes are plain
 * holders with no logic: every setter stores its argument as given and every getter returns the
 * stored value. Fields therefore read as null, or false for the outer status, until set. Nothing
 * here validates, converts or copies data; readers get the list from getData and walk each
 * DataBean and its MeasureParaBean.
 */
package com.fenririo.axddoctor.taskList;

import java.util.List;

/**
 * Top level of the response; code is text and status a boolean, and the class never ties one to
 * the other.
 */
public class DuiBiBean {

    private String code;
    private String msg;
    /**
     * Primitive, so it reads false rather than null when never set.
     */
    private boolean status;
    /**
     * Stays null, not an empty list, until setData is called, so code that loops over it needs a
     * null check.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this bean.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so a later change to that list is seen
     * here.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record of the data list; every field is a String except measure_para, so times, ages and
     * flags are held as raw text and this class never parses them.
     */
    public static class DataBean {

        private String age;
        private String app_ecg_id;
        private String app_name;
        private String diag_time;
        private String diagnosis;
        private String ecg_data;
        private String ecg_id;
        private String ecg_report;
        private String emergency;
        private String first_diagnosis;
        /**
         * Nested object rather than text; it stays null until setMeasure_para is called, so
         * reading its values needs a null check first.
         */
        private MeasureParaBean measure_para;
        private String name;
        private String pacemaker_ind;
        private String phys_sign;
        private String request_time;
        private String sex;
        /**
         * Text field, separate from the outer bean's boolean status; the two share a name but not
         * a type.
         */
        private String status;
        private String verify_time;

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getApp_ecg_id() {
            return app_ecg_id;
        }

        public void setApp_ecg_id(String app_ecg_id) {
            this.app_ecg_id = app_ecg_id;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getDiag_time() {
            return diag_time;
        }

        public void setDiag_time(String diag_time) {
            this.diag_time = diag_time;
        }

        public String getDiagnosis() {
            return diagnosis;
        }

        public void setDiagnosis(String diagnosis) {
            this.diagnosis = diagnosis;
        }

        public String getEcg_data() {
            return ecg_data;
        }

        public void setEcg_data(String ecg_data) {
            this.ecg_data = ecg_data;
        }

        public String getEcg_id() {
            return ecg_id;
        }

        public void setEcg_id(String ecg_id) {
            this.ecg_id = ecg_id;
        }

        public String getEcg_report() {
            return ecg_report;
        }

        public void setEcg_report(String ecg_report) {
            this.ecg_report = ecg_report;
        }

        public String getEmergency() {
            return emergency;
        }

        public void setEmergency(String emergency) {
            this.emergency = emergency;
        }

        public String getFirst_diagnosis() {
            return first_diagnosis;
        }

        public void setFirst_diagnosis(String first_diagnosis) {
            this.first_diagnosis = first_diagnosis;
        }

        /**
         * Returns the nested object itself, so edits made through it change this record.
         */
        public MeasureParaBean getMeasure_para() {
            return measure_para;
        }

        public void setMeasure_para(MeasureParaBean measure_para) {
            this.measure_para = measure_para;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPacemaker_ind() {
            return pacemaker_ind;
        }

        public void setPacemaker_ind(String pacemaker_ind) {
            this.pacemaker_ind = pacemaker_ind;
        }

        public String getPhys_sign() {
            return phys_sign;
        }

        public void setPhys_sign(String phys_sign) {
            this.phys_sign = phys_sign;
        }

        public String getRequest_time() {
            return request_time;
        }

        public void setRequest_time(String request_time) {
            this.request_time = request_time;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVerify_time() {
            return verify_time;
        }

        public void setVerify_time(String verify_time) {
            this.verify_time = verify_time;
        }

        /**
         * Group of measured values for one record; each is held as a String, so turning one into a
         * number needs parsing that can fail on null, empty or non-numeric text.
         */
        public static class MeasureParaBean {

            /**
             * Field names start with capitals and keep their mixed case, and each getter and
             * setter name follows its field exactly, e.g. QTcd has getQTcd.
             */
            private String AvgHeartRate;
            private String MaxHR;
            private String MinHR;
            private String PRInt;
            private String PRTAxis;
            private String QRSInt;
            private String QTCInt;
            private String QTInt;
            private String QTcd;
            private String RV5;
            private String SV1;

            /**
             * Each getter returns the raw text untouched, or null when never set.
             */
            public String getAvgHeartRate() {
                return AvgHeartRate;
            }

            public void setAvgHeartRate(String AvgHeartRate) {
                this.AvgHeartRate = AvgHeartRate;
            }

            public String getMaxHR() {
                return MaxHR;
            }

            public void setMaxHR(String MaxHR) {
                this.MaxHR = MaxHR;
            }

            public String getMinHR() {
                return MinHR;
            }

            public void setMinHR(String MinHR) {
                this.MinHR = MinHR;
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

            /**
             * Last setter; like the rest, it accepts null and any text without checks.
             */
            public void setSV1(String SV1) {
                this.SV1 = SV1;
            }
        }
    }
}
