package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenririo.axddoctor.StandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

public class StandInServerTest {

    private final StandInServer server = StandIn.start();

    @Test
    public void loginChecksThePassword() throws Exception {
        JsonObject ok = post("method", "aidoctor.login", "login_name", "13800000001", "password", "Axd12345");
        assertTrue(ok.get("status").getAsBoolean());
        assertEquals(1001, ok.getAsJsonObject("data").get("user_id").getAsInt());

        JsonObject refused = post("method", "aidoctor.login", "login_name", "13800000001", "password", "Axd1234");
        assertFalse(refused.get("status").getAsBoolean());
        assertEquals("密码错误", refused.get("msg").getAsString());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        JsonObject doctor = server.state.doctor("1003");
        try {
            assertFalse(post("method", "aidoctor.password", "user_id", "1003", "oldpassword", "654321", "newpassword", "Zhao12345")
                    .get("status").getAsBoolean());
            assertTrue(post("method", "aidoctor.password", "user_id", "1003", "oldpassword", "123456", "newpassword", "Zhao12345")
                    .get("status").getAsBoolean());

            assertFalse(login("13800000003", "123456").get("status").getAsBoolean());
            JsonObject ok = login("13800000003", "Zhao12345");
            assertTrue(ok.get("status").getAsBoolean());
            assertEquals("1", ok.getAsJsonObject("data").get("pwd_type").getAsString());
        } finally {
            doctor.addProperty("password", "123456");
            doctor.addProperty("pwd_type", "2");
        }
    }

    @Test
    public void addedTaskIsPushedToTheBoundDoctor() throws Exception {
        try (Socket socket = new Socket("127.0.0.1", server.pushPort())) {
            JsonObject init = JsonParser.parseString(read(socket)).getAsJsonObject();
            assertEquals("init", init.get("type").getAsString());
            post("method", "aidoctor.bind_userid", "sn", "1002", "client_id", init.get("client_id").getAsString());

            JsonObject task = server.tasks.addTask("3001", 10, "C02");
            String text = read(socket);
            server.tasks.finish(task);

            assertTrue(text, text.contains("\\u5f20\\u5efa\\u56fd"));
            JsonObject push = JsonParser.parseString(text).getAsJsonObject();
            assertEquals("add_c_task", push.get("type").getAsString());
            assertEquals(task.get("task_id").getAsString(), push.get("task_id").getAsString());
            assertEquals("张建国", push.getAsJsonObject("data").get("name").getAsString());
        }
    }

    @Test
    public void resultAfterTheTimeLimitIsRefusedAndTheTaskGoesBack() throws Exception {
        JsonObject task = server.tasks.addTask("3001", 7, "C01");
        try {
            assertTrue(post("method", "aidoctor.ecg_details", "user_id", "1001", "task_id", task.get("task_id").getAsString())
                    .get("status").getAsBoolean());
            task.addProperty("receive_time", State.time(System.currentTimeMillis() - (TaskMethods.LIMIT_SECONDS + 1) * 1000L));

            JsonObject late = post("method", "aidoctor.ecg_result", "user_id", "1001", "task_id", task.get("task_id").getAsString(),
                    "emergency", "1", "diagnosis", "窦性心律", "need_verify", "0");
            assertFalse(late.get("status").getAsBoolean());
            assertEquals("用时超过规定", late.get("msg").getAsString());
            assertEquals("0", task.get("task_status").getAsString());
        } finally {
            server.tasks.finish(task);
        }
    }

    private JsonObject login(String name, String password) throws Exception {
        return post("method", "aidoctor.login", "login_name", name, "password", password);
    }

    /** A form POST to the API, as the app sends it. */
    private JsonObject post(String... kv) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.httpsPort() + "/api/aidoctor/1_3_2").openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** One read of at most 4096 bytes, a char per byte, as the app reads the push port. */
    private static String read(Socket socket) throws Exception {
        socket.setSoTimeout(5000);
        byte[] buf = new byte[4096];
        int n = socket.getInputStream().read(buf);
        return new String(buf, 0, n, StandardCharsets.ISO_8859_1);
    }
}
