/*
 * Holds a task list reply: status, code and msg wrap a list of DataBean entries, one per task.
 * Each entry holds ids, type, status, times, name, sex and age, plus app_name, receive_name and
 * hospital_name. There are no serialization annotations, so the field names themselves are spelled
 * as the snake_case JSON keys. A DataBean can be built empty, from just a task_id, or from all
 * sixteen values at once, and every field has its own getter and setter.
 */
package com.fenririo.axddoctor.taskList;

import java.util.List;

public class RenWuListBean {

    /**
     * Until set, status is false and data is null, so a reply should be checked for both before
     * its entries are read.
     */
    private boolean status;
    private String code;
    private String msg;
    /**
     * Null until set. A null list and an empty list are different states, and callers iterating it
     * must handle both.
     */
    private List<DataBean> data;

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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Sets only task_id. Every other field keeps its default of null or 0, so such an entry
         * carries nothing but the id.
         */
        public DataBean(String task_id) {
            this.task_id = task_id;
        }

        public DataBean() {
        }

        /**
         * Takes all sixteen values in the same order the fields are declared. Most arguments are
         * Strings, so two swapped arguments still compile, and every call site must follow this
         * exact order.
         */
        public DataBean(String task_id, int ecg_id, int task_type, String name, String sex, int age, String task_status, String receive_doctor_id, String request_time, String receive_time, String diag_time, String app_name, String receive_name, String recover_task, String task_level, String hospital_name) {
            this.task_id = task_id;
            this.ecg_id = ecg_id;
            this.task_type = task_type;
            this.name = name;
            this.sex = sex;
            this.age = age;
            this.task_status = task_status;
            this.receive_doctor_id = receive_doctor_id;
            this.request_time = request_time;
            this.receive_time = receive_time;
            this.diag_time = diag_time;
            this.app_name = app_name;
            this.receive_name = receive_name;
            this.recover_task = recover_task;
            this.task_level = task_level;
            this.hospital_name = hospital_name;
        }

        public String getTask_level() {
            return task_level;
        }

        public void setTask_level(String task_level) {
            this.task_level = task_level;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        /**
         * These names match the task keys that ReceiveAddBean.DataBean maps through annotations.
         * hospital_name has no counterpart there.
         */
        private String task_id;
        private int ecg_id;
        private int task_type;
        private String name;
        private String sex;
        /**
         * ecg_id, task_type and age are ints, so an unset value reads as 0 rather than null, and a
         * real 0 looks the same.
         */
        private int age;
        private String task_status;
        private String receive_doctor_id;
        private String request_time;
        private String receive_time;
        private String diag_time;
        private String app_name;
        private String receive_name;
        private String recover_task;
        private String task_level;
        private String hospital_name;

        public String getTask_status() {
            return task_status;
        }

        public void setTask_status(String task_status) {
            this.task_status = task_status;
        }

        public String getRecover_task() {
            return recover_task;
        }

        public void setRecover_task(String recover_task) {
            this.recover_task = recover_task;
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

        public String getTask_id() {
            return task_id;
        }

        public void setTask_id(String task_id) {
            this.task_id = task_id;
        }

        public int getEcg_id() {
            return ecg_id;
        }

        public void setEcg_id(int ecg_id) {
            this.ecg_id = ecg_id;
        }

        public int getTask_type() {
            return task_type;
        }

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

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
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

        /**
         * Prints all sixteen fields. task_id, ecg_id, task_type and age are written without quotes
         * and the other fields are quoted. hospital_name is printed before task_level, the reverse
         * of their declaration order. A null String shows as 'null' inside quotes, so it cannot be
         * told apart from the text null.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "task_id=" + task_id +
                    ", ecg_id=" + ecg_id +
                    ", task_type=" + task_type +
                    ", name='" + name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", age=" + age +
                    ", task_status='" + task_status + '\'' +
                    ", receive_doctor_id='" + receive_doctor_id + '\'' +
                    ", request_time='" + request_time + '\'' +
                    ", receive_time='" + receive_time + '\'' +
                    ", diag_time='" + diag_time + '\'' +
                    ", app_name='" + app_name + '\'' +
                    ", receive_name='" + receive_name + '\'' +
                    ", recover_task='" + recover_task + '\'' +
                    ", hospital_name='" + hospital_name + '\'' +
                    ", task_level='" + task_level + '\'' +
                    '}';
        }
    }
}
