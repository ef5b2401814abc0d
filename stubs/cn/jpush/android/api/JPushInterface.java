/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (push SDK, not served). Plain: there is
 * no push service behind it; an alias or tag call is answered as done (code 0) with what was asked.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        setAliasAndTags(context, alias, null, callback);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
