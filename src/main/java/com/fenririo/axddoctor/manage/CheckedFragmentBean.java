/*
 * Holds the qc_list JSON response that CheckedFragment maps with Gson: the top-level status, code
 * and msg, plus a data object whose history list holds one HistoryBean per row. Gson matches JSON
 * keys to these field names by reflection, so a field rename breaks the mapping for that key.
 * HistoryBean nests a MeasureParaBean for the measure_para object. Every record value is a String,
 * even numeric-looking ones, which is why the fragment compares sex, age and emergency against
 * string literals.
 */
package com.fenririo.axddoctor.manage;

import java.util.List;

public class CheckedFragmentBean {

    /**
     * Set by Gson from the "status" key; the fragment itself checks this flag with
     * JSONObject.optBoolean before mapping.
     */
    private boolean status;
    private String code;
    /**
     * Stays null when the response has no "data" key, because Gson sets only fields whose keys it
     * finds.
     */
    private DataBean data;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean {
        /**
         * Rows of one page, appended to the fragment's list in response order; null if the key is
         * missing.
         */
        private List<HistoryBean> history;

        public List<HistoryBean> getHistory() {
            return history;
        }

        public void setHistory(List<HistoryBean> history) {
            this.history = history;
        }

        /**
         * One listed record. The fragment displays member_name, member_sex, member_age,
         * request_time, diagnosis, verify_time, verifier_name and emergency, and sends ecg_id to
         * the detail screen.
         */
        public static class HistoryBean {

            /**
             * Passed as the "ecg_id" extra when a row is opened.
             */
            private String ecg_id;
            private String status;
            private String request_time;
            private String pacemaker_ind;
            /**
             * Codes "1" to "4" select one of four icons; any other value shows no icon.
             */
            private String emergency;
            private String verifier;
            /**
             * "1", "2" and "0" are mapped to labels in the adapter; other values show an empty
             * label.
             */
            private String member_sex;
            /**
             * "0" makes the row omit the age part of the sex/age text.
             */
            private String member_age;
            private String phys_sign;
            private String ecg_data;
            private MeasureParaBean measure_para;
            private String diagnosis;
            private String first_diagnosis;
            private String diag_time;
            /**
             * Shown together with verifier_name after the "审核：" prefix.
             */
            private String verify_time;
            private String member_name;
            private String verifier_name;

            public String getEcg_id() {
                return ecg_id;
            }

            public void setEcg_id(String ecg_id) {
                this.ecg_id = ecg_id;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRequest_time() {
                return request_time;
            }

            public void setRequest_time(String request_time) {
                this.request_time = request_time;
            }

            public String getPacemaker_ind() {
                return pacemaker_ind;
            }

            public void setPacemaker_ind(String pacemaker_ind) {
                this.pacemaker_ind = pacemaker_ind;
            }

            public String getEmergency() {
                return emergency;
            }

            public void setEmergency(String emergency) {
                this.emergency = emergency;
            }

            public String getVerifier() {
                return verifier;
            }

            public void setVerifier(String verifier) {
                this.verifier = verifier;
            }

            public String getMember_sex() {
                return member_sex;
            }

            public void setMember_sex(String member_sex) {
                this.member_sex = member_sex;
            }

            public String getMember_age() {
                return member_age;
            }

            public void setMember_age(String member_age) {
                this.member_age = member_age;
            }

            public String getPhys_sign() {
                return phys_sign;
            }

            public void setPhys_sign(String phys_sign) {
                this.phys_sign = phys_sign;
            }

            public String getEcg_data() {
                return ecg_data;
            }

            public void setEcg_data(String ecg_data) {
                this.ecg_data = ecg_data;
            }

            public MeasureParaBean getMeasure_para() {
                return measure_para;
            }

            public void setMeasure_para(MeasureParaBean measure_para) {
                this.measure_para = measure_para;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public void setDiagnosis(String diagnosis) {
                this.diagnosis = diagnosis;
            }

            public String getFirst_diagnosis() {
                return first_diagnosis;
            }

            public void setFirst_diagnosis(String first_diagnosis) {
                this.first_diagnosis = first_diagnosis;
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

            public void setVerify_time(String verify_time) {
                this.verify_time = verify_time;
            }

            public String getMember_name() {
                return member_name;
            }

            public void setMember_name(String member_name) {
                this.member_name = member_name;
            }

            public String getVerifier_name() {
                return verifier_name;
            }

            public void setVerifier_name(String verifier_name) {
                this.verifier_name = verifier_name;
            }

            /**
             * Field names keep the capitalisation of the JSON keys, for example AvgHeartRate and
             * QTcd, because Gson matches them exactly by name.
             */
            public static class MeasureParaBean {

                /**
                 * Kept as text, like every other measurement here, so any numeric use needs
                 * parsing by the caller.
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
