/*
 * Stand-in for the shop API (https://www.shop.example/apis/shop.php), which can't be had here, and
 * for the billing page its checkout leads to. The action is named by "at"; reads come as GET
 * queries, writes as form POSTs. Products, non-member customers and each member's bookmarks, cart
 * and orders start from stubs/data/shop.json and live in memory; every reply is computed from what
 * is held. Product photos are solid PNGs made here. The billing stand-in takes no payment, so an
 * order stays unpaid.
 */
package stubserver;

import static stubserver.StubServers.esc;
import static stubserver.StubServers.form;
import static stubserver.StubServers.png;
import static stubserver.StubServers.send;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;


public class ShopService implements HttpHandler {

    static final String DATA = "stubs/data/shop.json", HOST = "https://www.shop.example", API = "/apis/shop.php",
            PAY = "/billing/pay";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Pattern PHOTO = Pattern.compile("/files/p(\\w+)-(\\d{1,3})\\.png");
    /** By checkout's shipping_method: 1 self pick-up, 2 local courier, 3 air mail, 4 speedpost. */
    static final String[] METHODS = {"", "", "localcourier", "airmail", "speedpost"},
            METHOD_NAMES = {"Self pick-up", "Self pick-up", "Local courier", "Air mail", "Speedpost"};

    static class Product {
        String id, sku, cat = "", type = "", date;
        Map<String, String> name, content;
        Map<String, Double> price, regular, non_member;
        int point, stock, weight, photos = 1;
    }

    static class Order {
        String no, date, currency, status = "pending", post_code = "";
        double amount;
        int points;
        Map<String, Integer> items = new LinkedHashMap<>();
        Map<String, String> ship = new LinkedHashMap<>();
    }

    static class Member {
        Set<String> bookmarks = new LinkedHashSet<>();
        Map<String, Integer> cart = new LinkedHashMap<>();
        List<Order> orders = new ArrayList<>();
    }

    static class Data {
        int latest, short_supply;
        double hkd_per_usd, charge_percent;
        Map<String, Map<String, double[]>> shipping;
        Map<String, String> zones;
        Map<String, Map<String, String>> status;
        List<Product> products;
        Map<String, Member> members;
        List<Map<String, String>> non_members;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private int orderCount;

    public ShopService() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(DATA))) {
            data = gson.fromJson(in, Data.class);
        }
        data.members.values().forEach(m -> orderCount += m.orders.size());
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
        Matcher photo = PHOTO.matcher(path);
        if (API.equals(path)) {
            Object reply = api(q.getOrDefault("at", ""), q);
            if (reply instanceof String) send(ex, 200, "text/html; charset=utf-8", reply);
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
        } else if (PAY.equals(path)) {
            send(ex, 200, "text/html; charset=utf-8", pay(q.getOrDefault("order", "")));
        } else if (photo.matches() && product(photo.group(1)) != null
                && Integer.parseInt(photo.group(2)) <= product(photo.group(1)).photos) {
            // Any photo number up to the product's photo count yields a 160 by 160 square of one
            // colour taken from the path's hash, where a real shop would serve the product's
            // actual pictures.
            send(ex, 200, "image/png", png(path, 160, 160));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private Object api(String at, Map<String, String> q) {
        String lang = lang(q.get("lang")), cur = "usd".equals(q.get("c")) ? "usd" : "hkd";
        String login = q.getOrDefault("loginid", q.getOrDefault("username", "")), type = q.getOrDefault("type", "os_all");
        String key = q.getOrDefault("keyword", "").toLowerCase();
        Member m = login.isEmpty() ? null : data.members.computeIfAbsent(login, k -> new Member());
        Product p = product(q.get("pid"));
        boolean points = "1".equals(q.get("is_point_cart"));
        switch (at) {
            case "get_latest_product":
                return list(data.products.stream().sorted(Comparator.comparing((Product x) -> x.date).reversed())
                        .limit(data.latest), lang, cur);
            case "get_point_product":
                return list(products(x -> x.point > 0), lang, cur);
            case "get_hot_product":
                return list(products(x -> x.type.contains("hot")), lang, cur);
            case "get_discount_product":
                return list(products(x -> x.point == 0 && x.price.get(cur) < regular(x, cur)), lang, cur);
            case "get_all_product":
                return list(products(x -> x.point == 0 && (type.equals("os_all") || x.cat.equals(type))), lang, cur);
            case "get_bookmark_list":
                return list(m == null ? Stream.empty() : m.bookmarks.stream().map(this::product).filter(Objects::nonNull),
                        lang, cur);
            case "search_product":
                return list(products(x -> Stream.of(x.name.values(), x.content.values(), List.of(x.sku))
                        .flatMap(c -> c.stream()).anyMatch(t -> t.toLowerCase().contains(key))), lang, cur);
            case "get_product_detail":
                return p == null ? error("No such product") : detail(p, lang, cur);
            case "bookmark_product":
                if (m == null || p == null) return error("No such product or member");
                m.bookmarks.add(p.id);
                return ok();
            case "remove_bookmark_product":
                return m != null && p != null && m.bookmarks.remove(p.id) ? ok() : error("Not bookmarked");
            case "add_to_cart":
                if (m == null || p == null) return error("No such product or member");
                if (p.stock <= m.cart.getOrDefault(p.id, 0)) return error("Out of stock");
                m.cart.merge(p.id, 1, Integer::sum);
                return ok();
            case "remove_from_cart":
                return m != null && p != null && m.cart.remove(p.id) != null ? ok() : error("Not in the cart");
            case "update_cart": {
                int n = num(q.get("q"));
                if (m == null || p == null || !m.cart.containsKey(p.id)) return error("Not in the cart");
                if (n < 1 || n > p.stock) return error("Only " + p.stock + " in stock");
                m.cart.put(p.id, n);
                return ok();
            }
            case "show_cart":
                return m == null ? new JsonArray() : cart(m, lang, cur);
            case "get_extra_fee": {
                double fee = delivery(q.getOrDefault("m", ""), q.get("country"),
                        q.containsKey("w") ? dbl(q.get("w")) : weight(lines(m, points)), cur);
                return Map.of("delivery_fee", money(fee),
                        "supplier_charge", money(charge(goods(lines(m, points), cur) + fee)));
            }
            case "checkout":
                return checkout(m, q, lang, cur, points);
            case "get_order_history":
                return m == null ? new JsonArray() : history(m, lang);
            case "create_non_member": {
                String email = q.getOrDefault("email", "").trim();
                if (Stream.of("name", "c_name", "email", "tel").anyMatch(k -> q.getOrDefault(k, "").isBlank()))
                    return error("Please fill in every field");
                if (data.non_members.stream().anyMatch(c -> email.equalsIgnoreCase(c.get("email"))))
                    return error("This email is already registered");
                Map<String, String> c = new LinkedHashMap<>();
                c.put("id", "C" + (30001 + data.non_members.size()));
                Stream.of("name", "c_name", "tel").forEach(k -> c.put(k, q.get(k).trim()));
                c.put("email", email);
                c.put("date", LocalDateTime.now().format(TIME));
                data.non_members.add(c);
                return ok();
            }
            default:
                return error("Unknown action");
        }
    }

    private List<JsonObject> list(Stream<Product> products, String lang, String cur) {
        return products.map(p -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", text(p.name, lang));
            o.addProperty("price", money(p.price.get(cur)));
            o.addProperty("get_stock_quantity", p.stock);
            o.addProperty("is_in_stock", p.stock > 0);
            o.addProperty("regular_price", money(regular(p, cur)));
            o.addProperty("point", points(p));
            o.addProperty("feature_image", photo(p, 1));
            o.addProperty("shortsupply", p.stock > 0 && p.stock <= data.short_supply);
            o.addProperty("type", p.type);
            if (p.non_member != null) o.addProperty("non_member_price", p.non_member.get(cur));
            return o;
        }).collect(Collectors.toList());
    }

    private JsonObject detail(Product p, String lang, String cur) {
        JsonObject o = new JsonObject();
        JsonArray images = new JsonArray();
        for (int i = 1; i <= p.photos; i++) images.add(photo(p, i));
        o.addProperty("product_id", p.id);
        o.addProperty("product_name", text(p.name, lang));
        o.addProperty("content", text(p.content, lang));
        o.add("images", images);
        o.addProperty("product_no", p.sku);
        o.addProperty("price", money(p.price.get(cur)));
        o.addProperty("regular_price", money(regular(p, cur)));
        o.addProperty("get_total_stock", p.stock);
        o.addProperty("get_weight", p.weight + (lang.equals("tc") || lang.equals("sc") ? "克" : "g"));
        o.addProperty("is_in_stock", p.stock > 0);
        o.addProperty("point", points(p));
        return o;
    }

    /** Cart rows; a quantity beyond the stock is shown as text, which the app takes as out of stock. */
    private JsonArray cart(Member m, String lang, String cur) {
        JsonArray rows = new JsonArray();
        m.cart.forEach((id, n) -> {
            Product p = product(id);
            if (p == null) return;
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("thumbnail", photo(p, 1));
            o.addProperty("name", text(p.name, lang));
            o.addProperty("weight", String.valueOf(p.weight));
            o.addProperty("price", money(p.price.get(cur)));
            o.addProperty("quantity", n <= p.stock ? String.valueOf(n) : "Out of stock");
            o.addProperty("total", round(p.price.get(cur) * n));
            o.addProperty("point", points(p));
            o.addProperty("total_point", p.point * n);
            o.addProperty("total_weight", p.weight * n);
            rows.add(o);
        });
        return rows;
    }

    /** The member's cash cart (points false) or points cart. */
    private Map<Product, Integer> lines(Member m, boolean points) {
        Map<Product, Integer> l = new LinkedHashMap<>();
        if (m != null) m.cart.forEach((id, n) -> {
            Product p = product(id);
            if (p != null && p.point > 0 == points) l.put(p, n);
        });
        return l;
    }

    private static double goods(Map<Product, Integer> lines, String cur) {
        return round(lines.entrySet().stream().mapToDouble(e -> e.getKey().price.get(cur) * e.getValue()).sum());
    }

    private static double weight(Map<Product, Integer> lines) {
        return lines.entrySet().stream().mapToDouble(e -> e.getKey().weight * e.getValue()).sum();
    }

    /** First 500 g plus each further 500 g, by method and the country's zone; none for self pick-up. */
    private double delivery(String method, String country, double grams, String cur) {
        Map<String, double[]> rates = data.shipping.get(method);
        if (rates == null || grams <= 0) return 0;
        double[] r = rates.getOrDefault(data.zones.getOrDefault(String.valueOf(country), "*"), rates.get("*"));
        double hkd = r[0] + r[1] * (Math.max(1, (int) Math.ceil(grams / 500)) - 1);
        return cur.equals("usd") ? round(hkd / data.hkd_per_usd) : hkd;
    }

    private double charge(double amount) {
        return round(amount * data.charge_percent / 100);
    }

    /** Records the order from the chosen cart, empties it and answers the billing page. */
    private String checkout(Member m, Map<String, String> q, String lang, String cur, boolean points) {
        Map<Product, Integer> lines = lines(m, points);
        if (m == null) return page("<p>Please log in to check out.</p>");
        if (lines.isEmpty()) return page("<p>Your cart is empty.</p>");
        for (Map.Entry<Product, Integer> e : lines.entrySet())
            if (e.getValue() > e.getKey().stock) return page("<p>" + esc(text(e.getKey().name, lang)) + " is out of stock.</p>");
        int method = Math.min(Math.max(num(q.get("shipping_method")), 0), METHODS.length - 1);
        double goods = goods(lines, cur), fee = delivery(METHODS[method], q.get("region"), weight(lines), cur);
        Order o = new Order();
        o.no = String.format("SO%s-%03d", LocalDateTime.now().format(DateTimeFormatter.BASIC_ISO_DATE), ++orderCount);
        o.date = LocalDateTime.now().format(TIME);
        o.currency = cur;
        o.amount = round(goods + fee + charge(goods + fee));
        q.forEach((k, v) -> {
            if (k.startsWith("shipping") || k.equals("region") || k.equals("postal_code")) o.ship.put(k, v);
        });
        lines.forEach((p, n) -> {
            o.items.put(p.id, n);
            o.points += p.point * n;
            p.stock -= n;
            m.cart.remove(p.id);
        });
        m.orders.add(o);
        StringBuilder b = new StringBuilder("<h3>Order ").append(o.no).append(" is recorded</h3><table>");
        o.items.forEach((id, n) -> b.append("<tr><td>").append(esc(text(product(id).name, lang)))
                .append("</td><td>x ").append(n).append("</td></tr>"));
        return page(b.append("</table><p>").append(METHOD_NAMES[method]).append(": ").append(cur.toUpperCase())
                .append(' ').append(money(fee)).append("</p><p>Supplier charge: ").append(cur.toUpperCase()).append(' ')
                .append(money(charge(goods + fee))).append("</p>").append(due(o)).append("<form method=\"post\" action=\"")
                .append(HOST).append(PAY).append("\"><input type=\"hidden\" name=\"order\" value=\"").append(o.no)
                .append("\"><input type=\"submit\" value=\"Pay now\"></form>").toString());
    }

    /** The billing stand-in: no payment is ever taken, the order stays as it is. */
    private String pay(String no) {
        for (Member m : data.members.values())
            for (Order o : m.orders)
                if (o.no.equals(no)) return page("<h3>Order " + o.no + "</h3><p>The payment was not taken: no payment"
                        + " service is available here.</p>" + due(o));
        return page("<p>No such order.</p>");
    }

    private String due(Order o) {
        return "<p>Amount: " + o.currency.toUpperCase() + " " + String.format("%.2f", o.amount)
                + (o.points > 0 ? " + " + o.points + " pts" : "") + "</p><p>Status: " + text(data.status.get(o.status), "en") + "</p>";
    }

    private List<JsonObject> history(Member m, String lang) {
        List<JsonObject> l = new ArrayList<>();
        for (Order o : m.orders) {
            JsonObject j = new JsonObject();
            JsonArray names = new JsonArray();
            o.items.forEach((id, n) -> names.add(text(product(id).name, lang) + " x " + n));
            j.addProperty("order_no", o.no);
            j.addProperty("payment_amount", String.format("%.2f", o.amount));
            j.addProperty("order_currency", o.currency);
            j.addProperty("order_status", o.status);
            j.addProperty("order_date", o.date);
            j.addProperty("taxonomy", text(data.status.get(o.status), lang));
            j.addProperty("order_post_code", o.post_code);
            j.add("product_list", names);
            l.add(0, j);
        }
        return l;
    }

    private Stream<Product> products(Predicate<Product> f) {
        return data.products.stream().filter(f);
    }

    private Product product(String id) {
        return data.products.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    private static double regular(Product p, String cur) {
        return p.regular == null ? p.price.get(cur) : p.regular.get(cur);
    }

    /** The points a points product costs; blank for a cash product. */
    private static String points(Product p) {
        return p.point > 0 ? String.valueOf(p.point) : "";
    }

    private static String photo(Product p, int n) {
        return HOST + "/files/p" + p.id + "-" + n + ".png";
    }

    /** tc|sc|en|jp, or the WordPress codes zh-hant|zh-hans|en|ja; anything else is tc. */
    private static String lang(String l) {
        switch (String.valueOf(l)) {
            case "sc": case "zh-hans": return "sc";
            case "en": return "en";
            case "jp": case "ja": return "jp";
            default: return "tc";
        }
    }

    private static String text(Map<String, String> t, String lang) {
        return t.getOrDefault(lang, t.getOrDefault("tc", t.get("en")));
    }

    private static Map<String, Object> ok() {
        return Map.of("error", 0);
    }

    private static Map<String, Object> error(String message) {
        return Map.of("error", message);
    }

    private static String money(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static int num(String s) {
        return (int) dbl(s);
    }


    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>Payment</title></head><body>" + body + "</body></html>";
    }




}
