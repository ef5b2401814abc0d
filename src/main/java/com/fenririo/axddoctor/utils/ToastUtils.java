/*
 * Maps a server error code string to its fixed Chinese message and shows that message as a short
 * Android toast. The single static method chooses the text with a string switch over codes 11001
 * to 11052, then shows the toast after the switch whatever the outcome. It holds no state, so
 * callers need only a Context and the code as received from the server.
 */
package com.fenririo.axddoctor.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the message that belongs to a server error code as a short toast.
 */
public class ToastUtils {
    /**
     * Matching is exact string equality, so the code must arrive as plain digits like "11007"; a
     * value such as " 11007" or "11007.0" matches no case. Each call builds and shows its own
     * toast.
     */
    public static void toast(Context context, String code) {
        String content = "";
        // A Java switch on a String throws NullPointerException when the selector is null, so a
        // null code fails here before any toast is made.
        switch (code) {
            /**
             * 11001  用户名不能为空
             * 11002  用户名格式错误
             * 11003  密码不能为空
             * 11004  密码长度为6-20位字母和（或）数字组合
             * 11005  此手机号未注册
             * 11006  账号已被停用
             * 11007  密码错误
             * 11008  未知错误
             * 11009  账号不存在
             */
            case "11001":
                content = "用户名不能为空";
                break;
            case "11002":
                content = "用户名格式错误";
                break;
            case "11003":
                content = "密码不能为空";
                break;
            case "11004":
                // The 6 to 20 length rule appears only in this message text; nothing in this
                // method checks a password length.
                content = "密码长度为6-20位字母和（或）数字组合";
                break;
            case "11005":
                content = "此手机号未注册";
                break;
            case "11006":
                content = "账号已被停用";
                break;
            case "11007":
                content = "密码错误";
                break;
            case "11008":
                content = "未知错误";
                break;
            case "11009":
                content = "账号不存在";
                break;
            /**
             * 11010  账号错误
             * 11011  医生不存在
             * 11012  [login_name]格式错误
             * 11013  [password]缺失
             * 11014  该任务已被其他医生完成了
             * 11015  心电任务已被接单
             * 11016  心电任务状态错误，请联系平台
             * 11017  会员不存在
             * 11018  请选择紧急程度
             * 11019  请输入评估内容
             */
            case "11010":
                content = "账号错误";
                break;
            case "11011":
                content = "医生不存在";
                break;
            case "11012":
                content = "[login_name]格式错误";
                break;
            case "11013":
                content = "[password]缺失";
                break;
            case "11014":
                content = "该任务已被其他医生完成了";
                break;
            case "11015":
                content = "心电任务已被接单";
                break;
            case "11016":
                content = "心电任务状态错误，请联系平台";
                break;
            case "11017":
                content = "会员不存在";
                break;
            case "11018":
                content = "请选择紧急程度";
                break;
            case "11019":
                content = "请输入评估内容";
                break;
            /*
            *
            * 11020  评估内容过长
              11021  [task_type]缺失
              11022  [task_type]格式错误
              11023  请输入手机号
              11024  手机号有误
              11025  短信发送失败
              11026  短信发送失败，距上次获取验证码60秒内不可重复获取
              11027  请输入验证码
              11028  验证码格式错误
              11029  当前密码与原密码相同
             */
            case "11020":
                content = "评估内容过长";
                break;
            case "11021":
                content = "[task_type]缺失";
                break;
            case "11022":
                content = "[task_type]格式错误";
                break;
            case "11023":
                content = "请输入手机号";
                break;
            case "11024":
                content = "手机号有误";
                break;
            case "11025":
                content = "短信发送失败";
                break;
            case "11026":
                // The 60 second wait is part of the message wording only; this method keeps no
                // timer and does not track when a code was last requested.
                content = "短信发送失败，距上次获取验证码60秒内不可重复获取";
                break;
            case "11027":
                content = "请输入验证码";
                break;
            case "11028":
                content = "验证码格式错误";
                break;
            case "11029":
                content = "当前密码与原密码相同";
                break;
            /*
            * 11030  验证码匹配失败

              11031  验证码已过期

              11032  [ecg_type]缺失

              11033  [ecg_type]格式错误

              11034  [app]缺失

              11035  [app]参数错误

              11036  [ecg_id]缺失

              11037  [ecg_id]参数错误

              11038  请输入新密码

              11039  新密码长度为6-20位字母和（或）数字组合
             */
            case "11030":
                content = "验证码匹配失败";
                break;
            case "11031":
                content = "验证码已过期";
                break;
            case "11032":
                content = "[ecg_type]缺失";
                break;
            case "11033":
                content = "[ecg_type]格式错误";
                break;
            case "11034":
                content = "[app]缺失";
                break;
            case "11035":
                content = "[app]参数错误";
                break;
            case "11036":
                content = "[ecg_id]缺失";
                break;
            case "11037":
                content = "[ecg_id]参数错误";
                break;
            case "11038":
                content = "请输入新密码";
                break;
            case "11039":
                // Same wording as code 11004, but it refers to the new password, so the two codes
                // must stay separate cases.
                content = "新密码长度为6-20位字母和（或）数字组合";
                break;

            /*
            *
            * 11040  请输入原密码
              11041  原密码长度为6-20位字母和（或）数字组合
              11042  原密码输入错误
              11045  [start_time]缺失
              11046  [start_time]格式错误
              11047  [page]缺失
              11048  [page]格式错误
              11049  暂无诊断中心
              11050  暂无诊断中心
              11051  请选择时间段
              11052  请选择时间段
             */

            case "11040":
                content = "请输入原密码";
                break;
            case "11041":
                content = "原密码长度为6-20位字母和（或）数字组合";
                break;
            case "11042":
                content = "原密码输入错误";
                break;
            // Codes 11043 and 11044 have no case, so they fall through to the empty content just
            // like any other unlisted code.
            case "11045":
                content = "[start_time]缺失";
                break;
            case "11046":
                content = "[start_time]格式错误";
                break;
            case "11047":
                content = "[page]缺失";
                break;
            case "11048":
                content = "[page]格式错误";
                break;
            case "11049":
                content = "暂无诊断中心";
                break;
            // Codes 11049 and 11050 map to identical text, so a user cannot tell these two codes
            // apart from the toast alone.
            case "11050":
                content = "暂无诊断中心";
                break;
            case "11051":
                content = "请选择时间段";
                break;
            // Codes 11051 and 11052 likewise share identical text.
            case "11052":
                content = "请选择时间段";
                break;

        }
        // Runs for every input that reaches it, matched or not. Toast.makeText needs a thread with
        // a Looper, so callers should invoke this on the UI thread. LENGTH_SHORT keeps each
        // message on screen only briefly.
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
}
