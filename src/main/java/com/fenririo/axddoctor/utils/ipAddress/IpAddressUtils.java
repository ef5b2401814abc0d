package com.fenririo.axddoctor.utils.ipAddress;

import android.content.Context;

import com.fenririo.axddoctor.utils.saveUtils.SPutils;

public class IpAddressUtils {
    /**
     * Reads the stored "user_id" value as the token, passing "" as the default.
     */
    public static String getToken(Context cxt){
        return SPutils.getString(cxt, "user_id", "");
    }

    /**
     * The host (with port) that the setting "axddoctor.host" names, else the given one.
     */
    public static String host(String given){
        return System.getProperty("axddoctor.host", given);
    }

    /**
     * Base address. The path carries the API version segment.
     */
    public static String getAddress(){
        return "https://" + host("service.example") + "/api/aidoctor/1_3_2";
    }

    public static String getAddress_BuDai(){
        return "https://" + host("service.example");
    }

    public static String getHostAgreement(){
        return "https://" + host("agreement.example");
    }

    public static String getHostKnx(){
        return "https://" + host("agreement.example") + "/v1_9/member/feedback_zzxd";
    }
}
