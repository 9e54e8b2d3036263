// Stand-in for the shop's HTTP API (http://shop.example/merchants/api/front/1.9/…), which this machine can't reach.
package shopserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.math.BigDecimal;
import java.net.*;
import java.nio.file.*;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Answers the app's API from shop-data.json and the request; placed orders live in memory. */
public class ShopServer {
    static final String BASE = "/merchants/api/front/1.9/";
    static final Gson G = new Gson();
    static final Map<String, List<Order>> orders = new HashMap<>();
    static final Map<String, Order> meals = new HashMap<>();
    static Data data;
    static int nextId = 1001;

    static class Data { List<Shop> shops; JsonElement features; }
    static class Shop { String shop_id, name, address, main_business, table_name; double lat, lng, radius; JsonElement settings, regions; List<Cat> categories; List<Prod> products; }
    static class Cat { String id, name; }
    static class Prod { String product_id, category_id, name, code; boolean is_group_campaign, is_flash_sale, attend_credit, attend_shipping_start_amount, attend_discount, attend_full_cut; List<Spec> specs = List.of(); List<Sku> skus; }
    static class Spec { String name; List<Opt> options; }
    static class Opt { int option_id; String name; boolean available, selected; }
    static class Sku { String product_sku_id, name, price; Set<Integer> options = Set.of(); transient Prod p; }
    static class Item extends Prod { String product_sku_id, product_sku_name, app_price, price, image_url = "", sold_out = "false"; boolean available = true, price_changed; }
    static class Order { String order_id, name, app_price, status; transient String cid, sid, first; transient int n; transient BigDecimal total = BigDecimal.ZERO;
        Order(String c, String s, String f, boolean meal) { order_id = "" + nextId++; cid = c; sid = s; first = f; status = meal ? "用餐中" : "待付款"; } }

    public static synchronized String start() {
        String h = System.getProperty("shopserver.url");
        if (h == null) {
            try {
                data = G.fromJson(Files.readString(Path.of("stubs/shopserver/shop-data.json")), Data.class);
                for (Shop s : data.shops) for (Prod p : s.products) for (Sku k : p.skus) k.p = p;
                var s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                s.createContext("/", ShopServer::handle);
                var t = new Thread(s::start);
                t.setDaemon(true);
                t.start();
                t.join();
                System.setProperty("shopserver.url", h = "http://127.0.0.1:" + s.getAddress().getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("shop.host", h);
        return h;
    }

    static synchronized void handle(HttpExchange x) throws IOException {
        Object r;
        int code = 200;
        try {
            var q = form(x.getRequestURI().getRawQuery());
            q.putAll(form(new String(x.getRequestBody().readAllBytes(), UTF_8)));
            String p = x.getRequestURI().getPath();
            r = p.startsWith(BASE) ? answer(p.substring(BASE.length()), q) : null;
        } catch (Exception e) {
            code = 400;
            r = err("BAD_REQUEST", "请求参数有误");
        }
        if (r == null) {
            code = 404;
            r = err("NOT_FOUND", "请求的资源不存在");
        }
        byte[] b = G.toJson(r).getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        x.sendResponseHeaders(code, b.length);
        try (var o = x.getResponseBody()) {
            o.write(b);
        }
    }

    static Object answer(String e, Map<String, String> q) {
        Shop shop = null;
        Prod p = null;
        for (Shop s : data.shops) {
            if (s.shop_id.equals(q.get("shop_id"))) shop = s;
            for (Prod x : s.products) if (x.product_id.equals(q.get("product_id"))) p = x;
        }
        Set<Integer> ch = new HashSet<>();
        for (String id : split(q.get("option_ids"))) ch.add(Integer.valueOf(id.trim()));
        var l = new ArrayList<Object>();
        switch (e) {
            case "shops":
                double la = num(q.get("lat")), lo = num(q.get("lng")), r = Math.PI / 180;
                for (Shop s : data.shops) {
                    double h = Math.pow(Math.sin((s.lat - la) * r / 2), 2) + Math.cos(la * r) * Math.cos(s.lat * r) * Math.pow(Math.sin((s.lng - lo) * r / 2), 2);
                    l.add(m("shop_id", s.shop_id, "name", s.name, "in_scope", "" + (12742 * Math.asin(Math.sqrt(h)) <= s.radius), "address", s.address));
                }
                return m("shops", l);
            case "features": return m("addObj", data.features);
            case "customers/login":
                String ph = q.getOrDefault("phone", "").trim();
                return ph.isEmpty() || q.getOrDefault("password", "").isEmpty() ? err("LOGIN_FAILED", "请输入手机号和密码")
                        : m("success", true, "customer_id", "c" + ph, "nickname", "用户" + ph.substring(Math.max(0, ph.length() - 4)), "avatar", "", "phone", ph);
            case "customers/orders": return m("addObj", orders.getOrDefault(q.get("customer_id"), List.of()));
            case "customers/takeaway-orders/checkout": return checkout(shop, q, false);
            case "meals/orders": return checkout(shop, q, true);
        }
        if (p != null && e.startsWith("products/")) {
            Sku k = p.skus.stream().filter(x -> x.options.equals(ch)).findFirst().orElse(null);
            return e.equals("products/specs") ? m("specs", specs(p, ch)) : e.equals("products/specs/available") ? m("addObj", specs(p, ch))
                    : e.equals("products/skus/query") ? (k == null ? err("SKU_NOT_FOUND", "该规格暂无商品")
                    : m("price", k.price, "product_sku_id", k.product_sku_id)) : null;
        }
        if (shop == null) return null;
        switch (e) {
            case "global": return shop.settings;
            case "": return m("main_business", shop.main_business, "regions", shop.regions);
            case "takeaways/products/header": case "meals/products/header":
                l.add(m("filter_text", "全部", "filter_name", "category_id", "filter_value", ""));
                for (Cat c : shop.categories) l.add(m("filter_text", c.name, "filter_name", "category_id", "filter_value", c.id));
                return m("filters", m("category_filters", l));
            case "takeaways/products": case "meals/products":
                for (Prod x : shop.products)
                    if (is(q.get("category_id"), x.category_id) && is(q.get("code"), x.code) && is(q.get("product_id"), x.product_id)
                            && x.name.contains(q.getOrDefault("keyword", ""))) l.add(item(x.skus.get(0), specs(x, Set.of())));
                int page = Math.max(1, (int) num(q.get("page")));
                return m("addObj", l.subList(Math.min(l.size(), page * 4 - 4), Math.min(l.size(), page * 4)));
            case "cart/items":
                for (String id : split(q.get("product_sku_ids"))) if (sku(shop, id) != null) l.add(item(sku(shop, id), List.of()));
                return m("addObj", l);
        }
        return null;
    }

    static Item item(Sku k, List<Spec> specs) {
        Item o = G.fromJson(G.toJsonTree(k.p), Item.class);
        o.product_sku_id = k.product_sku_id;
        o.product_sku_name = k.name;
        o.app_price = o.price = k.price;
        o.skus = null;
        o.category_id = null;
        o.specs = specs.isEmpty() ? null : specs;
        return o;
    }

    static List<Spec> specs(Prod p, Set<Integer> ch) {
        for (Spec sp : p.specs)
            for (Opt o : sp.options) {
                o.selected = ch.contains(o.option_id);
                o.available = p.skus.stream().anyMatch(k -> k.options.contains(o.option_id)
                        && ch.stream().allMatch(c -> k.options.contains(c) || sp.options.stream().anyMatch(x -> x.option_id == c)));
            }
        return p.specs;
    }

    static Object checkout(Shop shop, Map<String, String> q, boolean meal) {
        String cid = q.getOrDefault("customer_id", ""), first = null;
        String[] ids = split(q.get("product_sku_ids")), qs = split(q.get("quantity"));
        if (cid.isEmpty()) return err("NOT_LOGGED_IN", "请先登录");
        if (shop == null) return err("SHOP_NOT_FOUND", "分店不存在");
        if (ids.length == 0 || ids.length != qs.length) return err("INVALID_ITEMS", "请选择要购买的商品");
        var total = BigDecimal.ZERO;
        int n = 0;
        for (int i = 0; i < ids.length; i++) {
            Sku k = sku(shop, ids[i]);
            int c = (int) num(qs[i]);
            if (k == null || c <= 0) return err("INVALID_ITEMS", k == null ? "商品不存在或已下架" : "商品数量有误");
            total = total.add(new BigDecimal(k.price).multiply(BigDecimal.valueOf(c)));
            n += c;
            first = first == null ? k.p.name : first;
        }
        Order o = meals.get(q.get("meal_id"));
        if (!meal || o == null || !o.cid.equals(cid) || !o.sid.equals(shop.shop_id)) {
            o = new Order(cid, shop.shop_id, first, meal);
            orders.computeIfAbsent(cid, x -> new ArrayList<>()).add(0, o);
            if (meal) meals.put(o.order_id, o);
        }
        o.n += n;
        o.total = o.total.add(total);
        o.name = o.first + " 共" + o.n + "件";
        o.app_price = "" + o.total.doubleValue();
        return meal ? m("success", true, "meal_id", o.order_id, "shop_name", shop.name, "table_name", shop.table_name) : m("success", true, "order_id", o.order_id);
    }

    static Sku sku(Shop s, String id) {
        for (Prod p : s.products) for (Sku k : p.skus) if (k.product_sku_id.equals(id.trim())) return k;
        return null;
    }

    static Map<String, Object> m(Object... kv) {
        var o = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static Object err(String code, String msg) {
        return m("success", false, "error_code", code, "error_message", msg);
    }

    static boolean is(String want, String have) {
        return want == null || want.isEmpty() || want.equals(have);
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    static String[] split(String s) {
        return s == null || s.isBlank() ? new String[0] : s.split(",");
    }

    static Map<String, String> form(String s) {
        var m = new HashMap<String, String>();
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }
}
