/*
 * Converts date strings to Date objects or epoch milliseconds using a SimpleDateFormat pattern the
 * caller supplies, and formats a count of seconds as text with Chinese hour, minute and second
 * units. parseTimeStamp builds on parse, which reports every failure as null, and turns that null
 * into the current time.
 */
package com.fenririo.axddoctor.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {


    //时间戳
    public static long parseTimeStamp(String date,String pettern){
        Date mDate=parse(date,pettern);
        if(isNull(mDate)){
            // A null date string, a null pattern or an unparseable string all fall back to the
            // current time instead of an error.
            return new Date().getTime();
        }
        return mDate.getTime();
    }
    /** 解析字符串为时间，返回Date */
    public static Date parse(String dateStr, String strPatern) {
        if (isNull(dateStr)) {
            return null;
        } else if (isNull(strPatern)) {
            return null;
        }
        // A new formatter is built on each call with the default locale and time zone; a malformed
        // pattern throws here, outside the try.
        SimpleDateFormat df = new SimpleDateFormat(strPatern);
        Date date = null;
        // A ParseException is printed and swallowed, so the method returns null.
        try {
            date = df.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
    /**判断是否为空*/
    public static boolean isNull(Object obj) {
        return obj == null;
    }
    public static  String timeConversion(int totalTime){
        //把传递过来的秒转为分秒
        int second=0;
        int minute=0;
        int h=0;
        String result="";
        // 3725 gives 1时2分5秒 and 3605 gives 1时0分5秒. Exactly 3600 gives
        // 1时0分0秒.
        if(totalTime>=3600){
            h=totalTime/3600;
            int first=totalTime%3600;
            second=first;
            // A remainder below 60 keeps minute at 0 and puts the whole remainder in second, e.g.
            // 3650 gives 1时0分50秒.
            if(first!=0) {
                if(first>=60){
                    minute=first/60;
                    second = first % 60;
                    if (second == 0) {
                        second = 0;
                    }
                }

            }else{
                minute=0;
                second = 0;
            }
            result=h+"时"+minute+"分"+second+"秒";

        }else if(totalTime>60){
            // Example: 125 gives 2 minutes and 5 seconds, so the result is 2分5秒.
            minute=totalTime/60;
            second = totalTime % 60;
            if (second == 0) {
                second = 0;
            }
            result=minute+"分"+second+"秒";
        }else if(totalTime==60){
            result="1分0秒";
        }else {
            // Values below 60, including zero and negatives, print as bare seconds, e.g. 45 gives
            // 45秒.
            result=totalTime+"秒";
        }
        return result;
    }
}
