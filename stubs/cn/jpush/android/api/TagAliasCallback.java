/* Stand-in for JPush's cn.jpush.android.api.TagAliasCallback (push SDK, not served): the answer to an alias call. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
