// Stand-in for the app's server (package standin.backend): the address book's side: another user's
// profile, friendship, friend invitations, reports, product detail, and communities (detail,
// membership, titles, posts).
//
// Own tables:
// - "community": id (= community_id), name, intro, type_id, industry_id, city_id, district_id,
//   is_open, is_authenticated ("1"/"0"), logo_url, manager_id, image_ids (its pictures: "image" ids).
// - "communitytitle": id (= title_id), community_id, title.
// - "communitydynamic": id (= dynamic_id), community_id, user_id, content, image_ids, receiver_ids, time.
// - "report": user_id, reported_user_id, content, time.
// Shared: "communitymember" {community_id, user_id, title_id (absent: no title)}, the manager being a
// member too; "friendinvitation", "communityapplication" (see the rules), each add making a
// "notification" (type "3", message_type "31" friends / "33" communities) and a "push" for the one
// who accepts (notice(), EventApi's too). A change of role updates the "membership" of users whose
// business_id is that community.
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookApi {

    /** Profile fields counted by the completeness percentage. */
    private static final String[] PROFILE = {"name", "image_url", "gender", "birthday", "sign", "company",
            "company_address", "company_industry_id", "job", "email", "website", "city_id", "hometown_city_id"};

    public static void register(Backend b) {
        Store s = b.store;
        // {user_id, friend_id}: the friend's user row as the asker sees it (membership: the asker's role
        // in the friend's business community; business_job: the friend's title there); "4" unknown user
        b.register("/api/friend/getdetail", (p, f) -> {
            String me = p.get("user_id"), id = p.get("friend_id");
            Map<String, Object> d = Store.row();
            synchronized (s) {
                Map<String, Object> u = s.get("user", "user_id", id);
                if (u == null) {
                    return Backend.fail("4");
                }
                d.putAll(u);
            }
            d.remove("password");
            Map<String, Object> c = AccountApi.config(s, id);
            d.put("mobile_visibility", c.get("mobile_visibility"));
            d.put("email_visibility", c.get("email_visibility"));
            d.putIfAbsent("original_image_url", d.get("image_url"));
            d.putIfAbsent("hobbies", new ArrayList<>());
            d.put("friendship", friendship(s, me, id));
            d.put("membership", ownership(s, me, d.get("business_id")));
            Map<String, Object> m = s.get("communitymember", "community_id", d.get("business_id"), "user_id", id);
            Map<String, Object> t = m == null ? null : s.get("communitytitle", "id", m.get("title_id"));
            d.put("business_job", t == null ? null : t.get("title"));
            int filled = 0;
            for (String k : PROFILE) {
                filled += Store.blank(d.get(k)) ? 0 : 1;
            }
            d.put("percentage", String.valueOf(filled * 100 / PROFILE.length));
            return Backend.ok(new Object[] {d});
        });
        b.register("/api/friend/check", (p, f) ->
                Backend.ok(new Object[] {Store.row("friendship", friendship(s, p.get("user_id"), p.get("friend_id")))}));
        // {sender_id, receiver_id, message}: a new one replaces a pending one
        b.register("/api/friendinvitation/add", (p, f) -> {
            String from = p.get("sender_id"), to = p.get("receiver_id");
            Map<String, Object> u = s.get("user", "user_id", from);
            if (u == null || s.get("user", "user_id", to) == null || from.equals(to)
                    || "1".equals(friendship(s, from, to))) {
                return Backend.fail("1");
            }
            s.delete("friendinvitation", "sender_id", from, "receiver_id", to, "status", "0");
            s.insert("friendinvitation", Store.row("sender_id", from, "receiver_id", to, "message", p.get("message"),
                    "time", Store.now(), "status", "0"));
            notice(s, to, "31", u, u.get("name") + "请求添加您为好友");
            return Backend.ok(null);
        });
        // {user_id, friend_id}: ends the friendship both ways
        b.register("/api/phonebook/delete", (p, f) -> {
            String me = p.get("user_id"), id = p.get("friend_id");
            if (s.delete("contact", "user_id", me, "stored_user_id", id) == 0) {
                return Backend.fail("1");
            }
            s.delete("contact", "user_id", id, "stored_user_id", me);
            return Backend.ok(null);
        });
        // {user_id, search_key}: the user's contacts whose name holds the key
        b.register("/api/phonebook/listbygroup", (p, f) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : s.find("contact", "user_id", p.get("user_id"))) {
                Map<String, Object> row = AccountApi.contactOf(s, c.get("stored_user_id"));
                if (row != null && String.valueOf(row.get("name")).contains(p.getOrDefault("search_key", ""))) {
                    out.add(row);
                }
            }
            return Backend.ok(out);
        });
        b.register("/api/report/add", (p, f) -> {
            String content = p.get("content");
            if (s.get("user", "user_id", p.get("reported_user_id")) == null || Store.blank(content)) {
                return Backend.fail("1");
            }
            s.insert("report", Store.row("user_id", p.get("user_id"), "reported_user_id", p.get("reported_user_id"),
                    "content", content, "time", Store.now()));
            return Backend.ok(null);
        });
        b.register("/api/product/getdetail", (p, f) -> {
            Map<String, Object> pr = s.get("product", "product_id", p.get("product_id"));
            return pr == null ? Backend.fail("1") : Backend.ok(new Object[] {pr});
        });
        b.register("/api/communitymember/check", (p, f) -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> m : s.find("communitymember", "user_id", p.get("user_id"))) {
                Map<String, Object> c = s.get("community", "id", m.get("community_id"));
                if (c != null) {
                    list.add(Store.row("community_id", c.get("id"), "name", c.get("name")));
                }
            }
            return Backend.ok(new Object[] {Store.row("joined", String.valueOf(list.size()), "communities", list)});
        });

        // communities
        b.register("/api/community/list", (p, f) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : s.find("community")) {
                out.add(Store.row("community_id", c.get("id"), "name", c.get("name"), "is_open", c.get("is_open"),
                        "is_authenticated", c.get("is_authenticated"), "image_url", c.get("logo_url"),
                        "ownership", ownership(s, p.get("user_id"), c.get("id"))));
            }
            return Backend.ok(out);
        });
        // image_url and manager_name are the manager's; member_images every member's
        b.register("/api/community/getdetail", (p, f) -> {
            Map<String, Object> c = s.get("community", "id", p.get("community_id"));
            if (c == null) {
                return Backend.fail("1");
            }
            Map<String, Object> d = Store.row("manager_id", c.get("manager_id"));
            for (String k : new String[] {"name", "intro", "type_id", "industry_id", "city_id", "district_id",
                    "is_open", "logo_url"}) {
                d.put(k, c.get(k));
            }
            Map<String, Object> mgr = AccountApi.user(s, c.get("manager_id"));
            d.put("manager_name", mgr.get("name"));
            d.put("image_url", mgr.get("image_url"));
            List<Object> images = new ArrayList<>(), members = new ArrayList<>();
            for (Map<String, Object> img : CoreApi.images(s, c.get("image_ids"))) {
                images.add(Store.row("image_url", img.get("url"), "original_image_url", img.get("url")));
            }
            for (Map<String, Object> m : s.find("communitymember", "community_id", c.get("id"))) {
                Map<String, Object> u = s.get("user", "user_id", m.get("user_id"));
                if (u != null) {
                    members.add(Store.row("name", u.get("name"), "image_url", u.get("image_url")));
                }
            }
            d.put("images", images);
            d.put("member_images", members);
            return Backend.ok(new Object[] {d});
        });
        b.register("/api/community/edit", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            if (c == null || Store.blank(p.get("name"))) {
                return Backend.fail("1");
            }
            s.update("community", Store.row("name", p.get("name"), "intro", p.get("intro")), "id", c.get("id"));
            s.update("user", Store.row("business_name", p.get("name")), "business_id", c.get("id"));
            return Backend.ok(null);
        });
        b.register("/api/community/delete", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            if (c == null) {
                return Backend.fail("1");
            }
            for (String t : new String[] {"communitymember", "communitytitle", "communitydynamic", "communityapplication"}) {
                s.delete(t, "community_id", c.get("id"));
            }
            s.delete("community", "id", c.get("id"));
            roles(s, c.get("id"));
            return Backend.ok(null);
        });
        // {manager_id}: another member becomes the manager
        b.register("/api/community/changemanager", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            String to = p.get("manager_id");
            if (c == null || to == null || to.equals(p.get("user_id"))
                    || s.get("communitymember", "community_id", c.get("id"), "user_id", to) == null) {
                return Backend.fail("1");
            }
            s.update("community", Store.row("manager_id", to), "id", c.get("id"));
            roles(s, c.get("id"));
            return Backend.ok(null);
        });
        // {sender_id, community_id}: "21" already applied, "22" a member already
        b.register("/api/communityapplication/add", (p, f) -> {
            String from = p.get("sender_id"), cid = p.get("community_id");
            Map<String, Object> c = s.get("community", "id", cid), u = s.get("user", "user_id", from);
            if (c == null || u == null || !"1".equals(c.get("is_open"))) {
                return Backend.fail("1");
            }
            if (s.get("communitymember", "community_id", cid, "user_id", from) != null) {
                return Backend.fail("22");
            }
            if (s.get("communityapplication", "community_id", cid, "sender_id", from, "status", "0") != null) {
                return Backend.fail("21");
            }
            s.insert("communityapplication", Store.row("sender_id", from, "community_id", cid, "time", Store.now(),
                    "status", "0"));
            notice(s, c.get("manager_id"), "33", u, u.get("name") + "申请加入" + c.get("name"));
            return Backend.ok(null);
        });
        // the manager hands the community over before leaving it
        b.register("/api/communitymember/quit", (p, f) -> {
            String me = p.get("user_id"), cid = p.get("community_id");
            if (s.get("community", "id", cid, "manager_id", me) != null
                    || s.delete("communitymember", "community_id", cid, "user_id", me) == 0) {
                return Backend.fail("1");
            }
            roles(s, cid);
            return Backend.ok(null);
        });
        // {member_user_ids}: the manager adds users
        b.register("/api/communitymember/add", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            if (c == null) {
                return Backend.fail("1");
            }
            for (String id : p.getOrDefault("member_user_ids", "").split(",")) {
                if (s.get("user", "user_id", id) != null) {
                    s.insertIfAbsent("communitymember", "community_id", c.get("id"), "user_id", id);
                }
            }
            roles(s, c.get("id"));
            return Backend.ok(null);
        });
        // the members but the manager, grouped by title (untitled ones last, as "成员")
        b.register("/api/communitymember/listwithoutmanager", (p, f) -> {
            Map<String, Object> c = s.get("community", "id", p.get("community_id"));
            if (c == null) {
                return Backend.fail("1");
            }
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> t : titles(s, c)) {
                List<Object> members = new ArrayList<>();
                for (Map<String, Object> m : members(s, c, t.get("title_id"))) {
                    if (!String.valueOf(m.get("user_id")).equals(String.valueOf(c.get("manager_id")))) {
                        members.add(m);
                    }
                }
                if (!members.isEmpty()) {
                    groups.add(Store.row("group_name", t.get("title"), "members", members));
                }
            }
            return Backend.ok(groups);
        });
        // {title_id}: "0" the untitled members
        b.register("/api/communitymember/listbytitle", (p, f) -> {
            Map<String, Object> c = s.get("community", "id", p.get("community_id"));
            return c == null ? Backend.fail("1") : Backend.ok(members(s, c, p.get("title_id")));
        });
        // {member_user_id, title_id}
        b.register("/api/communitymember/settitle", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            if (c == null || s.get("communitytitle", "id", p.get("title_id"), "community_id", c.get("id")) == null) {
                return Backend.fail("1");
            }
            return s.update("communitymember", Store.row("title_id", p.get("title_id")), "community_id", c.get("id"),
                    "user_id", p.get("member_user_id")) == 0 ? Backend.fail("1") : Backend.ok(null);
        });
        // {member_user_id}: the manager removes a member (not himself)
        b.register("/api/communitymember/delete", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            if (c == null || p.get("user_id").equals(p.get("member_user_id")) || s.delete("communitymember",
                    "community_id", c.get("id"), "user_id", p.get("member_user_id")) == 0) {
                return Backend.fail("1");
            }
            roles(s, c.get("id"));
            return Backend.ok(null);
        });
        b.register("/api/communitytitle/list", (p, f) -> {
            Map<String, Object> c = s.get("community", "id", p.get("community_id"));
            return c == null ? Backend.fail("1") : Backend.ok(titles(s, c));
        });
        // {title}: no two titles of a community alike
        b.register("/api/communitytitle/add", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            String title = p.getOrDefault("title", "").trim();
            if (c == null || title.isEmpty() || s.get("communitytitle", "community_id", c.get("id"), "title", title) != null) {
                return Backend.fail("1");
            }
            s.insert("communitytitle", Store.row("community_id", c.get("id"), "title", title));
            return Backend.ok(null);
        });
        // {title_id, title}
        b.register("/api/communitytitle/edit", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            String title = p.getOrDefault("title", "").trim();
            if (c == null || title.isEmpty() || s.get("communitytitle", "community_id", c.get("id"), "title", title) != null) {
                return Backend.fail("1");
            }
            return s.update("communitytitle", Store.row("title", title), "id", p.get("title_id"),
                    "community_id", c.get("id")) == 0 ? Backend.fail("1") : Backend.ok(null);
        });
        // {title_id}: its members lose the title
        b.register("/api/communitytitle/delete", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            if (c == null || s.delete("communitytitle", "id", p.get("title_id"), "community_id", c.get("id")) == 0) {
                return Backend.fail("1");
            }
            for (Map<String, Object> m : s.find("communitymember", "community_id", c.get("id"),
                    "title_id", p.get("title_id"))) {
                m.remove("title_id");
            }
            return Backend.ok(null);
        });

        // community posts: the manager sends one to chosen members
        // {user_id, community_id, content, image_ids, receiver_ids}
        b.register("/api/communitydynamic/add", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            List<String> to = new ArrayList<>();
            for (String id : p.getOrDefault("receiver_ids", "").split(",")) {
                if (c != null && s.get("communitymember", "community_id", c.get("id"), "user_id", id) != null) {
                    to.add(id);
                }
            }
            if (c == null || Store.blank(p.get("content")) || to.isEmpty()) {
                return Backend.fail("1");
            }
            s.insert("communitydynamic", Store.row("community_id", c.get("id"), "user_id", p.get("user_id"),
                    "content", p.get("content"), "image_ids", p.getOrDefault("image_ids", ""),
                    "receiver_ids", String.join(",", to), "time", Store.now()));
            return Backend.ok(null);
        });
        // newest first; receivers as their names
        b.register("/api/communitydynamic/list", (p, f) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> d : s.find("communitydynamic", "community_id", p.get("community_id"))) {
                List<String> names = new ArrayList<>();
                for (String id : String.valueOf(d.get("receiver_ids")).split(",")) {
                    Map<String, Object> u = s.get("user", "user_id", id);
                    if (u != null) {
                        names.add(String.valueOf(u.get("name")));
                    }
                }
                out.add(0, Store.row("dynamic_id", d.get("id"), "time", d.get("time"), "content", d.get("content"),
                        "receivers", String.join(",", names)));
            }
            return Backend.ok(out);
        });
        // {user_id, community_id, dynamic_id}: the manager deletes one
        b.register("/api/communitydynamic/delete", (p, f) -> {
            Map<String, Object> c = managed(s, p);
            return c == null || s.delete("communitydynamic", "id", p.get("dynamic_id"), "community_id", c.get("id")) == 0
                    ? Backend.fail("1") : Backend.ok(null);
        });
    }

    private static String friendship(Store s, Object me, Object other) {
        return s.get("contact", "user_id", me, "stored_user_id", other) != null ? "1" : "0";
    }

    /** A user's role in a community: "2" its manager, "1" a member, "0" neither. */
    static String ownership(Store s, Object user, Object cid) {
        return s.get("community", "id", cid, "manager_id", user) != null ? "2"
                : s.get("communitymember", "community_id", cid, "user_id", user) != null ? "1" : "0";
    }

    /** The community {user_id, community_id} when user_id is its manager, else null. */
    private static Map<String, Object> managed(Store s, Map<String, String> p) {
        return s.get("community", "id", p.get("community_id"), "manager_id", p.get("user_id"));
    }

    /** Keeps the login's membership of the community's users in step with their roles. */
    private static void roles(Store s, Object cid) {
        for (Map<String, Object> u : s.find("user", "business_id", cid)) {
            u.put("membership", ownership(s, u.get("user_id"), cid));
        }
    }

    /** The community's titles [{title_id, title}], with "0" "成员" while some member has none. */
    private static List<Map<String, Object>> titles(Store s, Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : s.find("communitytitle", "community_id", c.get("id"))) {
            out.add(Store.row("title_id", t.get("id"), "title", t.get("title")));
        }
        if (!members(s, c, "0").isEmpty()) {
            out.add(Store.row("title_id", "0", "title", "成员"));
        }
        return out;
    }

    /** Members holding title titleId ("0": none) as [{user_id, name, image_url, title, company_name, job}]. */
    private static List<Map<String, Object>> members(Store s, Map<String, Object> c, Object titleId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : s.find("communitymember", "community_id", c.get("id"))) {
            Object tid = m.get("title_id");
            Map<String, Object> u = s.get("user", "user_id", m.get("user_id"));
            Map<String, Object> t = tid == null ? null : s.get("communitytitle", "id", tid);
            if (u != null && String.valueOf(t == null ? "0" : tid).equals(String.valueOf(titleId))) {
                out.add(Store.row("user_id", u.get("user_id"), "name", u.get("name"), "image_url", u.get("image_url"),
                        "title", t == null ? "成员" : t.get("title"), "company_name", u.get("company"),
                        "job", u.get("job")));
            }
        }
        return out;
    }

    /**
     * A verification notice (type "3", page messageType) for user to, from user from, and its push;
     * EventApi's too.
     */
    static void notice(Store s, Object to, String messageType, Map<String, Object> from, String message) {
        s.insert("notification", Store.row("to_id", String.valueOf(to), "type", "3", "message_type", messageType,
                "title", "验证信息", "message", message, "image_url", from.get("image_url"), "time", Store.now(),
                "user_id", from.get("user_id")));
        ChatApi.push(s, to, Store.row("type", "3", "message_type", messageType, "message", message));
    }
}
