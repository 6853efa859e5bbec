// A stand-in for the app's back end (in-memory, seeded from seed.json), for tests and local runs; not the product's server.
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Map.entry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class StubServer {
    public static final String BASE = System.getProperty("beltatix.server", "http://localhost:18089/");

    private static final String BASE_PATH = URI.create(BASE).getPath();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Type MAP = new TypeToken<Map<String, Object>>() {}.getType();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] DOCTOR_ROW = {"ID", "Name", "Position", "Hospital", "GoodAt", "Summary", "HeadPortrait"};
    private static final String[] LOGIN_ROW = {"ID", "Name", "MobilePhone", "HeadPortrait", "Hospital", "Position", "Summary", "GoodAt"};
    private static final String[] PATIENT_ROW = {"ID", "Name", "Age", "Gender", "MobilePhone", "HeadPortrait", "DueDate", "Readed"};
    private static final String[] REVISABLE = {"Name", "Gender", "Hospital", "Summary", "Position", "HeadPortrait"};

    private static final Map<String, Function<Map<String, Object>, Map<String, Object>>> API = Map.ofEntries(
            entry("api/Doctor/Login", StubServer::login),
            entry("api/Doctor/GetDoctorByType", StubServer::doctorsByType),
            entry("api/Doctor/GetPatientList", StubServer::patientList),
            entry("api/Customer/PostStatus", StubServer::postStatus),
            entry("api/Record/BloodPressure", b -> records("BloodPressure", b)),
            entry("api/Record/Pulse", b -> records("Pulse", b)),
            entry("api/Record/FBG", b -> records("FBG", b)),
            entry("api/Record/PBG", b -> records("PBG", b)),
            entry("api/Record/BMI", b -> records("BMI", b)),
            entry("api/MedicalRecord/GetList", StubServer::medicalRecords),
            entry("api/Message/GetList", StubServer::messages),
            entry("api/Appointment/Add", StubServer::addAppointment),
            entry("api/Qiniu/GetToken", StubServer::uploadToken),
            entry("api/Qiniu/Delete", StubServer::deleteFile),
            entry("api/Doctor/Revise", StubServer::revise),
            entry("api/Doctor/ChangePassword", StubServer::changePassword),
            entry("api/Doctor/ResetPassword", StubServer::resetPassword),
            entry("api/Sms/Send", StubServer::sendSms),
            entry("api/Version/Set", StubServer::setVersion));

    private static HttpServer server;
    private static Seed data;
    private static Map<String, byte[]> files;
    private static List<Map<String, Object>> appointments;
    private static Set<String> tokens;
    private static Map<String, String> smsCodes;
    private static Map<String, String> versions;

    /** The shape of seed.json. */
    private static final class Seed {
        List<String> files;
        List<Map<String, Object>> doctors, patients, medicalRecords, messages;
        Map<String, Map<String, List<Map<String, Object>>>> records;
    }

    private record Response(int status, String type, byte[] body) {}

    public static void main(String[] a) throws InterruptedException {
        start();
        System.out.println(BASE);
        Thread.currentThread().join();
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        reset();
        int port = URI.create(BASE).getPort();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 80 : port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized void reset() {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            data = GSON.fromJson(new InputStreamReader(in, UTF_8), Seed.class);
            files = new HashMap<>();
            for (String name : data.files) {
                try (InputStream f = StubServer.class.getResourceAsStream("/stubserver/files/" + name)) {
                    files.put(name, f.readAllBytes());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data.doctors.forEach(d -> d.put("HeadPortrait", url(d.get("HeadPortrait"))));
        data.patients.forEach(p -> p.put("HeadPortrait", url(p.get("HeadPortrait"))));
        data.medicalRecords.forEach(m -> m.put("ImgURL", ((List<?>) m.get("ImgURL")).stream().map(StubServer::url).toList()));
        appointments = new ArrayList<>();
        tokens = new HashSet<>();
        smsCodes = new HashMap<>();
        versions = new HashMap<>();
    }

    public static synchronized List<Map<String, Object>> appointments() {
        return new ArrayList<>(appointments);
    }

    public static synchronized Map<String, Object> doctor(String id) {
        return find(data.doctors, "ID", id);
    }

    public static synchronized String version(String type) {
        return versions.get(type);
    }

    public static synchronized boolean hasFile(String key) {
        return files.containsKey(key);
    }

    private static Object url(Object v) {
        return v instanceof String s && s.startsWith("files/") ? BASE + s : v;
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] in = ex.getRequestBody().readAllBytes();
            Response r;
            try {
                synchronized (StubServer.class) {
                    r = route(ex.getRequestMethod(), ex.getRequestURI(), in);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = json(500, row("error", e.toString()));
            }
            if (r == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", r.type());
            ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
            ex.getResponseBody().write(r.body());
        } finally {
            ex.close();
        }
    }

    private static Response route(String method, URI uri, byte[] in) {
        String path = uri.getPath();
        if (!path.startsWith(BASE_PATH)) {
            return null;
        }
        path = path.substring(BASE_PATH.length());
        if (method.equals("GET") && path.startsWith("files/")) {
            byte[] f = files.get(path.substring("files/".length()));
            // Each stored file is served as image/png whatever its bytes, while Qiniu serves the
            // MIME type it recorded for the file.
            return f == null ? null : new Response(200, "image/png", f);
        }
        if (!method.equals("POST")) {
            return null;
        }
        if (path.equals("upload")) {
            return upload(uri.getRawQuery(), in);
        }
        Function<Map<String, Object>, Map<String, Object>> api = API.get(path);
        if (api == null) {
            return null;
        }
        Map<String, Object> body;
        try {
            body = GSON.fromJson(new String(in, UTF_8), MAP);
        } catch (JsonParseException e) {
            return json(200, fail("请求格式错误"));
        }
        return json(200, api.apply(body == null ? new HashMap<>() : body));
    }

    private static Response json(int status, Object body) {
        return new Response(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private static Response upload(String query, byte[] bytes) {
        Map<String, String> q = new HashMap<>();
        for (String part : query == null ? new String[0] : query.split("&")) {
            String[] kv = part.split("=", 2);
            q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        String key = q.get("key");
        // A request without a key is refused here, while Qiniu stores an upload without a key
        // under its hash.
        if (empty(key) || !tokens.contains(q.get("token"))) {
            return json(401, row("error", "上传凭证无效"));
        }
        files.put(key, bytes);
        try {
            // The hash here is the plain hex SHA-1 of the bytes, while Qiniu's upload answer
            // carries its own etag, which is block-based and URL-safe Base64, not hex.
            return json(200, row("key", key, "hash", HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(bytes))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- API ----

    private static Map<String, Object> login(Map<String, Object> b) {
        String phone = s(b, "MobilePhone"), password = s(b, "Password");
        if (empty(phone) || empty(password)) {
            return fail("手机号和密码不能为空");
        }
        Map<String, Object> d = find(data.doctors, "MobilePhone", phone);
        if (d == null) {
            return fail("该用户不存在");
        }
        if (!password.equals(d.get("Password"))) {
            return fail("密码错误");
        }
        return ok(List.of(pick(d, LOGIN_ROW)));
    }

    private static Map<String, Object> doctorsByType(Map<String, Object> b) {
        String c = s(b, "Classification");
        return ok(page(data.doctors.stream()
                .filter(d -> "全部".equals(c) || Objects.equals(c, d.get("Classification")))
                .map(d -> pick(d, DOCTOR_ROW)).toList(), b));
    }

    private static Map<String, Object> patientList(Map<String, Object> b) {
        String id = s(b, "ID");
        if (find(data.doctors, "ID", id) == null) {
            return fail("该用户不存在");
        }
        String q = s(b, "SearchText") == null ? "" : s(b, "SearchText");
        return ok(page(data.patients.stream()
                .filter(p -> id.equals(p.get("DoctorID"))
                        && (String.valueOf(p.get("Name")).contains(q) || String.valueOf(p.get("MobilePhone")).contains(q)))
                .map(p -> pick(p, PATIENT_ROW)).toList(), b));
    }

    private static Map<String, Object> postStatus(Map<String, Object> b) {
        Map<String, Object> p = find(data.patients, "ID", s(b, "ID"));
        if (p == null) {
            return fail("患者不存在");
        }
        p.put("Readed", "true");
        return ok(List.of());
    }

    private static Map<String, Object> records(String kind, Map<String, Object> b) {
        String id = s(b, "ID");
        if (find(data.patients, "ID", id) == null) {
            return fail("患者不存在");
        }
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        data.records.getOrDefault(id, Map.of()).getOrDefault(kind, List.of()).stream()
                .sorted(Comparator.comparing((Map<String, Object> r) -> (String) r.get("CreateTime")).reversed())
                .limit(Math.max(0, n(b, "Count", Integer.MAX_VALUE)))
                .forEach(r -> {
                    String t = (String) r.get("CreateTime");
                    String month = t.substring(0, 4) + "年" + Integer.parseInt(t.substring(5, 7)) + "月";
                    groups.computeIfAbsent(month, k -> new ArrayList<>()).add(r);
                });
        return ok(groups.entrySet().stream().map(e -> row("GroupName", e.getKey(), "data", e.getValue())).toList());
    }

    private static Map<String, Object> medicalRecords(Map<String, Object> b) {
        String id = s(b, "Customer_ID"), type = s(b, "Type");
        if (find(data.patients, "ID", id) == null) {
            return fail("患者不存在");
        }
        return ok(data.medicalRecords.stream()
                .filter(m -> id.equals(m.get("Customer_ID")) && Objects.equals(type, m.get("Type")))
                .map(m -> pick(m, "TreatmentTime", "HospitalName", "ImgURL", "Remark")).toList());
    }

    private static Map<String, Object> messages(Map<String, Object> b) {
        String to = s(b, "RecipientID");
        int readed = n(b, "Readed", -1);
        return ok(data.messages.stream()
                .filter(m -> Objects.equals(to, m.get("RecipientID")) && n(m, "Readed", -2) == readed)
                .map(m -> pick(m, "ID", "Name", "Remark", "CreateTime")).toList());
    }

    private static Map<String, Object> addAppointment(Map<String, Object> b) {
        if (empty(s(b, "Name")) || empty(s(b, "MobilePhone"))) {
            return fail("姓名和手机号不能为空");
        }
        String doctor = s(b, "DoctorId");
        if (!empty(doctor) && find(data.doctors, "ID", doctor) == null) {
            return fail("医生不存在");
        }
        appointments.add(b);
        return ok(List.of());
    }

    private static Map<String, Object> uploadToken(Map<String, Object> b) {
        // The token here is a random hex string that is kept in tokens and works for any number of
        // uploads without expiring, unlike a Qiniu upload token, which is a signed upload policy
        // with a deadline.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return ok(List.of(row("token", token)));
    }

    private static Map<String, Object> deleteFile(Map<String, Object> b) {
        String key = s(b, "key");
        if (key != null && key.contains("files/")) {
            key = key.substring(key.indexOf("files/") + "files/".length());
        }
        if (key == null || files.remove(key) == null) {
            return fail("文件不存在");
        }
        return ok(List.of());
    }

    private static Map<String, Object> revise(Map<String, Object> b) {
        Map<String, Object> d = find(data.doctors, "ID", s(b, "ID"));
        if (d == null) {
            return fail("该用户不存在");
        }
        for (String f : REVISABLE) {
            if (b.get(f) != null) {
                d.put(f, b.get(f));
            }
        }
        return ok(List.of());
    }

    private static Map<String, Object> changePassword(Map<String, Object> b) {
        Map<String, Object> d = find(data.doctors, "ID", s(b, "ID"));
        if (d == null) {
            return fail("该用户不存在");
        }
        if (!Objects.equals(s(b, "OldPassword"), d.get("Password"))) {
            return fail("原密码错误");
        }
        return setPassword(d, s(b, "NewPassword"));
    }

    private static Map<String, Object> resetPassword(Map<String, Object> b) {
        Map<String, Object> d = find(data.doctors, "MobilePhone", s(b, "MobilePhone"));
        if (d == null) {
            return fail("该手机号未注册");
        }
        String code = smsCodes.get(s(b, "MobilePhone"));
        if (code == null || !code.equals(s(b, "Code"))) {
            return fail("验证码错误");
        }
        return setPassword(d, s(b, "NewPassword"));
    }

    private static Map<String, Object> setPassword(Map<String, Object> d, String password) {
        if (empty(password)) {
            return fail("新密码不能为空");
        }
        d.put("Password", password);
        return ok(List.of());
    }

    private static Map<String, Object> sendSms(Map<String, Object> b) {
        String phone = s(b, "phone");
        if (empty(phone)) {
            return fail("手机号不能为空");
        }
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsCodes.put(phone, code);
        return ok(List.of(row("code", code)));
    }

    private static Map<String, Object> setVersion(Map<String, Object> b) {
        String version = s(b, "Version");
        if (empty(version)) {
            return fail("版本号不能为空");
        }
        versions.put(s(b, "Type"), version);
        return ok(List.of());
    }

    // ---- helpers ----

    private static Map<String, Object> ok(List<?> rows) {
        return row("Success", true, "ErrorMsg", "", "Rows", rows);
    }

    private static Map<String, Object> fail(String message) {
        return row("Success", false, "ErrorMsg", message, "Rows", List.of());
    }

    private static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String k : keys) {
            r.put(k, m.get(k));
        }
        return r;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        return list.stream().filter(m -> value != null && value.equals(m.get(key))).findFirst().orElse(null);
    }

    private static <T> List<T> page(List<T> list, Map<String, Object> b) {
        int index = n(b, "PageIndex", 1), size = n(b, "PageSize", 10);
        return list.stream().skip(Math.max(0, (long) (index - 1) * size)).limit(Math.max(0, size)).toList();
    }

    /** A request value as a string; JSON numbers arrive as Long (or Double) and are printed plainly. */
    private static String s(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static int n(Map<String, Object> m, String key, int otherwise) {
        String v = s(m, key);
        try {
            return v == null ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
