/*
 * Stand-in for the app's server (the real one is not part of this tree and cannot be had): a JDK
 * HTTP server on loopback answering every request the screens make, written from what they send
 * and read. Agents, products, cases, banners, service types and web pages come from data.json
 * beside this file; users, tokens, SMS codes, favourites, addresses, orders, uploads and feedback
 * are made by the requests themselves and kept in memory. Replies are {"success","msg","object"}.
 * The SMS gateway's part: a code is printed. Payment is never marked done here.
 *
 * Run alone: mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *            -Dexec.mainClass=com.pelberio.zhidaitong.server.AppServer [-Dexec.args=PORT]
 */
package com.pelberio.zhidaitong.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AppServer {

    private static HttpServer server;
    private static AppServer state;

    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final List<JsonObject> favourites = new ArrayList<JsonObject>();
    private final List<JsonObject> addresses = new ArrayList<JsonObject>();
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    private final List<JsonObject> feedback = new ArrayList<JsonObject>();
    private final List<byte[]> uploads = new ArrayList<byte[]>();

    private AppServer() {
        data = JsonParser.parseReader(new InputStreamReader(
                AppServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server on loopback at this port, with fresh data. */
    public static synchronized void start(int port) throws IOException {
        stop();
        state = new AppServer();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                state.handle(exchange);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The last SMS code sent to this phone (what the user reads off the phone). */
    public static String smsCode(String phone) {
        return state.smsCodes.get(phone);
    }

    /** A registered user: phone, pwd, nickName, headImg. */
    public static JsonObject user(String phone) {
        return state.users.get(phone);
    }

    public static List<JsonObject> feedback() {
        return state.feedback;
    }

    /** The server's own handling of an order (paid, refunded, deleted ...), which no app request makes. */
    public static void setOrderState(int orderId, int orderState) {
        state.orders.get(orderId - 1).addProperty("state", orderState);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port);
        System.out.println("App server stand-in on http://127.0.0.1:" + port + "/");
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        }
        String phone = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.startsWith("img/") || path.startsWith("upload/") && path.endsWith(".jpg")) {
                byte[] image = path.startsWith("img/") ? AppServer.class.getResourceAsStream(path).readAllBytes()
                        : uploads.get(Integer.parseInt(path.substring(7, path.length() - 4)));
                send(exchange, "image/png", image);
            } else if (path.startsWith("page/")) {
                String name = path.substring(5).replace(".html", "");
                JsonElement page = data.getAsJsonObject("pages").get(name);
                if (page == null) {
                    send(exchange, 404, "text/html", new byte[0]);
                } else {
                    send(exchange, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                JsonObject reply = reply(path, params, phone, type, body, base);
                if (reply == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    String json = new Gson().toJson(reply).replace("{base}", base);
                    send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(key), decode(value));
            }
        }
        return params;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ---- replies ----

    private static JsonObject envelope(boolean success, String msg, JsonElement object) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("msg", msg);
        if (object != null) {
            reply.add("object", object);
        }
        return reply;
    }

    private static JsonObject ok(JsonElement object) {
        return envelope(true, "", object);
    }

    private static JsonObject fail(String msg, JsonElement object) {
        return envelope(false, msg, object);
    }

    private JsonObject reply(String path, Map<String, String> p, String phone, String type, byte[] body, String base) {
        switch (path) {
            case "person/login.json":
                return login(p.get("name"), p.get("pwd"));
            case "person/sentsms.json":
                return sendSms(p.get("phone"));
            case "person/reguser.json":
                return register(p.get("phone"), p.get("pwd"), p.get("randomcode"));
            case "getbanner.json":
                return ok(data.getAsJsonArray("banners"));
            case "agent/recommend.json":
                return page(agents(p, phone, true), p);
            case "agent/getsearch.json":
                return page(agents(p, phone, false), p);
            case "agent/getagentsbycateogoryId.json":
                return page(agents(p, phone, false), p);
            case "agent/getagentinfo.json":
                return agentInfo(intParam(p, "id"));
            case "agent/getcase.json":
                return page(withAgent(data.getAsJsonArray("cases"), intParam(p, "agentId")), p);
            case "agent/getproduct.json":
                return page(agentProducts(intParam(p, "agentId")), p);
            case "product/getproductbyid.json":
                JsonObject product = byId(data.getAsJsonArray("products"), intParam(p, "id"));
                return product == null ? fail("服务不存在", null) : ok(product);
            case "reservation/getservicetype.json":
                return ok(data.getAsJsonArray("serviceTypes"));
            case "upload/uploadindex.html":
                return upload(type, body);
        }
        if (phone == null) {
            JsonObject empty = new JsonObject();
            empty.add("dtolist", new JsonArray());
            empty.add("dto", dto(0, 0));
            return path.endsWith(".json") ? fail("请先登录", empty) : null;
        }
        switch (path) {
            case "person/updatepersonaldetails.json":
                return updateUser(phone, p);
            case "operateadvice.json":
                JsonObject opinion = new JsonObject();
                opinion.addProperty("name", p.get("name"));
                opinion.addProperty("phone", p.get("phone"));
                opinion.addProperty("remarks", p.get("remarks"));
                feedback.add(opinion);
                return ok(new com.google.gson.JsonPrimitive(true));
            case "person/operateagentcollection.json":
                return collect(phone, intParam(p, "agentId"), true);
            case "person/delagentcollection.json":
                return collect(phone, intParam(p, "agentId"), false);
            case "person/myagentcollection.json":
                return page(myCollection(phone), p);
            case "user/order/orderdata.json":
                return page(myOrders(phone), p);
            case "getreservationagent.json":
                return reservedAgent(phone);
            case "user/order/getorderaddress.json":
                return ok(myAddresses(phone));
            case "user/order/regcontactaddress.json":
                return addAddress(phone, p);
            case "product/buyserviceapp.json":
                return buy(phone, p);
            case "product/payapp.json":
                return payOrder(phone, intParam(p, "id"));
        }
        return null;
    }

    private static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject byId(JsonArray array, int id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject dto(int allcount, int allpage) {
        JsonObject dto = new JsonObject();
        dto.addProperty("allcount", allcount);
        dto.addProperty("allpage", allpage);
        return dto;
    }

    /** One page of the list (page counts from 1; without a page, the whole list). */
    private static JsonObject page(List<JsonObject> list, Map<String, String> p) {
        int rows = p.containsKey("rows") ? intParam(p, "rows") : 5;
        int page = p.containsKey("page") ? intParam(p, "page") : 0;
        JsonArray dtolist = new JsonArray();
        int from = page == 0 ? 0 : (page - 1) * rows;
        int to = page == 0 ? list.size() : Math.min(list.size(), from + rows);
        for (int i = from; i < to; i++) {
            dtolist.add(list.get(i));
        }
        JsonObject object = new JsonObject();
        object.add("dtolist", dtolist);
        object.add("dto", dto(list.size(), (list.size() + rows - 1) / rows));
        return ok(object);
    }

    // ---- account ----

    private JsonObject login(String phone, String pwd) {
        JsonObject user = users.get(phone);
        if (user == null) {
            return fail("用户不存在", null);
        }
        if (!user.get("pwd").getAsString().equals(pwd)) {
            return fail("密码错误", null);
        }
        return ok(withToken(phone));
    }

    private JsonObject withToken(String phone) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        JsonObject object = new JsonObject();
        object.addProperty("token", token);
        JsonObject info = users.get(phone).deepCopy();
        info.remove("pwd");
        object.add("userInfo", info);
        return object;
    }

    private JsonObject sendSms(String phone) {
        if (phone == null || phone.isEmpty()) {
            return fail("手机号不能为空", null);
        }
        String code = String.format("%06d", new Random().nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return ok(null);
    }

    private JsonObject register(String phone, String pwd, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return fail("-2", null);
        }
        if (users.containsKey(phone)) {
            return fail("-3", null);
        }
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("pwd", pwd);
        user.addProperty("nickName", "");
        user.addProperty("headImg", "");
        users.put(phone, user);
        smsCodes.remove(phone);
        return ok(withToken(phone));
    }

    private JsonObject updateUser(String phone, Map<String, String> p) {
        JsonObject user = users.get(phone);
        for (String key : new String[] {"nickName", "headImg"}) {
            if (p.containsKey(key)) {
                user.addProperty(key, p.get(key));
            }
        }
        JsonObject object = new JsonObject();
        object.addProperty("token", "");
        return ok(object);
    }

    private JsonObject upload(String type, byte[] body) {
        byte[] file = MultipartPart.find(type, body, "file");
        if (file == null) {
            return fail("没有上传文件", null);
        }
        uploads.add(file);
        return ok(new com.google.gson.JsonPrimitive("{base}upload/" + (uploads.size() - 1) + ".jpg"));
    }

    // ---- agents ----

    private static boolean isFavourite(JsonObject f, String phone, int agentId) {
        return f.get("phone").getAsString().equals(phone) && f.get("agentId").getAsInt() == agentId;
    }

    private boolean collected(String phone, int agentId) {
        return favourites.stream().anyMatch(f -> isFavourite(f, phone, agentId));
    }

    private boolean reserved(String phone, int agentId) {
        for (JsonObject order : orders) {
            if (order.get("phone").getAsString().equals(phone) && order.get("agentId").getAsInt() == agentId) {
                return true;
            }
        }
        return false;
    }

    private JsonObject agentFor(JsonObject agent, String phone) {
        JsonObject copy = agent.deepCopy();
        int id = agent.get("id").getAsInt();
        copy.addProperty("iscollected", phone != null && collected(phone, id));
        copy.addProperty("isreservation", phone != null && reserved(phone, id));
        return copy;
    }

    /** Agents filtered by type, name, service category and technical field, as the query asks. */
    private List<JsonObject> agents(Map<String, String> p, String phone, boolean withProducts) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("agents")) {
            JsonObject agent = e.getAsJsonObject();
            int id = agent.get("id").getAsInt();
            if (p.containsKey("type") && !agent.get("type").getAsString().contains(p.get("type"))
                    || p.containsKey("name") && !agent.get("name").getAsString().contains(p.get("name"))
                    || p.containsKey("serviceArea") && !agent.get("serviceArea").getAsString().contains(p.get("serviceArea"))
                    || p.containsKey("cateogoryId") && !offers(id, intParam(p, "cateogoryId"))) {
                continue;
            }
            JsonObject copy = agentFor(agent, phone);
            if (withProducts) {
                JsonArray relations = new JsonArray();
                for (JsonObject relation : agentProducts(id)) {
                    relations.add(relation);
                }
                copy.add("productRelationList", relations);
            }
            list.add(copy);
        }
        return list;
    }

    private boolean offers(int agentId, int categoryId) {
        for (JsonObject relation : agentProducts(agentId)) {
            if (relation.get("categoryId").getAsInt() == categoryId) {
                return true;
            }
        }
        return false;
    }

    private JsonObject agentInfo(int id) {
        JsonObject agent = byId(data.getAsJsonArray("agents"), id);
        return agent == null ? fail("代理人不存在", null) : ok(agent);
    }

    private static List<JsonObject> withAgent(JsonArray array, int agentId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("agentId").getAsInt() == agentId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The agent's services: each relation joined with its catalogue product. */
    private List<JsonObject> agentProducts(int agentId) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject relation : withAgent(data.getAsJsonArray("agentProducts"), agentId)) {
            JsonObject product = byId(data.getAsJsonArray("products"), relation.get("productId").getAsInt());
            JsonObject joined = relation.deepCopy();
            joined.addProperty("name", product.get("name").getAsString());
            joined.addProperty("productName", product.get("name").getAsString());
            joined.addProperty("categoryId", product.get("categoryId").getAsInt());
            joined.addProperty("categoryName", product.get("categoryName").getAsString());
            joined.addProperty("officialFree", product.get("officialFree").getAsInt());
            joined.addProperty("officialFreeType", product.get("officialFreeType").getAsString());
            joined.addProperty("detail", product.get("detail").getAsString());
            list.add(joined);
        }
        return list;
    }

    private JsonObject collect(String phone, int agentId, boolean add) {
        if (byId(data.getAsJsonArray("agents"), agentId) == null) {
            return fail("代理人不存在", null);
        }
        if (add && !collected(phone, agentId)) {
            JsonObject f = new JsonObject();
            f.addProperty("phone", phone);
            f.addProperty("agentId", agentId);
            favourites.add(f);
        } else if (!add) {
            favourites.removeIf(f -> isFavourite(f, phone, agentId));
        }
        return ok(null);
    }

    private List<JsonObject> myCollection(String phone) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject f : favourites) {
            if (f.get("phone").getAsString().equals(phone)) {
                JsonObject agent = agentFor(byId(data.getAsJsonArray("agents"), f.get("agentId").getAsInt()), phone);
                JsonObject item = new JsonObject();
                item.addProperty("agentId", agent.get("id").getAsInt());
                item.add("zdtAgentVO", agent);
                item.add("favorableRate", agent.get("favorableRate"));
                item.add("isreservation", agent.get("isreservation"));
                item.add("iscollected", agent.get("iscollected"));
                list.add(item);
            }
        }
        return list;
    }

    // ---- orders ----

    private List<JsonObject> myOrders(String phone) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).get("phone").getAsString().equals(phone)) {
                list.add(orders.get(i));
            }
        }
        return list;
    }

    private JsonObject reservedAgent(String phone) {
        List<JsonObject> mine = myOrders(phone);
        if (mine.isEmpty()) {
            return fail("没有预约的代理人", null);
        }
        JsonObject order = mine.get(0);
        JsonObject agent = agentFor(byId(data.getAsJsonArray("agents"), order.get("agentId").getAsInt()), phone);
        agent.addProperty("reservation", order.get("productCategory").getAsString());
        return ok(agent);
    }

    private JsonArray myAddresses(String phone) {
        JsonArray list = new JsonArray();
        for (int i = addresses.size() - 1; i >= 0; i--) {
            JsonObject address = addresses.get(i);
            if (address.get("phone").getAsString().equals(phone)) {
                JsonObject copy = address.deepCopy();
                // The newest address is the default one.
                if (list.size() == 0) {
                    copy.addProperty("isdefault", "true");
                }
                list.add(copy);
            }
        }
        return list;
    }

    private JsonObject addAddress(String phone, Map<String, String> p) {
        String contactAddress = p.get("contactAddress");
        if (contactAddress == null || contactAddress.isEmpty()) {
            return fail("地址不能为空", null);
        }
        JsonObject address = new JsonObject();
        address.addProperty("contactId", addresses.size() + 1);
        address.addProperty("phone", phone);
        for (String key : new String[] {"contactAddress", "contactName", "contactPhone", "contactPostalCode", "remarks"}) {
            if (p.containsKey(key)) {
                address.addProperty(key, p.get(key));
            }
        }
        addresses.add(address);
        JsonObject object = new JsonObject();
        object.addProperty("contactId", address.get("contactId").getAsInt());
        return ok(object);
    }

    private JsonObject buy(String phone, Map<String, String> p) {
        JsonObject agent = byId(data.getAsJsonArray("agents"), intParam(p, "agentId"));
        JsonObject product = byId(data.getAsJsonArray("products"), intParam(p, "productId"));
        if (agent == null || product == null) {
            return fail("代理人或服务不存在", null);
        }
        int agentFree = product.get("agentFree").getAsInt();
        for (JsonObject relation : withAgent(data.getAsJsonArray("agentProducts"), agent.get("id").getAsInt())) {
            if (relation.get("productId").getAsInt() == product.get("id").getAsInt()) {
                agentFree = relation.get("agentFree").getAsInt();
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", orders.size() + 1);
        order.addProperty("phone", phone);
        order.addProperty("agentId", agent.get("id").getAsInt());
        order.addProperty("productId", product.get("id").getAsInt());
        order.addProperty("productCategory", product.get("name").getAsString());
        order.addProperty("state", -1);
        order.addProperty("type", product.get("type").getAsInt());
        order.addProperty("userPhone", agent.get("phone").getAsString());
        order.addProperty("contactId", p.get("contactId"));
        order.addProperty("recode", p.containsKey("recode") ? p.get("recode") : "");
        JsonObject zdtAgent = new JsonObject();
        zdtAgent.add("headImg", agent.get("headImg"));
        zdtAgent.add("name", agent.get("name"));
        order.add("zdtAgent", zdtAgent);
        JsonObject fees = new JsonObject();
        fees.addProperty("officialFree", product.get("officialFree").getAsInt());
        fees.addProperty("agentFree", agentFree);
        order.add("agentProduct", fees);
        orders.add(order);
        JsonObject object = new JsonObject();
        object.addProperty("id", order.get("id").getAsInt());
        return ok(object);
    }

    /** The signed order string the Alipay SDK takes; the order stays as it is until paid. */
    private JsonObject payOrder(String phone, int orderId) {
        JsonObject order = null;
        for (JsonObject o : myOrders(phone)) {
            if (o.get("id").getAsInt() == orderId) {
                order = o;
            }
        }
        if (order == null) {
            return fail("订单不存在", null);
        }
        JsonObject fees = order.getAsJsonObject("agentProduct");
        String price = String.format("%.2f", (fees.get("officialFree").getAsInt() + fees.get("agentFree").getAsInt()) / 100.0);
        String subject = order.get("productCategory").getAsString();
        JsonObject pay = new JsonObject();
        pay.addProperty("id", String.valueOf(orderId));
        pay.addProperty("price", price);
        pay.addProperty("productName", subject);
        pay.addProperty("partner", "");
        pay.addProperty("alipayaccount", "");
        pay.addProperty("notifyUrl", "");
        pay.addProperty("timeout", "30m");
        pay.addProperty("state", order.get("state").getAsString());
        // The sign_type field says RSA, but the sign value is a random UUID rather than an RSA
        // signature over the fields before it, so Alipay could not verify this string as it would
        // a signed one.
        pay.addProperty("sign", "out_trade_no=\"" + orderId + "\"&subject=\"" + subject + "\"&total_fee=\"" + price
                + "\"&it_b_pay=\"30m\"&sign_type=\"RSA\"&sign=\"" + UUID.randomUUID() + "\"");
        return ok(pay);
    }
}
