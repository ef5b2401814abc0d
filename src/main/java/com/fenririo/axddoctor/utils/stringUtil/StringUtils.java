package com.fenririo.axddoctor.utils.stringUtil;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 去掉时间秒数
     */
    public static String getNewTime(String time){
        if(TextUtils.isEmpty(time)){
            return "";
        }

        // Cuts at the last colon, so "12:30:45" becomes "12:30"; the input is expected to contain
        // at least one colon.
        int index=time.lastIndexOf(":");
        String newTime=time.substring(0,index);
        return newTime;
    }

    /**
     * 设置括号
     * */
    public static StringBuilder inParentheses(String string){
        StringBuilder stringBuilder=new StringBuilder();
        // An empty string gives an empty builder, so callers can append the result without getting
        // a bare "()".
        if(!"".equals(string)){
          stringBuilder.append("(").append(string).append(")");
        }
        return stringBuilder;
    }

    /**
     * 性别
     *
     * @param number
     * @return
     */
    public static String numberToStrBySex(String number){
        String sex = "";
        switch (number){
            // Only the codes "1" and "2" map to a label; any other code falls through to the empty
            // string.
            case "1":
                sex = "男";
                break;
            case "2":
                sex = "女";
                break;
            default:
                break;
        }
        return sex;
    }

    /**
     * 解析 Unicode 字符串
     *
     * @param str
     * @return
     */
    public static String unicodeDecode(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Matches a literal backslash, a u and four hex digits; group 2 holds the hex code and
        // group 1 the whole escape.
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    public static <T> List<T> containsByField(List<T> list ,String fieldName,
                                              Object objCompared,Class<T> clazz){
        List<T> checkedList = new ArrayList<>();// 被选中
        T instance;
        Field field;
        Object fieldValue;
        try {
            // getDeclaredField sees only fields declared on clazz itself, not inherited ones; if
            // there is no such field, the empty list is returned.
            field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            for (T temp : list){
                instance = temp;
                fieldValue = field.get(instance);
                // objCompared is the receiver of equals, so it must be non-null; items whose field
                // is null are never added.
                if (objCompared.equals(fieldValue)){
                    checkedList.add(temp);
                }
            }
        } catch (NoSuchFieldException e) {
            return checkedList;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return checkedList;
    }

    // QRS波 - 00000-104-0 Q-R-S
    public static String fixQRSMeasureParams(String qrsWaveDescription){
        if (TextUtils.isEmpty(qrsWaveDescription)){
            return "";
        }
        if (qrsWaveDescription.contains("-")){
            // The limit of 3 keeps any further dashes inside the last part, so "00000-104-0" gives
            // "104", while "a-b" splits into two parts and is returned unchanged.
            String[] split = qrsWaveDescription.split("-", 3);
            if (split.length == 3){
                String rSpace = split[0];
                String qrsWave = split[1];
                String rsDistanceAndNumber = split[2];
                return qrsWave;
            }
            return qrsWaveDescription;
        }
        return "";
    }
}
