/*
 * Network and response-text helpers: a connectivity check, a JSON validity walk, and two
 * brace-counting passes over raw text. The connectivity check scans every network the system
 * reports and succeeds on the first one in the CONNECTED state. isJsonValid pulls every token
 * through a Gson JsonReader and reports malformed syntax as false. matchingJson and
 * handleStickPage share one stack idea: each '{' is pushed and each '}' pops a matching '{'. The
 * first uses it to test balance, and the second uses it to break concatenated objects onto
 * separate lines. The phone check only tests for a non-empty string.
 */
package com.fenririo.axddoctor.utils.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.util.Stack;

public class ProjectUtil {
    /**
     * 查看当前网络状况
     */
    public static boolean isNetworkAvailable(Activity mMainActivity) {
        final ConnectivityManager cm = (ConnectivityManager) mMainActivity
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Returns true as soon as any listed network is connected; a null or empty list gives
            // false.
            NetworkInfo[] nwInfos = cm.getAllNetworkInfo();
            if (nwInfos != null && nwInfos.length > 0) {
                for (int i = 0; i < nwInfos.length; i++) {
                    if (nwInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 验证json格式
     */
    public static boolean isJsonValid(JsonReader reader) throws IOException {
        try {
            // Consumes the whole document token by token, so the reader is exhausted afterward;
            // IOExceptions other than malformed syntax propagate to the caller.
            while (true) {
                JsonToken token = reader.peek();
                if (token == JsonToken.END_DOCUMENT || token == null) {
                    break;
                }
                switch (token) {
                    case BEGIN_ARRAY:
                        reader.beginArray();
                        break;
                    case END_ARRAY:
                        reader.endArray();
                        break;
                    case BEGIN_OBJECT:
                        reader.beginObject();
                        break;
                    case END_OBJECT:
                        reader.endObject();
                        break;
                    case NAME:
                        // Only the name is consumed here; its value is handled on the next pass of
                        // the loop.
                        reader.nextName();
                        break;
                    case STRING:
                    case NUMBER:
                    case BOOLEAN:
                    case NULL:
                        // Scalars need no structure check, so they are skipped.
                        reader.skipValue();
                        break;
                    case END_DOCUMENT:
                        break;
                    default:
                        throw new AssertionError(token);
                }
            }
        } catch (MalformedJsonException ignored) {
            return false;
        }
        return true;
    }

    /**
     * 校验
     */
    public static boolean matchingJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Stack<Character> stack = new Stack();
        Character cha;
        for (int i = 0; i < str.length(); i++) {
            cha = str.charAt(i);
            if (cha == '{') {
                stack.push(cha);
            } else if (cha == '}') {
                // A closing brace with nothing open is ignored, so "{}}" still passes; braces
                // inside string values count like any other.
                if (!stack.empty() && stack.peek() == '{') {
                    stack.pop();
                }
            }
        }
        // True only when every '{' met a later '}', e.g. "{{}" leaves one on the stack and returns
        // false.
        return stack.empty();
    }
    /**
     * 处理粘包问题
     */
    public static String handleStickPage(String result) {
        StringBuilder sb = new StringBuilder();
        Stack<Character> stack = new Stack();
        Character cha;
        for (int i = 0; i < result.length(); i++) {
            cha = result.charAt(i);
            if (cha == '{') {
                stack.push(cha);
            } else if (cha == '}') {
                if (!stack.empty() && stack.peek() == '{') {
                    stack.pop();
                }
            }
            sb.append(cha);
            // A newline follows each character that leaves no brace open, so "{a}{b}" becomes
            // "{a}", newline, "{b}", newline; text outside braces gets a newline after every
            // character.
            if (stack.empty()) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public static boolean matchPhone(String phone) {
        if(TextUtils.isEmpty(phone)) {
            return false;
        }
        // Accepts any non-empty string; no number format is checked.
        return true;
    }
}
