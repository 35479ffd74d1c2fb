/*
 * Stand-in for the club's web service, which can't be had here: the JSON methods under
 * club_app/Club_WWW.asmx/<Method> (replies wrapped as {"d": ...}), the club_app/ download folder
 * (android_version.txt, banner, ad, video, event and post images) and the forum's index page (the
 * posts with their comment counts) and profile images.
 * The content comes from stubs/data/club.json and stubs/data/club-files/, loaded at start; members,
 * profiles, addresses, likes, comments, device tokens, sign-ups and applications live in memory.
 * Nothing is ever paid: applications, renewals and event fees answer with a page awaiting payment.
 */
package stubserver;

import static stubserver.StubServers.esc;
import static stubserver.StubServers.send;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request is routed by its path. A web method name after .asmx is run through call, with the
 * JSON body as parameters and a lock held on the service. Its result goes back as a string under
 * "d", or as a 404 if the name is unknown. Other paths give the version text, a newsletter page,
 * the forum pages or a file below the data folder. Call and the newsletter and forum paths set the
 * shared field lang, and tr reads it inside the same lock. Relative dates in the data are resolved
 * once, at load, by dates.
 */
public class ClubService implements HttpHandler {

    static final String BASE = "http://app.club-app.example/club_app/";
    static final String FORUM = "http://www.fanclub.example/forum/image.php?u=%s&type=profile";
    static final Path FILES = Paths.get("stubs/data/club-files").toAbsolutePath().normalize();
    static final String[] LANGS = {"tc", "sc", "en", "jp"};
    static final String MEM_KEYS = "uid member_id member_name_en member_name_ch nick_name member_type member_class"
            + " birthday_year birthday_month birthday_day address_1 address_2 address_3 address_4 address_5 tel_mobile"
            + " tel_mobile_2 email expiry_date points points_until_date shipping_address_1 shipping_address_1_receiver"
            + " shipping_address_1_tel shipping_address_1_region shipping_address_2 shipping_address_2_receiver"
            + " shipping_address_2_tel shipping_address_2_region gender country nationality id_card_no edu_level"
            + " occupation tel_home tel_office";
    /** today+N / month+N (N days after the 1st of this month), optional rest; "epoch " gives unix seconds. */
    static final Pattern REL = Pattern.compile("(epoch )?(today|month)([+-]\\d+)(.*)");

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, JsonObject> posts = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> applications = new ArrayList<>();
    private String lang = "tc";

    public ClubService() {
        try {
            data = dates(JsonParser.parseString(Files.readString(Paths.get("stubs/data/club.json")))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : data.getAsJsonArray("members")) {
            members.put(s(info(e.getAsJsonObject()), "member_id").toUpperCase(), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("posts")) {
            posts.put(s(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        try {
            for (String kv : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                String[] p = kv.split("=", 2);
                q.put(p[0], p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
            Matcher asmx = Pattern.compile("/club_app/[^/]+\\.asmx/(\\w+)").matcher(path);
            if (asmx.matches()) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonObject p = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                Object d;
                synchronized (this) {
                    d = call(asmx.group(1), p);
                }
                if (d == null) {
                    send(ex, 404, "text/plain", "Unknown web method " + asmx.group(1));
                    return;
                }
                JsonObject r = new JsonObject();
                r.addProperty("d", d instanceof String ? (String) d : gson.toJson((JsonElement) d));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(r));
            } else if (path.equals("/club_app/android_version.txt")) {
                JsonObject v = data.getAsJsonObject("version");
                send(ex, 200, "text/plain", s(v, "name") + "\n" + s(v, "code") + "\n" + s(v, "url") + "\n");
            } else if (path.equals("/club_app/Newsletter.aspx")) {
                JsonObject n = find("newsletters", "id", q.get("id"));
                synchronized (this) {
                    lang = String.valueOf(q.get("lang"));
                    n = n == null ? null : tr(n).getAsJsonObject();
                }
                send(ex, n == null ? 404 : 200, "text/html; charset=utf-8", n == null ? "Not found" : html(s(n, "title"), s(n, "date"), s(n, "body")));
            } else if (path.equals("/forum/image.php")) {
                Path f = FILES.resolve("forum/" + String.valueOf(q.get("u")).replaceAll("\\W", "") + ".png");
                file(ex, Files.exists(f) ? f : FILES.resolve("forum/default.png"));
            } else if (path.equals("/forum/")) {
                List<String> l = new ArrayList<>();
                synchronized (this) {
                    lang = "tc";
                    posts.values().forEach(o -> l.add(tr(o.get("title")).getAsString() + " (" + arr(o, "comments").size() + ")"));
                }
                send(ex, 200, "text/html; charset=utf-8", html("Forum", l.toArray(new String[0])));
            } else {
                file(ex, path.startsWith("/club_app/") ? FILES.resolve(path.substring(10)).normalize() : null);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Object call(String method, JsonObject p) {
        String l = p.has("plang") ? s(p, "plang") : s(p, "lang");
        lang = LANGS[Math.max(0, Arrays.asList("tc", "sc", "en", "jp", "zh-hant", "zh-hans", "en", "ja").indexOf(l)) % 4];
        String today = LocalDate.now().toString();
        switch (method) {
            case "getMasterTable": {
                JsonArray r = new JsonArray();
                r.add(entry("BannerSetting", since("banners", s(p, "pBannerSettingUpdateDateTime"))));
                r.add(entry("AppAD", since("ads", s(p, "pAppADUpdateDateTime"))));
                r.add(entry("AppAD_AutoClose_Seconds", data.get("ad_close_seconds")));
                return r;
            }
            case "getMemberDetail": {
                JsonArray r = new JsonArray();
                JsonObject m = members.get(s(p, "ploginid").toUpperCase());
                if (m != null) {
                    r.add(memInfo(m));
                }
                return r;
            }
            case "RegAndroidDTToDataBase":
                tokens.put(s(p, "pDeviceID"), s(p, "pDeviceToken"));
                return obj("pDeviceID", s(p, "pDeviceID"), "devices", tokens.size());
            case "getAndyVideos":
                return since("videos", s(p, "pUpdateDateTime"));
            case "getSysEvents":
                return since("sys_events", s(p, "pUpdateDateTime"));
            case "getSysEvents2": {
                String day = Instant.ofEpochSecond(p.get("pDateTime").getAsLong()).atZone(ZoneId.systemDefault()).toLocalDate().toString();
                List<JsonObject> l2 = new ArrayList<>();
                for (JsonElement e : since("sys_events", "")) {
                    if (s((JsonObject) e, "EndTime").substring(0, 10).compareTo(day) >= 0) {
                        l2.add((JsonObject) e);
                    }
                }
                l2.sort((a, b) -> s(a, "StartTime").compareTo(s(b, "StartTime")));
                JsonArray r = new JsonArray();
                l2.forEach(r::add);
                return r;
            }
            case "getMemberNewsletter": {
                JsonArray r = new JsonArray();
                for (JsonElement e : page(list("newsletters"), p)) {
                    JsonObject n = (JsonObject) e, o = obj("id", s(n, "id"), "date", s(n, "date"));
                    for (String k : LANGS) {
                        lang = k;
                        o.add("title_" + k, tr(n.get("title")));
                        o.addProperty("url_" + k, BASE + "Newsletter.aspx?id=" + s(n, "id") + "&lang=" + k);
                        o.addProperty("rec_enabled_" + k, n.getAsJsonObject("title").has(k) ? "1" : "0");
                    }
                    r.add(o);
                }
                return r;
            }
            case "getMemberNotices": {
                List<JsonObject> l2 = list("notices");
                l2.removeIf(n -> n.has("members_only") && n.get("members_only").getAsBoolean() && n(p, "pis_logged_in", 0) != 1);
                JsonArray r = new JsonArray();
                for (JsonElement e : page(l2, p)) {
                    JsonObject n = tr(e).getAsJsonObject();
                    r.add(obj("display_date", s(n, "date").substring(0, 10), "content", obj("ID", s(n, "id"), "post_date_gmt", s(n, "date"),
                            "post_content", s(n, "content"), "post_title", s(n, "title")), "attachment", annexes(n)));
                }
                return r;
            }
            case "getMemberEvents": {
                JsonObject r = new JsonObject();
                List<JsonObject> l2 = list("events");
                l2.removeIf(v -> !s(p, "ppid").isEmpty() && !s(p, "ppid").equals(s(v, "id")));
                for (JsonElement e : page(l2, p)) {
                    JsonObject v = tr(e).getAsJsonObject();
                    r.add(s(v, "id"), obj("id", s(v, "id"), "title", s(v, "title"), "date", s(v, "date"), "content", s(v, "content"),
                            "meta", v.get("meta"), "attachment", annexes(v)));
                }
                return r;
            }
            case "getMemberPrivilege": {
                JsonArray r = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("privileges")) {
                    JsonObject c = tr(e).getAsJsonObject();
                    List<JsonObject> l2 = new ArrayList<>();
                    for (JsonElement x : c.getAsJsonArray("posts")) {
                        l2.add(x.getAsJsonObject());
                    }
                    l2.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
                    JsonArray ps = new JsonArray();
                    for (JsonElement x : page(l2, p)) {
                        JsonObject o = x.getAsJsonObject().deepCopy();
                        o.addProperty("image", "<img src=\"" + BASE + s(o, "image") + "\" width=\"320px\" height=\"200px\">");
                        ps.add(o);
                    }
                    if (ps.size() > 0) {
                        r.add(obj("cat_slug", "mem_privilege_" + s(c, "region") + (lang.equals("en") ? "" : "_" + lang),
                                "cat_name", s(c, "cat_name"), "posts", ps));
                    }
                }
                return r;
            }
            case "getNews":
                return posts("news", p);
            case "getNewsBySingle":
                return posts("", p);
            case "getActivitiesHighlight":
                return posts("highlight", p);
            case "getAndyTrack":
                return posts("track", p);
            case "LikePost": {
                JsonObject o = posts.get(s(p, "pid")), m = members.get(s(p, "login_id").toUpperCase());
                if (o == null || m == null) {
                    return obj("error", o == null ? "no such post" : "not a member");
                }
                JsonArray by = arr(o, "liked_by");
                if (!by.contains(new JsonPrimitive(s(p, "login_id").toUpperCase()))) {
                    by.add(s(p, "login_id").toUpperCase());
                }
                return obj("count", obj("like_count", n(o, "likes", 0) + by.size()));
            }
            case "AddComment": {
                JsonObject o = posts.get(s(p, "pid")), m = members.get(s(p, "login_id").toUpperCase());
                if (o == null || m == null || s(p, "comment").isBlank()) {
                    return obj("error", 1, "message", o == null ? "no such post" : m == null ? "not a member" : "empty comment");
                }
                arr(o, "comments").add(obj("by", s(p, "login_id").toUpperCase(), "name", s(p, "member_name"), "content", s(p, "comment").trim(),
                        "date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "parent", s(p, "comment_parent")));
                return obj("error", 0, "comment_count", arr(o, "comments").size());
            }
            case "MemberLogin": {
                JsonObject m = null;
                for (JsonObject x : members.values()) {
                    if (s(p, "ploginid").equalsIgnoreCase(s(x, "login")) || s(p, "ploginid").equalsIgnoreCase(s(info(x), "member_id"))) {
                        m = x;
                    }
                }
                if (m == null || !s(m, "password").equals(s(p, "ppassword"))) {
                    return obj("error", "invalid");
                }
                if (m.has("blocked") && m.get("blocked").getAsBoolean()) {
                    return obj("error", "blocked");
                }
                String expiry = s(info(m), "expiry_date");
                boolean expired = expired(m);
                JsonObject user = obj("userid", s(m, "userid"), "username", s(m, "login"), "avatar", String.format(FORUM, s(m, "userid")),
                        "usergroupid", s(m, "usergroupid"), "expiry", expired,
                        "renew_notice", !expired && !nonMember(m) && expiry.compareTo(LocalDate.now().plusDays(60).toString()) < 0,
                        "mem_info", memInfo(m));
                return expired ? obj("user", user, "renew_url", "", "expiry", expiry) : obj("user", user, "lang", s(m, "lang"));
            }
            case "UpdateProfile": {
                JsonObject m = members.get(s(p, "login_id").toUpperCase());
                if (m == null) {
                    return "error";
                }
                info(m).addProperty("nick_name", s(p, "nick_name"));
                info(m).addProperty("email", s(p, "email"));
                info(m).addProperty("tel_mobile", s(p, "mobile"));
                m.addProperty("others", s(p, "others"));
                return obj("nick_name", s(info(m), "nick_name"), "email", s(info(m), "email"), "mobile", s(info(m), "tel_mobile"), "others", s(m, "others"));
            }
            case "UpdateShippingAddress": {
                JsonObject m = members.get(s(p, "login_id").toUpperCase());
                String[] a = s(p, "address").split(",", -1), r = s(p, "region").split(",", -1);
                if (m == null || a.length != 2 || r.length != 2) {
                    return "error";
                }
                JsonObject o = new JsonObject();
                for (int i = 0; i < 2; i++) {
                    String k = "shipping_address_" + (i + 1);
                    info(m).addProperty(k, URLDecoder.decode(a[i], StandardCharsets.UTF_8));
                    info(m).addProperty(k + "_region", URLDecoder.decode(r[i], StandardCharsets.UTF_8));
                    o.add(k, info(m).get(k));
                    o.add(k + "_region", info(m).get(k + "_region"));
                }
                return o;
            }
            case "GetRegion": {
                JsonArray r = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("regions")) {
                    r.add(obj("name", tr(e)));
                }
                return r;
            }
            case "getUserOnlineRenewHistory": {
                JsonObject m = members.get(s(p, "ploginid").toUpperCase());
                return obj("reg_history", m == null ? new JsonArray() : tr(arr(m, "reg_history")));
            }
            case "getUserPointHistory": {
                JsonObject m = members.get(s(p, "ploginid").toUpperCase());
                return m == null ? new JsonArray() : points(m);
            }
            case "GetAppData": {
                JsonObject a = tr(data.get("app_data")).getAsJsonObject(), opts = new JsonObject();
                for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("options").entrySet()) {
                    JsonArray l2 = new JsonArray();
                    boolean byCode = e.getKey().equals("gender") || e.getKey().equals("uniform_size");
                    for (JsonElement x : e.getValue().getAsJsonArray()) {
                        JsonArray pair = x.getAsJsonArray();
                        l2.add(byCode ? obj(pair.get(0).getAsString(), pair.get(1)) : obj(pair.get(1).getAsString(), pair.get(0)));
                    }
                    opts.add(e.getKey(), l2);
                }
                JsonObject r = obj("get_download_url", obj("form_url", a.get("form_url"), "rule_url", a.get("rule_url")),
                        "get_option_value", opts, "get_unavailable_uniform_size", a.get("unavailable_sizes"), "get_price", prices(s(p, "region")));
                if (s(p, "region").equals("cn")) {
                    r.add("get_china_speed_post", a.get("speed_post"));
                }
                return r;
            }
            case "MemberRegister": {
                if (p.size() == 1 && p.has("membership_no")) {
                    JsonObject m = members.get(s(p, "membership_no").trim().toUpperCase());
                    return m == null || nonMember(m) ? obj("has_id", "False")
                            : obj("has_id", "True", "list", obj("member_name_ch", s(info(m), "member_name_ch"), "member_name_en", s(info(m), "member_name_en")));
                }
                String no = "A" + (1001 + applications.size());
                JsonObject app = p.deepCopy();
                app.addProperty("application_no", no);
                app.addProperty("status", "awaiting payment");
                applications.add(app);
                JsonArray pr = prices(s(p, "region"));
                JsonObject price = pr.get(Math.min(Math.max(0, n(p, "app_year_choice", 0)), pr.size() - 1)).getAsJsonObject();
                return html("Application received", "Application no.: " + no, "Name: " + s(p, "english_name") + " " + s(p, "chinese_name"),
                        "Membership from " + s(price, "year") + ": " + fee(price, n(p, "member_period", 0), s(p, "region")),
                        "Status: awaiting payment. The membership starts once the payment has been received.");
            }
            case "RenewMembership": {
                JsonObject m = members.get(s(p, "username").toUpperCase());
                if (m == null || nonMember(m)) {
                    return html("Renewal not accepted", "No membership " + s(p, "username") + " was found.");
                }
                String from = String.valueOf(Math.max(LocalDate.now().getYear(), Integer.parseInt(s(info(m), "expiry_date").substring(0, 4)) + 1));
                arr(m, "reg_history").add(obj("app_date", today, "app_year_from", from, "app_status", "Awaiting payment"));
                JsonArray pr = prices(s(info(m), "application_region"));
                JsonObject price = pr.get(Math.min(Integer.parseInt(from) - LocalDate.now().getYear(), pr.size() - 1)).getAsJsonObject();
                return html("Renewal application received", "Member no.: " + s(info(m), "member_id"), "Name: " + s(p, "english_name"),
                        "Renewal from " + from + ": " + fee(price, n(p, "member_period", 0), s(p, "region")),
                        "Status: awaiting payment. The membership is renewed once the payment has been received.");
            }
            case "JoinMemberActivity": {
                JsonObject v = find("events", "id", s(p, "pid"));
                if (v == null) {
                    return obj("error", "No such event");
                }
                JsonObject meta = v.getAsJsonObject("meta");
                long now = Instant.now().getEpochSecond();
                if (now < at(meta, "start") || now > at(meta, "end")) {
                    return obj("error", "Online registration is closed");
                }
                String[] no = s(p, "mem_number").split(","), id = s(p, "id").split(","), nm = s(p, "name").split(","), ct = s(p, "contact").split(",");
                if (no.length > n(meta, "wpcf-activity-each-limit", 1)) {
                    return obj("error", "At most " + s(meta, "wpcf-activity-each-limit") + " members per registration");
                }
                JsonArray joined = new JsonArray(), errors = new JsonArray();
                for (int i = 0; i < no.length; i++) {
                    JsonObject m = members.get(no[i].trim().toUpperCase());
                    if (m == null || nonMember(m) || expired(m) || m.has("blocked") && m.get("blocked").getAsBoolean()) {
                        errors.add(no[i] + " is not a valid member");
                        continue;
                    }
                    JsonObject person = obj("mem_number", s(info(m), "member_id"), "name", at(nm, i), "id", at(id, i), "contact", at(ct, i),
                            "db", obj("member_type", s(info(m), "member_type")));
                    joined.add(person);
                    arr(v, "signups").add(obj("person", person, "lang", lang, "status", "awaiting payment"));
                }
                return errors.size() > 0 ? obj("error", errors) : obj("joined_mem_info", joined);
            }
            case "PayMemberActivity": {
                JsonObject v = find("events", "id", s(p, "pid"));
                if (v == null) {
                    return html("Payment not started", "No such event.");
                }
                JsonObject meta = v.getAsJsonObject("meta");
                String cur = s(p, "cur").toLowerCase().startsWith("usd") ? "usd" : "hkd";
                int total = 0;
                List<String> lines = new ArrayList<>();
                for (String no : s(p, "mem_number").split(",")) {
                    JsonObject m = members.get(no.trim().toUpperCase());
                    boolean hk = m != null && s(info(m), "member_type").equals("HKG");
                    int fee = n(meta, "wpcf-activity-fee-" + cur + (hk ? "" : "-oversea"), 0);
                    total += fee;
                    lines.add(no + ": " + cur.toUpperCase() + "$ " + fee);
                }
                lines.add(0, "Event: " + tr(v.get("title")).getAsString());
                lines.add("Total: " + cur.toUpperCase() + "$ " + total);
                lines.add("Status: the sign-up is received and awaits payment.");
                arr(v, "orders").add(obj("members", s(p, "mem_number"), "by", s(p, "username"), "total", total, "cur", cur, "status", "awaiting payment"));
                return html("Event sign-up received", lines.toArray(new String[0]));
            }
            default:
                return null;
        }
    }

    /** Rows of a synced table changed after the client's mark, with the columns the app requires. */
    private JsonArray since(String table, String mark) {
        JsonArray r = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (s(o, "UpdateDateTime").compareTo(mark) <= 0) {
                continue;
            }
            for (String k : new String[] {"Title", "Desc"}) {
                if (o.has(k)) {
                    for (String l : LANGS) {
                        lang = l;
                        o.add(k + "_" + l, tr(o.get(k)));
                    }
                    o.remove(k);
                }
            }
            for (String k : new String[] {"CreateDateTime", "RecordTimeStamp"}) {
                if (!o.has(k)) {
                    o.add(k, o.get("UpdateDateTime"));
                }
            }
            if (!o.has("IsDelete")) {
                o.addProperty("IsDelete", false);
            }
            r.add(o);
        }
        return r;
    }

    /** News, highlights or track items (kind ""/ppid: the one post of any kind), with likes and comments. */
    private JsonArray posts(String kind, JsonObject p) {
        String id = s(p, "ppid"), cat = s(p, "cat");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : posts.values()) {
            if (!id.isEmpty() ? id.equals(s(o, "id"))
                    : kind.equals(s(o, "kind")) && shown(o) && (cat.isEmpty() || cat.equals("news") || cat.equals(s(o, "cat")))) {
                l.add(o);
            }
        }
        l.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
        JsonArray r = new JsonArray();
        for (JsonElement e : page(l, p)) {
            JsonObject o = (JsonObject) e, t = tr(o).getAsJsonObject();
            JsonObject post = obj("id", s(o, "id"), "title", s(t, "title"), "sub_title", s(t, "sub_title"), "content", s(t, "content"), "date", s(o, "date"),
                    "like_content", obj("like_count", n(o, "likes", 0) + arr(o, "liked_by").size(),
                            "is_like", arr(o, "liked_by").contains(new JsonPrimitive(s(p, "username").toUpperCase())) ? 1 : 0));
            List<JsonObject> cs = new ArrayList<>();
            for (JsonElement c : arr(o, "comments")) {
                cs.add(0, c.getAsJsonObject());
            }
            JsonArray comments = new JsonArray();
            for (JsonElement c : page(cs, obj("query_num", n(p, "c_num", 0), "query_offset", n(p, "c_offset", 0)))) {
                JsonObject co = (JsonObject) c, m = members.get(s(co, "by").toUpperCase()), mi = m == null ? new JsonObject() : info(m);
                String name = !s(co, "name").isBlank() ? s(co, "name") : s(mi, lang.equals("tc") || lang.equals("sc") ? "member_name_ch" : "member_name_en");
                comments.add(obj("nickname", s(mi, "nick_name"), "is_hidden", co.has("hidden") && co.get("hidden").getAsBoolean(),
                        "user_pic", String.format(FORUM, m == null ? "0" : s(m, "userid")), "author", name, "content", s(co, "content"), "date", s(co, "date")));
            }
            post.add("comment", obj("comment", comments));
            JsonArray atts = new JsonArray();
            for (JsonElement a : arr(t, "attachments")) {
                JsonObject ao = (JsonObject) a;
                atts.add(obj("id", n(ao, "id", 0), "thumbnail", BASE + s(ao, "file"), "image", BASE + s(ao, "file"), "video", s(ao, "video"),
                        "name", s(ao, "name"), "is_andy_photo", n(ao, "andy", 0)));
            }
            post.add("attachments", atts);
            r.add(post);
        }
        return r;
    }

    /** The content list of that name in the request's language, newest first. */
    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            if (shown(e.getAsJsonObject())) {
                l.add(e.getAsJsonObject());
            }
        }
        l.sort((a, b) -> s(b, "date").compareTo(s(a, "date")));
        return l;
    }

    private boolean shown(JsonObject o) {
        return !o.has("langs") || o.getAsJsonArray("langs").contains(new JsonPrimitive(lang));
    }

    private JsonArray annexes(JsonObject o) {
        JsonArray r = new JsonArray();
        for (JsonElement e : arr(o, "attachment")) {
            r.add(obj("post_title", s((JsonObject) e, "title"), "guid", BASE + s((JsonObject) e, "file")));
        }
        return r;
    }

    private JsonObject memInfo(JsonObject m) {
        JsonObject src = info(m), r = new JsonObject();
        JsonArray h = points(m);
        for (String k : MEM_KEYS.split(" ")) {
            r.addProperty(k, s(src, k));
        }
        r.addProperty("points", h.size() == 0 ? "0" : s((JsonObject) h.get(0), "points_total"));
        r.addProperty("points_until_date", h.size() == 0 ? "" : s((JsonObject) h.get(0), "until_date"));
        if (src.has("application_region")) {
            r.add("application_region", src.get("application_region"));
        }
        return r;
    }

    /** The member's point records, newest first, with the running totals; a deduction goes as action "deduct" and its size. */
    private JsonArray points(JsonObject m) {
        JsonArray r = new JsonArray();
        int total = 0;
        for (JsonElement e : arr(m, "points")) {
            JsonObject o = tr(e).getAsJsonObject();
            int c = n(o, "changed", 0);
            JsonObject row = obj("uid", s(info(m), "uid"), "member_id", s(info(m), "member_id"), "points_prev", String.valueOf(total),
                    "points_changed", String.valueOf(Math.abs(c)), "points_total", String.valueOf(total += c), "action", c < 0 ? "deduct" : s(o, "action"),
                    "until_date", s(o, "until"), "rec_created_date", s(o, "date"));
            JsonArray next = new JsonArray();
            next.add(row);
            next.addAll(r);
            r = next;
        }
        return r;
    }

    /** The price list of the region's table, one entry a year from the current year on. */
    private JsonArray prices(String region) {
        JsonArray l = data.getAsJsonObject("app_data").getAsJsonObject("prices")
                .getAsJsonArray(region.equals("hk") || region.equals("cn") ? region : "ov"), r = new JsonArray();
        for (int i = 0; i < l.size(); i++) {
            JsonObject o = l.get(i).getAsJsonObject().deepCopy();
            o.addProperty("year", LocalDate.now().getYear() + i);
            r.add(o);
        }
        return r;
    }

    /** The period is the position among the shown period buttons: 1 and 5 years in HKD; outside hk 1 year HKD, USD, 5 years HKD, USD. */
    private static String fee(JsonObject price, int period, String region) {
        String[] ks = region.equals("hk") ? new String[] {"oneYearFee", "fiveYearFee"} : new String[] {"oneYearFee", "oneYearFeeUsd", "fiveYearFee", "fiveYearFeeUsd"};
        String k = ks[Math.min(Math.max(0, period), ks.length - 1)];
        return (k.startsWith("one") ? "1 year, " : "5 years, ") + (k.endsWith("Usd") ? "USD$ " : "HKD$ ") + s(price, k) + " due";
    }

    private boolean expired(JsonObject m) {
        return !nonMember(m) && s(info(m), "expiry_date").compareTo(LocalDate.now().toString()) < 0;
    }

    private static boolean nonMember(JsonObject m) {
        return s(m, "usergroupid").equals("14");
    }

    private static JsonObject info(JsonObject m) {
        return m.getAsJsonObject("mem_info");
    }

    /** Unix seconds of an event's application start or end: the day plus its "HHmm" time. */
    private static long at(JsonObject meta, String which) {
        String t = s(meta, "wpcf-activity-application-" + which + "-time");
        return Long.parseLong(s(meta, "wpcf-activity-application-" + which + "-date"))
                + Integer.parseInt(t.substring(0, 2)) * 3600L + Integer.parseInt(t.substring(2, 4)) * 60L;
    }

    private static String at(String[] a, int i) {
        return i < a.length ? a[i].trim() : "";
    }

    private JsonObject find(String list, String key, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (s(e.getAsJsonObject(), key).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A text given as {"tc": .., "en": ..} in the request's language, else Chinese/English; applied deeply. */
    private JsonElement tr(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray r = new JsonArray();
            e.getAsJsonArray().forEach(x -> r.add(tr(x)));
            return r;
        }
        if (!e.isJsonObject()) {
            return e;
        }
        JsonObject o = e.getAsJsonObject(), r = new JsonObject();
        if (!o.isEmpty() && o.keySet().stream().allMatch(k -> k.matches("tc|sc|en|jp"))) {
            for (String k : new String[] {lang, lang.equals("sc") ? "tc" : "en", "en", "tc"}) {
                if (o.has(k)) {
                    return o.get(k);
                }
            }
            return o.entrySet().iterator().next().getValue();
        }
        o.entrySet().forEach(x -> r.add(x.getKey(), tr(x.getValue())));
        return r;
    }

    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(x -> x.setValue(dates(x.getValue())));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, dates(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate d = (m.group(2).equals("today") ? LocalDate.now() : LocalDate.now().withDayOfMonth(1)).plusDays(Long.parseLong(m.group(3)));
                return new JsonPrimitive(m.group(1) != null ? String.valueOf(d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()) : d + m.group(4));
            }
        }
        return e;
    }

    private static JsonArray page(List<JsonObject> l, JsonObject p) {
        int from = Math.max(0, n(p, "query_offset", 0)), num = n(p, "query_num", 10);
        JsonArray r = new JsonArray();
        for (int i = from; i < l.size() && (num <= 0 || i < from + num); i++) {
            r.add(l.get(i));
        }
        return r;
    }

    private static JsonObject entry(String type, JsonElement value) {
        return obj("DataType", type, "DataValue", value);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k)) {
            o.add(k, new JsonArray());
        }
        return o.getAsJsonArray(k);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String k, int def) {
        try {
            return o.get(k).getAsInt();
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String html(String title, String... lines) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(esc(title))
                .append("</title></head><body><h2>").append(esc(title)).append("</h2>");
        for (String l : lines) {
            b.append(l.startsWith("<") ? l : "<p>" + esc(l) + "</p>");
        }
        return b.append("</body></html>").toString();
    }


    private static void file(HttpExchange ex, Path f) throws IOException {
        if (f == null || !f.startsWith(FILES) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "Not found");
        } else {
            send(ex, 200, f.toString().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f));
        }
    }

}
