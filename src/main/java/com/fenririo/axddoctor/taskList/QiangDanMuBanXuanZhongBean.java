/*
 * Carries one selected item as four plain strings, filled through setters. The id has no getter,
 * so it is read back only through toString.
 */
package com.fenririo.axddoctor.taskList;

/**
 * One template item the doctor has selected in QiangDanpingGuMuBanActivity.
 */
public class QiangDanMuBanXuanZhongBean {
    private String class_code;
    private String diag_code;
    private String diag_name;
    private String diag_id;

    public String getClass_code() {
        return class_code;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public String getDiag_code() {
        return diag_code;
    }

    public void setDiag_code(String diag_code) {
        this.diag_code = diag_code;
    }

    public String getDiag_name() {
        return diag_name;
    }

    public void setDiag_name(String diag_name) {
        this.diag_name = diag_name;
    }

    public void setDiag_id(String diag_id) {
        this.diag_id = diag_id;
    }

    /**
     * Joins the fields as class/code/id/name, and a null field prints as "null". For example,
     * class A1 with only the name X set gives "A1/null/null/X".
     */
    @Override
    public String toString() {
        return class_code + "/" + diag_code + "/" + diag_id + "/" + diag_name;
    }
}
