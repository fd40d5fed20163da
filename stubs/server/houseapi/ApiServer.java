/*
 * Stand-in for the app's API server, which can't be had here. It does the work behind every call
 * that the app makes (accounts and sessions, check codes, houses, requests, follow-ups,
 * favourites, browse history, pictures, contracts, fees, ads, versions and the update download),
 * keeping its state in memory, loaded at start from stubs/server/seed.json.
 * Start: java houseapi.ApiServer [host] [port] (default 127.0.0.1 8009).
 */
package houseapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ApiServer {
    static final String OK = "SUCESS", TIMEOUT = "SESSION_TIMEOUT", NOT_FOUND = "NOT_FOUND",
            INVALID = "INVALID_INPUT", LOCK = "USERSTATUS_LOCK";
    static final int PAGE = 10;
    /** Endpoints that answer {status, message}; the others answer {message: {status, message}}. */
    static final Set<String> FLAT = new HashSet<String>(Arrays.asList("/agent/v1/user/changUserAvatar",
            "/agent/v1/user/changePass", "/agent/v1/user/sendCheckCode", "/agent/v1/user/verifyCheckCode",
            "/agent/v1/house/deleteHouse", "/agent/v1/request/deleteRequest",
            "/agent/v1/suncohouse/setFavoriteHouse", "/agent/v1/user/bind"));
    /** Endpoints that need no session. */
    static final Set<String> OPEN = new HashSet<String>(Arrays.asList("/agent/v1/user/login",
            "/agent/v1/user/autoLogin", "/agent/v1/user/register", "/agent/v1/user/changePass",
            "/agent/v1/user/sendCheckCode", "/agent/v1/user/verifyCheckCode", "/agent/v1/user/bind",
            "/getad.jsp", "/getcdad.jsp", "/checkVersion.jsp", "/checkVersion2.jsp"));

    /** A failed call: its status and message go back to the app. */
    static class Fail extends RuntimeException {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** A house or a request; kind is "house", "1" (求买) or "-1" (求租). */
    static class Item {
        int id, owner;
        String kind, city, dis, sec;
        JsonObject data;
        List<String> imgs = new ArrayList<String>();
    }

    private final File dir;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Set<String> verified = new HashSet<String>();
    private final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
    private final Map<Integer, LinkedHashSet<String>> history = new HashMap<Integer, LinkedHashSet<String>>();
    private final Map<Integer, LinkedHashSet<String>> favorites = new HashMap<Integer, LinkedHashSet<String>>();
    private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private JsonObject seed;
    private int nextId = 1000;

    public ApiServer(String host, int port, File dir) throws IOException {
        this.dir = dir;
        seed = new JsonParser().parse(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("id").getAsInt(), u);
        }
        for (String key : new String[] {"houses", "requests"}) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                JsonObject d = e.getAsJsonObject();
                Item it = new Item();
                it.id = d.remove("id").getAsInt();
                it.owner = d.remove("owner").getAsInt();
                it.kind = key.equals("houses") ? "house" : d.remove("kind").getAsString();
                it.city = d.remove("city").getAsString();
                it.dis = d.remove("dis").getAsString();
                it.sec = d.remove("sec").getAsString();
                if (d.has("imgs"))
                    for (JsonElement i : d.remove("imgs").getAsJsonArray())
                        it.imgs.add("/img/" + i.getAsString());
                it.data = d;
                items.put(it.id, it);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("feedbacks"))
            feedbacks.add(e.getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(args.length > 0 ? args[0] : "127.0.0.1",
                args.length > 1 ? Integer.parseInt(args[1]) : 8009, new File("stubs/server"));
        System.out.println("API stand-in listening on " + s.baseUrl());
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort();
    }

    /** The check code last sent to this mobile for this verifytype (what the SMS would carry). */
    public synchronized String sentCode(String mobile, String verifytype) {
        return codes.get(mobile + "|" + verifytype);
    }

    /** Replaces a version record: channel is "checkVersion" or "checkVersion2". */
    public synchronized void setVersion(String channel, int code, String name, String msg) {
        JsonObject v = new JsonObject();
        v.addProperty("code", code);
        v.addProperty("name", name);
        v.addProperty("msg", msg);
        seed.getAsJsonObject("versions").add(channel, v);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/img/") || path.startsWith("/upload/") || path.equals("/app/agent_android.apk")) {
                serveFile(ex, path);
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                p.putAll(params(new String(body, StandardCharsets.UTF_8)));
            JsonObject reply;
            boolean flat = FLAT.contains(path) || path.endsWith(".jsp");
            try {
                synchronized (this) {
                    JsonObject user = null;
                    if (!OPEN.contains(path)) {
                        Integer uid = sessions.get(p.get("sessionkey"));
                        if (uid == null)
                            throw new Fail(TIMEOUT, "登录已过期，请重新登录");
                        user = users.get(uid);
                    }
                    reply = call(path, p, user, body, type);
                }
                if (reply == null) {
                    send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                if (!reply.has("status") && !reply.has("message"))
                    status(reply, flat, OK, "");
            } catch (Fail f) {
                reply = new JsonObject();
                status(reply, flat, f.status, f.getMessage());
            }
            send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void status(JsonObject reply, boolean flat, String status, String message) {
        if (flat) {
            reply.addProperty("status", status);
            reply.addProperty("message", message);
        } else {
            JsonObject m = new JsonObject();
            m.addProperty("status", status);
            m.addProperty("message", message);
            reply.add("message", m);
        }
    }

    private JsonObject call(String path, Map<String, String> p, JsonObject user, byte[] body, String type) {
        JsonObject r = new JsonObject();
        switch (path) {
        case "/agent/v1/user/login": {
            JsonObject u = byPhone(p.get("loginname"));
            if (u == null)
                throw new Fail(NOT_FOUND, "用户不存在");
            if (!u.get("password").getAsString().equals(p.get("loginpass")))
                throw new Fail(INVALID, "密码错误");
            if ("锁定".equals(u.get("status").getAsString()))
                throw new Fail(LOCK, "账户已锁定");
            String imsi = str(u, "imsi");
            if (imsi.isEmpty())
                u.addProperty("imsi", p.get("imsi"));
            else if (!imsi.equals(p.get("imsi")))
                throw new Fail(INVALID, "该账号已绑定其他手机");
            return session(u, newKey(u));
        }
        case "/agent/v1/user/autoLogin": {
            Integer uid = sessions.get(p.get("sessionkey"));
            JsonObject u = uid == null ? null : users.get(uid);
            if (u == null || !str(u, "imsi").equals(p.get("imsi")))
                throw new Fail(TIMEOUT, "登录已过期，请重新登录");
            if ("锁定".equals(u.get("status").getAsString()))
                throw new Fail(LOCK, "账户已锁定");
            return session(u, p.get("sessionkey"));
        }
        case "/agent/v1/user/register": {
            String mobile = p.get("MOBILE");
            if (mobile == null || byPhone(mobile) != null)
                throw new Fail(INVALID, "该手机号已注册");
            if (!verified.remove(mobile))
                throw new Fail(INVALID, "请先验证手机号");
            JsonObject u = new JsonObject();
            u.addProperty("id", nextId++);
            u.addProperty("phone", mobile);
            u.addProperty("password", p.get("PASSWORD"));
            u.addProperty("name", p.get("NAME"));
            u.addProperty("sex", p.get("SEX"));
            u.addProperty("birthday", p.get("BIRTHDAY"));
            u.addProperty("city", p.get("CITY"));
            u.addProperty("district", p.get("SERVICE_AREA"));
            u.addProperty("section", p.get("SERVICE_REGION"));
            u.addProperty("imsi", p.get("IMSI"));
            u.addProperty("avatar", "1");
            u.addProperty("status", "未激活");
            users.put(u.get("id").getAsInt(), u);
            return session(u, newKey(u));
        }
        case "/agent/v1/user/changeCity":
            user.addProperty("city", need(p, "city"));
            return session(user, p.get("sessionkey"));
        case "/agent/v1/user/changUserAvatar":
            user.addProperty("avatar", need(p, "avatar_id"));
            return r;
        case "/agent/v1/user/getUserDetail": {
            JsonObject u = users.get(num(p, "id"));
            if (u == null)
                throw new Fail(NOT_FOUND, "用户不存在");
            r.add("user", publicUser(u));
            return r;
        }
        case "/agent/v1/user/sendCheckCode": {
            String mobile = need(p, "mobile"), vt = need(p, "verifytype");
            if (vt.equals("1") && byPhone(mobile) != null)
                throw new Fail(INVALID, "该手机号已注册");
            if (!vt.equals("1") && byPhone(mobile) == null)
                throw new Fail(INVALID, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(mobile + "|" + vt, code);
            System.out.println("check code for " + mobile + " (verifytype " + vt + "): " + code);
            return r;
        }
        case "/agent/v1/user/verifyCheckCode":
            useCode(p.get("mobile"), "1", p.get("code"));
            verified.add(p.get("mobile"));
            return r;
        case "/agent/v1/user/changePass": {
            JsonObject u = byPhone(p.get("mobile"));
            if (u == null)
                throw new Fail(INVALID, "该手机号未注册");
            useCode(p.get("mobile"), "0", p.get("code"));
            u.addProperty("password", need(p, "pass"));
            return r;
        }
        case "/agent/v1/user/bind": {
            JsonObject u = byPhone(p.get("mobile"));
            if (u == null)
                throw new Fail(INVALID, "该手机号未注册");
            if (!u.get("password").getAsString().equals(p.get("pass")))
                throw new Fail(INVALID, "密码错误");
            useCode(p.get("mobile"), "0", p.get("code"));
            u.addProperty("imsi", need(p, "imsi"));
            return r;
        }
        case "/agent/v1/house/list":
            return list(r, "houselist", filter(p, user, "house", true), p, false);
        case "/agent/v1/suncohouse/list":
            return list(r, "houselist", filter(p, user, "house", false), p, true);
        case "/agent/v1/request/list":
            return list(r, "requestlist", filter(p, user, reqKind(p.get("SRC_TYPE")), true), p, false);
        case "/agent/v1/suncorequest/getReqlist":
            return list(r, "requestlist", filter(p, user, p.get("SRC_TYPE"), false), p, true);
        case "/agent/v1/house/getHouseDetail":
            return houseDetail(r, own(user, num(p, "id")), user);
        case "/agent/v1/suncohouse/getHouseDetail": {
            Item it = find(num(p, "id"));
            visit(user, "house:" + it.id);
            return houseDetail(r, it, user);
        }
        case "/agent/v1/request/getRequestDetail":
            return reqDetail(r, own(user, num(p, "id")), user);
        case "/agent/v1/suncorequest/getReqDetail": {
            Item it = find(num(p, "id"));
            visit(user, "req:" + it.id);
            return reqDetail(r, it, user);
        }
        case "/agent/v1/house/create":
        case "/agent/v1/request/create": {
            Item it = new Item();
            it.id = nextId++;
            it.owner = user.get("id").getAsInt();
            it.kind = path.contains("house") ? "house" : reqKind(p.get("SRC_TYPE"));
            it.city = str(user, "city");
            it.dis = str(user, "district");
            it.sec = str(user, "section");
            it.data = new JsonObject();
            it.data.addProperty("contractType", "客户");
            fill(it, p);
            items.put(it.id, it);
            return it.kind.equals("house") ? houseDetail(r, it, user) : reqDetail(r, it, user);
        }
        case "/agent/v1/house/update":
        case "/agent/v1/request/update": {
            Item it = own(user, num(p, "ID"));
            if (!it.kind.equals("house"))
                it.kind = reqKind(p.get("SRC_TYPE"));
            fill(it, p);
            return r;
        }
        case "/agent/v1/house/deleteHouse":
        case "/agent/v1/request/deleteRequest": {
            Item it = own(user, num(p, path.contains("house") ? "house_id" : "request_id"));
            items.remove(it.id);
            return r;
        }
        case "/agent/v1/house/getPicByHouseId":
            r.add("imgs", imgs(own(user, num(p, "house_id"))));
            return r;
        case "/agent/v1/house/upload/":
            return upload(r, own(user, num(p, "house_id")), body, type);
        case "/agent/v1/house/getHouseMobile":
        case "/agent/v1/request/getReqMobile":
            find(num(p, "id"));
            return r;
        case "/agent/v1/feedback/saveFeedback": {
            Item it = find(num(p, "SRC_ID"));
            JsonObject f = new JsonObject();
            f.addProperty("id", feedbacks.size() + 1);
            f.addProperty("fkId", it.id);
            f.addProperty("type", need(p, "TYPE"));
            f.addProperty("input_DATE", now());
            f.addProperty("input_USER", p.get("INPUT_USER"));
            f.addProperty("back_CONTENT", need(p, "BACK_CONTENT"));
            feedbacks.add(f);
            return r;
        }
        case "/agent/v1/feedback/getFeedBackList":
        case "/agent/v1/suncohouse/getFeedBackList": {
            String t = p.containsKey("type") ? p.get("type") : "house";
            JsonArray a = new JsonArray();
            for (int i = feedbacks.size() - 1; i >= 0; i--) {
                JsonObject f = feedbacks.get(i);
                if (f.get("type").getAsString().equals(t) && f.get("fkId").getAsInt() == num(p, "cid"))
                    a.add(f);
            }
            r.add("feedbacks", a);
            return r;
        }
        case "/agent/v1/suncohouse/setFavoriteHouse":
            return toggle(r, user, "house:" + find(num(p, "house_id")).id);
        case "/agent/v1/suncorequest/setFavoriteRequest":
            return toggle(r, user, "req:" + find(num(p, "req_id")).id);
        case "/agent/v1/suncohouse/getFavoriteHouselist":
            return list(r, "houselist", marked(favorites, user, "house:"), p, true);
        case "/agent/v1/suncorequest/getFavoriteReqlist":
            return list(r, "requestlist", marked(favorites, user, "req:"), p, true);
        case "/agent/v1/suncohouse/getBrowseHouselist":
            return list(r, "houselist", marked(history, user, "house:"), p, true);
        case "/agent/v1/suncorequest/getBrowseReqlist":
            return list(r, "requestlist", marked(history, user, "req:"), p, true);
        case "/agent/v1/user/deleteBrowseRecord": {
            String key = (need(p, "type").equals("house") ? "house:" : "req:") + num(p, "srcid");
            if (!set(history, user).remove(key))
                throw new Fail(NOT_FOUND, "无此浏览记录");
            return r;
        }
        case "/agent/v1/suncocontract/getContractlistByUser": {
            JsonArray a = new JsonArray();
            for (JsonObject c : contracts(user)) {
                JsonObject o = copy(c);
                o.remove("user");
                o.remove("flows");
                a.add(o);
            }
            r.add("contractList", a);
            return r;
        }
        case "/agent/v1/suncocontract/getContractFlowlistByUser":
            for (JsonObject c : contracts(user))
                if (c.get("id").getAsInt() == num(p, "cid")) {
                    r.add("flowlist", c.get("flows"));
                    return r;
                }
            throw new Fail(NOT_FOUND, "无此合同");
        case "/agent/v1/suncocontract/getContractFeelistByUser": {
            JsonArray a = new JsonArray();
            double sum = 0;
            for (JsonElement e : seed.getAsJsonArray("fees")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("user").getAsInt() == user.get("id").getAsInt()
                        && f.get("settled").getAsString().equals(p.get("type"))) {
                    a.add(f);
                    sum += f.get("money").getAsDouble();
                }
            }
            r.add("feeList", a);
            r.addProperty("sum", new java.text.DecimalFormat("#.##").format(sum));
            return r;
        }
        case "/getad.jsp":
        case "/getcdad.jsp": {
            JsonArray a = new JsonArray();
            for (JsonElement e : seed.getAsJsonObject("ads").getAsJsonArray(path.equals("/getcdad.jsp") ? "成都" : "天津")) {
                JsonObject ad = new JsonObject();
                ad.addProperty("img", baseUrl() + "/img/" + e.getAsJsonObject().get("img").getAsString());
                ad.addProperty("url", baseUrl() + "/img/" + e.getAsJsonObject().get("img").getAsString());
                a.add(ad);
            }
            r.addProperty("status", "200");
            r.addProperty("message", "");
            r.add("ads", a);
            return r;
        }
        case "/checkVersion.jsp":
        case "/checkVersion2.jsp":
            r.addProperty("status", "200");
            r.addProperty("message", "");
            r.add("nversion", seed.getAsJsonObject("versions").get(path.substring(1, path.length() - 4)));
            return r;
        default:
            return null;
        }
    }

    private JsonObject session(JsonObject u, String key) {
        JsonObject r = new JsonObject();
        r.add("user", publicUser(u));
        r.addProperty("sessionKey", key);
        return r;
    }

    private String newKey(JsonObject u) {
        String key = new java.math.BigInteger(128, random).toString(16);
        sessions.put(key, u.get("id").getAsInt());
        return key;
    }

    private JsonObject publicUser(JsonObject u) {
        JsonObject o = copy(u);
        o.remove("password");
        o.remove("imsi");
        return o;
    }

    private JsonObject byPhone(String phone) {
        for (JsonObject u : users.values())
            if (u.get("phone").getAsString().equals(phone))
                return u;
        return null;
    }

    private void useCode(String mobile, String type, String code) {
        if (code == null || !code.equals(codes.get(mobile + "|" + type)))
            throw new Fail(INVALID, "验证码错误");
        codes.remove(mobile + "|" + type);
    }

    private static String reqKind(String type) {
        return "求租".equals(type) ? "-1" : "1";
    }

    private Item find(int id) {
        Item it = items.get(id);
        if (it == null)
            throw new Fail(NOT_FOUND, "信息不存在");
        return it;
    }

    private Item own(JsonObject user, int id) {
        Item it = find(id);
        if (it.owner != user.get("id").getAsInt())
            throw new Fail(INVALID, "无权操作此信息");
        return it;
    }

    /** The user's own items (mine) or the lobby of the user's city, with the request's filters. */
    private List<Item> filter(Map<String, String> p, JsonObject user, String kind, boolean mine) {
        List<Item> out = new ArrayList<Item>();
        String region = p.containsKey("REGION") ? p.get("REGION").trim() : "";
        for (Item it : items.values()) {
            if (!it.kind.equals(kind))
                continue;
            if (mine ? it.owner != user.get("id").getAsInt() : !it.city.equals(str(user, "city")))
                continue;
            if (kind.equals("house") && p.get("SRC_TYPE") != null && !p.get("SRC_TYPE").equals(str(it.data, "type")))
                continue;
            if (!region.isEmpty() && !str(it.data, "district").contains(region))
                continue;
            String dis = p.get("DIS1");
            if (dis != null && !dis.equals(it.dis) && !dis.equals(it.sec))
                continue;
            if (p.get("HOUSE_TYPE") != null && !p.get("HOUSE_TYPE").equals(str(it.data, "houseTypeS")))
                continue;
            if (!inRange(p.get("PRICE"), str(it.data, "price")) || !inRange(p.get("AREA"), str(it.data, "area")))
                continue;
            out.add(0, it);
        }
        return out;
    }

    private static boolean inRange(String range, String value) {
        if (range == null)
            return true;
        try {
            String[] r = range.split("-");
            double v = Double.parseDouble(value);
            return v >= Double.parseDouble(r[0]) && v <= Double.parseDouble(r[1]);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JsonObject list(JsonObject r, String key, List<Item> all, Map<String, String> p, boolean codeTypes) {
        int page = p.get("currPageNum") == null ? 1 : Integer.parseInt(p.get("currPageNum"));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < all.size() && i < page * PAGE; i++)
            a.add(out(all.get(i), codeTypes));
        r.add(key, a);
        return r;
    }

    /** The item as the app reads it; requests carry "1"/"-1" in lobby lists, 求买/求租 elsewhere. */
    private JsonObject out(Item it, boolean codeTypes) {
        JsonObject o = copy(it.data);
        o.addProperty("id", it.id);
        if (!it.kind.equals("house"))
            o.addProperty("type", codeTypes ? it.kind : it.kind.equals("1") ? "求买" : "求租");
        if (!o.has("houseType"))
            o.addProperty("houseType", str(o, "houseTypeS") + str(o, "houseTypeT") + str(o, "houseTypeW"));
        o.addProperty("img", it.imgs.isEmpty() ? "" : baseUrl() + it.imgs.get(0));
        return o;
    }

    private JsonObject houseDetail(JsonObject r, Item it, JsonObject user) {
        r.add("house", out(it, false));
        r.addProperty("ifFavorite", set(favorites, user).contains("house:" + it.id) ? "1" : "0");
        JsonObject owner = users.get(it.owner);
        if (owner != null)
            r.add("user", publicUser(owner));
        r.add("imgs", imgs(it));
        return r;
    }

    private JsonObject reqDetail(JsonObject r, Item it, JsonObject user) {
        r.add("request", out(it, false));
        r.addProperty("ifFavorite", set(favorites, user).contains("req:" + it.id) ? "1" : "0");
        r.add("user", publicUser(users.get(it.owner)));
        return r;
    }

    private JsonArray imgs(Item it) {
        JsonArray a = new JsonArray();
        for (String i : it.imgs) {
            JsonObject o = new JsonObject();
            o.addProperty("urlPath", baseUrl() + i);
            a.add(o);
        }
        return a;
    }

    private static final String[][] FORM = {{"TTILE", "title"}, {"TITLE", "title"}, {"SRC_TYPE", "type"},
            {"REGION", "district"}, {"PRICE", "price"}, {"AREA", "area"}, {"BED_ROOM", "houseTypeS"},
            {"LIVE_ROOM", "houseTypeT"}, {"BATH_ROOM", "houseTypeW"}, {"FLOOR", "floor"},
            {"TOP_FLOOR", "totalFloor"}, {"HOUSE_PROP", "property"}, {"DESCRIPTION", "memo"},
            {"ADDRESS", "address"}, {"HOUSE_OWNER", "houseOwner"}, {"REQ_NAME", "reqName"}, {"MOBILE", "contact"}};

    private void fill(Item it, Map<String, String> p) {
        for (String[] f : FORM)
            if (p.containsKey(f[0]))
                it.data.addProperty(f[1], p.get(f[0]));
        it.data.remove("houseType");
        it.data.addProperty("inputDay", now());
    }

    private JsonObject upload(JsonObject r, Item it, byte[] body, String type) {
        if (it.imgs.size() >= 6)
            throw new Fail(INVALID, "最多上传6张图片");
        if (type == null || !type.contains("boundary="))
            throw new Fail(INVALID, "没有图片");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        int start = text.indexOf("\r\n\r\n", name);
        int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        if (name < 0 || start < 0 || end < 0)
            throw new Fail(INVALID, "没有图片");
        String file = text.substring(name + 10, text.indexOf('"', name + 10)).replaceAll("[^0-9A-Za-z._-]", "");
        String path = "/upload/house/" + it.id + "/" + file;
        files.put(path, Arrays.copyOfRange(body, start + 4, end));
        it.imgs.add(path);
        JsonObject img = new JsonObject();
        img.addProperty("url", baseUrl() + path);
        img.addProperty("urlPath", baseUrl() + path);
        r.add("image", img);
        return r;
    }

    private LinkedHashSet<String> set(Map<Integer, LinkedHashSet<String>> m, JsonObject user) {
        Integer id = user.get("id").getAsInt();
        if (!m.containsKey(id))
            m.put(id, new LinkedHashSet<String>());
        return m.get(id);
    }

    private void visit(JsonObject user, String key) {
        LinkedHashSet<String> s = set(history, user);
        s.remove(key);
        s.add(key);
    }

    private JsonObject toggle(JsonObject r, JsonObject user, String key) {
        LinkedHashSet<String> s = set(favorites, user);
        if (!s.remove(key))
            s.add(key);
        return r;
    }

    /** The user's marked items of one kind that still exist, newest mark first. */
    private List<Item> marked(Map<Integer, LinkedHashSet<String>> m, JsonObject user, String prefix) {
        List<Item> out = new ArrayList<Item>();
        for (String key : set(m, user))
            if (key.startsWith(prefix) && items.containsKey(Integer.parseInt(key.substring(prefix.length()))))
                out.add(0, items.get(Integer.parseInt(key.substring(prefix.length()))));
        return out;
    }

    private List<JsonObject> contracts(JsonObject user) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : seed.getAsJsonArray("contracts"))
            if (e.getAsJsonObject().get("user").getAsInt() == user.get("id").getAsInt())
                out.add(e.getAsJsonObject());
        return out;
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(path);
        }
        File f = path.startsWith("/img/") ? new File(dir, "img/" + new File(path).getName())
                : new File(dir, seed.get("apk").getAsString());
        if (data == null && !path.startsWith("/upload/") && f.isFile())
            data = Files.readAllBytes(f.toPath());
        if (data == null)
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, path.endsWith(".png") ? "image/png" : "application/octet-stream", data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw != null)
            for (String pair : raw.split("&"))
                if (!pair.isEmpty()) {
                    int i = pair.indexOf('=');
                    m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                            i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
        return m;
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty())
            throw new Fail(INVALID, "缺少参数" + key);
        return v;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(need(p, key).trim());
        } catch (NumberFormatException e) {
            throw new Fail(INVALID, "参数错误" + key);
        }
    }

    private JsonObject copy(JsonObject o) {
        return gson.fromJson(o, JsonObject.class);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
