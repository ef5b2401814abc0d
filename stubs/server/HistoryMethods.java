package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static server.State.s;
import static server.StandInServer.fail;
import static server.StandInServer.ok;

/**
 * Part of the backend stand-in (see StandInServer): history and management methods (the doctor's
 * assessed / audited records, record details, the quality-control list, statistics) and the
 * report images. date_long: 1 today, 2 yesterday, 3 last 7 days, 4 last 30 days. Handling time =
 * submit time minus grab time, in seconds.
 */
class HistoryMethods {

    static void register(StandInServer server) {
        State st = server.state;
        Map<String, StandInServer.Method> m = server.methods;
        m.put("aidoctor.ecg_history", c -> {
            String who = "4".equals(c.get("ecg_type")) ? "verify" : "diag";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.list("records")) {
                if (s(r, who + "_doctor").equals(c.get("user_id")) && matches(r, who, c)) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, who + "_time")).reversed());
            JsonObject data = new JsonObject();
            data.add("statistical_data", stats(rows, who));
            JsonArray history = new JsonArray();
            for (JsonObject r : TaskMethods.page(rows, c.get("page"))) {
                history.add(historyRow(st, r, c));
            }
            data.add("history", history);
            return ok(data);
        });
        m.put("aidoctor.ecg_history_details", c -> {
            JsonObject r = st.record(c.get("ecg_id"));
            if (r == null) {
                return fail("11037", "[ecg_id]参数错误");
            }
            JsonObject details = TaskMethods.details(st, r, c);
            JsonObject data = details.getAsJsonObject("record");
            JsonObject member = details.getAsJsonObject("member");
            data.add("member", member.get("member_id"));
            data.add("member_name", member.get("name"));
            data.add("member_phone", member.get("phone_number"));
            for (String k : new String[]{"sex", "age", "urgen_name", "urgen_phone"}) {
                data.add(k, member.get(k));
            }
            if (r.has("measure_para")) {
                data.addProperty("measure_para", r.get("measure_para").toString());
            }
            return ok(data);
        });
        m.put("aidoctor.qc_list", c -> {
            JsonObject d = st.doctor(c.get("user_id"));
            if (d == null || !st.isQc(d, c.get("center"))) {
                return fail("11049", "暂无诊断中心");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.list("records")) {
                if (matches(r, "verify", c)) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, "verify_time")).reversed());
            JsonArray history = new JsonArray();
            for (JsonObject r : TaskMethods.page(rows, c.get("page"))) {
                JsonObject row = historyRow(st, r, c);
                row.add("member_name", row.get("name"));
                row.add("member_sex", row.get("sex"));
                row.add("member_age", row.get("age"));
                row.addProperty("verifier", s(r, "verify_doctor"));
                row.addProperty("verifier_name", s(st.doctor(s(r, "verify_doctor")), "name"));
                history.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("history", history);
            return ok(data);
        });
        m.put("aidoctor.qc_statistical", c -> {
            JsonObject d = st.doctor(c.get("user_id"));
            if (d == null || !st.isQc(d, c.get("center"))) {
                return fail("11049", "暂无诊断中心");
            }
            boolean community = "community".equals(c.get("static_type"));
            String who = "verify".equals(c.get("static_type")) ? "verify" : "diag";
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject r : st.list("records")) {
                if (matches(r, who, c)) {
                    String key = community ? s(r, "hospital_name") + "\n" + s(r, "dept_name") : s(r, who + "_doctor");
                    groups.computeIfAbsent(key, k -> new ArrayList<>()).add(r);
                    all.add(r);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
                JsonObject row = stats(g.getValue(), who);
                if (community) {
                    row.addProperty("hospital_name", g.getKey().split("\n")[0]);
                    row.addProperty("dept_name", g.getKey().split("\n", -1)[1]);
                } else {
                    row.addProperty("doctor_name", s(st.doctor(g.getKey()), "name"));
                }
                rows.add(row);
            }
            String field = community || "count".equals(c.get("field")) || c.get("field").isEmpty() ? "total" : c.get("field");
            Comparator<JsonObject> by = Comparator.comparing(row -> Long.parseLong(s(row, field)));
            rows.sort("asc".equals(c.get("order")) ? by : by.reversed());
            JsonObject statistical = stats(all, who);
            statistical.addProperty("dept_total", String.valueOf(groups.size()));
            statistical.addProperty("ecg_total", String.valueOf(all.size()));
            JsonArray datas = new JsonArray();
            TaskMethods.page(rows, c.get("page")).forEach(datas::add);
            JsonObject data = new JsonObject();
            data.add("statistical", statistical);
            data.add("datas", datas);
            return ok(data);
        });
    }

    /** The record was assessed (who = diag) or audited (verify) in c's center within c's date_long. */
    private static boolean matches(JsonObject r, String who, StandInServer.Call c) {
        String time = s(r, who + "_time");
        if (time.isEmpty() || (!c.get("center").isEmpty() && !s(r, who + "_center").equals(c.get("center")))) {
            return false;
        }
        long day = 86400000L;
        long today = State.millis(State.now().substring(0, 10) + " 00:00:00");
        int back = "2".equals(c.get("date_long")) ? 1 : "3".equals(c.get("date_long")) ? 6 : "4".equals(c.get("date_long")) ? 29 : 0;
        long from = today - back * day;
        long to = "2".equals(c.get("date_long")) ? today : today + day;
        long t = State.millis(time);
        return t >= from && t < to;
    }

    /** total and time_avg / time_max / time_min (seconds, whole) of handling the records. */
    private static JsonObject stats(List<JsonObject> rows, String who) {
        long sum = 0, max = 0, min = Long.MAX_VALUE;
        for (JsonObject r : rows) {
            long secs = (State.millis(s(r, who + "_time")) - State.millis(s(r, who + "_start"))) / 1000;
            sum += secs;
            max = Math.max(max, secs);
            min = Math.min(min, secs);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(rows.size()));
        o.addProperty("time_avg", String.valueOf(rows.isEmpty() ? 0 : sum / rows.size()));
        o.addProperty("time_max", String.valueOf(max));
        o.addProperty("time_min", String.valueOf(rows.isEmpty() ? 0 : min));
        return o;
    }

    /** A record as the history lists show it. */
    static JsonObject historyRow(State st, JsonObject r, StandInServer.Call c) {
        JsonObject mb = st.member(s(r, "member_id"));
        JsonObject o = new JsonObject();
        for (String k : new String[]{"ecg_id", "request_time", "diag_time", "verify_time", "diagnosis", "first_diagnosis",
                "emergency", "app_name", "pacemaker_ind", "phys_sign"}) {
            o.addProperty(k, s(r, k));
        }
        o.addProperty("name", s(mb, "name"));
        o.addProperty("sex", s(mb, "sex"));
        o.addProperty("age", State.age(s(mb, "birthday")));
        o.addProperty("ecg_data", c.url("/ecg/" + s(r, "ecg_id") + ".bin"));
        o.addProperty("ecg_report", c.url("/report/" + s(r, "ecg_id") + ".png"));
        if (r.has("measure_para")) {
            o.add("measure_para", r.get("measure_para"));
        }
        return o;
    }

    /** The report image of a record (png, or bmp: an uncompressed one): who assessed and audited it, and when. */
    static byte[] reportImage(State st, JsonObject r, String format) {
        BufferedImage img = new BufferedImage(900, 420, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
        String[] lines = {
                "ECG report #" + s(r, "ecg_id"),
                "Recorded: " + s(r, "request_time") + "   leads: " + s(r, "leads") + "   " + s(r, "seconds") + " s",
                "Assessed: " + s(st.doctor(s(r, "diag_doctor")), "login_name") + "  " + s(r, "diag_time") + "   level " + s(r, "emergency"),
                "Audited: " + s(st.doctor(s(r, "verify_doctor")), "login_name") + "  " + s(r, "verify_time"),
                "Quality control: " + s(st.doctor(s(r, "qc_doctor")), "login_name") + "  " + s(r, "qc_time")};
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 40, 60 + i * 60);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
