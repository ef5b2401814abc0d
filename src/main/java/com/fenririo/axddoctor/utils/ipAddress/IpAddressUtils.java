package com.fenririo.axddoctor.utils.ipAddress;

import android.content.Context;

import com.fenririo.axddoctor.utils.saveUtils.SPutils;

public class IpAddressUtils {
    /**
     * Reads the stored "user_id" value as the token, passing "" as the default.
     */
    public static String getToken(Context cxt){
        String token="";
        token = SPutils.getString(cxt, "user_id", "");
        return token;
    }

    /**
     * Fixed base address. The path carries the API version segment.
     */
    public static String getAddress(){
        return "https://service.example/api/aidoctor/1_3_2";
    }

    public static String getAddress_BuDai(){
        return "https://service.example";
    }

    public static String getHostAgreement(){
        return "https://agreement.example";
    }

    public static String getHostKnx(){
        return "https://agreement.example/v1_9/member/feedback_zzxd";
    }
}
