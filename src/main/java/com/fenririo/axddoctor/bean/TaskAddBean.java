/*
 * Holds one task record on two levels. The outer object carries a type string and an Integer task
 * id. The nested Data object carries the record's descriptive fields, mostly as Strings. Every
 * member is a plain mutable field: its getter returns it and its setter overwrites it, with no
 * validation, copying or computed values, so every field starts as null. A Data has to be created
 * through an outer instance and attached with setData before getData returns it.
 */
package com.fenririo.axddoctor.bean;

public class TaskAddBean {

    /**
     * This is null until setData is called. The Data object keeps a hidden link to the bean that
     * created it, but nothing ties it to the bean it is attached to. A Data built from one
     * TaskAddBean can therefore be attached to a different one.
     */
    private Data data;
    /**
     * This is an Integer, while Data.task_id is a String, so the two ids never match with equals
     * as they stand. If this is unset, unboxing it to int throws NullPointerException.
     */
    private Integer task_id;
    /**
     * This is a free-form string, and nothing in this class limits which values it may take.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getTask_id() {
        return task_id;
    }

    public void setTask_id(Integer task_id) {
        this.task_id = task_id;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance holds a reference to an enclosing
     * TaskAddBean. It must be created as outer.new Data() and cannot exist without an outer bean.
     */
    public class Data {

        /**
         * Age is kept as text and is not parsed or range-checked, so any string is stored
         * unchanged.
         */
        private String age;
        private String agent_name;
        private String app_name;
        /**
         * The time fields are plain strings. Comparing them as strings orders them correctly only
         * if all of them share one fixed-width format.
         */
        private String create_time;
        private String diag_time;
        /**
         * Together with service_id, this is one of the only two numeric fields in Data. Both are
         * boxed Integers, so they read as null when unset rather than 0.
         */
        private Integer ecg_id;
        private String ecg_status;
        private String hospital_name;
        private String name;
        private String receive_doctor_id;
        private String receive_name;
        private String receive_time;
        private String recover_task;
        private String request_time;
        private Integer service_id;
        private String sex;
        /**
         * This is a String, unlike the outer Integer task_id. To compare the two, convert one side
         * first: for example, String.valueOf(7) equals "7".
         */
        private String task_id;
        private String task_level;
        private String task_status;
        private String task_type;

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public Integer getEcg_id() {
            return ecg_id;
        }

        public void setEcg_id(Integer ecg_id) {
            this.ecg_id = ecg_id;
        }

        public String getTask_type() {
            return task_type;
        }

        public void setTask_type(String task_type) {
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

        public Integer getService_id() {
            return service_id;
        }

        /**
         * The value is stored unchanged, including null. In that case getService_id returns null,
         * and unboxing the result to int would throw.
         */
        public void setService_id(Integer service_id) {
            this.service_id = service_id;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }
    }
}
