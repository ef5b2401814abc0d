/*
 * Holds a task message that Gson maps: a type string and task_id at the top level, plus a DataBean
 * with the task's ids, type and statuses, its times, a name, sex and age, and the receiving
 * doctor. Both the outer and the inner object carry a task_id key. The outer one is read as an int
 * and the inner one as a String, so callers get a different type depending on the level they read.
 */
package com.fenririo.axddoctor.taskList;

import com.google.gson.annotations.SerializedName;

public class ReceiveAddBean {

    @SerializedName("type")
    private String type;

    @SerializedName("task_id")
    private int taskId;

    @SerializedName("data")
    private DataBean data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Shares fifteen keys with RenWuListBean.DataBean, each with the same Java type. ecg_status
     * appears only here, and hospital_name only there, so copying between the two must map the
     * fields by name.
     */
    public static class DataBean {

        @SerializedName("task_id")
        private String taskId;

        /**
         * ecgId, taskType, age and ecgStatus are ints and fall back to 0 when their keys are
         * missing. All String fields fall back to null.
         */
        @SerializedName("ecg_id")
        private int ecgId;

        @SerializedName("task_type")
        private int taskType;

        @SerializedName("name")
        private String name;

        @SerializedName("sex")
        private String sex;

        @SerializedName("recover_task")
        private String recoverTask;

        @SerializedName("age")
        private int age;

        @SerializedName("ecg_status")
        private int ecgStatus;

        @SerializedName("task_status")
        private String taskStatus;

        @SerializedName("request_time")
        private String requestTime;

        @SerializedName("receive_time")
        private String receiveTime;

        @SerializedName("diag_time")
        private String diagTime;

        @SerializedName("app_name")
        private String appName;

        @SerializedName("receive_doctor_id")
        private String receiveDoctorId;

        @SerializedName("receive_name")
        private String receiveName;
        
        @SerializedName("task_level")
        private String taskLevel;
        
        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public int getEcgId() {
            return ecgId;
        }

        public void setEcgId(int ecgId) {
            this.ecgId = ecgId;
        }

        public int getTaskType() {
            return taskType;
        }

        public void setTaskType(int taskType) {
            this.taskType = taskType;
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

        public String getRecoverTask() {
            return recoverTask;
        }

        public void setRecoverTask(String recoverTask) {
            this.recoverTask = recoverTask;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getEcgStatus() {
            return ecgStatus;
        }

        public void setEcgStatus(int ecgStatus) {
            this.ecgStatus = ecgStatus;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(String taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getRequestTime() {
            return requestTime;
        }

        public void setRequestTime(String requestTime) {
            this.requestTime = requestTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getDiagTime() {
            return diagTime;
        }

        public void setDiagTime(String diagTime) {
            this.diagTime = diagTime;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getReceiveDoctorId() {
            return receiveDoctorId;
        }

        public void setReceiveDoctorId(String receiveDoctorId) {
            this.receiveDoctorId = receiveDoctorId;
        }

        public String getReceiveName() {
            return receiveName;
        }

        public void setReceiveName(String receiveName) {
            this.receiveName = receiveName;
        }

        public String getTaskLevel() {
            return taskLevel;
        }

        public void setTaskLevel(String taskLevel) {
            this.taskLevel = taskLevel;
        }
    }
}
