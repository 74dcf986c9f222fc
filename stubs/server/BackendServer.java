// Stand-in for the app's backend: the REST service under /zhaisong/rest/ that NetManager calls.
// An in-memory server on the JDK's HTTP server. It starts from seed.json, takes region names and
// ids from the app's region.csv, and contains plain stand-ins for the outside services it used
// (SMS gateway, payment, picture storage, update check), each marked where it is.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private static final String REST = "/zhaisong/rest/";
    private static final String UPLOAD = "/zhaisong/upload/";

    // SMS gateway stand-in: the last code "texted" to each phone, as the phone would receive it.
    private static final Map<String, String[]> OUTBOX = new ConcurrentHashMap<>();
    private static final long CODE_TTL = 10 * 60 * 1000L;
    private static final Random RANDOM = new Random();

    private final HttpServer http;
    private final Map<String, String[]> regions = new LinkedHashMap<>(); // id -> {name, parent_id, level}
    private String serviceTel = "";
    private JSONObject update = new JSONObject();

    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>(); // user_id -> password
    private final Map<String, JSONObject> senders = new LinkedHashMap<>(); // by user id
    private final Map<String, JSONObject> managers = new LinkedHashMap<>(); // by user id
    private final Map<String, JSONObject> shops = new LinkedHashMap<>();
    private final Map<String, JSONObject> types = new LinkedHashMap<>();
    private final Map<String, JSONObject> menus = new LinkedHashMap<>();
    private final Map<String, JSONObject> links = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();

    /** The code the SMS stand-in last sent to this phone, or null. */
    public static String smsCode(String phone) {
        String[] sms = OUTBOX.get(phone.trim());
        return sms == null ? null : sms[0];
    }

    /** Starts on 127.0.0.1 (port 0 picks a free port). Region data: property zhaisong.region_csv. */
    public static BackendServer start(int port) {
        return start(port, System.getProperty("zhaisong.region_csv", "src/main/assets/region.csv"));
    }

    public static BackendServer start(int port, String regionCsv) {
        try {
            BackendServer s = new BackendServer(port, Paths.get(regionCsv));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Zhaisong backend stand-in: http://127.0.0.1:" + s.getPort() + REST);
    }

    private BackendServer(int port, Path regionCsv) throws IOException {
        loadRegions(regionCsv);
        loadSeed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(REST, this::handle);
        http.createContext(UPLOAD, this::servePicture);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- start-up data

    private void loadRegions(Path csv) throws IOException {
        List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty())
                continue;
            // id,name,parent_id,level; the name is whatever lies between the first and the
            // second-to-last comma
            int a = line.indexOf(','), c = line.lastIndexOf(','), b = line.lastIndexOf(',', c - 1);
            String name = line.substring(a + 1, b).trim().replaceAll("^\"|\"$", "");
            regions.put(line.substring(0, a).trim(),
                    new String[]{name, line.substring(b + 1, c).trim(), line.substring(c + 1).trim()});
        }
    }

    private String regionName(String id) {
        String[] r = id == null ? null : regions.get(id);
        return r == null ? "" : r[0];
    }

    private String regionParent(String id) {
        String[] r = id == null ? null : regions.get(id);
        return r == null ? "" : r[1];
    }

    private List<String> regionChildren(String parent) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String[]> e : regions.entrySet())
            if (e.getValue()[1].equals(parent))
                ids.add(e.getKey());
        return ids;
    }

    /** The id of a region named by its path, e.g. "广东省/深圳市/南山区". */
    private String regionId(String path) {
        String id = "0";
        for (String name : path.split("/")) {
            String found = null;
            for (String child : regionChildren(id))
                if (regionName(child).equals(name))
                    found = child;
            if (found == null)
                throw new IllegalStateException("region.csv has no " + path);
            id = found;
        }
        return id;
    }

    private void loadSeed() throws IOException {
        String prop = System.getProperty("zhaisong.seed");
        Path file = Paths.get(prop != null ? prop : "stubs/server/seed.json");
        String text;
        if (Files.exists(file)) {
            text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } else {
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                if (in == null)
                    throw new IOException("seed.json not found: " + file.toAbsolutePath());
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JSONObject seed = JSON.parseObject(text);
        serviceTel = seed.getString("service_tel");
        update = seed.getJSONObject("update");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject s = (JSONObject) o;
            JSONObject u = newUser(s.getString("user_phone"), s.getString("user_role"));
            u.put("user_nam", s.getString("user_nam"));
            u.put("user_money", s.getString("user_money"));
            u.put("user_integral", s.getString("user_integral"));
            passwords.put(u.getString("user_id"), s.getString("user_password"));
            JSONObject sd = s.getJSONObject("sender");
            if (sd != null) {
                String area = regionId(sd.getString("region"));
                putSender(u, regionParent(area), area, "", sd);
            }
            JSONObject md = s.getJSONObject("manager");
            if (md != null)
                putManager(u, regionId(md.getString("city")), md.getString("role_list"));
        }
        for (Object o : seed.getJSONArray("shops")) {
            JSONObject s = (JSONObject) o;
            String area = regionId(s.getString("region"));
            String city = area;
            while (!"2".equals(regions.get(city)[2]))
                city = regionParent(city);
            JSONObject shop = newShop(userByPhone(s.getString("owner")), s.getString("shop_nam"), city, area);
            for (String k : new String[]{"address", "shop_phone", "shop_info", "start_time", "end_time"})
                shop.put(k, s.getString(k));
            shop.put("is_endpay", s.getIntValue("is_endpay"));
            int order = 1;
            for (Object to : s.getJSONArray("types")) {
                JSONObject ts = (JSONObject) to;
                JSONObject t = newType(shop.getString("shop_id"), ts.getString("type_nam"), String.valueOf(order++));
                for (Object mo : ts.getJSONArray("menus")) {
                    JSONObject m = new JSONObject(true);
                    m.putAll((JSONObject) mo);
                    m.put("type_id", t.getString("type_id"));
                    addMenu(shop.getString("shop_id"), m);
                }
            }
        }
        for (Object o : seed.getJSONArray("links")) {
            JSONObject s = (JSONObject) o;
            String area = regionId(s.getString("region"));
            List<String> subs = new ArrayList<>();
            for (Object name : s.getJSONArray("subareas"))
                subs.add(regionId(s.getString("region") + "/" + name));
            List<String> ids = new ArrayList<>();
            for (Object phone : s.getJSONArray("senders"))
                ids.add(userByPhone((String) phone).getString("user_id"));
            JSONObject link = rec("link_id", nextId("link"), "create_time", now());
            links.put(link.getString("link_id"), link);
            setLink(link, s.getString("link_nam"), s.getString("link_time"), area,
                    String.join(",", subs), String.join(",", ids));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Fail fail(String msg) {
        return new Fail(1, msg);
    }

    private static class Req {
        String[] path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String host;

        String arg(int i) {
            return i < path.length ? path[i] : null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object body;
        try {
            Req r = parse(ex);
            synchronized (this) {
                body = route(r);
            }
            if (body == null) {
                status = 404;
                body = err(404, "接口不存在");
            }
        } catch (Fail f) {
            body = err(f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            body = err(500, "服务器错误: " + e);
        }
        byte[] b = JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String path = ex.getRequestURI().getPath().substring(REST.length());
        r.path = Arrays.stream(path.split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null)
            r.host = "127.0.0.1:" + getPort();
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("multipart/form-data"))
            parseMultipart(body, ct, r);
        else if (body.length > 0)
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String ct, Req r) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!bm.find()) throw fail("请求格式错误");
        String delim = "--" + bm.group(1);
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = s.indexOf("\r\n", pos) + 2, end = s.indexOf("\r\n" + delim, start);
            if (end < 0)
                break;
            int split = s.indexOf("\r\n\r\n", start);
            String headers = s.substring(start, split);
            byte[] content = s.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (nm.find()) {
                if (headers.contains("filename="))
                    r.files.put(nm.group(1), content);
                else
                    r.p.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    // Picture storage stand-in: uploaded files are kept in memory and served from here.
    private void servePicture(HttpExchange ex) throws IOException {
        byte[] b;
        synchronized (this) {
            b = pictures.get(ex.getRequestURI().getPath().substring(UPLOAD.length()));
        }
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
            ex.getResponseHeaders().set("Content-Type", png ? "image/png" : "image/jpeg");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    private Object route(Req r) {
        if (r.path.length < 2)
            return null;
        switch (r.path[0] + "/" + r.path[1]) {
            case "pictureApi/uploadUserPic": return uploadPic(r);
            case "cityApi/getProvs": return provinces();
            case "cityApi/getCitys": return cities(r.arg(2));
            case "cityApi/getAreas": return areas(r.arg(2));
            case "cityApi/getSubareas": return subareas(r.arg(2));
            case "smsApi/sendCode": return sendCode(r.arg(2));
            case "smsApi/getCodeAndUpdateApk": return updateCheck();
            case "userApi/checkUserPhone": return checkPhone(r.arg(2));
            case "userApi/createUser": return createUser(r);
            case "userApi/alertPassword": return alertPassword(r);
            case "userApi/login": return login(r);
            case "userApi/alertUser": return alertUser(r);
            case "userApi/createSender": return createSender(r);
            case "userApi/getSenderList": return senderList();
            case "userApi/alterSender": return alterSender(r);
            case "userApi/deleteSender": return deleteSender(r.arg(2));
            case "userApi/createManager": return createManager(r);
            case "userApi/getManagerList": return managerList();
            case "userApi/alterManager": return alterManager(r);
            case "userApi/deleteManager": return deleteManager(r.arg(2));
            case "userApi/contUserIntegral": return userIntegral(r.arg(2));
            case "shopApi/createShop": return createShop(r);
            case "shopApi/alertShop": return alertShop(r);
            case "shopApi/getShopList": return shopList(r.p.get("area_id"));
            case "shopApi/getShop": return getShop(r.arg(2));
            case "shopApi/deleteShop": return deleteShop(r.arg(2));
            case "menuApi/getMenuType": return menuTypes(r.arg(2));
            case "menuApi/getMenus": return menuList(r.arg(2));
            case "menuApi/createMenuType": return replaceMenuTypes(r);
            case "menuApi/createMenu": return createMenu(r);
            case "menuApi/alertMenu": return alertMenu(r);
            case "menuApi/alertMenuStatic": return menuStock(r.arg(2), r.arg(3));
            case "menuApi/deleteMenu": return deleteMenu(r.arg(2));
            case "orderApi/createOrder": return createOrder(r);
            case "orderApi/operationOrder": return operationOrder(r);
            case "orderApi/updateOrderStatic": return updateOrderStatic(r);
            case "orderApi/getOrderInOperation": return ordersInOperation(r.arg(2), r.arg(4));
            case "orderApi/shopOrderList": return shopOrderList(r);
            case "orderApi/getOrderList": return orderList(r);
            case "orderApi/userOrderList": return userOrderList(r);
            case "orderApi/createLink": return createLink(r);
            case "orderApi/alterLink": return alterLink(r);
            case "orderApi/deleteLink": return deleteLink(r.arg(2));
            case "orderApi/getLinkList": return linkList();
            case "payApi/getCharge": return getCharge(r);
            case "payApi/getUserMoney": return userMoney(r.arg(2));
            case "payApi/operationVipPay": return vipPay();
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject rec(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2)
            o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject ok(Object... kv) {
        JSONObject o = rec("errcode", 0, "errmsg", "ok");
        o.putAll(rec(kv));
        return o;
    }

    private static JSONObject err(int code, String msg) {
        return rec("errcode", code, "errmsg", msg);
    }

    private String nextId(String kind) {
        int n = seq.merge(kind, 1, Integer::sum);
        return String.valueOf(n);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String need(Req r, String key, String what) {
        String v = r.p.get(key);
        if (blank(v)) throw fail(what + "不能为空");
        return v.trim();
    }

    private static String or(String v, String dflt) {
        return v == null ? dflt : v;
    }

    private static int intParam(Req r, String key, int dflt) {
        try {
            return Integer.parseInt(r.p.get(key).trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    /** A price as a 2-decimal yuan string; "" stays "" when allowed. */
    private static String price(String v, boolean required) {
        if (blank(v)) {
            if (required) throw fail("价格不能为空");
            return "";
        }
        try {
            BigDecimal d = new BigDecimal(v.trim());
            if (d.signum() < 0) throw fail("价格格式不正确");
            return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            throw fail("价格格式不正确");
        }
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<>();
        if (list != null)
            for (String s : list.split(","))
                if (!s.trim().isEmpty() && !out.contains(s.trim()))
                    out.add(s.trim());
        return out;
    }

    // ---------------------------------------------------------------- regions

    private JSONArray provinces() {
        JSONArray a = new JSONArray();
        int order = 1;
        for (String id : regionChildren("0"))
            a.add(rec("prov_id", id, "prov_nam", regionName(id), "prov_order", String.valueOf(order++),
                    "parent_id", "0", "level", "1"));
        return a;
    }

    private JSONArray cities(String provId) {
        JSONArray a = new JSONArray();
        int order = 1;
        for (String id : regionChildren(or(provId, "")))
            if ("2".equals(regions.get(id)[2]) && !"0".equals(provId))
                a.add(rec("city_id", id, "city_nam", regionName(id), "prov_id", provId, "parent_id", provId,
                        "level", "2", "city_order", String.valueOf(order++), "is_hot", "0",
                        "code_id", id, "name", regionName(id)));
        return a;
    }

    private JSONArray areas(String cityId) {
        JSONArray a = new JSONArray();
        for (String id : regionChildren(or(cityId, "")))
            if ("3".equals(regions.get(id)[2]))
                a.add(rec("area_id", id, "area_nam", regionName(id), "code_id", id, "name", regionName(id)));
        return a;
    }

    private JSONArray subareas(String areaId) {
        JSONArray a = new JSONArray();
        for (String id : regionChildren(or(areaId, "")))
            if ("4".equals(regions.get(id)[2]))
                a.add(subareaJson(id));
        return a;
    }

    private JSONObject subareaJson(String id) {
        return rec("subarea_id", id, "subarea_nam", regionName(id), "code_id", id, "name", regionName(id));
    }

    private void checkRegion(String id, String level, String what) {
        String[] r = id == null ? null : regions.get(id);
        if (r == null || !r[2].equals(level)) throw fail(what + "不存在");
    }

    // ---------------------------------------------------------------- users, SMS, pictures

    private JSONObject newUser(String phone, String role) {
        JSONObject u = rec("user_id", nextId("user"), "user_phone", phone, "user_nam", "", "user_role", role,
                "user_img", "", "shop_id", "", "access_token", "", "user_money", "0.00", "user_integral", "0");
        users.put(u.getString("user_id"), u);
        return u;
    }

    private JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values())
            if (u.getString("user_phone").equals(phone == null ? null : phone.trim()))
                return u;
        return null;
    }

    private static JSONObject userJson(JSONObject u, boolean withToken) {
        JSONObject o = rec();
        for (String k : new String[]{"user_id", "user_phone", "user_nam", "user_role", "user_img", "shop_id",
                "access_token", "user_money"})
            if (withToken || !k.equals("access_token"))
                o.put(k, u.get(k));
        return o;
    }

    /** A user who may take a new role: a plain customer, or one who already holds that role. */
    private JSONObject userForRole(String phone, String role) {
        JSONObject u = userByPhone(phone);
        if (u == null)
            return newUser(phone.trim(), role); // no password yet: set through alertPassword
        String cur = u.getString("user_role");
        if (!cur.isEmpty() && !cur.equals("1") && !cur.equals(role)) throw fail("该手机号已是其他角色");
        return u;
    }

    // SMS gateway stand-in: makes a code, prints it and keeps it in the outbox.
    private JSONObject sendCode(String phone) {
        phone = or(phone, "").trim();
        if (!phone.matches("\\d{11}")) throw fail("手机号格式不正确");
        // A real SMS gateway delivers the text to the handset, but this one only keeps the code in
        // OUTBOX with an expiry ten minutes on. The code is six digits, zero-padded from a random
        // number below 1000000. smsCode reads it back, and useCode consumes it after one
        // successful check.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        OUTBOX.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        System.out.println("[SMS stand-in] to " + phone + ": 验证码 " + code);
        return ok();
    }

    private static void useCode(String phone, String code) {
        String[] sms = OUTBOX.get(phone);
        if (sms == null || !sms[0].equals(code) || Long.parseLong(sms[1]) < System.currentTimeMillis())
            throw fail("验证码错误或已过期");
        OUTBOX.remove(phone);
    }

    private JSONObject checkPhone(String phone) {
        if (userByPhone(phone) != null) throw fail("该手机号已被注册");
        return ok();
    }

    private JSONObject createUser(Req r) {
        String phone = need(r, "user_phone", "手机号"), pass = need(r, "user_password", "密码");
        String code = need(r, "user_code", "验证码");
        if (userByPhone(phone) != null) throw fail("该手机号已被注册");
        useCode(phone, code);
        JSONObject u = newUser(phone, "1");
        passwords.put(u.getString("user_id"), pass);
        return ok();
    }

    private JSONObject alertPassword(Req r) {
        String phone = need(r, "user_phone", "手机号"), pass = need(r, "user_password", "密码");
        String code = need(r, "user_code", "验证码");
        JSONObject u = userByPhone(phone);
        if (u == null) throw fail("用户不存在");
        useCode(phone, code);
        passwords.put(u.getString("user_id"), pass);
        return ok();
    }

    private JSONObject login(Req r) {
        JSONObject u = userByPhone(r.p.get("user_phone"));
        String pass = r.p.get("user_password");
        if (u == null || pass == null || !pass.equals(passwords.get(u.getString("user_id")))) throw fail("用户名或密码错误");
        u.put("access_token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject o = ok();
        o.putAll(userJson(u, true));
        return o;
    }

    private JSONObject alertUser(Req r) {
        JSONObject u = userByPhone(r.p.get("user_phone"));
        String token = r.p.get("access_token");
        if (u == null || blank(token) || !token.equals(u.getString("access_token"))) throw fail("登录已失效，请重新登录");
        String id = u.getString("user_id"), oldPass = r.p.get("user_password_old");
        String newPass = r.p.get("user_password_new");
        if (!blank(newPass) && (oldPass == null || !oldPass.equals(passwords.get(id)))) throw fail("原密码错误");
        if (!blank(r.p.get("user_nam")))
            u.put("user_nam", r.p.get("user_nam").trim());
        if (!blank(r.p.get("user_img")))
            u.put("user_img", r.p.get("user_img").trim());
        if (!blank(newPass))
            passwords.put(id, newPass);
        return ok();
    }

    private JSONObject userMoney(String phone) {
        JSONObject u = userByPhone(phone);
        if (u == null) throw fail("用户不存在");
        JSONObject o = ok();
        o.putAll(userJson(u, false));
        return o;
    }

    private JSONObject userIntegral(String phone) {
        JSONObject u = userByPhone(phone);
        if (u == null) throw fail("用户不存在");
        return ok("user_integral", u.getString("user_integral"));
    }

    // Picture storage stand-in: keeps pic_file and answers the absolute URL it is served at.
    private JSONObject uploadPic(Req r) {
        String type = need(r, "pic_type", "图片类型");
        if (!Arrays.asList("1", "2", "3").contains(type)) throw fail("图片类型不正确");
        byte[] file = r.files.get("pic_file");
        if (file == null || file.length == 0) throw fail("图片不能为空");
        String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + type + "_"
                + nextId("pic") + ".jpg";
        // A storage service would keep the upload, but this one holds it only in this process's
        // memory, so every picture is lost when the server stops. The answered URL is built from
        // the request's Host header, so it points back at this server as the client reached it.
        pictures.put(name, file);
        return ok("picUrl", "http://" + r.host + UPLOAD + name);
    }

    // Update check stand-in: answers the version and download address it is configured with
    // (seed.json "update", or properties zhaisong.update.version / zhaisong.update.url).
    private JSONObject updateCheck() {
        return ok("version_code", Integer.parseInt(System.getProperty("zhaisong.update.version",
                        update.getString("version_code"))),
                "version_name", update.getString("version_name"),
                "apk_url", System.getProperty("zhaisong.update.url", update.getString("apk_url")));
    }

    // ---------------------------------------------------------------- senders, managers

    private void putSender(JSONObject u, String city, String area, String linkId, JSONObject times) {
        JSONObject s = senders.get(u.getString("user_id"));
        if (s == null) {
            s = rec("sender_id", u.getString("user_id"));
            senders.put(u.getString("user_id"), s);
        }
        s.put("city_id", or(city, ""));
        s.put("area_id", or(area, ""));
        s.put("link_id", or(linkId, ""));
        for (String k : new String[]{"begin_time_am", "end_time_am", "begin_time_pm", "end_time_pm"})
            s.put(k, or(times.getString(k), ""));
        s.put("is_hotday", "0".equals(times.getString("is_hotday")) ? "0" : "1");
        s.put("is_delete", "0");
        u.put("user_role", "3");
    }

    private JSONObject senderJson(JSONObject s) {
        JSONObject u = users.get(s.getString("sender_id"));
        JSONObject link = links.get(s.getString("link_id"));
        JSONObject o = rec("sender_id", s.getString("sender_id"), "user_phone", u.getString("user_phone"),
                "user_nam", u.getString("user_nam"), "city_id", s.getString("city_id"),
                "city_nam", regionName(s.getString("city_id")), "area_id", s.getString("area_id"),
                "link_id", link == null ? "" : s.getString("link_id"),
                "link_nam", link == null ? "" : link.getString("link_nam"));
        for (String k : new String[]{"begin_time_am", "end_time_am", "begin_time_pm", "end_time_pm", "is_hotday",
                "is_delete"})
            o.put(k, s.getString(k));
        return o;
    }

    private JSONObject activeSender(String id) {
        JSONObject s = id == null ? null : senders.get(id);
        if (s == null || !"0".equals(s.getString("is_delete"))) throw fail("配送员不存在");
        return s;
    }

    private void checkLink(String linkId) {
        if (!blank(linkId) && !links.containsKey(linkId)) throw fail("线路不存在");
    }

    private JSONObject createSender(Req r) {
        String phone = need(r, "user_phone", "手机号");
        if (phone.length() < 11) throw fail("手机号格式不正确");
        String city = need(r, "city_id", "城市"), area = need(r, "area_id", "区域");
        checkShopArea(city, area);
        checkLink(r.p.get("link_id"));
        JSONObject u = userForRole(phone, "3");
        JSONObject old = senders.get(u.getString("user_id"));
        if (old != null && "0".equals(old.getString("is_delete")) && "3".equals(u.getString("user_role")))
            throw fail("该配送员已存在");
        if (!blank(r.p.get("user_nam")))
            u.put("user_nam", r.p.get("user_nam").trim());
        putSender(u, city, area, or(r.p.get("link_id"), "").trim(), new JSONObject(new HashMap<>(r.p)));
        return ok();
    }

    private JSONArray activeSenders() {
        JSONArray a = new JSONArray();
        for (JSONObject s : senders.values())
            if ("0".equals(s.getString("is_delete")))
                a.add(senderJson(s));
        return a;
    }

    private JSONObject senderList() {
        return ok("sender", activeSenders());
    }

    private JSONObject alterSender(Req r) {
        JSONObject s = activeSender(r.p.get("sender_id"));
        JSONObject u = users.get(s.getString("sender_id"));
        String city = or(r.p.get("city_id"), s.getString("city_id")), area = or(r.p.get("area_id"),
                s.getString("area_id"));
        if (r.p.containsKey("city_id") || r.p.containsKey("area_id")) {
            checkShopArea(city, area);
        }
        checkLink(r.p.get("link_id"));
        if (!blank(r.p.get("user_nam")))
            u.put("user_nam", r.p.get("user_nam").trim());
        s.put("city_id", city);
        s.put("area_id", area);
        if (r.p.containsKey("link_id"))
            s.put("link_id", r.p.get("link_id").trim());
        for (String k : new String[]{"begin_time_am", "end_time_am", "begin_time_pm", "end_time_pm"})
            if (r.p.containsKey(k))
                s.put(k, r.p.get(k));
        if (r.p.containsKey("is_hotday"))
            s.put("is_hotday", "0".equals(r.p.get("is_hotday")) ? "0" : "1");
        return ok();
    }

    private JSONObject deleteSender(String id) {
        JSONObject s = activeSender(id);
        s.put("is_delete", "1");
        s.put("link_id", "");
        users.get(id).put("user_role", "1");
        return ok();
    }

    private static String roleList(String list) {
        List<String> out = new ArrayList<>();
        for (String r : ids(list))
            if (Arrays.asList("901", "902", "903").contains(r))
                out.add(r);
        return String.join(",", out);
    }

    private void putManager(JSONObject u, String city, String roles) {
        managers.put(u.getString("user_id"), rec("manager_id", u.getString("user_id"), "city_list", city,
                "role_list", roleList(roles), "is_delete", 0));
        u.put("user_role", "99");
    }

    private JSONObject activeManager(String id) {
        JSONObject m = id == null ? null : managers.get(id);
        if (m == null || m.getIntValue("is_delete") != 0) throw fail("管理员不存在");
        return m;
    }

    private JSONObject createManager(Req r) {
        String phone = need(r, "user_phone", "手机号");
        if (phone.length() < 11) throw fail("手机号格式不正确");
        String city = need(r, "city_list", "城市");
        checkRegion(city, "2", "城市");
        JSONObject u = userForRole(phone, "99");
        JSONObject old = managers.get(u.getString("user_id"));
        if (old != null && old.getIntValue("is_delete") == 0 && "99".equals(u.getString("user_role")))
            throw fail("该管理员已存在");
        if (!blank(r.p.get("user_nam")))
            u.put("user_nam", r.p.get("user_nam").trim());
        putManager(u, city, r.p.get("role_list"));
        return ok();
    }

    private JSONObject managerList() {
        JSONArray a = new JSONArray();
        for (JSONObject m : managers.values()) {
            if (m.getIntValue("is_delete") != 0)
                continue;
            JSONObject u = users.get(m.getString("manager_id"));
            a.add(rec("manager_id", m.getString("manager_id"), "user_phone", u.getString("user_phone"),
                    "user_nam", u.getString("user_nam"), "city_list", m.getString("city_list"),
                    "city_nam", regionName(m.getString("city_list")), "role_list", m.getString("role_list"),
                    "is_delete", 0));
        }
        return ok("manager", a);
    }

    private JSONObject alterManager(Req r) {
        JSONObject m = activeManager(r.p.get("manager_id"));
        if (!blank(r.p.get("city_list"))) {
            checkRegion(r.p.get("city_list").trim(), "2", "城市");
            m.put("city_list", r.p.get("city_list").trim());
        }
        if (r.p.containsKey("role_list"))
            m.put("role_list", roleList(r.p.get("role_list")));
        if (!blank(r.p.get("user_nam")))
            users.get(m.getString("manager_id")).put("user_nam", r.p.get("user_nam").trim());
        return ok();
    }

    private JSONObject deleteManager(String id) {
        JSONObject m = activeManager(id);
        m.put("is_delete", 1);
        users.get(id).put("user_role", "1");
        return ok();
    }

    // ---------------------------------------------------------------- shops

    private static final String[] SHOP_FIELDS = {"shop_nam", "shop_img", "city_id", "area_id", "address",
            "shop_phone", "shop_info", "start_time", "end_time", "info_img_list"};

    private JSONObject newShop(JSONObject owner, String name, String city, String area) {
        if (!owner.getString("shop_id").isEmpty()) throw fail("该商家已有店铺");
        JSONObject s = rec("shop_id", nextId("shop"), "user_id", owner.getString("user_id"),
                "register_phone", owner.getString("user_phone"), "shop_nam", name, "shop_img", "",
                "city_id", city, "area_id", area, "subarea_list", "", "address", "", "start_time", "",
                "end_time", "", "shop_phone", "", "shop_info", "", "time", now(), "is_endpay", 0,
                "info_img_list", "", "logistic_fee", 0.0);
        shops.put(s.getString("shop_id"), s);
        owner.put("shop_id", s.getString("shop_id"));
        owner.put("user_role", "2");
        return s;
    }

    private JSONObject shop(String id) {
        JSONObject s = id == null ? null : shops.get(id);
        if (s == null) throw fail("店铺不存在");
        return s;
    }

    /** The area (a district or one of its sub-areas) of a shop or a sender lies in the city. */
    private void checkShopArea(String city, String area) {
        checkRegion(city, "2", "城市");
        String[] a = regions.get(area);
        if (a == null || !(a[1].equals(city) || regionParent(a[1]).equals(city))) throw fail("区域不存在");
    }

    private JSONObject createShop(Req r) {
        String phone = need(r, "register_phone", "注册人手机号");
        if (!phone.matches("1\\d{10}")) throw fail("手机号格式不正确");
        String name = need(r, "shop_nam", "店铺名称"), city = need(r, "city_id", "城市");
        String area = need(r, "area_id", "区域");
        checkShopArea(city, area);
        JSONObject s = newShop(userForRole(phone, "2"), name, city, area);
        for (String k : SHOP_FIELDS)
            if (r.p.get(k) != null && s.getString(k).isEmpty())
                s.put(k, r.p.get(k));
        s.put("is_endpay", "1".equals(r.p.get("is_endpay")) ? 1 : 0);
        return ok();
    }

    private JSONObject alertShop(Req r) {
        JSONObject s = shop(r.p.get("shop_id"));
        String city = or(r.p.get("city_id"), s.getString("city_id")), area = or(r.p.get("area_id"),
                s.getString("area_id"));
        if (r.p.containsKey("city_id") || r.p.containsKey("area_id"))
            checkShopArea(city, area);
        for (String k : SHOP_FIELDS)
            if (!blank(r.p.get(k)))
                s.put(k, r.p.get(k));
        if (!blank(r.p.get("is_endpay")))
            s.put("is_endpay", "1".equals(r.p.get("is_endpay")) ? 1 : 0);
        return ok();
    }

    /** A shop matches its own area, that area's district, or a sub-area of the district it is in. */
    private boolean shopIn(JSONObject s, String area) {
        String a = s.getString("area_id");
        return area.equals(a) || area.equals(regionParent(a)) || a.equals(regionParent(area));
    }

    private JSONObject shopList(String area) {
        JSONArray a = new JSONArray();
        for (JSONObject s : shops.values())
            if (blank(area) || shopIn(s, area.trim()))
                a.add(s);
        return ok("service_tel", serviceTel, "shop", a);
    }

    private JSONObject getShop(String id) {
        JSONObject o = ok();
        o.putAll(shop(id));
        return o;
    }

    private JSONObject deleteShop(String id) {
        JSONObject s = shop(id);
        shops.remove(id);
        types.values().removeIf(t -> t.getString("shop_id").equals(id));
        menus.values().removeIf(m -> m.getString("shop_id").equals(id));
        JSONObject owner = users.get(s.getString("user_id"));
        if (owner != null && id.equals(owner.getString("shop_id"))) {
            owner.put("shop_id", "");
            owner.put("user_role", "1");
        }
        return ok();
    }

    // ---------------------------------------------------------------- menu types and menus

    private JSONObject newType(String shopId, String name, String order) {
        JSONObject t = rec("type_id", nextId("type"), "type_nam", name, "type_order", order, "shop_id", shopId);
        types.put(t.getString("type_id"), t);
        return t;
    }

    private List<JSONObject> shopTypes(String shopId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : types.values())
            if (t.getString("shop_id").equals(shopId))
                out.add(t);
        out.sort(Comparator.comparingInt(t -> Integer.parseInt(t.getString("type_order"))));
        return out;
    }

    private JSONObject menuTypes(String shopId) {
        JSONArray a = new JSONArray();
        for (JSONObject t : shopTypes(shop(shopId).getString("shop_id")))
            a.add(rec("type_id", t.getString("type_id"), "type_nam", t.getString("type_nam"),
                    "type_order", t.getString("type_order"), "selected", "0"));
        return ok("menuType", a);
    }

    /**
     * The list sent is the shop's whole type set: known ids are updated, entries without an id
     * take an unlisted type of the same name or a new one, and the shop's unlisted types go
     * (with their menus).
     */
    private JSONObject replaceMenuTypes(Req r) {
        String shopId = shop(r.p.get("shop_id")).getString("shop_id");
        JSONArray sent;
        try {
            sent = JSON.parseArray(need(r, "menuType", "分类"));
        } catch (RuntimeException e) {
            throw fail("分类格式不正确");
        }
        List<JSONObject> old = shopTypes(shopId);
        Set<String> listed = new HashSet<>();
        for (Object o : sent) {
            String id = ((JSONObject) o).getString("type_id");
            if (!blank(id) && types.containsKey(id) && types.get(id).getString("shop_id").equals(shopId))
                listed.add(id);
        }
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < sent.size(); i++) {
            JSONObject in = sent.getJSONObject(i);
            String id = in.getString("type_id"), name = or(in.getString("type_nam"), "").trim();
            String order = or(in.getString("type_order"), "").trim();
            if (!order.matches("-?\\d{1,9}"))
                order = String.valueOf(i + 1);
            JSONObject t = listed.contains(id) ? types.get(id) : null;
            for (int j = 0; t == null && j < old.size(); j++)
                if (!listed.contains(old.get(j).getString("type_id")) && old.get(j).getString("type_nam").equals(name)) {
                    t = old.get(j);
                    listed.add(t.getString("type_id"));
                }
            if (t == null) {
                t = newType(shopId, name, order);
                listed.add(t.getString("type_id"));
            }
            t.put("type_nam", name);
            t.put("type_order", order);
            result.add(t);
        }
        for (JSONObject t : old)
            if (!result.contains(t)) {
                types.remove(t.getString("type_id"));
                menus.values().removeIf(m -> m.getString("type_id").equals(t.getString("type_id")));
            }
        return ok();
    }

    private static final String[] MENU_FIELDS = {"menu_nam", "menu_img", "menu_price", "type_id", "menu_info",
            "is_have", "cost_price", "cut_price", "menuinfo_img_list"};

    /** Checks and stores a menu's fields given in m over the menu's current ones. */
    private JSONObject fillMenu(JSONObject menu, String shopId, Map<String, ?> m) {
        for (String k : MENU_FIELDS)
            if (m.get(k) != null)
                menu.put(k, String.valueOf(m.get(k)));
        JSONObject t = types.get(menu.getString("type_id"));
        if (t == null || !t.getString("shop_id").equals(shopId)) throw fail("菜品分类不存在");
        if (!"0".equals(menu.getString("is_have")) && !"1".equals(menu.getString("is_have"))) throw fail("库存状态不正确");
        menu.put("menu_price", price(menu.getString("menu_price"), true));
        menu.put("cost_price", price(menu.getString("cost_price"), false));
        menu.put("cut_price", price(menu.getString("cut_price"), false));
        return menu;
    }

    private JSONObject addMenu(String shopId, Map<String, ?> fields) {
        JSONObject m = rec("menu_id", "", "menu_nam", "", "shop_id", shopId, "menu_img", "", "menu_price", "",
                "type_id", "", "menu_info", "", "is_have", "1", "time", now(), "cost_price", "", "cut_price", "",
                "menuinfo_img_list", "");
        fillMenu(m, shopId, fields);
        m.put("menu_id", nextId("menu"));
        menus.put(m.getString("menu_id"), m);
        return m;
    }

    private JSONObject menu(String id) {
        JSONObject m = id == null ? null : menus.get(id);
        if (m == null) throw fail("菜品不存在");
        return m;
    }

    private JSONObject menuList(String shopId) {
        JSONArray a = new JSONArray();
        for (JSONObject t : shopTypes(shop(shopId).getString("shop_id")))
            for (JSONObject m : menus.values())
                if (m.getString("type_id").equals(t.getString("type_id")))
                    a.add(m);
        return ok("menu", a);
    }

    private JSONObject createMenu(Req r) {
        addMenu(shop(r.p.get("shop_id")).getString("shop_id"), r.p);
        return ok();
    }

    private JSONObject alertMenu(Req r) {
        JSONObject m = menu(r.p.get("menu_id"));
        JSONObject changed = m.clone();
        fillMenu(changed, m.getString("shop_id"), r.p);
        m.putAll(changed);
        return ok();
    }

    private JSONObject menuStock(String id, String isHave) {
        JSONObject m = menu(id);
        if (!"0".equals(isHave) && !"1".equals(isHave)) throw fail("库存状态不正确");
        m.put("is_have", isHave);
        return ok();
    }

    private JSONObject deleteMenu(String id) {
        menus.remove(menu(id).getString("menu_id"));
        return ok();
    }

    // ---------------------------------------------------------------- links (routes)

    private void setLink(JSONObject link, String name, String time, String area, String subs, String senderIds) {
        List<String> subIds = ids(subs), senderList = ids(senderIds);
        if (subIds.isEmpty()) throw fail("请选择分区");
        for (String id : subIds)
            if (!regionParent(id).equals(area) || !"4".equals(regions.get(id)[2])) throw fail("分区不存在");
        for (String id : senderList)
            activeSender(id);
        link.put("link_nam", or(name, ""));
        link.put("link_time", or(time, ""));
        link.put("area_id", area);
        link.put("subarea_list", String.join(",", subIds));
        // a sender rides one route: the listed ones join this link, the others of it leave
        for (JSONObject s : senders.values()) {
            if (senderList.contains(s.getString("sender_id")))
                s.put("link_id", link.getString("link_id"));
            else if (s.getString("link_id").equals(link.getString("link_id")))
                s.put("link_id", "");
        }
    }

    private JSONObject createLink(Req r) {
        String name = need(r, "link_nam", "线路名称");
        JSONObject link = rec("link_id", nextId("link"), "create_time", now());
        setLink(link, name, r.p.get("link_time"), need(r, "area_id", "区域"), r.p.get("subarea_list"),
                r.p.get("sender_list"));
        links.put(link.getString("link_id"), link);
        return ok("link_id", link.getString("link_id"));
    }

    private JSONObject alterLink(Req r) {
        JSONObject link = links.get(or(r.p.get("link_id"), ""));
        if (link == null) throw fail("线路不存在");
        List<String> riders = new ArrayList<>(); // no sender_list sent: the route keeps its senders
        for (JSONObject s : senders.values())
            if (s.getString("link_id").equals(link.getString("link_id")))
                riders.add(s.getString("sender_id"));
        setLink(link, or(r.p.get("link_nam"), link.getString("link_nam")),
                or(r.p.get("link_time"), link.getString("link_time")),
                or(r.p.get("area_id"), link.getString("area_id")),
                or(r.p.get("subarea_list"), link.getString("subarea_list")),
                or(r.p.get("sender_list"), String.join(",", riders)));
        return ok("link_id", link.getString("link_id"));
    }

    private JSONObject deleteLink(String id) {
        if (id == null || links.remove(id) == null) throw fail("线路不存在");
        for (JSONObject s : senders.values())
            if (s.getString("link_id").equals(id))
                s.put("link_id", "");
        return ok();
    }

    private JSONObject linkList() {
        JSONArray a = new JSONArray();
        for (JSONObject l : links.values()) {
            JSONArray subs = new JSONArray(), members = new JSONArray();
            List<String> memberIds = new ArrayList<>();
            for (String id : ids(l.getString("subarea_list")))
                subs.add(subareaJson(id));
            for (JSONObject s : senders.values())
                if (s.getString("link_id").equals(l.getString("link_id")) && "0".equals(s.getString("is_delete"))) {
                    members.add(senderJson(s));
                    memberIds.add(s.getString("sender_id"));
                }
            a.add(rec("link_id", l.getString("link_id"), "link_nam", l.getString("link_nam"),
                    "link_time", l.getString("link_time"), "area_id", l.getString("area_id"),
                    "subarea_list", l.getString("subarea_list"), "sender_list", String.join(",", memberIds),
                    "link_subarea_list", subs, "link_sender_list", members,
                    "create_time", l.getString("create_time"), "is_inlink", 0));
        }
        return ok("link", a);
    }

    // ---------------------------------------------------------------- orders

    /** Creates an unpaid order of one shop from [{menu_id, menu_num}], priced from the stored menus. */
    private JSONObject newOrder(JSONObject user, JSONObject shop, JSONArray lines, String address, String name,
                                String phone, String mark, String subarea) {
        if (shop.getString("shop_id").equals(user.getString("shop_id"))) throw fail("不能在自己的店铺下单");
        if (lines == null || lines.isEmpty()) throw fail("请选择菜品");
        if (blank(address) || blank(phone)) throw fail("收货地址和电话不能为空");
        String id = String.valueOf(seq.getOrDefault("order", 0) + 1), time = now();
        String no = time.replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(id));
        JSONArray sub = new JSONArray();
        long total = 0;
        int count = 0;
        for (int i = 0; i < lines.size(); i++) {
            JSONObject in = lines.getJSONObject(i);
            JSONObject m = menus.get(or(in.getString("menu_id"), ""));
            if (m == null || !m.getString("shop_id").equals(shop.getString("shop_id"))) throw fail("菜品不存在");
            if (!"1".equals(m.getString("is_have"))) throw fail(m.getString("menu_nam") + "已售完");
            int num = in.containsKey("menu_num") ? in.getIntValue("menu_num") : 1;
            if (num < 1) throw fail("菜品数量不正确");
            long cents = new BigDecimal(m.getString("menu_price")).movePointRight(2).longValueExact() * num;
            total += cents;
            count += num;
            sub.add(rec("order_su_id", id + "-" + (i + 1), "order_su_no", no + "-" + (i + 1), "order_no", no,
                    "order_menu_id", m.getString("menu_id"), "order_menu_name", m.getString("menu_nam"),
                    "menu_price", m.getString("menu_price"), "order_su_num", num, "order_su_amount", (int) cents));
        }
        JSONObject o = rec("order_id", id, "order_no", no, "user_id", user.getString("user_id"),
                "shop_id", shop.getString("shop_id"), "shop_nam", shop.getString("shop_nam"),
                "shop_phone", shop.getString("shop_phone"), "shop_address", shop.getString("address"),
                "city_id", shop.getString("city_id"), "area_id", shop.getString("area_id"),
                "order_price", BigDecimal.valueOf(total, 2).toPlainString(), "subarea_id", or(subarea, ""),
                "order_address", address.trim(), "order_user_nam", or(name, "").trim(),
                "order_user_phone", phone.trim(), "order_message", or(mark, ""), "order_static", "201",
                "order_time", time, "commit_time", time, "ready_time", "0", "shop_message", "",
                "send_userid", "", "grap_time", "", "readytosend_time", "", "finish_time", "", "sign_img", "",
                "order_paid", 0, "order_paid_status", "未支付", "order_su_shop_sure", 0, "order_su_user_sure", 0,
                "order_su_num", count, "order_su_amount", (int) total, "sub", sub);
        orders.put(nextId("order"), o);
        return o;
    }

    /** Both order shapes the screens read: sender header and shop/customer group with sub lines. */
    private JSONObject orderJson(JSONObject o) {
        JSONObject j = rec();
        for (String k : new String[]{"order_id", "order_no", "user_id", "shop_id", "order_price", "subarea_id",
                "order_address", "order_user_nam", "order_user_phone", "order_message", "order_static",
                "commit_time", "ready_time", "shop_message", "send_userid", "grap_time", "readytosend_time",
                "shop_nam", "shop_phone", "shop_address", "order_paid", "order_paid_status",
                "order_su_shop_sure", "order_su_user_sure", "order_su_num", "order_su_amount", "sign_img"})
            j.put(k, o.get(k));
        j.put("order_time", o.getString("order_time") + ".0");
        j.put("order_user_id", o.get("user_id"));
        j.put("order_shop_id", o.get("shop_id"));
        j.put("order_shop_name", o.get("shop_nam"));
        j.put("order_user_name", o.get("order_user_nam"));
        j.put("order_mark", o.get("order_message"));
        j.put("order_su_time", o.get("order_time"));
        j.put("order_su_time_paid", o.get("order_time"));
        JSONArray menusOut = new JSONArray(), sub = new JSONArray();
        for (Object x : o.getJSONArray("sub")) {
            JSONObject l = (JSONObject) x;
            menusOut.add(rec("menu_id", l.get("order_menu_id"), "menu_nam", l.get("order_menu_name"),
                    "shop_id", o.get("shop_id"), "menu_price", l.get("menu_price"), "menu_num", l.get("order_su_num")));
            JSONObject s = rec();
            s.putAll(l);
            s.remove("menu_price");
            s.putAll(rec("order_user_id", o.get("user_id"), "order_shop_id", o.get("shop_id"),
                    "order_shop_name", o.get("shop_nam"), "order_paid", o.get("order_paid"),
                    "order_su_time", o.get("order_time"), "order_su_time_paid", o.get("order_time"),
                    "order_su_shop_sure", o.get("order_su_shop_sure"),
                    "order_su_user_sure", o.get("order_su_user_sure")));
            sub.add(s);
        }
        j.put("order_menus", menusOut);
        j.put("sub", sub);
        return j;
    }

    /** Newest first, one page of them with isHasNext. pageSize missing: everything. */
    private JSONObject orderPage(List<JSONObject> list, Req r) {
        List<JSONObject> all = new ArrayList<>(list);
        all.sort(Comparator.comparingInt((JSONObject o) -> Integer.parseInt(o.getString("order_id"))).reversed());
        int size = intParam(r, "pageSize", all.size()), page = Math.max(1, intParam(r, "pageCurrent", 1));
        size = Math.max(1, size);
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        JSONArray a = new JSONArray();
        for (JSONObject o : all.subList(from, to))
            a.add(orderJson(o));
        return ok("isHasNext", all.size() > to, "order", a);
    }

    private JSONObject createOrder(Req r) {
        JSONObject user = users.get(need(r, "user_id", "用户"));
        if (user == null) throw fail("用户不存在");
        JSONArray lines;
        try {
            lines = JSON.parseArray(need(r, "menu_list", "菜品"));
        } catch (RuntimeException e) {
            throw fail("菜品格式不正确");
        }
        JSONObject o = newOrder(user, shop(r.p.get("shop_id")), lines, r.p.get("order_address"),
                r.p.get("order_user_nam"), r.p.get("order_user_phone"), r.p.get("order_message"),
                r.p.get("subarea_id"));
        return ok("order_id", o.getString("order_id"), "order_no", o.getString("order_no"));
    }

    // Payment service stand-in: creates the order and answers a charge that is not paid.
    private JSONObject getCharge(Req r) {
        JSONObject in, shopIn;
        JSONArray lines;
        try {
            in = JSON.parseObject(need(r, "jsonObject", "订单"));
            shopIn = JSON.parseObject(in.getString("shop"));
            lines = JSON.parseArray(in.getString("selectedMenuList"));
        } catch (RuntimeException e) {
            throw fail("订单格式不正确");
        }
        JSONObject user = users.get(or(in.getString("user_id"), ""));
        if (user == null) throw fail("用户不存在");
        String channel = in.getString("channel");
        if (!Arrays.asList("alipay", "wx", "upmp").contains(channel)) throw fail("不支持的支付方式");
        JSONObject o = newOrder(user, shop(shopIn == null ? null : shopIn.getString("shop_id")), lines,
                in.getString("order_address"), in.getString("order_goods_name"), in.getString("order_goods_phone"),
                in.getString("order_mark"), null);
        int amount = o.getIntValue("order_su_amount");
        // Unlike a charge from the Ping++ service, this one carries no credential for the chosen
        // channel and says paid false and livemode false, so nothing can be collected on it. The
        // order it names was already stored by newOrder with order_paid 0 and order_static 201. It
        // stays that way, because no call in this server ever marks an order paid.
        String charge = JSON.toJSONString(rec("id", "ch_stub_" + o.getString("order_no"), "object", "charge",
                "order_no", o.getString("order_no"), "amount", amount, "channel", channel, "currency", "cny",
                "client_ip", or(in.getString("cientIp"), ""), "paid", false, "livemode", false));
        return ok("amount", amount, "charge", charge, "order_no", o.getString("order_no"));
    }

    // Payment service stand-in: a VIP top-up is never paid.
    private JSONObject vipPay() {
        return ok("paid", false);
    }

    private JSONObject operationOrder(Req r) {
        JSONObject o = orders.get(or(r.p.get("order_id"), ""));
        if (o == null) throw fail("订单不存在");
        String uid = need(r, "user_id", "配送员");
        activeSender(uid);
        String st = o.getString("order_static"), by = o.getString("send_userid"), time = now();
        switch (or(r.p.get("static_id"), "")) {
            case "203":
                if (!by.isEmpty()) throw fail("订单已被抢");
                if (!st.equals("201") && !st.equals("202")) throw fail("订单状态不允许此操作");
                o.put("send_userid", uid);
                o.put("grap_time", time);
                o.put("order_static", "203");
                break;
            case "204":
                if (!by.equals(uid) || !st.equals("203")) throw fail("订单状态不允许此操作");
                o.put("readytosend_time", time);
                o.put("order_static", "204");
                o.put("order_su_user_sure", 1);
                break;
            case "206":
                if (!by.equals(uid) || !st.equals("204")) throw fail("订单状态不允许此操作");
                o.put("sign_img", or(r.p.get("message"), ""));
                o.put("finish_time", time);
                o.put("order_static", "206");
                o.put("order_su_user_sure", 2);
                break;
            default:
                throw fail("未知的订单操作");
        }
        return ok();
    }

    private JSONObject updateOrderStatic(Req r) {
        String no = need(r, "order_no", "订单号"), shopId = need(r, "shop_id", "店铺");
        String sure = need(r, "order_su_shop_sure", "状态");
        if (!sure.matches("[012]")) throw fail("状态不正确");
        for (JSONObject o : orders.values())
            if (o.getString("order_no").equals(no)) {
                if (!o.getString("shop_id").equals(shopId)) throw fail("不是本店的订单");
                o.put("order_su_shop_sure", Integer.parseInt(sure));
                return ok();
            }
        throw fail("订单不存在");
    }

    private JSONObject ordersInOperation(String userId, String type) {
        if (userId == null || !users.containsKey(userId)) throw fail("用户不存在");
        // the grab pool: orders whose shop or delivery sub-area is on the sender's route (none: in his area)
        JSONObject s = senders.get(userId), link = s == null ? null : links.get(s.getString("link_id"));
        List<String> pool = link != null ? ids(link.getString("subarea_list"))
                : s != null ? Collections.singletonList(s.getString("area_id")) : Collections.emptyList();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            String st = o.getString("order_static"), by = o.getString("send_userid");
            if ("1".equals(type) ? by.isEmpty() && (st.equals("201") || st.equals("202")) && inPool(o, pool)
                    : "2".equals(type) ? by.equals(userId) && st.equals("203")
                    : "3".equals(type) && by.equals(userId) && st.equals("204"))
                list.add(o);
        }
        JSONObject page = orderPage(list, new Req());
        page.remove("isHasNext");
        return page;
    }

    private boolean inPool(JSONObject o, List<String> pool) {
        for (String id : new String[]{o.getString("area_id"), o.getString("subarea_id")})
            if (!id.isEmpty() && (pool.contains(id) || pool.contains(regionParent(id))))
                return true;
        return false;
    }

    private JSONObject shopOrderList(Req r) {
        String shopId = need(r, "order_shop_id", "店铺"), sure = or(r.p.get("order_su_shop_sure"), "");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values())
            if (o.getString("shop_id").equals(shopId)
                    && (sure.isEmpty() || o.getString("order_su_shop_sure").equals(sure.trim())))
                list.add(o);
        return orderPage(list, r);
    }

    private JSONObject userOrderList(Req r) {
        String userId = need(r, "order_user_id", "用户");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : orders.values())
            if (o.getString("user_id").equals(userId))
                list.add(o);
        return orderPage(list, r);
    }

    private static String date(Req r, String key) {
        String d = r.p.get(key);
        if (blank(d))
            return null;
        if (!d.trim().matches("\\d{4}-\\d{2}-\\d{2}")) throw fail("日期格式不正确");
        return d.trim();
    }

    private JSONObject orderList(Req r) {
        String from = date(r, "start_time"), to = date(r, "end_time");
        String userId = r.p.get("user_id"), phone = r.p.get("user_phone"), shopId = r.p.get("shop_id");
        String city = r.p.get("city_id"), area = r.p.get("area_id"), sender = r.p.get("sender_id");
        long over = -1;
        if (!blank(r.p.get("over_time"))) {
            try {
                over = Long.parseLong(r.p.get("over_time").trim());
            } catch (NumberFormatException e) {
                throw fail("超时时间应为分钟数");
            }
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<JSONObject> list = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject o : orders.values()) {
            String day = o.getString("order_time").substring(0, 10);
            JSONObject customer = users.get(o.getString("user_id"));
            if (!blank(userId) && !o.getString("user_id").equals(userId.trim())
                    || !blank(phone) && !o.getString("order_user_phone").equals(phone.trim())
                    && !(customer != null && customer.getString("user_phone").equals(phone.trim()))
                    || !blank(shopId) && !o.getString("shop_id").equals(shopId.trim())
                    || from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0
                    || !blank(city) && !o.getString("city_id").equals(city.trim())
                    || !blank(area) && !Arrays.asList(o.getString("area_id"), regionParent(o.getString("area_id")),
                    o.getString("subarea_id"), regionParent(o.getString("subarea_id"))).contains(area.trim())
                    || !blank(sender) && !o.getString("send_userid").equals(sender.trim()))
                continue;
            if (over >= 0) {
                try {
                    long start = f.parse(o.getString("order_time")).getTime();
                    String fin = o.getString("finish_time");
                    long end = fin.isEmpty() ? System.currentTimeMillis() : f.parse(fin).getTime();
                    if ((end - start) / 60000 <= over)
                        continue;
                } catch (java.text.ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
            list.add(o);
            sum = sum.add(new BigDecimal(o.getString("order_price")));
        }
        JSONObject page = orderPage(list, r);
        page.put("order_num", String.valueOf(list.size()));
        page.put("sum_price", sum.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return page;
    }
}
