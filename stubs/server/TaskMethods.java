package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static server.State.s;
import static server.StandInServer.fail;
import static server.StandInServer.ok;

/**
 * Part of the backend stand-in (see StandInServer): the task list and the ECG screen's methods
 * (grab, put back, extend, measure values, print area, member history, reminders, notices) and
 * the task pushes. A grabbed task is the doctor's for {@link #LIMIT_SECONDS} from receive_time;
 * past that it goes back to the pool.
 */
public class TaskMethods {

    public static final int LIMIT_SECONDS = 300;
    private final StandInServer server;
    private final State st;

    TaskMethods(StandInServer server) {
        this.server = server;
        this.st = server.state;
        Map<String, StandInServer.Method> m = server.methods;
        m.put("aidoctor.task_list", c -> {
            expire();
            JsonObject d = st.doctor(c.get("user_id"));
            if (d == null) {
                return fail("11011", "医生不存在");
            }
            List<JsonObject> tasks = new ArrayList<>();
            for (JsonObject t : st.list("tasks")) {
                if (sees(d, t) && ("0".equals(c.get("task_type")) || s(t, "task_type").equals(c.get("task_type")))) {
                    tasks.add(t);
                }
            }
            tasks.sort(Comparator.comparing((JsonObject t) -> s(t, "create_time")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject t : tasks) {
                data.add(row(t));
            }
            return ok(data);
        });
        m.put("aidoctor.ecg_details", c -> {
            expire();
            JsonObject d = st.doctor(c.get("user_id"));
            JsonObject t = st.task(c.get("task_id"));
            if (t == null) {
                return fail("11081", "该任务已被其他医生完成了");
            }
            if (d == null || !sees(d, t)) {
                return fail("11016", "心电任务状态错误，请联系平台");
            }
            if ("2".equals(s(t, "task_status")) && !s(t, "receive_doctor_id").equals(s(d, "user_id"))) {
                return fail("11080", "心电任务已被接单");
            }
            if ("0".equals(s(t, "task_status"))) {
                t.addProperty("task_status", "2");
                t.addProperty("receive_doctor_id", s(d, "user_id"));
                t.addProperty("receive_name", s(d, "name"));
                t.addProperty("receive_time", State.now());
                push("receive", t);
            }
            JsonObject data = details(st, st.record(s(t, "ecg_id")), c);
            data.getAsJsonObject("record").addProperty("receive_time", s(t, "receive_time"));
            return ok(data);
        });
        m.put("aidoctor.qc_ecg_details", c -> {
            JsonObject d = st.doctor(c.get("user_id"));
            JsonObject r = st.record(c.get("ecg_id"));
            if (r == null) {
                return fail("11037", "[ecg_id]参数错误");
            }
            if (d == null || !st.isQc(d, s(r, "verify_center"))) {
                return fail("11049", "暂无诊断中心");
            }
            return ok(details(st, r, c));
        });
        m.put("aidoctor.ecg_recovery", c -> {
            for (JsonObject t : st.list("tasks")) {
                if (s(t, "ecg_id").equals(c.get("ecg_id")) && "2".equals(s(t, "task_status"))) {
                    putBack(t);
                    return ok(null);
                }
            }
            return fail("11016", "心电任务状态错误，请联系平台");
        });
        m.put("aidoctor.extend_task", c -> {
            JsonObject t = held(c);
            if (t == null) {
                return fail("11016", "用时超过规定");
            }
            t.addProperty("receive_time", State.now());
            return ok(null);
        });
        m.put("aidoctor.get_measure_para", c -> {
            JsonObject r = st.record(c.get("ecg_id"));
            if (r == null) {
                return fail("11037", "[ecg_id]参数错误");
            }
            if (!r.has("measure_para")) {
                return fail("11008", "数据分析中");
            }
            return ok(r.get("measure_para"));
        });
        m.put("aidoctor.stamp_area", c -> {
            JsonObject r = st.record(c.get("ecg_id"));
            if (r == null) {
                return fail("11037", "[ecg_id]参数错误");
            }
            if (c.get("start_time").isEmpty()) {
                return fail("11045", "[start_time]缺失");
            }
            JsonObject stamp = new JsonObject();
            for (String k : new String[]{"start_time", "filter", "lead_style"}) {
                stamp.addProperty(k, c.get(k));
            }
            r.add("stamp", stamp);
            return ok(null);
        });
        m.put("aidoctor.member_ecg_history", c -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : st.list("records")) {
                if (s(r, "member_id").equals(c.get("member_id")) && !s(r, "diag_time").isEmpty()) {
                    rows.add(r);
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, "request_time")).reversed());
            JsonArray data = new JsonArray();
            for (JsonObject r : page(rows, c.get("page"))) {
                data.add(HistoryMethods.historyRow(st, r, c));
            }
            return ok(data);
        });
        m.put("aidoctor.ecg_remind_details", c -> {
            JsonObject t = st.task(c.get("task_id"));
            if (t == null || !"2".equals(s(t, "task_type"))) {
                return fail("11016", "心电任务状态错误，请联系平台");
            }
            JsonObject r = st.record(s(t, "ecg_id"));
            JsonObject mb = st.member(s(r, "member_id"));
            JsonObject data = new JsonObject();
            data.addProperty("diag_time_differ", (System.currentTimeMillis() - State.millis(s(t, "create_time"))) / 1000);
            JsonObject member = new JsonObject();
            member.addProperty("name", s(mb, "name"));
            member.addProperty("sex", s(mb, "sex"));
            member.addProperty("age", State.age(s(mb, "birthday")));
            data.add("member", member);
            JsonObject record = new JsonObject();
            for (String k : new String[]{"request_time", "diag_time", "diagnosis"}) {
                record.addProperty(k, s(r, k));
            }
            data.add("record", record);
            JsonArray centers = new JsonArray();
            for (JsonObject a : st.list("tasks")) {
                if (s(a, "ecg_id").equals(s(r, "ecg_id")) && isAudit(a)) {
                    centers.add(st.centerName(s(a, "center")));
                }
            }
            data.add("verify_center", centers);
            return ok(data);
        });
        m.put("aidoctor.notice_list", c -> {
            List<JsonObject> notes = new ArrayList<>();
            int before = c.get("notice_id").isEmpty() ? 0 : Integer.parseInt(c.get("notice_id"));
            for (JsonObject n : st.list("notices")) {
                if (s(n, "member_id").equals(c.get("member_id"))) {
                    notes.add(n);
                }
            }
            int count = notes.size();
            notes.removeIf(n -> before != 0 && n.get("notice_id").getAsInt() >= before);
            notes.sort(Comparator.comparing((JsonObject n) -> n.get("notice_id").getAsInt()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject n : notes.subList(0, Math.min(10, notes.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("notice_id", s(n, "notice_id"));
                row.addProperty("doctor_name", s(st.doctor(s(n, "doctor_id")), "name"));
                row.addProperty("create_time", s(n, "create_time"));
                row.addProperty("content", s(n, "content"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", String.valueOf(count));
            data.add("notice_data", list);
            return ok(data);
        });
        m.put("aidoctor.notice_add", c -> {
            JsonObject r = st.record(c.get("ecg_id"));
            if (r == null) {
                return fail("11037", "[ecg_id]参数错误");
            }
            JsonObject n = new JsonObject();
            n.addProperty("notice_id", st.nextId("notices", "notice_id"));
            n.addProperty("member_id", s(r, "member_id"));
            n.addProperty("ecg_id", s(r, "ecg_id"));
            n.addProperty("doctor_id", c.get("user_id"));
            n.addProperty("content", c.get("content"));
            n.addProperty("create_time", State.now());
            st.db.getAsJsonArray("notices").add(n);
            JsonObject reply = ok(null);
            reply.addProperty("msg", "添加成功");
            return reply;
        });
    }

    // ---- task changes (each one pushed) ----

    /** Adds an open task on a record for a center's doctors and pushes add_* to them. */
    public JsonObject addTask(String ecgId, int taskType, String center) {
        JsonObject t = new JsonObject();
        t.addProperty("task_id", String.valueOf(st.nextId("tasks", "task_id")));
        t.addProperty("ecg_id", Integer.parseInt(ecgId));
        t.addProperty("task_type", taskType);
        t.addProperty("center", center);
        t.addProperty("task_status", "0");
        t.addProperty("create_time", State.now());
        st.db.getAsJsonArray("tasks").add(t);
        push("add", t);
        return t;
    }

    /** Removes a finished task and pushes reduce_*. */
    public void finish(JsonObject task) {
        st.db.getAsJsonArray("tasks").remove(task);
        push("reduce", task);
    }

    /** The task of c's task_id if c's doctor holds it in time; an expired one goes back first. */
    JsonObject held(StandInServer.Call c) {
        JsonObject t = st.task(c.get("task_id"));
        if (t == null || !"2".equals(s(t, "task_status")) || !s(t, "receive_doctor_id").equals(c.get("user_id"))) {
            return null;
        }
        if (expired(t)) {
            putBack(t);
            return null;
        }
        return t;
    }

    private void putBack(JsonObject t) {
        t.addProperty("task_status", "0");
        t.addProperty("receive_doctor_id", "");
        t.addProperty("receive_name", "");
        t.addProperty("receive_time", "");
        t.addProperty("recover_task", "1");
        push("receive", t);
    }

    private boolean expired(JsonObject t) {
        return "2".equals(s(t, "task_status"))
                && System.currentTimeMillis() > State.millis(s(t, "receive_time")) + LIMIT_SECONDS * 1000L;
    }

    private void expire() {
        for (JsonObject t : st.list("tasks")) {
            if (expired(t)) {
                putBack(t);
            }
        }
    }

    /** kind add / reduce / receive; c = audit (10, 11), e = assessment (7, 12), t = reminder (2). */
    private void push(String kind, JsonObject task) {
        String letter = isAudit(task) ? "c" : "2".equals(s(task, "task_type")) ? "t" : "e";
        JsonObject msg = new JsonObject();
        msg.addProperty("type", kind + "_" + letter + "_task");
        msg.addProperty("task_id", s(task, "task_id"));
        msg.add("add".equals(kind) ? "data" : "task_data", row(task));
        for (JsonObject d : st.list("doctors")) {
            if (sees(d, task)) {
                server.push(s(d, "user_id"), msg);
            }
        }
    }

    // ---- views of the state ----

    static boolean isAudit(JsonObject task) {
        return "10".equals(s(task, "task_type")) || "11".equals(s(task, "task_type"));
    }

    /** A doctor sees the tasks of his centers that his modules there cover. */
    boolean sees(JsonObject doctor, JsonObject task) {
        String type = s(task, "task_type");
        String module = "7".equals(type) || "12".equals(type) ? "心电评估" : "心电审核";
        return st.modules(doctor, s(task, "center")).contains(module);
    }

    /** A task as the list and the pushes show it. */
    private JsonObject row(JsonObject t) {
        JsonObject r = st.record(s(t, "ecg_id"));
        JsonObject mb = st.member(s(r, "member_id"));
        JsonObject o = new JsonObject();
        o.addProperty("task_id", s(t, "task_id"));
        o.addProperty("ecg_id", t.get("ecg_id").getAsInt());
        o.addProperty("task_type", t.get("task_type").getAsInt());
        o.addProperty("name", s(mb, "name"));
        o.addProperty("sex", s(mb, "sex"));
        o.addProperty("age", Integer.parseInt(State.age(s(mb, "birthday"))));
        for (String k : new String[]{"task_status", "receive_doctor_id", "receive_time", "receive_name", "recover_task", "task_level", "create_time"}) {
            o.addProperty(k, s(t, k));
        }
        for (String k : new String[]{"request_time", "diag_time", "app_name", "hospital_name"}) {
            o.addProperty(k, s(r, k));
        }
        return o;
    }

    /** data of ecg_details / qc_ecg_details: service_time, record, member. */
    static JsonObject details(State st, JsonObject r, StandInServer.Call c) {
        JsonObject mb = st.member(s(r, "member_id"));
        JsonObject record = new JsonObject();
        for (String k : new String[]{"ecg_id", "phys_sign", "lead_model", "amplitude", "sample_base", "diag_time", "diagnosis",
                "first_diagnosis", "verify_time", "hospital_name", "dept_name", "doctor_name", "doctor_phone", "med_history",
                "app_name", "request_time", "pacemaker_ind", "emergency", "lead_msg"}) {
            record.addProperty(k, s(r, k));
        }
        record.addProperty("ecg_data", c.url("/ecg/" + s(r, "ecg_id") + ".bin"));
        record.addProperty("img", c.url("/report/" + s(r, "ecg_id") + ".png"));
        record.addProperty("diag_doctor_name", s(st.doctor(s(r, "diag_doctor")), "name"));
        record.addProperty("diag_doctor_center", st.centerName(s(r, "diag_center")));
        record.addProperty("verify_doctor_name", s(st.doctor(s(r, "verify_doctor")), "name"));
        record.addProperty("verify_doctor_center", st.centerName(s(r, "verify_center")));
        record.addProperty("member_ecg_num_by_day", numByDay(st, r));
        JsonObject member = new JsonObject();
        for (String k : new String[]{"member_id", "name", "sex", "birthday", "id_card", "urgen_name", "urgen_phone"}) {
            member.addProperty(k, s(mb, k));
        }
        member.addProperty("member_name", s(mb, "name"));
        member.addProperty("phone_number", s(mb, "phone"));
        member.addProperty("age", State.age(s(mb, "birthday")));
        JsonObject data = new JsonObject();
        data.addProperty("service_time", State.now());
        data.add("record", record);
        data.add("member", member);
        return data;
    }

    /** How many recordings the member uploaded on the record's day. */
    static String numByDay(State st, JsonObject r) {
        int n = 0;
        for (JsonObject o : st.list("records")) {
            if (s(o, "member_id").equals(s(r, "member_id")) && s(o, "request_time").startsWith(s(r, "request_time").substring(0, 10))) {
                n++;
            }
        }
        return String.valueOf(n);
    }

    /** Page p (1-based, 10 a page) of a list. */
    static <T> List<T> page(List<T> l, String p) {
        int from = Math.min(l.size(), (Math.max(1, p.isEmpty() ? 1 : Integer.parseInt(p)) - 1) * 10);
        return l.subList(from, Math.min(l.size(), from + 10));
    }
}
