// Stand-in for the app's backend (api.school-app.example, images.example, api.app.example; no server of the app is
// reachable): a JDK HttpServer on 127.0.0.1:80 that keeps the entities of seed.json in memory and answers the 60
// RequestService endpoints in the {"code","msg","data"} shapes the parsers need, plus images and the agreement pages.
// The setting kedai.stub.down (a system property) names one endpoint that answers HTTP 503, as a server that is down.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class BackendStub {

    private static final long MIN = 60_000L, DAY = 86_400_000L;
    private static final int PAGE = 8;
    // Endpoints that act on a signed-in user's data: without a token issued by /login they answer code 2.
    private static final Set<String> NEED_USER = new HashSet<>(Arrays.asList("delogin", "parent", "modifyinginformation",
            "webupload", "suggest", "children", "surechildren", "addchildren", "collection", "newcollection", "cancelcollection",
            "choosecourse", "classday", "style", "courseidchoice", "fillinorder", "adfillorder", "organfillinorder",
            "adognationfillorder", "coursepay", "paymentverification", "courseorder", "orderdetails", "defillorder", "refundpay",
            "applicationrefundpay", "addresslist", "addnearcolunm", "address", "upnearcolunm", "updefaultnearcolunm", "deaddress",
            "gettoken", "getusergroup"));
    private static final String[] GRADES = {"学前班", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级", "七年级", "八年级", "九年级"};

    private static HttpServer server;
    private static JsonObject db;
    private static long now;
    private static final Map<String, Integer> tokens = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static byte[] placeholder;

    /** Starts the stand-in once per JVM (also across Robolectric sandbox class loaders); later calls do nothing. */
    public static synchronized void start() {
        Map<Object, Object> jvm = System.getProperties();
        synchronized (jvm) {
            if (jvm.containsKey("kedai.stub.codes")) return;
            jvm.put("kedai.stub.codes", new ConcurrentHashMap<String, String>());
        }
        try {
            now = System.currentTimeMillis();
            db = JsonParser.parseString(readSeed()).getAsJsonObject();
            prepare();
            placeholder = png();
            int port = Integer.getInteger("kedai.stub.port", 80);
            server = HttpServer.create(new InetSocketAddress(System.getProperty("kedai.stub.host", "127.0.0.1"), port), 50);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            ThreadFactory daemons = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend-stub");
                    t.setDaemon(true);
                    return t;
                }
            };
            server.setExecutor(Executors.newCachedThreadPool(daemons));
            // The dispatcher thread inherits the daemon flag of the thread that starts it: tests' JVMs may exit.
            Thread starter = daemons.newThread(new Runnable() {
                @Override
                public void run() {
                    server.start();
                }
            });
            starter.start();
            starter.join();
            System.out.println("[BackendStub] listening on http://127.0.0.1:" + port + "/");
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** The verification code last issued to this phone (by /verifyCode or /getverificationcode), or null. */
    public static String lastCode(String phone) {
        Map<String, String> codes = codes();
        return codes == null ? null : codes.get(phone);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> codes() {
        return (Map<String, String>) System.getProperties().get("kedai.stub.codes");
    }

    private static String readSeed() throws IOException {
        File f = new File(System.getProperty("kedai.stub.seed", "stubs/server/stubserver/seed.json"));
        if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        InputStream in = BackendStub.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json not found (cwd must be the project root)");
        return new String(readAll(in), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ seed preparation

    private static void prepare() {
        JsonObject defaults = db.getAsJsonObject("defaults");
        for (JsonObject c : all("courses")) {
            for (Map.Entry<String, JsonElement> d : defaults.getAsJsonObject(str(c, "kind")).entrySet()) {
                if (!c.has(d.getKey())) c.add(d.getKey(), d.getValue().deepCopy());
            }
            for (String k : new String[]{"selStart", "selEnd", "actStart", "actEnd"}) {
                if (c.has(k + "Days")) c.addProperty(k, now + num(c, k + "Days") * DAY);
            }
            int id = num(c, "id");
            if (!c.has("logo")) c.addProperty("logo", (school(c) ? "style_" : "course_") + id + ".png");
            String photos = "course_" + id + "_a.png,course_" + id + "_b.png";
            if (!c.has("stylePhoto")) c.addProperty("stylePhoto", c.has("photoAlbum") ? str(c, "photoAlbum") : photos);
            if (!c.has("photoAlbum")) c.addProperty("photoAlbum", str(c, "stylePhoto"));
            JsonObject org = c.has("orgId") ? find("orgs", "id", num(c, "orgId")) : null;
            if (org != null) {
                c.addProperty("organizationName", str(org, "name"));
                c.addProperty("organizationId", num(org, "id"));
                for (String k : new String[]{"cityId", "districtId", "latitude", "longitude", "categoryIds", "views", "sales"}) {
                    if (!c.has(k)) c.add(k, org.get(k).deepCopy());
                }
                if (!c.has("classAddress")) c.addProperty("classAddress", str(org, "address"));
            } else {
                c.addProperty("organizationName", str(find("schools", "id", num(c, "schoolId")), "name"));
            }
        }
        for (JsonObject o : all("orders")) {
            long created = now + num(o, "createdMin") * MIN;
            o.addProperty("created", created);
            o.addProperty("deadline", created + 30 * MIN);
            JsonObject c = course(num(o, "courseId"));
            int n = Math.max(1, num(o, "number"));
            o.addProperty("number", n);
            o.addProperty("amount", school(c) ? dbl(c, "totleFee") : n * dbl(c, "totleFee"));
            if (!o.has("favorablePrice")) o.addProperty("favorablePrice", "0");
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase();
            if ("GET".equals(ex.getRequestMethod()) && lower.matches(".*\\.(png|jpe?g|gif|webp|bmp)$")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] img;
                synchronized (BackendStub.class) {
                    img = uploads.containsKey(name) ? uploads.get(name) : placeholder;
                }
                send(ex, 200, lower.endsWith(".png") || img == placeholder ? "image/png" : "image/jpeg", img);
            } else if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/webSite/")) {
                byte[] body = readAll(ex.getRequestBody());
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                Map<String, String> p = new HashMap<>();
                form(p, ex.getRequestURI().getRawQuery());
                if (!type.startsWith("multipart/")) form(p, new String(body, StandardCharsets.UTF_8));
                String name = path.substring(path.lastIndexOf('/') + 1);
                if (name.equals(System.getProperty("kedai.stub.down"))) {
                    send(ex, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String token = ex.getRequestHeaders().getFirst("token");
                JsonObject out;
                synchronized (BackendStub.class) {
                    if (NEED_USER.contains(name) && (token == null || !tokens.containsKey(token))) {
                        out = fail(2, "登录已过期，请重新登录");
                    } else if ("webupload".equals(name)) {
                        out = upload(body, type);
                    } else {
                        out = api(name, p, token);
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    fail(500, "服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static void form(Map<String, String> p, String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String page(String path) {
        String title = path.endsWith("service2") ? "用户服务协议" : path.endsWith("service3") ? "隐私政策"
                : path.startsWith("/web/advert/") ? "活动详情" : "页面";
        String text = path.startsWith("/web/register/") ? "<p>欢迎使用本应用。注册即表示您同意本协议的全部条款。</p>"
                : "<p>" + title + "：" + path.substring(path.lastIndexOf('/') + 1) + "</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + text + "</body></html>";
    }

    // ------------------------------------------------------------------ endpoints

    private static JsonObject api(String name, Map<String, String> p, String token) {
        switch (name) {
            // ---- account
            case "login": {
                JsonObject u = find("users", "phone", p.get("account"));
                if (u == null || !str(u, "password").equals(p.get("password"))) return fail(0, "账号或密码错误");
                String t = "tok-" + num(u, "id") + "-" + Long.toHexString(random.nextLong());
                tokens.put(t, num(u, "id"));
                return ok("登录成功", one(userView(u, t)));
            }
            case "verifyCode":
            case "getverificationcode": {
                String phone = arg(p, "phone");
                if (phone == null || !phone.matches("1\\d{10}")) return fail(0, "请输入正确的手机号");
                boolean taken = find("users", "phone", phone) != null;
                if (name.equals("verifyCode") && taken) return fail(0, "该手机号已注册");
                if (name.equals("getverificationcode") && !taken) return fail(0, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes().put(phone, code);
                // The code is only printed and kept in the shared map that lastCode reads and
                // checkCode consumes; nothing reaches the phone, although the reply says it was
                // sent.
                System.out.println("[BackendStub] verification code for " + phone + ": " + code);
                return done("验证码已发送");
            }
            case "inregister": {
                String phone = arg(p, "account"), pw = arg(p, "password");
                if (phone == null || pw == null || pw.isEmpty()) return fail(0, "请填写手机号和密码");
                if (find("users", "phone", phone) != null) return fail(0, "该手机号已注册");
                if (!checkCode(phone, p.get("verifyCode"))) return fail(0, "验证码错误");
                arr("users").add(obj("id", nextId("users", "id"), "phone", phone, "password", pw, "nickName", "", "name", "",
                        "avatar", "", "wechat", "", "sex", 1));
                return done("注册成功");
            }
            case "uploginpsw": {
                JsonObject u = find("users", "phone", p.get("phone"));
                String pw = arg(p, "password");
                if (u == null) return fail(0, "该手机号未注册");
                if (!checkCode(str(u, "phone"), p.get("verifyCode"))) return fail(0, "验证码错误");
                if (pw == null || pw.isEmpty()) return fail(0, "请输入新密码");
                u.addProperty("password", pw);
                return done("修改成功");
            }
            case "delogin":
                tokens.remove(token);
                return done("已退出");
            // ---- profile
            case "parent": {
                JsonObject u = find("users", "id", pint(p, "id"));
                return u == null ? fail(0, "用户不存在") : ok("ok", one(userView(u, null)));
            }
            case "modifyinginformation": {
                JsonObject u = find("users", "id", pint(p, "userId"));
                if (u == null) return fail(0, "用户不存在");
                u.addProperty("sex", pint(p, "sex"));
                for (String k : new String[]{"name", "nickName", "wechat", "avatar"}) {
                    String v = arg(p, k);
                    if (v != null && !(k.equals("avatar") && v.isEmpty())) u.addProperty(k, v);
                }
                return done("修改成功");
            }
            case "suggest": {
                JsonObject s = obj("userId", pint(p, "userId"), "phone", String.valueOf(arg(p, "phone")),
                        "details", String.valueOf(arg(p, "details")), "created", System.currentTimeMillis());
                arr("suggestions").add(s);
                System.out.println("[BackendStub] suggestion: " + s);
                return done("提交成功");
            }
            // ---- children
            case "children": {
                JsonArray a = new JsonArray();
                for (JsonObject s : childrenOf(pint(p, "userId"))) a.add(studentView(s));
                return ok("ok", a);
            }
            case "surechildren": {
                JsonObject s = find("students", "bindCode", arg(p, "code"));
                return s == null ? fail(0, "未找到该学生") : ok("ok", one(studentView(s)));
            }
            case "addchildren": {
                JsonObject s = find("students", "id", pint(p, "studentId"));
                int uid = pint(p, "userId");
                if (s == null || find("users", "id", uid) == null) return fail(0, "未找到该学生");
                if (ids(s.getAsJsonArray("parents")).contains(uid)) return fail(0, "该学生已添加");
                s.getAsJsonArray("parents").add(uid);
                return done("添加成功");
            }
            // ---- cities
            case "cityinformation": {
                JsonObject city = cityByName(arg(p, "city"));
                if (city == null) city = cityById(pint(p, "cityId"));
                JsonArray a = new JsonArray();
                if (city != null) {
                    for (JsonElement d : city.getAsJsonArray("districts")) {
                        a.add(obj("cityId", str(city, "id"), "id", str(d.getAsJsonObject(), "id"), "name", str(d.getAsJsonObject(), "name")));
                    }
                }
                return ok("ok", a);
            }
            case "cityinformationall": {
                JsonArray a = new JsonArray();
                for (JsonObject c : all("cities")) {
                    JsonArray area = new JsonArray();
                    for (JsonElement d : c.getAsJsonArray("districts")) {
                        area.add(obj("id", str(d.getAsJsonObject(), "id"), "name", str(d.getAsJsonObject(), "name")));
                    }
                    a.add(obj("city", str(c, "name"), "cityId", str(c, "id"), "area", area));
                }
                return ok("ok", a);
            }
            case "cityid": {
                int parent = pint(p, "parentId");
                String q = arg(p, "name");
                JsonArray a = new JsonArray();
                for (JsonObject c : all("cities")) {
                    List<JsonObject> rows = new ArrayList<>();
                    if (parent == 0) rows.add(c);
                    else if (num(c, "id") == parent) for (JsonElement d : c.getAsJsonArray("districts")) rows.add(d.getAsJsonObject());
                    for (JsonObject r : rows) {
                        if (q != null && !q.isEmpty() && !str(r, "name").contains(q)) continue;
                        a.add(obj("id", num(r, "id"), "name", str(r, "name"), "parentId", parent));
                    }
                }
                return ok("ok", a);
            }
            // ---- home
            case "banner": {
                JsonObject slots = new JsonObject();
                for (String s : new String[]{"data1", "data2", "data3", "data4"}) slots.add(s, new JsonArray());
                for (JsonObject ad : all("adverts")) {
                    slots.getAsJsonArray(str(ad, "slot")).add(pick(ad, "advertId", "detailPicture", "listTemplate", "url", "name"));
                }
                return ok("ok", one(slots));
            }
            case "extension": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : all("orgs")) if (inCity(o, arg(p, "cityId"))) rows.add(orgRow(o));
                return ok("ok", page(rows, arg(p, "pageNumber")));
            }
            case "recommendationidchoice": {
                int type = pint(p, "type");
                String kind = type == 1 ? "orgs" : type == 3 ? "tutors" : "courses";
                int courseType = type == 4 ? 2 : 3;
                JsonObject ad = find("adverts", "advertId", arg(p, "id"));
                Set<Integer> items = ad == null ? Collections.<Integer>emptySet() : ids(ad.getAsJsonArray("items"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject e : all(kind)) {
                    if (kind.equals("courses") && num(e, "courseType") != courseType) continue;
                    if (!items.isEmpty() && !items.contains(num(e, "id"))) continue;
                    rows.add(row(e, kind, p));
                }
                return ok("ok", page(rows, arg(p, "pageNumber")));
            }
            // ---- nearby
            case "nearcolunmdictionarie": {
                JsonArray a = new JsonArray();
                for (JsonObject c : all("categories")) {
                    if (num(c, "type") != pint(p, "type")) continue;
                    a.add(pick(c, "id", "name"));
                }
                return ok("ok", a);
            }
            case "nearbypcdity":
                return ok("ok", page(nearby(p), arg(p, "pageNumber")));
            // ---- details
            case "details": {
                JsonObject o = find("orgs", "id", pint(p, "organizationId"));
                if (o == null) return fail(0, "机构不存在");
                JsonObject v = o.deepCopy();
                v.add("courses", page(briefs(orgCourses(num(o, "id"))), null));
                return ok("ok", one(v));
            }
            case "organizationCourse":
                return ok("ok", page(briefs(orgCourses(pint(p, "organizationId"))), arg(p, "pageNumber")));
            case "detailsinfo":
            case "detailscenter": {
                JsonObject c = course(pint(p, "courseId"));
                if (c == null || school(c) != name.equals("detailscenter")) return fail(0, "课程不存在");
                JsonObject v = c.deepCopy();
                if (school(c)) {
                    v.addProperty("schoolName", str(c, "organizationName"));
                    v.addProperty("haveCount", haveCount(c));
                    v.addProperty("courseStartDate", lng(c, "selStart"));
                    v.addProperty("courseEndDate", lng(c, "selEnd"));
                }
                v.addProperty("sCollect", collection(pint(p, "userId"), num(c, "id")) != null);
                return ok("ok", one(v));
            }
            case "neartutorinfo": {
                JsonObject t = find("tutors", "id", pint(p, "id"));
                return t == null ? fail(0, "家教不存在") : ok("ok", one(t.deepCopy()));
            }
            case "nearmatchinfo":
            case "nearcertifyinfo": {
                JsonObject e = find(name.equals("nearmatchinfo") ? "races" : "exams", "id", pint(p, "id"));
                if (e == null) return fail(0, "内容不存在");
                JsonObject v = e.deepCopy();
                v.addProperty("name", str(e, "pictures"));
                return ok("ok", one(v));
            }
            // ---- collections
            case "newcollection": {
                int uid = pint(p, "userId"), cid = pint(p, "contentId");
                if (course(cid) == null) return fail(0, "课程不存在");
                if (collection(uid, cid) != null) return done("已收藏");
                arr("collections").add(obj("userId", uid, "contentId", cid, "type", pint(p, "type") == 0 ? num(course(cid), "courseType") : pint(p, "type"),
                        "studentId", pint(p, "studentId"), "createDate", day(System.currentTimeMillis())));
                return done("收藏成功");
            }
            case "cancelcollection": {
                JsonObject c = collection(pint(p, "userId"), pint(p, "contentId"));
                if (c == null) return fail(0, "未收藏");
                arr("collections").remove(c);
                return done("已取消");
            }
            case "collection": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : all("collections")) if (num(c, "userId") == pint(p, "userId")) rows.add(0, collectionView(c));
                return ok("ok", page(rows, arg(p, "pageNumber")));
            }
            // ---- school courses
            case "choosecourse": {
                int sid = pint(p, "studentId");
                Integer grade = intOrNull(arg(p, "gradeId"));
                long start = Long.MAX_VALUE, end = 0;
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : all("courses")) {
                    if (!school(c) || num(c, "tab") != pint(p, "type") || num(c, "schoolId") != pint(p, "schoolId")) continue;
                    if (grade != null && (grade < num(c, "gradeMin") || grade > num(c, "gradeMax"))) continue;
                    start = Math.min(start, lng(c, "selStart"));
                    end = Math.max(end, lng(c, "selEnd"));
                    JsonObject slot = c.getAsJsonArray("slots").get(0).getAsJsonObject();
                    rows.add(obj("id", num(c, "id"), "name", str(c, "name"), "level", str(c, "levelName"), "grades", str(c, "grades"),
                            "firstClassTime", day(lng(c, "actStart")) + " " + str(slot, "start"), "haveCount", haveCount(c),
                            "peopleNumber", num(c, "peopleNumber"), "totleFee", dbl(c, "totleFee"), "orderStatus", studentOrderStatus(sid, num(c, "id")),
                            "courseStartDate", lng(c, "selStart"), "courseEndDate", lng(c, "selEnd")));
                }
                return ok("ok", one(obj("courseStartDate", rows.isEmpty() ? now : start, "courseEndDate", rows.isEmpty() ? now : end,
                        "courseList", page(rows, arg(p, "pageNumber")))));
            }
            case "classday": {
                JsonArray a = new JsonArray();
                for (JsonObject o : all("orders")) {
                    JsonObject c = course(num(o, "courseId"));
                    if (num(o, "studentId") != pint(p, "studentId") || !school(c) || !"2".equals(str(o, "status"))) continue;
                    for (JsonElement se : c.getAsJsonArray("slots")) {
                        JsonObject s = se.getAsJsonObject();
                        a.add(obj("name", str(c, "name"), "introduction", str(c, "introduction"), "detailedAddress", str(c, "organizationName") + str(c, "classAddress"),
                                "teacherName", str(c, "teacherName"), "day", num(s, "day"), "startDate", str(s, "start"), "endDate", str(s, "end"),
                                "firstClassTime", lng(c, "actStart"), "endClassTime", lng(c, "actEnd")));
                    }
                }
                return ok("ok", a);
            }
            case "style": {
                JsonArray a = new JsonArray();
                for (JsonObject c : paidSchoolCourses(pint(p, "userId"))) a.add(pick(c, "id", "name", "logo"));
                return ok("ok", a);
            }
            case "classstyle": {
                JsonObject c = course(pint(p, "courseId"));
                if (c == null) return fail(0, "课程不存在");
                return ok("ok", one(obj("detailPicture", stylePictures(c))));
            }
            case "classroomstylepicture": {
                JsonObject c = course(pint(p, "courseId"));
                List<JsonObject> rows = new ArrayList<>();
                if (c != null) {
                    String[] pics = stylePictures(c).split(",");
                    for (int i = 0; i < pics.length; i++) {
                        rows.add(obj("classesTime", day(lng(c, "actStart") + i * 7 * DAY), "detailPicture", pics[i], "id", String.valueOf(i + 1)));
                    }
                }
                return ok("ok", page(rows, arg(p, "pageNumber")));
            }
            case "scores": {
                JsonArray a = new JsonArray();
                for (JsonObject s : all("scores")) if (num(s, "courseId") == pint(p, "id")) a.add(s.deepCopy());
                return ok("ok", a);
            }
            case "courseidchoice": {
                Set<Integer> schools = new LinkedHashSet<>();
                for (JsonObject s : childrenOf(pint(p, "userId"))) schools.add(num(s, "schoolId"));
                JsonArray courses = new JsonArray(), sc = new JsonArray();
                for (JsonObject c : paidSchoolCourses(pint(p, "userId"))) courses.add(num(c, "id"));
                for (Integer s : schools) sc.add(s);
                return ok("ok", one(obj("schoolId", sc, "courseId", courses)));
            }
            // ---- orders
            case "fillinorder": {
                JsonObject c = course(pint(p, "courseId")), s = find("students", "id", pint(p, "studentId"));
                if (c == null || s == null) return fail(0, "课程或学生不存在");
                JsonObject r = fillView(c), sv = studentView(s);
                for (String k : new String[]{"schoolName", "gradeName", "clazzName"}) r.add(k, sv.get(k));
                r.add("studentName", sv.get("name"));
                r.add("schollId", sv.get("schoolId"));
                r.addProperty("sex", String.valueOf(num(s, "sex")));
                r.add("courseGroup", new JsonArray());
                return ok("ok", one(r));
            }
            case "organfillinorder": {
                JsonObject c = course(pint(p, "courseId"));
                if (c == null || school(c)) return fail(0, "课程不存在");
                JsonObject r = fillView(c);
                r.add("courseGroup", c.get("courseGroup").deepCopy());
                return ok("ok", one(r));
            }
            case "adfillorder": {
                JsonObject c = course(pint(p, "courseId")), s = find("students", "id", pint(p, "studentId"));
                if (c == null || !school(c) || s == null) return fail(0, "课程或学生不存在");
                int st = studentOrderStatus(num(s, "id"), num(c, "id"));
                if (st == 1) return fail(502, "您有未支付的订单");
                if (st == 2) return fail(0, "该学生已报名此课程");
                if (haveCount(c) >= num(c, "peopleNumber")) return fail(0, "报名人数已满");
                double amount = fee(c, p);
                JsonObject o = newOrder(tokens.get(token), c, amount, "0");
                o.addProperty("studentId", num(s, "id"));
                o.addProperty("isFee2", pint(p, "isFee2"));
                return orderCreated(o, c);
            }
            case "adognationfillorder": {
                JsonObject c = course(pint(p, "courseId"));
                int uid = pint(p, "userId");
                if (c == null || school(c)) return fail(0, "课程不存在");
                for (JsonObject o : all("orders")) {
                    if (num(o, "userId") == uid && num(o, "courseId") == num(c, "id") && "1".equals(str(o, "status"))) return fail(502, "您有未支付的订单");
                }
                int n = Math.max(1, pint(p, "number"));
                double full = n * fee(c, p);
                Double posted = dblOrNull(arg(p, "totalFee"));
                double amount = posted == null ? full : posted;
                JsonObject o = newOrder(uid, c, amount, String.valueOf(Math.max(0, Math.round((full - amount) * 100) / 100.0)));
                for (String k : new String[]{"parentName", "phone", "studentName"}) o.addProperty(k, arg(p, k) == null ? "" : arg(p, k));
                o.addProperty("number", n);
                o.addProperty("grade", pint(p, "grade"));
                o.addProperty("studentSex", pint(p, "studentSex"));
                o.addProperty("isFee2", pint(p, "isFee2"));
                return orderCreated(o, c);
            }
            case "coursepay": {
                JsonObject o = find("orders", "id", pint(p, "orderId"));
                if (o == null) return fail(0, "订单不存在");
                if (!"1".equals(str(o, "status"))) return fail(507, "订单已支付");
                if (lng(o, "deadline") < System.currentTimeMillis()) return fail(0, "订单已超时");
                // The pay string is fixed text with the literal signature stub, so no payment is
                // signed or started.
                return done("ok", "app_id=stub&biz_content=order" + num(o, "id") + "&total_amount=" + dbl(o, "amount") + "&sign=stub");
            }
            case "paymentverification": {
                JsonObject o = find("orders", "id", pint(p, "orderId"));
                // The order is marked paid without any payment result being checked, and an order
                // that is already paid (status 2) passes again.
                if (o == null || !("1".equals(str(o, "status")) || "2".equals(str(o, "status")))) return fail(0, "支付验证失败");
                o.addProperty("status", "2");
                return done("支付成功");
            }
            case "courseorder": {
                String status = arg(p, "orderStatus");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject o : all("orders")) {
                    if (num(o, "userId") != pint(p, "userId")) continue;
                    if (status != null && !status.isEmpty() && !status.equals(str(o, "status"))) continue;
                    rows.add(orderView(o));
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Long.compare(Long.parseLong(str(b, "orderDate")), Long.parseLong(str(a, "orderDate")));
                    }
                });
                return ok("ok", page(rows, arg(p, "pageNumber")));
            }
            case "orderdetails": {
                JsonObject o = find("orders", "id", pint(p, "orderId"));
                if (o == null) return fail(0, "订单不存在");
                JsonObject c = course(num(o, "courseId"));
                JsonObject r = pick(c, "classAddress", "teacherName", "levelName", "clazzName", "columnName", "totalClassNumber", "lengthTime",
                        "peopleNumber", "minPeopleNumber", "level", "fee1", "fee2", "totleFee");
                return ok("ok", one(merge(r, obj("id", num(o, "id"), "courseName", str(c, "name"), "haveCount", haveCount(c),
                        "firstClassTime", lng(c, "actStart"), "studentName", orderStudentName(o), "sCollect", collection(num(o, "userId"), num(c, "id")) != null))));
            }
            case "defillorder":
                return move(p, "1", "4", "订单已取消", null);
            case "refundpay":
                return move(p, "2", "3", "退款申请已提交", null);
            case "applicationrefundpay":
                return move(p, "2", "3", "申请成功", arg(p, "refundMsg"));
            // ---- addresses
            case "addresslist": {
                JsonArray a = new JsonArray();
                for (JsonObject ad : all("addresses")) if (num(ad, "userId") == pint(p, "userId")) a.add(ad.deepCopy());
                return ok("ok", a);
            }
            case "address": {
                JsonObject ad = find("addresses", "id", pint(p, "addressId"));
                return ad == null ? fail(0, "地址不存在") : ok("ok", one(ad.deepCopy()));
            }
            case "addnearcolunm": {
                JsonObject ad = obj("id", nextId("addresses", "id"), "userId", pint(p, "userId"), "defaults", false);
                fillAddress(ad, p);
                arr("addresses").add(ad);
                if ("1".equals(arg(p, "defaults"))) makeDefault(ad);
                return done("添加成功");
            }
            case "upnearcolunm": {
                JsonObject ad = find("addresses", "id", pint(p, "addressId"));
                if (ad == null) return fail(0, "地址不存在");
                fillAddress(ad, p);
                return ok("修改成功", one(ad.deepCopy()));
            }
            case "updefaultnearcolunm": {
                JsonObject ad = find("addresses", "id", pint(p, "addressId"));
                if (ad == null || num(ad, "userId") != pint(p, "userId")) return fail(0, "地址不存在");
                makeDefault(ad);
                return done("设置成功");
            }
            case "deaddress": {
                JsonObject ad = find("addresses", "id", pint(p, "addressId"));
                if (ad == null) return fail(0, "地址不存在");
                arr("addresses").remove(ad);
                return done("删除成功");
            }
            // ---- IM helpers
            case "gettoken": {
                JsonObject u = find("users", "id", pint(p, "userId"));
                return ok("ok", u == null ? new JsonArray() : one(obj("token", "rong-" + num(u, "id"))));
            }
            case "getusergroup": {
                JsonArray a = new JsonArray();
                for (JsonObject g : all("groups")) {
                    if (!members(g).contains(pint(p, "userId"))) continue;
                    a.add(merge(pick(g, "groupId", "name", "avatar", "createDate"), obj("unreadMessageCount", 0)));
                }
                return ok("ok", a);
            }
            case "getgroupmember": {
                JsonObject g = find("groups", "groupId", pint(p, "groupId"));
                if (g == null) return fail(0, "群组不存在");
                JsonArray users = new JsonArray();
                for (JsonElement m : g.getAsJsonArray("members")) {
                    int id = num(m.getAsJsonObject(), "userId");
                    users.add(obj("userId", id, "name", str(imInfo(id), "name"), "type", num(m.getAsJsonObject(), "type")));
                }
                return ok("ok", one(obj("notice", str(g, "notice"), "users", users)));
            }
            case "getuserInfo": {
                JsonObject info = imInfo(pint(p, "userId"));
                return info == null ? fail(0, "用户不存在") : ok("ok", one(info));
            }
            case "version":
                // Every version check answers that the app is up to date, and no posted parameter
                // is read.
                return done("已是最新版本");
            default:
                return fail(404, "未知接口: " + name);
        }
    }

    // ------------------------------------------------------------------ views and rules

    private static JsonObject defaultAddress(int userId) {
        JsonObject a = null;
        for (JsonObject ad : all("addresses")) if (num(ad, "userId") == userId && ad.get("defaults").getAsBoolean()) a = ad;
        return a;
    }

    private static double fee(JsonObject c, Map<String, String> p) {
        return dbl(c, "fee1") + (pint(p, "isFee2") == 1 ? dbl(c, "fee2") : 0);
    }

    private static String stylePictures(JsonObject c) {
        return c.has("stylePictures") ? str(c, "stylePictures") : str(c, "stylePhoto");
    }

    private static JsonObject userView(JsonObject u, String token) {
        int id = num(u, "id");
        JsonObject a = defaultAddress(id);
        JsonObject v = merge(pick(u, "id", "phone", "nickName", "name", "avatar", "sex", "wechat"), obj("hasChild", !childrenOf(id).isEmpty(),
                "sDefaults", a != null, "cityId", num(a, "city"), "cityName", str(a, "cityName"), "latitude", str(a, "latitude"),
                "longitude", str(a, "longitude"), "address", a == null ? "" : str(a, "districtName") + str(a, "address")));
        if (token != null) v.addProperty("token", token);
        return v;
    }

    private static JsonObject studentView(JsonObject s) {
        JsonObject v = s.deepCopy();
        v.remove("bindCode");
        v.remove("parents");
        int g = num(s, "grade");
        v.addProperty("schoolId", String.valueOf(num(s, "schoolId")));
        v.addProperty("schoolName", str(find("schools", "id", num(s, "schoolId")), "name"));
        v.addProperty("gradeId", String.valueOf(g));
        v.addProperty("gradeName", g >= 1 && g <= 9 ? GRADES[g] : GRADES[0]);
        return v;
    }

    private static List<JsonObject> childrenOf(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : all("students")) if (ids(s.getAsJsonArray("parents")).contains(userId)) out.add(s);
        return out;
    }

    private static JsonObject brief(JsonObject c) {
        return pick(c, "id", "templateType", "name", "totleFee", "organizationName", "logo");
    }

    private static JsonArray briefs(List<JsonObject> courses) {
        JsonArray a = new JsonArray();
        for (JsonObject c : courses) a.add(brief(c));
        return a;
    }

    private static List<JsonObject> orgCourses(int orgId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all("courses")) if (c.has("orgId") && num(c, "orgId") == orgId) out.add(c);
        return out;
    }

    private static JsonObject orgRow(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.add("courseList", briefs(orgCourses(num(o, "id"))));
        return v;
    }

    /** A list row of an organization, tutor, course, race or exam, with the distance from the posted position. */
    private static JsonObject row(JsonObject e, String kind, Map<String, String> p) {
        JsonObject v = kind.equals("orgs") ? orgRow(e) : e.deepCopy();
        Double lat = dblOrNull(arg(p, "latitude")), lng = dblOrNull(arg(p, "longitude"));
        Double elat = dblOrNull(str(e, "latitude")), elng = dblOrNull(str(e, "longitude"));
        String d = "1.0";
        if (lat != null && lng != null && elat != null && elng != null) {
            double r1 = Math.toRadians(lat), r2 = Math.toRadians(elat);
            double h = Math.pow(Math.sin((r2 - r1) / 2), 2) + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(elng - lng) / 2), 2);
            d = String.format("%.1f", 2 * 6371 * Math.asin(Math.sqrt(h)));
        }
        v.addProperty("distance", d);
        // Every row has the list model's shape: a list drawn for another type before its reload reads subjectName.
        if (!v.has("subjectName")) v.add("subjectName", new JsonArray());
        if (!v.has("totleFee")) v.addProperty("totleFee", "0");
        return v;
    }

    private static List<JsonObject> nearby(Map<String, String> p) {
        int type = pint(p, "type");
        String kind = type == 1 ? "orgs" : type == 2 ? "courses" : type == 3 ? "tutors" : type == 4 ? "races" : "exams";
        String search = arg(p, "search"), column = arg(p, "courseColumnId");
        Integer grade = intOrNull(arg(p, "gradeId"));
        final String sort = pint(p, "viewsSort") == 1 ? "views" : pint(p, "countSort") == 1 ? "sales" : null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject e : all(kind)) {
            if (kind.equals("courses") && num(e, "courseType") != 2) continue;
            if (!inCity(e, String.valueOf(pint(p, "cityId")))) continue;
            if (search != null && !search.isEmpty() && !(str(e, "name") + "|" + str(e, "matchName") + "|" + str(e, "certName") + "|"
                    + str(e, "teacherName") + "|" + e.get("subjectName")).contains(search)) continue;
            if (grade != null && e.has("gradeMin") && (grade < num(e, "gradeMin") || grade > num(e, "gradeMax"))) continue;
            if (column != null && !column.isEmpty() && !column.equals("0") && !ids(e.getAsJsonArray("categoryIds")).contains(intOrNull(column))) continue;
            hits.add(e);
        }
        if (sort != null) {
            Collections.sort(hits, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return num(b, sort) - num(a, sort);
                }
            });
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : hits) rows.add(row(e, kind, p));
        return rows;
    }

    private static boolean inCity(JsonObject e, String cityId) {
        Integer id = intOrNull(cityId);
        return id == null || id == 0 || num(e, "cityId") == id || num(e, "districtId") == id;
    }

    private static JsonObject cityByName(String name) {
        if (name == null || name.trim().isEmpty()) return null;
        String n = name.trim().replaceAll("市$", "");
        for (JsonObject c : all("cities")) if (str(c, "name").replaceAll("市$", "").equals(n)) return c;
        return null;
    }

    private static JsonObject cityById(int id) {
        for (JsonObject c : all("cities")) {
            if (num(c, "id") == id) return c;
            for (JsonElement d : c.getAsJsonArray("districts")) if (num(d.getAsJsonObject(), "id") == id) return c;
        }
        return null;
    }

    private static JsonObject collection(int userId, int contentId) {
        for (JsonObject c : all("collections")) if (num(c, "userId") == userId && num(c, "contentId") == contentId) return c;
        return null;
    }

    private static JsonObject collectionView(JsonObject col) {
        JsonObject c = course(num(col, "contentId"));
        return merge(pick(c, "id", "courseType", "name", "introduction", "logo"), obj("bisName", str(c, "organizationName"),
                "totleFee", String.valueOf(dbl(c, "totleFee")), "createDate", str(col, "createDate"), "type", school(c) ? str(c, "tab") : "0",
                "studentId", String.valueOf(num(col, "studentId")),
                "orderStatus", school(c) ? studentOrderStatus(num(col, "studentId"), num(c, "id")) : 0));
    }

    private static boolean school(JsonObject c) {
        return c != null && "school".equals(str(c, "kind"));
    }

    private static JsonObject course(int id) {
        return find("courses", "id", id);
    }

    /** Seats taken: the seed's count plus the paid (or refund-pending) orders held here. */
    private static int haveCount(JsonObject c) {
        int n = num(c, "haveCount");
        for (JsonObject o : all("orders")) {
            if (num(o, "courseId") == num(c, "id") && ("2".equals(str(o, "status")) || "3".equals(str(o, "status")))) n += num(o, "number");
        }
        return n;
    }

    /** 2 if the student has a paid order for the school course, 1 if an unpaid one, else 0. */
    private static int studentOrderStatus(int studentId, int courseId) {
        int st = 0;
        for (JsonObject o : all("orders")) {
            if (num(o, "studentId") != studentId || num(o, "courseId") != courseId) continue;
            if ("2".equals(str(o, "status"))) return 2;
            if ("1".equals(str(o, "status"))) st = 1;
        }
        return st;
    }

    private static List<JsonObject> paidSchoolCourses(int userId) {
        Set<Integer> seen = new LinkedHashSet<>();
        for (JsonObject o : all("orders")) {
            if (num(o, "userId") == userId && "2".equals(str(o, "status")) && school(course(num(o, "courseId")))) seen.add(num(o, "courseId"));
        }
        List<JsonObject> out = new ArrayList<>();
        for (Integer id : seen) out.add(course(id));
        return out;
    }

    private static JsonObject fillView(JsonObject c) {
        return pick(c, "name", "introduction", "fee1", "fee2", "totleFee", "courseTime");
    }

    private static JsonObject newOrder(Integer userId, JsonObject c, double amount, String favorable) {
        long t = System.currentTimeMillis();
        JsonObject o = obj("id", nextId("orders", "id"), "userId", userId == null ? 0 : userId, "courseId", num(c, "id"),
                "status", amount <= 0 ? "2" : "1", "created", t, "deadline", t + 30 * MIN, "amount", Math.max(0, amount),
                "favorablePrice", favorable, "number", 1);
        arr("orders").add(o);
        return o;
    }

    private static JsonObject orderCreated(JsonObject o, JsonObject c) {
        if ("2".equals(str(o, "status"))) return fail(507, "无需支付");
        return ok("下单成功", one(obj("orderId", String.valueOf(num(o, "id")), "name", str(c, "name"),
                "totalFee", String.valueOf(dbl(o, "amount")), "favorablePrice", str(o, "favorablePrice"))));
    }

    private static String orderStudentName(JsonObject o) {
        JsonObject s = find("students", "id", num(o, "studentId"));
        return s != null ? str(s, "name") : str(o, "studentName");
    }

    private static JsonObject orderView(JsonObject o) {
        JsonObject c = course(num(o, "courseId"));
        boolean sc = school(c);
        JsonObject v = merge(pick(c, "name", "levelName", "grades", "peopleNumber"), obj("id", num(o, "id"), "orderDate", String.valueOf(lng(o, "created")),
                "studentName", orderStudentName(o), "totleFee", String.valueOf(dbl(o, "amount")), "haveCount", haveCount(c),
                "classType", sc ? num(c, "tab") : 0, "orderStatus", str(o, "status"), "createDate", lng(o, "deadline"), "courseEndDate", lng(c, "actEnd"),
                "favorablePrice", str(o, "favorablePrice"), "signType", 1, "studentId", String.valueOf(num(o, "studentId"))));
        if (sc) v.addProperty("schoolId", String.valueOf(num(c, "schoolId")));
        return v;
    }

    private static JsonObject move(Map<String, String> p, String from, String to, String msg, String refundMsg) {
        JsonObject o = find("orders", "id", pint(p, "orderId"));
        if (o == null) return fail(0, "订单不存在");
        if (!from.equals(str(o, "status"))) return fail(0, "订单状态不允许此操作");
        o.addProperty("status", to);
        if (refundMsg != null) o.addProperty("refundMsg", refundMsg);
        return done(msg);
    }

    private static void fillAddress(JsonObject ad, Map<String, String> p) {
        String[][] names = {{"province", "provinceName"}, {"city", "cityName"}, {"district", "districtName"}, {"address", "address"},
                {"longitude", "longitude"}, {"latitude", "latitude"}, {"phone", "phone"}};
        for (String[] n : names) if (p.containsKey(n[0]) || !ad.has(n[1])) ad.addProperty(n[1], arg(p, n[0]) == null ? "" : arg(p, n[0]));
        JsonObject city = cityByName(str(ad, "cityName"));
        if (city == null) city = cityByName(str(ad, "provinceName"));
        int id = city != null ? num(city, "id") : 0;
        if (id == 0) {
            id = find("users", "id", num(ad, "userId")) == null ? 0 : num(defaultAddress(num(ad, "userId")), "city");
        }
        ad.addProperty("city", String.valueOf(id == 0 ? 2 : id));
    }

    private static void makeDefault(JsonObject ad) {
        for (JsonObject a : all("addresses")) if (num(a, "userId") == num(ad, "userId")) a.addProperty("defaults", a == ad);
    }

    private static Set<Integer> members(JsonObject g) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement m : g.getAsJsonArray("members")) out.add(num(m.getAsJsonObject(), "userId"));
        return out;
    }

    private static JsonObject imInfo(int id) {
        JsonObject u = find("users", "id", id);
        if (u == null) u = find("imUsers", "userId", id);
        return u == null ? null : obj("name", str(u, "nickName").isEmpty() ? str(u, "name") : str(u, "nickName"), "avatar", str(u, "avatar"));
    }

    private static boolean checkCode(String phone, String code) {
        String issued = codes().get(phone);
        if (issued == null || !issued.equals(code)) return false;
        codes().remove(phone);
        return true;
    }

    private static JsonObject upload(byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return fail(0, "上传失败");
        byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0);
        while (pos >= 0) {
            int head = pos + delim.length - 2, end = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            int next = end < 0 ? -1 : indexOf(body, delim, end + 4);
            if (next < 0) break;
            String headers = new String(body, head, end - head, StandardCharsets.UTF_8);
            if (headers.contains("name=\"file\"")) {
                Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                String ext = f.find() && f.group(1).contains(".") ? f.group(1).substring(f.group(1).lastIndexOf('.')).toLowerCase() : ".jpg";
                String name = "upload_" + System.currentTimeMillis() + "_" + uploads.size() + ext;
                uploads.put(name, Arrays.copyOfRange(body, end + 4, next));
                return ok("上传成功", one(obj("name", name)));
            }
            pos = next + 2;
        }
        return fail(0, "上传失败");
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject ok(String msg, JsonArray data) {
        return obj("code", 1, "msg", msg, "data", data);
    }

    private static JsonObject done(String msg) {
        return done(msg, "");
    }

    private static JsonObject done(String msg, String data) {
        return obj("code", 1, "msg", msg, "data", data);
    }

    private static JsonObject fail(int code, String msg) {
        return obj("code", code, "msg", msg, "data", new JsonArray());
    }

    /** A JSON object from key/value pairs (numbers, booleans, JSON elements, anything else as text). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** Copies of the given keys of an entity (absent keys are left out). */
    private static JsonObject pick(JsonObject e, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (e != null && e.has(k)) o.add(k, e.get(k).deepCopy());
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** Page n (1-based, size 8) of the rows. */
    private static JsonArray page(List<JsonObject> rows, String pageNumber) {
        Integer n = intOrNull(pageNumber);
        int from = (n == null || n < 1 ? 0 : n - 1) * PAGE;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + PAGE); i++) a.add(rows.get(i));
        return a;
    }

    private static JsonArray page(JsonArray rows, String pageNumber) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : rows) list.add(e.getAsJsonObject());
        return page(list, pageNumber);
    }

    private static JsonArray arr(String kind) {
        return db.getAsJsonArray(kind);
    }

    private static List<JsonObject> all(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(kind)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(String kind, String key, Object value) {
        if (value == null) return null;
        for (JsonObject o : all(kind)) if (o.has(key) && o.get(key).getAsString().equals(String.valueOf(value))) return o;
        return null;
    }

    private static int nextId(String kind, String key) {
        int max = 0;
        for (JsonObject o : all(kind)) max = Math.max(max, num(o, key));
        return max + 1;
    }

    private static Set<Integer> ids(JsonArray a) {
        Set<Integer> out = new HashSet<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsInt());
        return out;
    }

    /** A form/query value; absent, "null" (sent by ""+null) and JSON-null all read as null. */
    private static String arg(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.equals("null") ? null : v;
    }

    private static int pint(Map<String, String> p, String k) {
        Integer v = intOrNull(arg(p, k));
        return v == null ? 0 : v;
    }

    private static Integer intOrNull(String s) {
        try {
            return s == null ? null : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double dblOrNull(String s) {
        try {
            return s == null || s.trim().isEmpty() ? null : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String k) {
        Integer v = intOrNull(str(o, k));
        return v == null ? 0 : v;
    }

    private static long lng(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsLong() : 0;
    }

    private static double dbl(JsonObject o, String k) {
        Double v = dblOrNull(str(o, k));
        return v == null ? 0 : v;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A 16x16 grey PNG, built by hand (no AWT). */
    private static byte[] png() throws IOException {
        int w = 16, h = 16;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), z = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w * 3; x++) raw.write(0xCC);
        }
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        d.write(raw.toByteArray());
        d.close();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream o = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
