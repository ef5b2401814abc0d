package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend's state (see StandInServer): the data file's lists (centers, doctors,
 * sms_codes, members, records, tasks, notices, conclusions, versions, videos, pages), changed in
 * place by the methods, plus what the app sends (push bindings, app logs, crash logs).
 * A time in the data file may be written "now", "now-90m", "now-2h" or "now-3d" (s/m/h/d); it is
 * turned into a "yyyy-MM-dd HH:mm:ss" time when the file is loaded.
 */
public class State {

    public final JsonObject db;
    /** client_id (from the push port's init) to user_id, set by aidoctor.bind_userid. */
    public final Map<String, String> clients = new HashMap<>();
    public final List<JsonObject> appLogs = new ArrayList<>();
    public final List<byte[]> crashLogs = new ArrayList<>();
    private final Map<String, byte[]> ecgFiles = new HashMap<>();

    public State(JsonObject db) {
        this.db = db;
        resolveTimes(db);
    }

    public static State load(Path file) throws IOException {
        return new State(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    public JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list)) {
            if (s(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject doctor(String userId) {
        return find("doctors", "user_id", userId);
    }

    public JsonObject record(String ecgId) {
        return find("records", "ecg_id", ecgId);
    }

    public JsonObject member(String memberId) {
        return find("members", "member_id", memberId);
    }

    public JsonObject task(String taskId) {
        return find("tasks", "task_id", taskId);
    }

    public String centerName(String code) {
        return s(find("centers", "code", code), "name");
    }

    public int nextId(String list, String key) {
        int max = 0;
        for (JsonObject o : list(list)) {
            max = Math.max(max, o.get(key).getAsInt());
        }
        return max + 1;
    }

    /** The modules the doctor holds in a center (e.g. 心电评估, 心电审核), empty if none. */
    public List<String> modules(JsonObject doctor, String center) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : doctor.getAsJsonArray("centers")) {
            if (s(e.getAsJsonObject(), "code").equals(center)) {
                for (JsonElement m : e.getAsJsonObject().getAsJsonArray("modules")) {
                    l.add(m.getAsString());
                }
            }
        }
        return l;
    }

    public boolean isQc(JsonObject doctor, String center) {
        return doctor.getAsJsonArray("qc_centers").contains(new JsonPrimitive(center));
    }

    /** The record's recording as the library reads it, made once by EcgGenerator. */
    public byte[] ecgBytes(JsonObject record) {
        return ecgFiles.computeIfAbsent(s(record, "ecg_id"), id -> EcgGenerator.bin(
                record.get("leads").getAsInt(), record.get("seconds").getAsInt(), record.get("lost_package").getAsBoolean()));
    }

    /** Age in whole years from a "yyyy-MM-dd" birthday, "0" when unknown. */
    public static String age(String birthday) {
        if (birthday.length() < 10) {
            return "0";
        }
        String today = time(System.currentTimeMillis());
        int years = Integer.parseInt(today.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
        if (today.substring(5, 10).compareTo(birthday.substring(5, 10)) < 0) {
            years--;
        }
        return String.valueOf(years);
    }

    // ---- values and times ----

    public static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String now() {
        return time(System.currentTimeMillis());
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    public static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private static final Pattern RELATIVE = Pattern.compile("now(?:-(\\d+)([smhd]))?");

    private static void resolveTimes(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (relative(v) != null) {
                    a.set(i, new JsonPrimitive(relative(v)));
                } else {
                    resolveTimes(v);
                }
            }
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> kv : e.getAsJsonObject().entrySet()) {
                if (relative(kv.getValue()) != null) {
                    kv.setValue(new JsonPrimitive(relative(kv.getValue())));
                } else {
                    resolveTimes(kv.getValue());
                }
            }
        }
    }

    private static String relative(JsonElement v) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) {
            return null;
        }
        Matcher m = RELATIVE.matcher(v.getAsString());
        if (!m.matches()) {
            return null;
        }
        long back = 0;
        if (m.group(1) != null) {
            long unit = "s".equals(m.group(2)) ? 1 : "m".equals(m.group(2)) ? 60 : "h".equals(m.group(2)) ? 3600 : 86400;
            back = Long.parseLong(m.group(1)) * unit * 1000;
        }
        return time(System.currentTimeMillis() - back);
    }
}
