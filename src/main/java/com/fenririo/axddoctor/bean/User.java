package com.fenririo.axddoctor.bean;

import java.io.Serializable;

/**
 * The whole aidoctor.login reply as Gson maps it; the app reads data.user_id. Serializable, so it
 * can travel in an Intent.
 */
public class User implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private int user_id;

        public int getUser_id() {
            return user_id;
        }
    }
}
