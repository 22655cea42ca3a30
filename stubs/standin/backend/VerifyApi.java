// Stand-in for the app's server (package standin.backend): pending requests shown on the
// verification screen and their acceptance; news and business opportunities.
//
// Reads the shared request tables "friendinvitation" {sender_id, receiver_id, message},
// "activityapplication" {sender_id, activity_id}, EventApi's "activityinvitation" {user_id, invitee_id,
// activity_id}, "communityapplication" {sender_id, community_id}
// (each with id, time, status "0" pending / "1" accepted), "activity" (id, user_id = its publisher,
// title) and "community" (id, manager_id, name, type_id); writes "contact" (both ways),
// "activitymember" and "communitymember" {community_id, user_id}.
// Own seeded tables: "news" {title, brief, image_url, url, create_time (epoch seconds)} and
// "opportunity" {to_id (the user it was matched for), request_type "1"/"2", user_id, content;
// name, company, job, image_url default to the user's}.
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VerifyApi {

    /** Community type_id of chamber groups and of company groups: one of each per user. */
    static final String CHAMBER = "21", COMPANY = "22";

    public static void register(Backend b) {
        Store s = b.store;
        b.register("/api/friendinvitation/list", (p, f) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : s.find("friendinvitation", "receiver_id", p.get("user_id"), "status", "0")) {
                Map<String, Object> u = AccountApi.user(s, r.get("sender_id"));
                out.add(Store.row("invitation_id", r.get("id"), "sender_id", r.get("sender_id"), "name", u.get("name"),
                        "message", r.get("message"), "image_url", u.get("image_url")));
            }
            return Backend.list(out);
        });
        // {user_id, sender_id, invitation_id}: answers the new contact as AcceptFriendBean data
        b.register("/api/friendinvitation/accept", (p, f) -> {
            String me = p.get("user_id"), sender = p.get("sender_id");
            synchronized (s) {
                if (s.update("friendinvitation", Store.row("status", "1"), "id", p.get("invitation_id"),
                        "receiver_id", me, "sender_id", sender, "status", "0") == 0) {
                    return Backend.fail("1");
                }
                s.insertIfAbsent("contact", "user_id", me, "stored_user_id", sender);
                s.insertIfAbsent("contact", "user_id", sender, "stored_user_id", me);
            }
            return Backend.ok(new Object[] {AccountApi.contactOf(s, sender)});
        });
        // applications to join the user's activities (type "2")
        b.register("/api/activitymessage/list", (p, f) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : s.find("activity", "user_id", p.get("user_id"))) {
                for (Map<String, Object> r : s.find("activityapplication", "activity_id", a.get("id"), "status", "0")) {
                    Map<String, Object> u = AccountApi.user(s, r.get("sender_id"));
                    out.add(Store.row("type", "2", "activity_id", a.get("id"), "user_id", r.get("sender_id"),
                            "name", u.get("name"), "image_url", u.get("image_url"), "message", "申请参加" + a.get("title")));
                }
            }
            // invitations to the user (type "1", table "activityinvitation" of EventApi)
            for (Map<String, Object> r : s.find("activityinvitation", "invitee_id", p.get("user_id"), "status", "0")) {
                Map<String, Object> u = AccountApi.user(s, r.get("user_id"));
                Map<String, Object> a = s.get("activity", "id", r.get("activity_id"));
                out.add(Store.row("type", "1", "activity_id", r.get("activity_id"), "user_id", r.get("user_id"),
                        "name", u.get("name"), "image_url", u.get("image_url"),
                        "message", "邀请您参加" + (a == null ? "" : a.get("title"))));
            }
            return Backend.list(out);
        });
        // {user_id, activity_id, sender_id, type}
        b.register("/api/activitymessage/accept", (p, f) -> {
            String aid = p.get("activity_id"), sender = p.get("sender_id");
            synchronized (s) {
                if ("1".equals(p.get("type"))) {
                    // the user accepts an invitation: joins the activity
                    if (s.update("activityinvitation", Store.row("status", "1"), "activity_id", aid,
                            "invitee_id", p.get("user_id"), "status", "0") == 0) {
                        return Backend.fail("1");
                    }
                    s.insertIfAbsent("activitymember", "activity_id", aid, "user_id", p.get("user_id"));
                    return Backend.ok(null);
                }
                if (s.get("activity", "id", aid, "user_id", p.get("user_id")) == null
                        || s.update("activityapplication", Store.row("status", "1"), "activity_id", aid,
                        "sender_id", sender, "status", "0") == 0) {
                    return Backend.fail("1");
                }
                s.insertIfAbsent("activitymember", "activity_id", aid, "user_id", sender);
            }
            return Backend.ok(null);
        });
        // applications to join the communities the user manages (type "2")
        b.register("/api/communitymessage/list", (p, f) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : s.find("community", "manager_id", p.get("user_id"))) {
                for (Map<String, Object> r : s.find("communityapplication", "community_id", c.get("id"), "status", "0")) {
                    Map<String, Object> u = AccountApi.user(s, r.get("sender_id"));
                    out.add(Store.row("message_id", r.get("id"), "type", "2", "user_id", r.get("sender_id"),
                            "community_id", c.get("id"), "name", u.get("name"), "image_url", u.get("image_url"),
                            "message", "申请加入" + c.get("name")));
                }
            }
            return Backend.list(out);
        });
        // {user_id, message_id}: "22" a member already, "17"/"18" in another chamber/company group
        b.register("/api/communitymessage/accept", (p, f) -> {
            synchronized (s) {
                Map<String, Object> r = s.get("communityapplication", "id", p.get("message_id"), "status", "0");
                Map<String, Object> c = r == null ? null
                        : s.get("community", "id", r.get("community_id"), "manager_id", p.get("user_id"));
                if (c == null) {
                    return Backend.fail("1");
                }
                Object sender = r.get("sender_id"), type = c.get("type_id");
                if (s.get("communitymember", "community_id", c.get("id"), "user_id", sender) != null) {
                    return Backend.fail("22");
                }
                if (CHAMBER.equals(type) || COMPANY.equals(type)) {
                    for (Map<String, Object> m : s.find("communitymember", "user_id", sender)) {
                        if (s.get("community", "id", m.get("community_id"), "type_id", type) != null) {
                            return Backend.fail(CHAMBER.equals(type) ? "17" : "18");
                        }
                    }
                }
                r.put("status", "1");
                s.insert("communitymember", Store.row("community_id", c.get("id"), "user_id", sender));
            }
            return Backend.ok(null);
        });
        // {user_id, page_size, page_num}: newest first
        b.register("/api/news/list", (p, f) -> {
            List<Map<String, Object>> rows = s.find("news");
            rows.sort((x, y) -> Long.compare(Store.num(y.get("create_time")), Store.num(x.get("create_time"))));
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : page(rows, p)) {
                Map<String, Object> n = copy(s, r);
                n.put("news_id", r.get("id"));
                out.add(n);
            }
            return Backend.ok(out);
        });
        // {user_id, page_size, page_num, request_type}
        b.register("/api/opportunity/list", (p, f) -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> r : page(s.find("opportunity", "to_id", p.get("user_id"),
                    "request_type", p.get("request_type")), p)) {
                Map<String, Object> o = copy(s, r), u = AccountApi.user(s, r.get("user_id"));
                for (String k : new String[] {"name", "company", "job", "image_url"}) {
                    o.putIfAbsent(k, u.get(k));
                }
                out.add(o);
            }
            return Backend.ok(out);
        });
    }

    private static Map<String, Object> copy(Store s, Map<String, Object> r) {
        synchronized (s) {
            return new LinkedHashMap<>(r);
        }
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
        int size = (int) Store.num(p.get("page_size")), from = (int) Math.max(0, (Store.num(p.get("page_num")) - 1) * size);
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }
}
