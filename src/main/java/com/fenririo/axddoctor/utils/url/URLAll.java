/*
 * Collects string keys, one per feature such as login, ECG history, QC review, notices, phone
 * change and version check. Every value is the prefix aidoctor. followed by a lowercase,
 * underscore-separated name.
 */
package com.fenririo.axddoctor.utils.url;

/**
 * Every field is a static final String compile-time constant, so Java inlines its value into each
 * class that reads it; after a value changes, those classes must be recompiled.
 */
public class URLAll {

    /**
     * 日志
     */
    public static final String App_Log="aidoctor.app_log";

    /**
    * 登录
    * */
    public static final String LOGIN="aidoctor.login";
    /**
    * 个人设置
    * */
    public static final String DoctorInfo="aidoctor.doctor_info";
    /**
    * 历史记录
    * */
    public static final String EcgHistory="aidoctor.ecg_history";
    /**
    * 详情
    * */
    public static final String EcgHistoryDetails="aidoctor.ecg_history_details";
    /**
    * 报告
    * */
    public static final String EcgDetails="aidoctor.ecg_details";
    /**
    * 恢复---
    * */
    public static final String EcgRecovery="aidoctor.ecg_recovery";
    /**
    * 项目
    * */
    public static final String TaskList="aidoctor.task_list";
    /**
    * 申请延期
    * */
    public static final String ExtendTask="aidoctor.extend_task";
    /**
    * 审核
    * */
    public static final String QcList="aidoctor.qc_list";
    /**
     * This key and the next two share the aidoctor.qc_ prefix with QcList and have no doc comment
     * of their own.
     */
    public static final String QcStatistical="aidoctor.qc_statistical";
    public static final String QcEcgDetails="aidoctor.qc_ecg_details";
    public static final String QcEcgResult="aidoctor.qc_ecg_result";
    /**
    * 成员
    * */
    public static final String MemberEcgHistory="aidoctor.member_ecg_history";

    /**
     * 测量参数
    * */
    public static final String Get_measure_para="aidoctor.get_measure_para";

    /** 公告 */
    public static final String Get_notice_list="aidoctor.notice_list";
    /** 添加公告 */
    public static final String insert_notice="aidoctor.notice_add";
    /**
    * 查看记录
    * */
    public static final String EcgResult="aidoctor.ecg_result";
   /**
   * 诊断结论列表
 */
    public static final String ConclusionList="aidoctor.conclusion_list";
    /**
     * 获取反馈信息
     * */
    public static final String Ecg_Remind_Details="aidoctor.ecg_remind_details";
    /**
     * 获取版权图片 NO
     * */
    public static final String StampArea="aidoctor.stamp_area";
    /**
     * 标识被打开的报告是否可以修改报告 NO
     * */
    public static final String DoctorSave="aidoctor.doctor_save";
    /**
     * 修改密码 NO
     * */
    public static final String EditPassword="aidoctor.password";
    /**
     * 修改手机号
     * */
    public static final String UpdatePhone="aidoctor.update_phone";

    /** 华为推送 */
    public static final String HwTokenSave="aidoctor.hw_token_save";

    /** 检测版本 */
    public static final String Version="aidoctor.version";
}
