/*
 * Read-only holder of a parsed reply. data carries the server time, one record and one member.
 * Every field is a string, including ones named for ages, times, amplitudes and counts, so any
 * arithmetic or comparison on them needs parsing by the reader. No setters are declared, and each
 * getter returns the stored value unchanged, which is null when nothing filled the field. The
 * three levels are separate objects, so data, record or member may each be null on its own, and
 * callers walking down the chain need to check each step.
 */
package com.fenririo.axddoctor.taskList;

/**
 * The reply of aidoctor.ecg_details / aidoctor.qc_ecg_details: the grabbed task's record and member,
 * with the server clock (service_time) that the countdown is measured against.
 */
public class DianjiQiangDanBean {

    /**
     * Null until filled; getData hands it out as is, so the caller checks it before reaching
     * record or member.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Kept as raw text; nothing here parses it, so comparing it with any record time needs
         * both values parsed in the same format.
         */
        private String service_time;
        private RecordBean record;
        private MemberBean member;

        public String getService_time() {
            return service_time;
        }

        public RecordBean getRecord() {
            return record;
        }

        public MemberBean getMember() {
            return member;
        }

        /**
         * Every field of the record is a string, including the timestamps receive_time, diag_time,
         * verify_time and request_time, and values such as amplitude and sample_base; this class
         * converts none of them.
         */
        public static class RecordBean {
            private String ecg_data;
            private String img;
            private String ecg_id;
            private String phys_sign;
            private String lead_model;
            private String amplitude;
            private String sample_base;
            private String receive_time;
            private String diag_time;
            private String diagnosis;
            private String diag_doctor_name;
            private String diag_doctor_center;
            private String verify_time;
            private String verify_doctor_name;
            private String verify_doctor_center;
            /**
             * Also kept as text, so a count read from it must be parsed before use.
             */
            private String member_ecg_num_by_day;
            private String hospital_name;
            private String dept_name;
            private String doctor_name;
            private String doctor_phone;
            private String med_history;
            private String app_name;
            private String request_time;
            private String pacemaker_ind;
            private String emergency;
            private String lead_msg;

            public String getEcg_data() {
                return ecg_data;
            }

            public String getImg() {
                return img;
            }

            public String getEcg_id() {
                return ecg_id;
            }

            public String getPhys_sign() {
                return phys_sign;
            }

            public String getLead_model() {
                return lead_model;
            }

            public String getAmplitude() {
                return amplitude;
            }

            public String getSample_base() {
                return sample_base;
            }

            public String getReceive_time() {
                return receive_time;
            }

            public String getDiag_time() {
                return diag_time;
            }

            public String getDiagnosis() {
                return diagnosis;
            }

            public String getDiag_doctor_name() {
                return diag_doctor_name;
            }

            public String getDiag_doctor_center() {
                return diag_doctor_center;
            }

            public String getVerify_time() {
                return verify_time;
            }

            public String getVerify_doctor_name() {
                return verify_doctor_name;
            }

            public String getVerify_doctor_center() {
                return verify_doctor_center;
            }

            public String getMember_ecg_num_by_day() {
                return member_ecg_num_by_day;
            }

            public String getHospital_name() {
                return hospital_name;
            }

            public String getDept_name() {
                return dept_name;
            }

            public String getDoctor_name() {
                return doctor_name;
            }

            public String getDoctor_phone() {
                return doctor_phone;
            }

            public String getMed_history() {
                return med_history;
            }

            public String getApp_name() {
                return app_name;
            }

            public String getRequest_time() {
                return request_time;
            }

            public String getPacemaker_ind() {
                return pacemaker_ind;
            }

            public String getEmergency() {
                return emergency;
            }

            public String getLead_msg() {
                return lead_msg;
            }
        }

        /**
         * Member details. age and birthday are stored separately, and nothing here derives one
         * from the other, so the two can disagree.
         */
        public static class MemberBean {
            private String sex;
            private String name;
            /**
             * name and member_name are separate fields with no link in this class; each getter
             * returns only its own value.
             */
            private String member_name;
            private String age;
            private String phone_number;
            private String member_id;
            private String birthday;
            private String id_card;
            private String urgen_name;
            private String urgen_phone;

            public String getSex() {
                return sex;
            }

            public String getName() {
                return name;
            }

            public String getMember_name() {
                return member_name;
            }

            public String getAge() {
                return age;
            }

            public String getPhone_number() {
                return phone_number;
            }

            public String getMember_id() {
                return member_id;
            }

            public String getBirthday() {
                return birthday;
            }

            public String getId_card() {
                return id_card;
            }

            public String getUrgen_name() {
                return urgen_name;
            }

            public String getUrgen_phone() {
                return urgen_phone;
            }
        }
    }
}
