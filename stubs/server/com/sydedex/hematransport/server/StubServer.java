// A stand-in for the app's backend server, which can't be had here: a small working replacement that speaks the app's protocol.
package com.sydedex.hematransport.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sydedex.hematransport.utils.CipherHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * 后台服务替身. Keeps users, SMS codes, tokens, goods, cars, messages and orders in memory and
 * reads areas, categories, tank types, VIP plans, service config and the latest app version from
 * data.json beside this class (on the class path). Every request is a POST with a JSON body; every
 * reply is {"code":0,"msg":"...","info":...}, encrypted with the app's CipherHelper except the four
 * lists in PLAIN. code 401 means a missing or unknown token; any other refusal has code 1 and a
 * user-facing msg.
 *
 * The SMS gateway's stand-in prints each code it "sends" on the console; tests read it with
 * lastCode. The server never makes anyone VIP: membership comes only from a paid order, and
 * payment belongs to the billing service, which is not rebuilt.
 *
 * Run: java -cp <classes>:<gson>:<android-all> com.sydedex.hematransport.server.StubServer [port]
 */
public class StubServer {

    private static final int PAGE_SIZE = 10;
    private static final int FIRST_UID = 10001;
    /** 每条内容的保留时效为5天: older posts leave the public lists (not one's own records). */
    private static final int KEEP_DAYS = 5;
    private static final Set<String> PLAIN = new HashSet<>(Arrays.asList(
            "/widget/area", "/widget/category", "/widget/pottype", "/widget/plan"));
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A refusal: its code and user-facing msg become the reply. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Api {
        JsonObject call(JsonObject req, User user);
    }

    static class User {
        int uid;
        String mobile, password, token, expiry, referrer = "";
    }

    /** A goods (货源) or empty car (车源) post. */
    static class Post {
        int id, uid, depid, desid, catid, potid;
        String price;
        LocalDateTime time;
    }

    static class Msg {
        int id, uid, type;
        String title, content;
        LocalDateTime time;
        boolean read;
    }

    static class Order {
        String no, planId, fee, prepayid;
        int uid;
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Map<Integer, String> areaNames = new HashMap<>(), catNames = new HashMap<>(), tankNames = new HashMap<>();
    private int anyTankId; // 多种罐体
    private int latestVersion;
    private boolean forceUpgrade, broken;

    private final Map<String, Api> routes = new HashMap<>();
    private final Set<String> tokenRoutes = new HashSet<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();     // "tplid:mobile" -> code
    private final Map<String, String> lastCodes = new HashMap<>(); // mobile -> last code sent
    private final Set<String> verified = new HashSet<>();         // "tplid:mobile" passed /sms/checkcode
    private final List<Post> goods = new ArrayList<>(), cars = new ArrayList<>();
    private final List<Msg> msgs = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextId = 1;
    private final SecureRandom random = new SecureRandom();

    /** Binds 127.0.0.1:port (0 = a free port); start() begins serving. */
    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("data.json is not on the class path beside StubServer");
            }
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        names(areaNames, "areas");
        names(catNames, "categories");
        names(tankNames, "tanks");
        for (Map.Entry<Integer, String> e : tankNames.entrySet()) {
            if (e.getValue().equals("多种罐体")) {
                anyTankId = e.getKey();
            }
        }
        JsonObject version = data.getAsJsonObject("version");
        latestVersion = version.get("new_version").getAsInt();
        forceUpgrade = version.get("force").getAsBoolean();
        routes();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::exchange);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        stub.start();
        System.out.println("后台服务替身已启动: " + stub.url() + "  (app: -Dhematransport.host=" + stub.url() + ")");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's hematransport.host setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    // ---- for tests ----

    /** The last SMS code sent to this phone, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** The version /upgrade/check compares with; force makes an offered update compulsory. */
    public synchronized void setLatestVersion(int version, boolean force) {
        latestVersion = version;
        forceUpgrade = force;
    }

    /** While broken, the four data lists (area, category, tank, plan) are refused. */
    public synchronized void setBroken(boolean broken) {
        this.broken = broken;
    }

    /** Makes the user's token unknown, as an expired login. */
    public synchronized void expireToken(String mobile) {
        byMobile(mobile).token = null;
    }

    /** Plan ids of the orders this user created through /pay/create. */
    public synchronized List<String> orderPlans(String mobile) {
        List<String> plans = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid == byMobile(mobile).uid) {
                plans.add(o.planId);
            }
        }
        return plans;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String json = reply(path, body, ex.getRequestHeaders().getFirst("token"));
            if (json == null) {
                status = 404;
                json = "";
            } else if (!PLAIN.contains(path)) {
                json = CipherHelper.Encrypt(json);
            }
            out = json.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", PLAIN.contains(path) ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply's JSON text, or null for an unknown path. */
    private synchronized String reply(String path, String body, String token) {
        Api api = routes.get(path);
        if (api == null) {
            return null;
        }
        try {
            check(!broken || !PLAIN.contains(path), "服务器维护中，请稍后再试");
            JsonObject req;
            try {
                JsonElement e = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw refuse("请求参数错误");
            }
            User user = null;
            if (tokenRoutes.contains(path)) {
                user = token == null ? null : byToken(token);
                if (user == null) {
                    throw new Refusal(401, "登录已失效，请重新登录");
                }
            }
            return api.call(req, user).toString();
        } catch (Refusal r) {
            return envelope(r.code, r.getMessage(), null).toString();
        }
    }

    private void on(String path, boolean needToken, Api api) {
        routes.put(path, api);
        if (needToken) {
            tokenRoutes.add(path);
        }
    }

    // ---- endpoints ----

    private void routes() {
        // The areas come only when the app's stored version (ver) is not the current one.
        on("/widget/area", false, (req, u) -> {
            String version = data.get("area_version").getAsString();
            return ok(version, req.has("ver") && version.equals(req.get("ver").getAsString()) ? null : data.get("areas"));
        });
        on("/widget/category", false, (req, u) -> ok("", data.get("categories")));
        on("/widget/pottype", false, (req, u) -> ok("", data.get("tanks")));
        on("/widget/plan", false, (req, u) -> ok("", data.get("plans")));
        on("/widget/service", false, (req, u) -> ok("", data.get("service")));
        on("/upgrade/check", false, (req, u) -> upgrade(req));

        on("/sms/send", false, (req, u) -> sendSms(req));
        on("/sms/checkcode", false, (req, u) -> {
            String key = str(req, "tplid") + ":" + str(req, "mobile");
            takeCode(key, str(req, "vcode"));
            verified.add(key);
            return ok("验证成功", null);
        });
        on("/signup", false, (req, u) -> signup(req));
        on("/login", false, (req, u) -> {
            User user = byMobile(str(req, "mobile"));
            check(user != null, "该手机号未注册");
            check(user.password.equals(str(req, "password")), "密码错误");
            user.token = UUID.randomUUID().toString().replace("-", "");
            return ok("登录成功", userMsg(user));
        });
        on("/resetpass", false, (req, u) -> {
            String mobile = str(req, "mobile");
            User user = byMobile(mobile);
            check(user != null, "该手机号未注册");
            check(verified.contains("803:" + mobile), "请先验证手机号");
            user.password = password(req, "newpass");
            verified.remove("803:" + mobile);
            return ok("密码重置成功", null);
        });

        on("/user/info", true, (req, u) -> ok("", userMsg(u)));
        on("/user/modpass", true, (req, u) -> {
            check(u.password.equals(str(req, "oldpass")), "原密码错误");
            u.password = password(req, "newpass");
            return ok("修改成功", null);
        });
        on("/user/bindmobile", true, (req, u) -> bindMobile(req, u));
        on("/user/setre", true, (req, u) -> {
            check(u.referrer.isEmpty(), "邀请人已填写，不能修改");
            String remobile = str(req, "remobile");
            checkReferrer(remobile, u.mobile);
            u.referrer = remobile;
            return ok("提交成功", null);
        });

        on("/get/supplies", false, (req, u) -> {
            Set<Integer> cats = new HashSet<>();
            for (String id : str(req, "catid").split(",")) {
                int catid = toInt(id);
                if (catid != 0) {
                    cats.add(catid);
                }
            }
            return ok("", page(goods, req, p -> fresh(p) && matches(req, p)
                    && (cats.isEmpty() || cats.contains(p.catid))));
        });
        on("/get/emptycars", false, (req, u) -> ok("", page(cars, req, p -> fresh(p) && matches(req, p)
                && (num(req, "potid") == 0 || num(req, "potid") == p.potid))));
        on("/user/supplies", true, (req, u) -> ok("", page(goods, req, p -> p.uid == u.uid)));
        on("/user/emptycars", true, (req, u) -> ok("", page(cars, req, p -> p.uid == u.uid)));
        on("/publish/supply", true, (req, u) -> publish(req, u, goods, false));
        on("/publish/emptycar", true, (req, u) -> publish(req, u, cars, false));
        on("/publish/sedit", true, (req, u) -> publish(req, u, goods, true));
        on("/publish/eedit", true, (req, u) -> publish(req, u, cars, true));
        on("/user/delinfo", true, (req, u) -> {
            int type = num(req, "type");
            check(type == 1 || type == 2, "信息类别错误");
            List<Post> list = type == 1 ? goods : cars;
            list.remove(own(list, num(req, "id"), u));
            return ok("删除成功", null);
        });

        on("/message/list", true, (req, u) -> {
            int type = num(req, "type_id");
            List<JsonObject> mine = new ArrayList<>();
            for (int i = msgs.size() - 1; i >= 0; i--) {
                Msg m = msgs.get(i);
                if (m.uid == u.uid && (type == 0 || type == m.type)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", "" + m.id);
                    o.addProperty("type", m.type);
                    o.addProperty("title", m.title);
                    o.addProperty("content", m.content);
                    o.addProperty("datatime", m.time.format(TIME));
                    o.addProperty("is_read", m.read ? "1" : "0");
                    mine.add(o);
                }
            }
            return ok("", slice(mine, num(req, "page")));
        });
        on("/message/set_status", true, (req, u) -> {
            int id = num(req, "id"); // 0 = all of one's messages
            boolean found = id == 0;
            for (Msg m : msgs) {
                if (m.uid == u.uid && (id == 0 || m.id == id)) {
                    m.read = found = true;
                }
            }
            check(found, "消息不存在");
            return ok("", null);
        });

        on("/pay/create", true, (req, u) -> createOrder(req, u));
    }

    private JsonObject upgrade(JsonObject req) {
        JsonObject version = data.getAsJsonObject("version");
        int status = num(req, "version") >= latestVersion ? 2 : forceUpgrade ? 3 : 1;
        JsonObject info = new JsonObject();
        info.addProperty("new_version", latestVersion);
        info.addProperty("downlink", version.get("downlink").getAsString());
        info.addProperty("remark", version.get("remark").getAsString());
        info.addProperty("status", status);
        return ok(status == 2 ? "已是最新版本" : "发现新版本", info);
    }

    /**
     * tplid 801 (register) and 8042 (bind a new phone) need an unregistered phone; 803 (identity
     * check, forgotten password) and 8041 (verify the bound phone) need a registered one.
     */
    private JsonObject sendSms(JsonObject req) {
        String mobile = mobile(req, "mobile");
        String tplid = str(req, "tplid");
        boolean registered = byMobile(mobile) != null;
        switch (tplid) {
            case "801":
            case "8042":
                check(!registered, "该手机号已注册");
                break;
            case "803":
            case "8041":
                check(registered, "该手机号未注册");
                break;
            default:
                throw refuse("短信模板不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(tplid + ":" + mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("【短信】" + mobile + " 验证码：" + code + "（模板 " + tplid + "）");
        return ok("验证码已发送", "");
    }

    private JsonObject signup(JsonObject req) {
        String mobile = mobile(req, "mobile");
        check(byMobile(mobile) == null, "该手机号已注册");
        String password = password(req, "password");
        String referrer = str(req, "referrer");
        if (!referrer.isEmpty()) {
            checkReferrer(referrer, mobile);
        }
        takeCode("801:" + mobile, str(req, "vcode"));
        User user = new User();
        user.uid = FIRST_UID + users.size(); // users are never removed: users.get(uid - FIRST_UID)
        user.mobile = mobile;
        user.password = password;
        user.referrer = referrer;
        user.token = UUID.randomUUID().toString().replace("-", "");
        users.add(user);
        Msg msg = new Msg();
        msg.id = nextId++;
        msg.uid = user.uid;
        msg.type = 1;
        msg.title = "欢迎注册";
        msg.content = "欢迎使用危化运输！开通会员后即可发布货源、车源并联系发布人。";
        msg.time = LocalDateTime.now();
        msgs.add(msg);
        return ok("注册成功", userMsg(user));
    }

    /** The old phone passed 8041 and the new one 8042 through /sms/checkcode. */
    private JsonObject bindMobile(JsonObject req, User u) {
        check(u.mobile.equals(str(req, "oldmobile")), "原手机号不正确");
        check(verified.contains("8041:" + u.mobile), "请先验证原手机号");
        String newmobile = mobile(req, "newmobile");
        check(byMobile(newmobile) == null, "该手机号已注册");
        check(verified.contains("8042:" + newmobile), "请先验证新手机号");
        verified.remove("8041:" + u.mobile);
        verified.remove("8042:" + newmobile);
        u.mobile = newmobile;
        return ok("修改成功", null);
    }

    /** New post or edit of one's own; goods and cars alike. Refused unless VIP. */
    private JsonObject publish(JsonObject req, User u, List<Post> list, boolean edit) {
        check(isVip(u), "您的会员已到期，请充值");
        Post post = edit ? own(list, num(req, "id"), u) : new Post();
        int depid = area(req, "depid", "始发地");
        int desid = area(req, "desid", "目的地");
        check(depid != desid, "始发地与目的地不能相同");
        if (list == goods) {
            int catid = num(req, "catid");
            check(catNames.containsKey(catid), "请选择货物品类");
            post.catid = catid;
            post.price = price(str(req, "price"));
        } else {
            int potid = num(req, "potid");
            check(potid == 0 || tankNames.containsKey(potid), "罐体类型不存在");
            post.potid = potid == 0 ? anyTankId : potid;
        }
        post.depid = depid;
        post.desid = desid;
        if (!edit) {
            post.id = nextId++;
            post.uid = u.uid;
            post.time = LocalDateTime.now();
            list.add(post);
        }
        return ok(edit ? "修改成功" : "发布成功", null);
    }

    /** Records an order for a plan at the plan's fee and returns WeChat's pay parameters (WxPayBean). */
    private JsonObject createOrder(JsonObject req, User u) {
        JsonObject plan = null;
        for (JsonElement e : data.getAsJsonArray("plans")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(str(req, "proid"))) {
                plan = e.getAsJsonObject();
            }
        }
        check(plan != null, "会员套餐不存在");
        JsonObject wx = data.getAsJsonObject("wxpay");
        Order order = new Order();
        order.no = "HT" + System.currentTimeMillis() + random.nextInt(1000);
        order.uid = u.uid;
        order.planId = plan.get("id").getAsString();
        order.fee = plan.get("fee").getAsString();
        // WeChat Pay's unified-order API issues real prepay ids. This one is random, so WeChat
        // knows no such order.
        order.prepayid = "wx" + hex(16);
        orders.add(order);
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", wx.get("appid").getAsString());
        pay.addProperty("partnerid", wx.get("partnerid").getAsString());
        pay.addProperty("prepayid", order.prepayid);
        pay.addProperty("packages", "Sign=WXPay");
        pay.addProperty("noncestr", hex(16));
        pay.addProperty("timestamp", "" + System.currentTimeMillis() / 1000);
        pay.addProperty("extData", order.no);
        pay.addProperty("sign", md5("appid=" + pay.get("appid").getAsString() + "&noncestr=" + pay.get("noncestr").getAsString()
                + "&package=Sign=WXPay&partnerid=" + pay.get("partnerid").getAsString() + "&prepayid=" + order.prepayid
                + "&timestamp=" + pay.get("timestamp").getAsString() + "&key=" + wx.get("key").getAsString()));
        return ok("订单已创建", pay);
    }

    // ---- helpers ----

    private static JsonObject envelope(int code, String msg, JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (info != null) {
            o.add("info", info);
        }
        return o;
    }

    private static JsonObject ok(String msg, Object info) {
        JsonElement e = info == null ? null : info instanceof JsonElement ? (JsonElement) info
                : new JsonPrimitive(info.toString());
        return envelope(0, msg, e);
    }

    private static Refusal refuse(String msg) {
        return new Refusal(1, msg);
    }

    /** Refuses with msg unless ok. */
    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw refuse(msg);
        }
    }

    private void names(Map<Integer, String> map, String key) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            map.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("name").getAsString());
        }
    }

    /** A string value, numbers included; "" when missing. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
    }

    private static int num(JsonObject o, String key) {
        return toInt(str(o, key));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String mobile(JsonObject req, String key) {
        String mobile = str(req, key);
        check(mobile.matches("1[3-9]\\d{9}"), "手机号格式不正确");
        return mobile;
    }

    private static String password(JsonObject req, String key) {
        String password = str(req, key);
        check(!password.isEmpty(), "密码不能为空");
        return password;
    }

    /** A positive number is the freight per ton; anything else is 价格电议. */
    private static String price(String s) {
        try {
            BigDecimal price = new BigDecimal(s);
            return price.signum() > 0 ? price.stripTrailingZeros().toPlainString() : "价格电议";
        } catch (NumberFormatException e) {
            return "价格电议";
        }
    }

    private int area(JsonObject req, String key, String what) {
        int id = num(req, key);
        check(areaNames.containsKey(id), "请选择" + what);
        return id;
    }

    private void takeCode(String key, String vcode) {
        String code = codes.get(key);
        check(code != null, "请先获取验证码");
        check(code.equals(vcode), "验证码错误");
        codes.remove(key);
    }

    private void checkReferrer(String remobile, String own) {
        check(!remobile.equals(own), "不能填写自己的手机号");
        check(byMobile(remobile) != null, "邀请人手机号未注册");
    }

    private User byMobile(String mobile) {
        for (User u : users) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byToken(String token) {
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private static boolean isVip(User u) {
        return u.expiry != null && !LocalDate.parse(u.expiry).isBefore(LocalDate.now());
    }

    private JsonObject userMsg(User u) {
        boolean vip = isVip(u);
        int unread = 0;
        for (Msg m : msgs) {
            if (m.uid == u.uid && !m.read) {
                unread++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("mobile", u.mobile);
        o.addProperty("is_vip", vip ? 1 : 0);
        o.addProperty("expiry_date", u.expiry == null ? "" : u.expiry);
        o.addProperty("level", vip ? 1 : 0);
        o.addProperty("level_text", vip ? "VIP会员" : "普通用户");
        o.addProperty("new_message", unread);
        o.addProperty("referrer", u.referrer);
        o.addProperty("token", u.token);
        return o;
    }

    private static boolean fresh(Post p) {
        return p.time.isAfter(LocalDateTime.now().minusDays(KEEP_DAYS));
    }

    /** depid and desid filters; 0 means any. */
    private static boolean matches(JsonObject req, Post p) {
        int depid = num(req, "depid"), desid = num(req, "desid");
        return (depid == 0 || depid == p.depid) && (desid == 0 || desid == p.desid);
    }

    private Post own(List<Post> list, int id, User u) {
        for (Post p : list) {
            if (p.id == id && p.uid == u.uid) {
                return p;
            }
        }
        throw refuse("信息不存在或已删除");
    }

    /** One page (from 1) of the posts that pass, newest first, as GoodsBean or CarBean. */
    private JsonArray page(List<Post> list, JsonObject req, Predicate<Post> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            Post p = list.get(i);
            if (keep.test(p)) {
                JsonObject o = new JsonObject();
                User poster = users.get(p.uid - FIRST_UID);
                o.addProperty("id", "" + p.id);
                o.addProperty("uid", "" + p.uid);
                o.addProperty("phone", poster.mobile);
                o.addProperty("depid", p.depid);
                o.addProperty("desid", p.desid);
                o.addProperty("dep", areaNames.get(p.depid));
                o.addProperty("des", areaNames.get(p.desid));
                if (list == goods) {
                    o.addProperty("catid", p.catid);
                    o.addProperty("cat", catNames.get(p.catid));
                    o.addProperty("price", p.price);
                } else {
                    o.addProperty("potid", p.potid);
                    o.addProperty("type", tankNames.get(p.potid));
                }
                o.addProperty("time", p.time.format(TIME));
                out.add(o);
            }
        }
        return slice(out, num(req, "page"));
    }

    private static JsonArray slice(List<JsonObject> all, int page) {
        JsonArray array = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            array.add(all.get(i));
        }
        return array;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
