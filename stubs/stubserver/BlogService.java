/*
 * Stand-in for the blog API (http://www.club.example/apis/blog.php), which can't be had here.
 * The action is named by "at"; reads come as GET queries, writes as form POSTs, and upload_media
 * as a multipart POST. Posts, comments, likes and bookmarks start from stubs/data/blog.json and
 * live in memory; every reply is computed from what is held. Attachment images named in the posts
 * (solid PNGs made here) and uploaded files are served from the same host.
 */
package stubserver;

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
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;


public class BlogService implements HttpHandler {

    static final String DATA = "stubs/data/blog.json", HOST = "http://www.club.example",
            API = "/apis/blog.php", ARTIST = "575";
    static final int COMMENT_PAGE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A post; parent 0 is a top post, else a sub post. status: publish, private or draft. */
    static class Post {
        int id, parent;
        String author = ARTIST, date, modified, title = "", content = "", status = "publish";
        boolean hidden;
        List<JsonObject> att = new ArrayList<>();
        Set<String> likes = new HashSet<>(), marks = new HashSet<>(); // "u:<userid>" / "d:<deviceid>"
    }

    /** A comment; parent 0 is a comment on the post, else a reply to that comment. */
    static class Comment {
        int id, post, parent;
        String user, author, nick, email = "", date, text;
        boolean hidden;
    }

    static class Data {
        List<Post> posts;
        List<Comment> comments;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final List<Post> posts;
    private final List<Comment> comments;
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastId;

    public BlogService() throws IOException {
        Data data;
        try (Reader in = Files.newBufferedReader(Paths.get(DATA))) {
            data = gson.fromJson(in, Data.class);
        }
        posts = data.posts;
        comments = data.comments;
        for (Post p : posts) {
            lastId = Math.max(lastId, p.id);
            p.att.forEach(a -> lastId = Math.max(lastId, a.get("id").getAsInt()));
            if (p.modified == null) p.modified = p.date;
        }
        comments.forEach(c -> lastId = Math.max(lastId, c.id));
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (!API.equals(path)) {
            byte[] file = files.get(path);
            if (file == null && attachments().anyMatch(a -> (HOST + path).equals(str(a, "image"))
                    || (HOST + path).equals(str(a, "thumbnail")))) file = png(path, 160, 120);
            send(ex, file == null ? 404 : 200, URLConnection.guessContentTypeFromName(path),
                    file == null ? new byte[0] : file);
            return;
        }
        Map<String, String> q = new HashMap<>();
        Map<String, byte[]> up = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), q);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) multipart(body, type, q, up);
        else form(new String(body, StandardCharsets.UTF_8), q);
        send(ex, 200, "application/json; charset=utf-8",
                gson.toJson(api(q.getOrDefault("at", ""), q, up)).getBytes(StandardCharsets.UTF_8));
    }

    private Object api(String at, Map<String, String> q, Map<String, byte[]> up) {
        String who = who(q), user = q.get("userid"), type = q.getOrDefault("type", "all");
        String key = q.getOrDefault("keyword", "").toLowerCase(), day = q.getOrDefault("date", "");
        Post p = post(num(q.getOrDefault("pid", q.get("post_id"))));
        Comment c = comment(num(q.getOrDefault("cid", q.get("parent_id"))));
        switch (at) {
            case "get_all_post":
                return list(x -> !x.hidden, q, who);
            case "get_bookmarked_post":
                return list(x -> !x.hidden && x.marks.contains(who), q, who);
            case "get_reply_post":
                return list(x -> !x.hidden && comments.stream()
                        .anyMatch(y -> y.post == x.id && y.user.equals(user)), q, who);
            case "get_member_post":
                return list(x -> !x.hidden && x.status.equals("private"), q, who);
            case "get_hidden_post":
                return list(x -> x.hidden, q, who);
            case "get_post_by_filter":
                return list(x -> !x.hidden && x.date.startsWith(day) && (type.equals("all")
                        || type.equals(kind(x))) && (x.title + "\n" + x.content).toLowerCase().contains(key), q, who);
            case "get_sub_post":
                return posts.stream().filter(x -> p != null && x.parent == p.id)
                        .map(x -> blog(x, who)).collect(Collectors.toList());
            case "get_all_draft_post":
                return sorted(x -> x.parent == 0 && x.status.equals("draft")).stream()
                        .map(x -> blog(x, who)).collect(Collectors.toList());
            case "list_comment_new":
                return commentList(q);
            case "get_sub_comment": {
                JsonArray list = new JsonArray();
                if (c != null) slice(replies(c.id), num(q.get("query_offset")), num(q.get("query_num")))
                        .forEach(y -> list.add(comment(y)));
                return Map.of("comments", list);
            }
            case "get_sub_comment_count":
                return Map.of("total", String.valueOf(c == null ? 0 : replies(c.id).size()));
            case "add_comment":
            case "add_sub_comment": {
                boolean sub = at.equals("add_sub_comment");
                if ((sub ? c == null : p == null) || q.getOrDefault("content", "").isEmpty())
                    return Map.of("error", sub ? "no such comment" : "no such post");
                Comment n = new Comment();
                n.id = ++lastId;
                n.post = sub ? c.post : p.id;
                n.parent = sub ? c.id : 0;
                n.user = q.getOrDefault("userid", "");
                n.author = q.getOrDefault("name_ch", "");
                n.nick = q.getOrDefault("username", "");
                n.email = q.getOrDefault("email", "");
                n.date = LocalDateTime.now().format(TIME);
                n.text = q.get("content");
                comments.add(n);
                return Map.of("error", 0);
            }
            case "delete_comment":
            case "comment_hidden_toggle":
                if (c == null) return Map.of("error", "no such comment");
                if (at.equals("comment_hidden_toggle")) c.hidden = !c.hidden;
                else comments.removeIf(y -> y == c || y.parent == c.id);
                return Map.of("error", 0);
            case "like_blog":
            case "unlike_blog":
            case "bookmark_blog":
            case "cancel_bookmark_blog": {
                if (p == null) return Map.of("error", "no such post");
                Set<String> set = at.endsWith("like_blog") ? p.likes : p.marks;
                if (who != null && (at.startsWith("unlike") || at.startsWith("cancel"))) set.remove(who);
                else if (who != null) set.add(who);
                if (set == p.likes) return Map.of("like_count", String.valueOf(p.likes.size()));
                return Map.of("error", who == null ? "no user" : 0);
            }
            case "add_blog": {
                Post parent = post(num(q.get("parent_id")));
                if (parent == null && num(q.get("parent_id")) != 0) return Map.of("success", 0);
                Post n = new Post();
                n.id = ++lastId;
                n.parent = parent == null ? 0 : parent.id;
                n.author = q.getOrDefault("userid", ARTIST);
                n.title = q.getOrDefault("title", "");
                n.content = q.getOrDefault("content", "");
                n.status = parent == null ? "draft" : parent.status;
                n.date = n.modified = LocalDateTime.now().format(TIME);
                posts.add(n);
                return Map.of("success", n.id);
            }
            case "update_blog":
            case "publish_blog":
                if (p == null) return Map.of("success", 0);
                p.title = q.getOrDefault("title", p.title);
                p.content = q.getOrDefault("content", p.content);
                p.modified = LocalDateTime.now().format(TIME);
                if (at.equals("publish_blog")) {
                    p.status = "1".equals(q.get("is_member")) ? "private" : "publish";
                    p.date = p.modified;
                    posts.stream().filter(x -> x.parent == p.id).forEach(x -> x.status = p.status);
                }
                return Map.of("success", 1);
            case "delete_blog":
                if (p == null) return Map.of("success", 0);
                posts.removeIf(x -> x == p || x.parent == p.id);
                comments.removeIf(y -> post(y.post) == null);
                return Map.of("success", 1);
            case "post_hidden_toggle":
                if (p == null) return Map.of("error", 1);
                p.hidden = !p.hidden;
                return Map.of("error", 0);
            case "upload_media": {
                byte[] file = up.get("media");
                if (p == null || file == null) return Map.of("error", "no post or no media");
                String name = q.get("media").replaceAll(".*[/\\\\]", "");
                String path = "/wp-content/uploads/" + (++lastId) + "-" + name, url = HOST + path;
                files.put(path, file);
                JsonObject a = new JsonObject();
                a.addProperty("id", lastId);
                a.addProperty("name", name);
                a.addProperty("post_excerpt", "");
                if (String.valueOf(URLConnection.guessContentTypeFromName(name)).startsWith("video")) {
                    a.addProperty("video", url);
                    a.addProperty("isMobile", "true");
                    a.addProperty("thumbnail", url + ".png");
                } else {
                    a.addProperty("image", url);
                    a.addProperty("thumbnail", url);
                }
                p.att.add(a);
                return Map.of("error", 0, "id", lastId, "url", url);
            }
            default:
                return Map.of("error", "unknown action");
        }
    }

    /** Top posts (drafts left out) passing f, newest first, one page by ppp and page. */
    private List<JsonObject> list(Predicate<Post> f, Map<String, String> q, String who) {
        int size = num(q.get("ppp"));
        List<Post> l = sorted(x -> x.parent == 0 && !x.status.equals("draft") && f.test(x));
        return slice(l, (Math.max(num(q.get("page")), 1) - 1) * size, size).stream()
                .map(x -> blog(x, who)).collect(Collectors.toList());
    }

    private List<Post> sorted(Predicate<Post> f) {
        return posts.stream().filter(f).sorted(Comparator.comparing((Post x) -> x.date)
                .thenComparingInt(x -> x.id).reversed()).collect(Collectors.toList());
    }

    /** Comments of a post (newest first, ids below last_comment_id), or replies to sub_comment_id. */
    private JsonObject commentList(Map<String, String> q) {
        int pid = num(q.get("pid")), last = num(q.get("last_comment_id"));
        JsonObject r = new JsonObject();
        JsonArray data = new JsonArray();
        if (q.containsKey("sub_comment_id")) {
            List<Comment> l = replies(num(q.get("sub_comment_id")));
            r.addProperty("total_comment_count", l.size());
            l.stream().filter(c -> c.id > last).limit(COMMENT_PAGE).forEach(c -> {
                JsonObject e = new JsonObject();
                e.add("content", comment(c));
                data.add(e);
            });
        } else {
            String user = q.getOrDefault("userid", "0");
            List<Comment> all = comments.stream().filter(c -> c.post == pid && c.parent == 0 && !c.hidden)
                    .collect(Collectors.toList());
            r.addProperty("total_comment_count", String.valueOf(all.size()));
            r.addProperty("andy_comment_count", String.valueOf(all.stream().filter(c -> c.user.equals(ARTIST)).count()));
            // A member's own filter ("my comments", the artist's) also shows what they hid.
            comments.stream().filter(c -> c.post == pid && c.parent == 0 && (last == 0 || c.id < last)
                    && (user.equals("0") ? !c.hidden : c.user.equals(user)))
                    .sorted(Comparator.comparingInt((Comment c) -> c.id).reversed()).limit(COMMENT_PAGE)
                    .forEach(c -> {
                        JsonObject e = new JsonObject();
                        e.add("content", comment(c));
                        e.addProperty("sub_comment_count", replies(c.id).size());
                        data.add(e);
                    });
        }
        r.add("data", data);
        return r;
    }

    private List<Comment> replies(int parent) {
        return comments.stream().filter(c -> c.parent == parent && parent != 0 && !c.hidden)
                .collect(Collectors.toList());
    }

    /** The reply shape of a post: a WordPress wp_posts row under "post", then counters and flags. */
    private JsonObject blog(Post p, String who) {
        String n = String.valueOf(comments.stream().filter(c -> c.post == p.id && c.parent == 0 && !c.hidden).count());
        String[] keys = {"ID", "post_author", "post_date", "post_date_gmt", "post_content", "post_title",
                "post_excerpt", "post_status", "comment_status", "ping_status", "post_password", "post_name",
                "to_ping", "pinged", "post_modified", "post_modified_gmt", "post_content_filtered", "post_parent",
                "guid", "menu_order", "post_type", "post_mime_type", "comment_count"};
        // Several columns are fixed here, whatever the post: post_excerpt, post_password, to_ping,
        // pinged, post_content_filtered and post_mime_type are empty, comment_status and
        // ping_status are "open", menu_order is "0" and post_type is "post". A WordPress wp_posts
        // row holds each post's own stored values in these columns.
        String[] values = {String.valueOf(p.id), p.author, p.date, gmt(p.date), p.content, p.title, "", p.status,
                "open", "open", "", "post-" + p.id, "", "", p.modified, gmt(p.modified), "", String.valueOf(p.parent),
                HOST + "/?p=" + p.id, "0", "post", "", n};
        JsonObject post = new JsonObject(), b = new JsonObject();
        for (int i = 0; i < keys.length; i++) post.addProperty(keys[i], values[i]);
        JsonArray sub = new JsonArray();
        posts.stream().filter(x -> x.parent == p.id).forEach(x -> sub.add(String.valueOf(x.id)));
        b.add("post", post);
        b.add("sub", sub);
        b.add("attachments", gson.toJsonTree(p.att));
        b.addProperty("comments_count", n);
        b.addProperty("is_bookmark", p.marks.contains(who));
        b.addProperty("like_count", String.valueOf(p.likes.size()));
        b.addProperty("is_like", p.likes.contains(who));
        return b;
    }

    /** The reply shape of a comment: the WordPress wp_comments columns plus user_id and nickname. */
    private JsonObject comment(Comment c) {
        String[] keys = {"comment_ID", "comment_post_ID", "comment_author", "comment_author_email",
                "comment_author_url", "comment_author_IP", "comment_date", "comment_date_gmt", "comment_content",
                "comment_karma", "comment_approved", "comment_agent", "comment_type", "comment_parent", "user_id",
                "nickname"};
        // comment_karma is always "0" and comment_approved always "1", and the author URL, IP,
        // agent and type are always empty here. A WordPress wp_comments row keeps each comment's
        // own values in these columns, such as "0" in comment_approved for a comment awaiting
        // moderation.
        String[] values = {String.valueOf(c.id), String.valueOf(c.post), c.author, c.email, "", "", c.date,
                gmt(c.date), c.text, "0", "1", "", "", String.valueOf(c.parent), c.user, c.nick};
        JsonObject o = new JsonObject();
        for (int i = 0; i < keys.length; i++) o.addProperty(keys[i], values[i]);
        return o;
    }

    private static String kind(Post p) {
        if (p.att.stream().anyMatch(a -> a.has("video"))) return "video";
        return p.att.stream().anyMatch(a -> a.has("image")) ? "photo" : "article";
    }

    private Post post(int id) {
        return posts.stream().filter(p -> p.id == id).findFirst().orElse(null);
    }

    private Comment comment(int id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private Stream<JsonObject> attachments() {
        return posts.stream().flatMap(p -> p.att.stream());
    }

    /** Likes and bookmarks are keyed by the user id when one is sent, else by the device id. */
    private static String who(Map<String, String> q) {
        String user = q.get("userid"), device = q.get("deviceid");
        if (user != null && !user.isEmpty()) return "u:" + user;
        return device != null && !device.isEmpty() ? "d:" + device : null;
    }

    private static <T> List<T> slice(List<T> l, int from, int size) {
        from = Math.min(Math.max(from, 0), l.size());
        return l.subList(from, size > 0 ? Math.min(l.size(), from + size) : l.size());
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    /** Hong Kong time less 8 hours. */
    private static String gmt(String local) {
        return LocalDateTime.parse(local, TIME).minusHours(8).format(TIME);
    }


    /** Text parts go to q; a file part puts its file name in q and its bytes in files. */
    private static void multipart(byte[] body, String type, Map<String, String> q, Map<String, byte[]> files) {
        String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        Pattern head = Pattern.compile("name=\"([^\"]*)\"(?:\\s*;\\s*filename=\"([^\"]*)\")?");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher m = head.matcher(split < 0 ? "" : part.substring(0, split));
            if (!m.find()) continue;
            String value = part.substring(split + 4).replaceFirst("\r\n$", "");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(2) != null) files.put(m.group(1), bytes);
            q.put(m.group(1), m.group(2) != null ? m.group(2) : new String(bytes, StandardCharsets.UTF_8));
        }
    }


}
