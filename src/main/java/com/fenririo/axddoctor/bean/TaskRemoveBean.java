/*
 * Holds one task record on two levels. The outer object carries a String task id, an Integer
 * service id and a type string. The nested Task_data carries a fuller set of the record's fields,
 * including task_url and diag_center. Each field has a getter that returns it and a setter that
 * overwrites it, with no checks, copies or computed values. Reference fields start as null, while
 * task_type, the only primitive field, starts at 0.
 */
package com.fenririo.axddoctor.bean;

public class TaskRemoveBean {

    /**
     * The outer task id is independent of Task_data.task_id. Setting one never changes the other,
     * so the two can disagree.
     */
    private String task_id;
    /**
     * This is a boxed Integer here but a String inside Task_data, so comparing them needs a
     * conversion. For example, Integer 12 matches "12" only after String.valueOf.
     */
    private Integer service_id;
    /**
     * Nothing here restricts the values this field may hold.
     */
    private String type;
    /**
     * This is null until setTask_data is called. getTask_data returns whatever object was last
     * set, including null.
     */
    private Task_data task_data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public Integer getService_id() {
        return service_id;
    }

    public void setService_id(Integer service_id) {
        this.service_id = service_id;
    }

    public Task_data getTask_data() {
        return task_data;
    }

    public void setTask_data(Task_data task_data) {
        this.task_data = task_data;
    }

    /**
     * Task_data is a non-static inner class, so each instance keeps a reference to the
     * TaskRemoveBean used to create it, as in outer.new Task_data().
     */
    public class Task_data {

        private String task_id;
        private String receive_doctor_id;
        /**
         * The ECG id is text here, so leading zeros or non-digit characters are kept exactly as
         * set.
         */
        private String ecg_id;
        private String task_status;
        private String ecg_status;
        private String receive_name;
        private String create_time;
        private String receive_time;
        private String diag_time;
        private String request_time;
        /**
         * This is a primitive int, so it is never null and defaults to 0. An unset value therefore
         * cannot be told apart from a real 0.
         */
        private int task_type;
        /**
         * This is separate from the outer service_id and is a String rather than an Integer.
         * Nothing keeps the two in step.
         */
        private String service_id;
        private String task_level;
        private String name;
        private String age;
        private String sex;
        private String agent_name;
        private String app_name;
        private String hospital_name;
        private String recover_task;
        /**
         * The URL is a plain string, and nothing checks that it is well formed.
         */
        private String task_url;
        private String diag_center;

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public String getEcg_id() {
            return ecg_id;
        }

        public void setEcg_id(String ecg_id) {
            this.ecg_id = ecg_id;
        }

        public int getTask_type() {
            return task_type;
        }

        /**
         * Passing an Integer auto-unboxes it, so a null Integer throws NullPointerException before
         * the field is assigned.
         */
        public void setTask_type(int task_type) {
            this.task_type = task_type;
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

        public String getRecover_task() {
            return recover_task;
        }

        public void setRecover_task(String recover_task) {
            this.recover_task = recover_task;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getEcg_status() {
            return ecg_status;
        }

        public void setEcg_status(String ecg_status) {
            this.ecg_status = ecg_status;
        }

        public String getTask_status() {
            return task_status;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getRequest_time() {
            return request_time;
        }

        public void setRequest_time(String request_time) {
            this.request_time = request_time;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        public String getDiag_time() {
            return diag_time;
        }

        public void setDiag_time(String diag_time) {
            this.diag_time = diag_time;
        }

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getAgent_name() {
            return agent_name;
        }

        public void setAgent_name(String agent_name) {
            this.agent_name = agent_name;
        }

        public String getReceive_doctor_id() {
            return receive_doctor_id;
        }

        public void setReceive_doctor_id(String receive_doctor_id) {
            this.receive_doctor_id = receive_doctor_id;
        }

        public String getReceive_name() {
            return receive_name;
        }

        public void setReceive_name(String receive_name) {
            this.receive_name = receive_name;
        }

        public String getTask_level() {
            return task_level;
        }

        public void setTask_level(String task_level) {
            this.task_level = task_level;
        }

        public String getService_id() {
            return service_id;
        }

        /**
         * The value is stored as given, and the outer TaskRemoveBean.service_id is left untouched.
         */
        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public String getDiag_center() {
            return diag_center;
        }

        public void setDiag_center(String diag_center) {
            this.diag_center = diag_center;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        public String getTask_url() {
            return task_url;
        }

        /**
         * The value is stored unchanged, with no trimming or format check.
         */
        public void setTask_url(String task_url) {
            this.task_url = task_url;
        }
    }
}
