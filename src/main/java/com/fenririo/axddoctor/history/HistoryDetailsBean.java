/*
 * Holds the reply to a history-details request as a plain mutable object: an outer part with a
 * boolean status, a code, a message and one nested DataBean record. Nothing here parses, validates
 * or computes. Each getter returns the stored field, and each setter overwrites it with no checks,
 * so nulls and empty strings pass through unchanged. The nested record keeps every value as a
 * String, so callers must convert ages, counts, times and flags themselves. No call order is
 * required, but getData returns null until setData runs or the field is filled some other way.
 */
package com.fenririo.axddoctor.history;

/**
 * The outer wrapper around the record. Its fields start as false and null, so a fresh instance
 * reads as an unsuccessful, empty result until it is filled.
 */
public class HistoryDetailsBean {

    /**
     * A primitive, so it can never be null. An absent value reads as false, unlike the String
     * status inside DataBean.
     */
    private boolean status;
    private String code;
    /**
     * The qualified name points to the same nested type that getData and setData use.
     */
    private HistoryDetailsBean.DataBean data;
    private String msg;

    /**
     * The getter uses the is prefix because the field is a primitive boolean, so JavaBeans-style
     * tools see a property named status.
     */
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

    /**
     * Returns the held instance itself, so changes made through it show up in this object too.
     */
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

    /**
     * A static nested class, so it can be created without an outer instance. Every field is a
     * String with a getter named after its snake_case field.
     */
    public static class DataBean {

        /**
         * All fields below start as null and have no defaults or checks, so callers must handle
         * null as well as empty text.
         */
        private String verify_doctor_center;
        private String urgen_name;
        private String doctor_phone;
        private String first_diagnosis;
        private String status;
        private String age;
        private String member_name;
        private String diag_doctor_center;
        private String verify_doctor_name;
        private String verifier;
        private String diag_doctor;
        private String urgen_phone;
        private String hospital_name;
        private String dept_name;
        private String request_time;
        private String doctor_name;
        private String app_name;
        private String diagnosis;
        private String sex;
        /**
         * The sample data is kept as one string. Any splitting or conversion into numbers has to
         * happen outside this class.
         */
        private String ecg_data;
        private String diag_doctor_name;
        private String app_ecg_id;
        private String pacemaker_ind;
        private String member;
        private String measure_para;
        private String med_history;
        private String ecg_id;
        private String lead_model;
        private String emergency;
        private String lead_way;
        private String member_phone;
        private String lead_msg;
        private String phys_sign;
        private String diag_time;
        private String verify_time;
        private String img;
        /**
         * The recording's default gain ("1/320" or "400/32767") and the member's ECG count that
         * day, read by the playback and comparison screens (taskList).
         */
        private String amplitude;
        /**
         * A count held as text. A caller must parse it and handle null or non-numeric values
         * before doing arithmetic.
         */
        private String member_ecg_num_by_day;

        /**
         * amplitude and member_ecg_num_by_day have getters but no setters. Within this class they
         * change only through direct field writes, such as reflection, and otherwise stay null.
         */
        public String getAmplitude() {
            return amplitude;
        }

        public String getMember_ecg_num_by_day() {
            return member_ecg_num_by_day;
        }

        public String getLead_model() {
            return lead_model;
        }

        public void setLead_model(String lead_model) {
            this.lead_model = lead_model;
        }

        public String getLead_way() {
            return lead_way;
        }

        public void setLead_way(String lead_way) {
            this.lead_way = lead_way;
        }

        public String getLead_msg() {
            return lead_msg;
        }

        public void setLead_msg(String lead_msg) {
            this.lead_msg = lead_msg;
        }

        public String getMed_history() {
            return med_history;
        }

        public void setMed_history(String med_history) {
            this.med_history = med_history;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getDoctor_phone() {
            return doctor_phone;
        }

        public void setDoctor_phone(String doctor_phone) {
            this.doctor_phone = doctor_phone;
        }


        public String getDoctor_name() {
            return doctor_name;
        }

        public void setDoctor_name(String doctor_name) {
            this.doctor_name = doctor_name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        /**
         * Age comes back as text, for example "45". Integer.parseInt(null) throws
         * NumberFormatException, so check for null before converting.
         */
        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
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

        public String getRequest_time() {
            return request_time;
        }

        public void setRequest_time(String request_time) {
            this.request_time = request_time;
        }

        /**
         * The indicator is kept as a String, not a boolean, so it must be compared as text.
         */
        public String getPacemaker_ind() {
            return pacemaker_ind;
        }

        public void setPacemaker_ind(String pacemaker_ind) {
            this.pacemaker_ind = pacemaker_ind;
        }

        public String getMeasure_para() {
            return measure_para;
        }

        public void setMeasure_para(String measure_para) {
            this.measure_para = measure_para;
        }

        public String getApp_ecg_id() {
            return app_ecg_id;
        }

        public void setApp_ecg_id(String app_ecg_id) {
            this.app_ecg_id = app_ecg_id;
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

        /**
         * Times are raw strings with no format enforced. Sorting them as text matches time order
         * only if the sender uses one fixed-width format.
         */
        public String getDiag_time() {
            return diag_time;
        }

        public void setDiag_time(String diag_time) {
            this.diag_time = diag_time;
        }

        public String getEcg_id() {
            return ecg_id;
        }

        public void setEcg_id(String ecg_id) {
            this.ecg_id = ecg_id;
        }

        public String getMember() {
            return member;
        }

        public void setMember(String member) {
            this.member = member;
        }

        /**
         * This status is a String and is separate from the outer boolean status. Setting one does
         * not change the other.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * diag_doctor, diag_doctor_name and diag_doctor_center are three independent fields.
         * Setting one leaves the others as they were.
         */
        public String getDiag_doctor() {
            return diag_doctor;
        }

        public void setDiag_doctor(String diag_doctor) {
            this.diag_doctor = diag_doctor;
        }

        public String getVerifier() {
            return verifier;
        }

        public void setVerifier(String verifier) {
            this.verifier = verifier;
        }

        public String getVerify_time() {
            return verify_time;
        }

        public void setVerify_time(String verify_time) {
            this.verify_time = verify_time;
        }

        /**
         * The emergency value stays as text. No conversion to a boolean happens here, so each
         * caller decides how to read it.
         */
        public String getEmergency() {
            return emergency;
        }

        public void setEmergency(String emergency) {
            this.emergency = emergency;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        public String getDept_name() {
            return dept_name;
        }

        public void setDept_name(String dept_name) {
            this.dept_name = dept_name;
        }

        public String getMember_phone() {
            return member_phone;
        }

        public void setMember_phone(String member_phone) {
            this.member_phone = member_phone;
        }

        /**
         * urgen_name and urgen_phone are independent. Nothing links a name to its phone or
         * requires both to be set.
         */
        public String getUrgen_name() {
            return urgen_name;
        }

        public void setUrgen_name(String urgen_name) {
            this.urgen_name = urgen_name;
        }

        public String getUrgen_phone() {
            return urgen_phone;
        }

        public void setUrgen_phone(String urgen_phone) {
            this.urgen_phone = urgen_phone;
        }


        public String getDiag_doctor_name() {
            return diag_doctor_name;
        }

        public void setDiag_doctor_name(String diag_doctor_name) {
            this.diag_doctor_name = diag_doctor_name;
        }

        public String getDiag_doctor_center() {
            return diag_doctor_center;
        }

        public void setDiag_doctor_center(String diag_doctor_center) {
            this.diag_doctor_center = diag_doctor_center;
        }

        /**
         * The verifier fields mirror the diagnosing-doctor fields. verifier, verify_doctor_name,
         * verify_doctor_center and verify_time are each set on their own.
         */
        public String getVerify_doctor_name() {
            return verify_doctor_name;
        }

        public void setVerify_doctor_name(String verify_doctor_name) {
            this.verify_doctor_name = verify_doctor_name;
        }

        public String getVerify_doctor_center() {
            return verify_doctor_center;
        }

        public void setVerify_doctor_center(String verify_doctor_center) {
            this.verify_doctor_center = verify_doctor_center;
        }

        /**
         * The value is stored exactly as given. The class neither loads nor checks it, and the
         * getter returns null until setImg has been called.
         */
        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }
    }
}
