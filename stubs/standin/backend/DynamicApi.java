// Stand-in for the app's server (package standin.backend): the business circle (商圈) posts,
// comments and praises (/api/userdynamic/...).
//
// Tables: "dynamic" {id, user_id, content, image_ids (comma list of "image" ids), type ("1" post,
// "2" forward), refer_id (forwarded post), create_time}; "comment" {id, dynamic_id, user_id,
// content, replied_user_id, create_time, read ("0" until its post's author lists it)};
// "praise" {dynamic_id, user_id}. A comment on another's post adds a "notification" (type "5")
// and a "push" for the post's author.
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicApi {

    public static void register(Backend b) {
        Store s = b.store;
        // {user_id, page_size, page_num}: the user's and their contacts' posts, newest first
        b.register("/api/userdynamic/getupdates", (p, f) -> {
            Map<String, Object> u = s.get("user", "user_id", p.get("user_id"));
            if (u == null) {
                return Backend.fail("1");
            }
            List<Object> ids = new ArrayList<>();
            ids.add(p.get("user_id"));
            for (Map<String, Object> c : s.find("contact", "user_id", p.get("user_id"))) {
                ids.add(String.valueOf(c.get("stored_user_id")));
            }
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> d : s.find("dynamic")) {
                if (ids.contains(String.valueOf(d.get("user_id")))) {
                    all.add(d);
                }
            }
            return Backend.ok(owner(u, page(s, all, p)));
        });
        // {user_id (whose posts), page_size, page_num}
        b.register("/api/userdynamic/list", (p, f) -> {
            Map<String, Object> u = s.get("user", "user_id", p.get("user_id"));
            return u == null ? Backend.fail("1")
                    : Backend.ok(owner(u, page(s, s.find("dynamic", "user_id", p.get("user_id")), p)));
        });
        b.register("/api/userdynamic/getdetail", (p, f) -> {
            Map<String, Object> d = s.get("dynamic", "id", p.get("dynamic_id"));
            return d == null ? Backend.fail("1") : Backend.ok(new Object[] {update(s, d, p.get("user_id"))});
        });
        // {user_id, content, image_ids}
        b.register("/api/userdynamic/add", (p, f) -> {
            String content = p.get("content") == null ? "" : p.get("content"), images = p.get("image_ids");
            if (Store.blank(content) && (images == null || images.isEmpty())) {
                return Backend.fail("1");
            }
            s.insert("dynamic", Store.row("user_id", p.get("user_id"), "content", content, "image_ids", images,
                    "type", "1", "create_time", Store.now()));
            return Backend.ok(null);
        });
        // {user_id, dynamic_id, content}: a forward refers to the first post of a forward chain
        b.register("/api/userdynamic/forward", (p, f) -> {
            Map<String, Object> d = s.get("dynamic", "id", p.get("dynamic_id"));
            if (d == null) {
                return Backend.fail("1");
            }
            Object refer = "2".equals(d.get("type")) ? d.get("refer_id") : d.get("id");
            s.insert("dynamic", Store.row("user_id", p.get("user_id"), "content", p.get("content"), "type", "2",
                    "refer_id", refer, "create_time", Store.now()));
            return Backend.ok(null);
        });
        // {user_id, dynamic_id}: only one's own post
        b.register("/api/userdynamic/delete", (p, f) -> {
            if (s.delete("dynamic", "id", p.get("dynamic_id"), "user_id", p.get("user_id")) == 0) {
                return Backend.fail("1");
            }
            s.delete("comment", "dynamic_id", p.get("dynamic_id"));
            s.delete("praise", "dynamic_id", p.get("dynamic_id"));
            return Backend.ok(null);
        });
        // {user_id, dynamic_id, content, replied_user_id?} -> data[0].comment_id
        b.register("/api/userdynamic/addcomment", (p, f) -> {
            Map<String, Object> d = s.get("dynamic", "id", p.get("dynamic_id"));
            Map<String, Object> u = s.get("user", "user_id", p.get("user_id"));
            String content = p.get("content");
            if (d == null || u == null || Store.blank(content)) {
                return Backend.fail("1");
            }
            String author = String.valueOf(d.get("user_id"));
            Map<String, Object> c = s.insert("comment", Store.row("dynamic_id", d.get("id"), "user_id", p.get("user_id"),
                    "content", content, "replied_user_id", p.get("replied_user_id"), "create_time", Store.now(), "read", "0"));
            if (!author.equals(p.get("user_id"))) {
                s.insert("notification", Store.row("to_id", author, "type", "5", "title", u.get("name"),
                        "message", content, "image_url", u.get("image_url"), "user_id", u.get("user_id"),
                        "time", Store.now()));
                ChatApi.push(s, author, Store.row("type", "5", "message", c.get("content")));
            }
            return Backend.ok(new Object[] {Store.row("comment_id", c.get("id"))});
        });
        // {user_id, comment_id}: only one's own comment
        b.register("/api/userdynamic/deletecomment", (p, f) ->
                s.delete("comment", "id", p.get("comment_id"), "user_id", p.get("user_id")) == 0
                        ? Backend.fail("1") : Backend.ok(null));
        // {user_id, dynamic_id, status}: "0" praises, "-1" takes it back -> praise_people
        b.register("/api/userdynamic/praise", (p, f) -> {
            String id = p.get("dynamic_id"), me = p.get("user_id");
            synchronized (s) {
                if (s.get("dynamic", "id", id) == null) {
                    return Backend.fail("1");
                }
                if ("-1".equals(p.get("status"))) {
                    s.delete("praise", "dynamic_id", id, "user_id", me);
                } else {
                    s.insertIfAbsent("praise", "dynamic_id", id, "user_id", me);
                }
            }
            return Store.row("result", "0", "praise_people", praisers(s, id));
        });
        // {user_id}: others' unread comments on the user's posts, with the latest commenter
        b.register("/api/userdynamic/getlatestcount", (p, f) -> {
            List<Map<String, Object>> news = comments(s, p.get("user_id"), true);
            Map<String, Object> out = Store.row("count", String.valueOf(news.size()));
            if (!news.isEmpty()) {
                Map<String, Object> u = AccountApi.user(s, news.get(0).get("user_id"));
                out.put("name", u.get("name"));
                out.put("image_url", u.get("image_url"));
            }
            return Backend.ok(new Object[] {out});
        });
        // {user_id, type}: "2" the unread comments, else all; both mark them read
        b.register("/api/userdynamic/listcomments", (p, f) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : comments(s, p.get("user_id"), "2".equals(p.get("type")))) {
                Map<String, Object> u = AccountApi.user(s, c.get("user_id"));
                out.add(Store.row("dynamic_id", c.get("dynamic_id"), "comment_id", c.get("id"),
                        "comment_user_id", c.get("user_id"), "comment_user_name", u.get("name"),
                        "comment_user_image_url", u.get("image_url"), "comment_content", c.get("content"),
                        "create_time", c.get("create_time")));
                s.update("comment", Store.row("read", "1"), "id", c.get("id"));
            }
            return Backend.ok(out);
        });
    }

    private static Map<String, Object> owner(Map<String, Object> u, List<Map<String, Object>> updates) {
        return Store.row("user_id", u.get("user_id"), "name", u.get("name"), "sign", u.get("sign"),
                "image_url", u.get("image_url"), "updates", updates);
    }

    /** Newest first, page page_num (from 1) of page_size rows, as feed entries for user_id. */
    private static List<Map<String, Object>> page(Store s, List<Map<String, Object>> rows, Map<String, String> p) {
        rows.sort((x, y) -> Store.num(x.get("create_time")) != Store.num(y.get("create_time"))
                ? Long.compare(Store.num(y.get("create_time")), Store.num(x.get("create_time")))
                : Long.compare(Store.num(y.get("id")), Store.num(x.get("id"))));
        long size = Math.max(1, Store.num(p.getOrDefault("page_size", "10")));
        long from = (Math.max(1, Store.num(p.getOrDefault("page_num", "1"))) - 1) * size;
        List<Map<String, Object>> out = new ArrayList<>();
        for (long i = from; i < rows.size() && i < from + size; i++) {
            out.add(update(s, rows.get((int) i), p.get("user_id")));
        }
        return out;
    }

    /** A post as UserBusinessInfoList.InfoList.update; praise_status "0" when me praised it. */
    private static Map<String, Object> update(Store s, Map<String, Object> d, Object me) {
        Map<String, Object> u = AccountApi.user(s, d.get("user_id"));
        Map<String, Object> out = Store.row("dynamic_id", d.get("id"), "user_id", d.get("user_id"),
                "user_name", u.get("name"), "user_image_url", u.get("image_url"), "content", d.get("content"),
                "create_time", String.valueOf(d.get("create_time")), "type", d.get("type"), "images", images(s, d));
        Map<String, Object> r = d.get("refer_id") == null ? null : s.get("dynamic", "id", d.get("refer_id"));
        if (r != null) {
            out.put("refer", Store.row("dynamic_id", r.get("id"), "user_id", r.get("user_id"),
                    "user_name", AccountApi.user(s, r.get("user_id")).get("name"), "content", r.get("content"),
                    "images", images(s, r)));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : s.find("comment", "dynamic_id", d.get("id"))) {
            Map<String, Object> cu = AccountApi.user(s, c.get("user_id"));
            Map<String, Object> row = Store.row("comment_id", c.get("id"), "comment_user_id", c.get("user_id"),
                    "comment_user_name", cu.get("name"), "comment_user_image_url", cu.get("image_url"),
                    "comment_content", c.get("content"));
            if (c.get("replied_user_id") != null) {
                Map<String, Object> ru = AccountApi.user(s, c.get("replied_user_id"));
                row.put("replied_user_id", c.get("replied_user_id"));
                row.put("replied_user_name", ru.get("name"));
                row.put("replied_user_image_url", ru.get("image_url"));
            }
            comments.add(row);
        }
        out.put("comments", comments);
        out.put("praise_people", praisers(s, d.get("id")));
        out.put("praise_status", s.get("praise", "dynamic_id", d.get("id"), "user_id", me) != null ? "0" : "-1");
        return out;
    }

    private static List<Map<String, Object>> images(Store s, Map<String, Object> d) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> img : CoreApi.images(s, d.get("image_ids"))) {
            out.add(Store.row("image_id", img.get("id"), "image_url", img.get("url"),
                    "square_image_url", img.get("url"), "original_image_url", img.get("url")));
        }
        return out;
    }

    /** Names of those who praised the post, comma separated ("" for none). */
    private static String praisers(Store s, Object dynamicId) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> pr : s.find("praise", "dynamic_id", dynamicId)) {
            names.add(String.valueOf(AccountApi.user(s, pr.get("user_id")).get("name")));
        }
        return String.join(",", names);
    }

    /** Others' comments on the user's posts (only unread ones when asked), newest first. */
    private static List<Map<String, Object>> comments(Store s, Object me, boolean unreadOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : s.find("dynamic", "user_id", me)) {
            for (Map<String, Object> c : s.find("comment", "dynamic_id", d.get("id"))) {
                if (!String.valueOf(me).equals(String.valueOf(c.get("user_id")))
                        && (!unreadOnly || !"1".equals(c.get("read")))) {
                    out.add(c);
                }
            }
        }
        out.sort((x, y) -> Long.compare(Store.num(y.get("id")), Store.num(x.get("id"))));
        return out;
    }
}
