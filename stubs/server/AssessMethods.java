package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import static server.State.s;
import static server.StandInServer.fail;
import static server.StandInServer.ok;

/**
 * Part of the backend stand-in (see StandInServer): the assessment and audit methods (conclusion
 * templates, ecg_result, qc_ecg_result) and the /term page that explains a diagnosis.
 * An assessment in a center that has a verify_center opens an audit task there (11 when the level
 * is 3, 危急; else 10); an audit closes the record's reminders.
 */
class AssessMethods {

    static void register(StandInServer server) {
        State st = server.state;
        Map<String, StandInServer.Method> m = server.methods;
        m.put("aidoctor.conclusion_list", c -> ok(st.db.get("conclusions")));
        m.put("aidoctor.ecg_result", c -> {
            JsonObject t = server.tasks.held(c);
            if (t == null) {
                return fail("11016", "用时超过规定");
            }
            JsonObject r = st.record(s(t, "ecg_id"));
            result(r, c);
            String who = TaskMethods.isAudit(t) ? "verify" : "diag";
            r.addProperty(who + "_doctor", c.get("user_id"));
            r.addProperty(who + "_center", s(t, "center"));
            r.addProperty(who + "_start", s(t, "receive_time"));
            r.addProperty(who + "_time", State.now());
            server.tasks.finish(t);
            if (TaskMethods.isAudit(t)) {
                for (JsonObject reminder : st.list("tasks")) {
                    if ("2".equals(s(reminder, "task_type")) && s(reminder, "ecg_id").equals(s(r, "ecg_id"))) {
                        server.tasks.finish(reminder);
                    }
                }
            } else {
                String verifyCenter = s(st.find("centers", "code", s(t, "center")), "verify_center");
                if (!verifyCenter.isEmpty()) {
                    server.tasks.addTask(s(r, "ecg_id"), "3".equals(s(r, "emergency")) ? 11 : 10, verifyCenter);
                }
            }
            return submitted();
        });
        m.put("aidoctor.qc_ecg_result", c -> {
            JsonObject d = st.doctor(c.get("user_id"));
            JsonObject r = st.record(c.get("ecg_id"));
            if (r == null) {
                return fail("11037", "[ecg_id]参数错误");
            }
            if (d == null || !st.isQc(d, s(r, "verify_center"))) {
                return fail("11049", "暂无诊断中心");
            }
            result(r, c);
            r.addProperty("qc_doctor", c.get("user_id"));
            r.addProperty("qc_time", State.now());
            return submitted();
        });
    }

    /** Stores the level, the text (an empty one, an audit's approval, keeps the text) and the measure values. */
    private static void result(JsonObject r, StandInServer.Call c) {
        if (!c.get("diagnosis").isEmpty()) {
            r.addProperty("diagnosis", c.get("diagnosis"));
        }
        if (!c.get("emergency").isEmpty()) {
            r.addProperty("emergency", c.get("emergency"));
        }
        if (!c.get("measure_para").isEmpty()) {
            JsonElement para = JsonParser.parseString(c.get("measure_para"));
            if (para.isJsonObject()) {
                r.add("measure_para", para);
            }
        }
    }

    private static JsonObject submitted() {
        JsonObject o = ok(null);
        o.addProperty("msg", "提交成功");
        return o;
    }

    /** /term?content=…: the explanation of each term of the data file's "terms" found in the text. */
    static String termPage(State st, String content) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(html(content)).append("</h3>");
        int found = 0;
        for (Map.Entry<String, JsonElement> term : st.db.getAsJsonObject("terms").entrySet()) {
            if (content.contains(term.getKey())) {
                b.append("<p><b>").append(html(term.getKey())).append("</b>：").append(html(term.getValue().getAsString())).append("</p>");
                found++;
            }
        }
        return b.append(found == 0 ? "<p>暂无解释</p>" : "").append("</body></html>").toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
