package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static server.State.s;
import static server.StandInServer.fail;
import static server.StandInServer.ok;

/**
 * Part of the backend stand-in (see StandInServer): the account and background methods of the
 * app (login, doctor info, passwords, phone, version, logs, push binding) and the help-video list.
 */
class AccountMethods {

    static void register(StandInServer server) {
        State st = server.state;
        Map<String, StandInServer.Method> m = server.methods;
        m.put("aidoctor.login", c -> {
            JsonObject d = st.find("doctors", "login_name", c.get("login_name"));
            if (d == null) {
                return fail("11009", "账号不存在");
            }
            if (!s(d, "password").equals(c.get("password"))) {
                return fail("11007", "密码错误");
            }
            JsonObject data = new JsonObject();
            data.addProperty("user_id", d.get("user_id").getAsInt());
            data.addProperty("name", s(d, "name"));
            data.addProperty("pwd_type", s(d, "pwd_type"));
            data.add("qc_center", d.get("qc_centers"));
            return ok(data);
        });
        m.put("aidoctor.doctor_save", c -> set(st, c, "sound_flag", c.get("sound_flag")));
        m.put("aidoctor.hw_token_save", c -> set(st, c, "token_hw", c.get("token_hw")));
        m.put("aidoctor.doctor_info", c -> {
            JsonObject d = st.doctor(c.get("user_id"));
            if (d == null) {
                return fail("11011", "医生不存在");
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"name", "sex", "login_name", "phone"}) {
                data.add(k, d.get(k));
            }
            JsonArray module = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("centers")) {
                JsonObject center = new JsonObject();
                center.addProperty("center_code", s(e.getAsJsonObject(), "code"));
                center.addProperty("center_name", st.centerName(center.get("center_code").getAsString()));
                JsonObject row = new JsonObject();
                row.add("center", center);
                row.add("module_name", e.getAsJsonObject().get("modules"));
                module.add(row);
            }
            data.add("module", module);
            return ok(data);
        });
        m.put("aidoctor.version", c -> {
            JsonObject v = st.find("versions", "app", c.get("app"));
            if (v == null) {
                return fail("11035", "[app]参数错误");
            }
            JsonObject data = v.deepCopy();
            data.addProperty("url", c.url("/apk/" + s(v, "apk")));
            return ok(data);
        });
        m.put("aidoctor.app_log", c -> {
            JsonObject log = new JsonObject();
            for (Map.Entry<String, String> kv : c.p.entrySet()) {
                log.addProperty(kv.getKey(), kv.getValue());
            }
            log.addProperty("time", State.now());
            st.appLogs.add(log);
            return ok(null);
        });
        m.put("aidoctor.bind_userid", c -> {
            if (st.doctor(c.get("sn")) == null || c.get("client_id").isEmpty()) {
                return fail("11011", "医生不存在");
            }
            st.clients.put(c.get("client_id"), c.get("sn"));
            return ok(null);
        });
        m.put("aidoctor.password", c -> {
            JsonObject d = st.doctor(c.get("user_id"));
            if (d == null) {
                return fail("11011", "医生不存在");
            }
            if (!s(d, "password").equals(c.get("oldpassword"))) {
                return fail("11042", "原密码输入错误");
            }
            if (c.get("newpassword").equals(c.get("oldpassword"))) {
                return fail("11029", "当前密码与原密码相同");
            }
            return newPassword(d, c.get("newpassword"));
        });
        m.put("aidoctor.save_password", c -> {
            JsonObject d = st.find("doctors", "phone", c.get("phone"));
            if (d == null) {
                return fail("11005", "此手机号未注册");
            }
            if (!codeMatches(st, c)) {
                return fail("11030", "验证码匹配失败");
            }
            return newPassword(d, c.get("password"));
        });
        m.put("aidoctor.update_phone", c -> {
            JsonObject d = st.doctor(c.get("user_id"));
            if (d == null) {
                return fail("11011", "医生不存在");
            }
            if (!codeMatches(st, c)) {
                return fail("11030", "验证码匹配失败");
            }
            // The account name is the phone number.
            d.addProperty("phone", c.get("phone"));
            d.addProperty("login_name", c.get("phone"));
            return ok(null);
        });
    }

    /** The help-video list: POST /v1_9/doctor/service/{user_id}/video, reply {code, datas}. */
    static JsonObject videos(StandInServer server, StandInServer.Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        JsonArray datas = new JsonArray();
        for (JsonObject v : server.state.list("videos")) {
            JsonObject row = v.deepCopy();
            for (String k : new String[]{"img", "video"}) {
                if (s(v, k).startsWith("/")) {
                    row.addProperty(k, c.url(s(v, k)));
                }
            }
            datas.add(row);
        }
        o.add("datas", datas);
        return o;
    }

    private static JsonObject set(State st, StandInServer.Call c, String key, String value) {
        JsonObject d = st.doctor(c.get("user_id"));
        if (d == null) {
            return fail("11011", "医生不存在");
        }
        d.addProperty(key, value);
        return ok(null);
    }

    private static boolean codeMatches(State st, StandInServer.Call c) {
        return !c.get("code").isEmpty() && c.get("code").equals(s(st.db.getAsJsonObject("sms_codes"), c.get("phone")));
    }

    private static JsonObject newPassword(JsonObject d, String password) {
        if (password.isEmpty()) {
            return fail("11038", "请输入新密码");
        }
        d.addProperty("password", password);
        d.addProperty("pwd_type", "1");
        return ok(null);
    }
}
