/*
 * Holds one measurement reply from the server. Gson binds each JSON key to the field with the same
 * @SerializedName. The outer object is the envelope: callers check status, code and msg first,
 * then read the readings from DataBean. Every reading in DataBean is kept as a String.
 */
package com.fenririo.axddoctor.taskList;

import com.google.gson.annotations.SerializedName;

public class MeasureParaBean {

    /**
     * When the key is missing from the JSON, this primitive stays false, so an absent status reads
     * the same as a failed one.
     */
    @SerializedName("status")
    private boolean status;


    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @SerializedName("code")
    private String code;

    /**
     * Stays null when the reply has no data object, so callers must test it before reading any
     * value from it.
     */
    @SerializedName("data")
    private DataBean data;

    @SerializedName("msg")
    private String msg;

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

    /**
     * Each value stays as the raw String from the reply, and nothing here converts it. A caller
     * that needs a number must parse it and handle null, empty or non-numeric text.
     */
    public static class DataBean {
        /**
         * The annotation keys match the field names exactly, so the JSON must use this same
         * capitalization for the value to bind.
         */
        @SerializedName("AvgHeartRate")
        private String AvgHeartRate;
        @SerializedName("PRInt")
        private String PRInt;
        @SerializedName("PRTAxis")
        private String PRTAxis;
        @SerializedName("QRSInt")
        private String QRSInt;
        @SerializedName("QTCInt")
        private String QTCInt;
        @SerializedName("QTInt")
        private String QTInt;
        @SerializedName("QTcd")
        private String QTcd;
        @SerializedName("RV5")
        private String RV5;
        @SerializedName("SV1")
        private String SV1;
        @SerializedName("MinHR")
        private String MinHR;
        @SerializedName("MaxHR")
        private String MaxHR;

        public String getAvgHeartRate() {
            return AvgHeartRate;
        }

        /**
         * The parameter differs from the field only by case, so this bare assignment writes the
         * field without needing this.
         */
        public void setAvgHeartRate(String avgHeartRate) {
            AvgHeartRate = avgHeartRate;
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

        public String getMinHR() {
            return MinHR;
        }

        public void setMinHR(String minHR) {
            MinHR = minHR;
        }

        public String getMaxHR() {
            return MaxHR;
        }

        public void setMaxHR(String maxHR) {
            MaxHR = maxHR;
        }
    }
}
