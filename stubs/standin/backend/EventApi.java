// Stand-in for the app's server (package standin.backend): activities (events), their members,
// invitations and applications.
//
// Tables:
// - "activity": id (= activity_id), user_id (publisher), title, content, city_id, district_id, address,
//   date ("yyyy-MM-dd"), time ("HH:mm"), longitude, latitude, is_open, is_shared ("1"/"0"),
//   image_ids (comma list of "image" ids).
// - "activitymember" (shared): activity_id, user_id, time. The publisher is its first member.
// - "activityinvitation": user_id (inviter), activity_id, invitee_id, id, time, status ("0" pending,
//   "1" accepted). One row per invitee; members and invitees still pending are not invited again.
// - "activityapplication" (shared): sender_id, activity_id, id, time, status.
// Invitations and applications make a "notification" (type "3", message_type "32": the activity page
// of the verification screen) and a "push" of type "3" for the receiver (BookApi.notice).
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventApi {

    private static final String[] FIELDS = {"title", "content", "city_id", "district_id", "address", "date",
            "time", "longitude", "latitude", "is_open", "is_shared"};

    public static void register(Backend b) {
        Store s = b.store;
        b.register("/api/activity/save", (p, f) -> {
            String title = p.get("title");
            if (s.get("user", "user_id", p.get("user_id")) == null || Store.blank(title)) {
                return Backend.fail("1");
            }
            Map<String, Object> a = Store.row("user_id", p.get("user_id"));
            for (String k : FIELDS) {
                a.put(k, p.get(k));
            }
            a.put("image_ids", p.getOrDefault("image_ids", ""));
            s.insert("activity", a);
            s.insert("activitymember", Store.row("activity_id", a.get("id"), "user_id", p.get("user_id"), "time", Store.now()));
            return Backend.ok(new Object[] {Store.row("activity_id", a.get("id"))});
        });
        b.register("/api/activity/edit", (p, f) -> {
            Map<String, Object> a = s.get("activity", "id", p.get("activity_id"), "user_id", p.get("user_id"));
            if (a == null) {
                return Backend.fail("1");
            }
            Map<String, Object> v = Store.row("image_ids", p.getOrDefault("image_ids", ""));
            for (String k : FIELDS) {
                v.put(k, p.get(k));
            }
            s.update("activity", v, "id", a.get("id"));
            return Backend.ok(null);
        });
        b.register("/api/activity/getdetail", (p, f) -> {
            Map<String, Object> a = s.get("activity", "id", p.get("activity_id"));
            if (a == null) {
                return Backend.fail("6");
            }
            Map<String, Object> d = new LinkedHashMap<>();
            synchronized (s) {
                d.putAll(a);
            }
            d.put("activity_id", d.remove("id"));
            Map<String, Object> u = s.get("user", "user_id", a.get("user_id"));
            if (u != null) {
                d.putAll(Store.row("user_name", u.get("name"), "image_url", u.get("image_url"), "company", u.get("company"),
                        "job", u.get("job"), "industry_id", u.get("company_industry_id"), "coc_id", u.get("business_id"),
                        "coc_name", u.get("business_name")));
            }
            String viewer = p.get("user_id");
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> m : s.find("activitymember", "activity_id", a.get("id"))) {
                Map<String, Object> mu = AccountApi.user(s, m.get("user_id"));
                members.add(Store.row("user_id", m.get("user_id"), "name", mu.get("name"), "image_url", mu.get("image_url"),
                        "is_self", String.valueOf(m.get("user_id")).equals(viewer) ? 1 : 0));
            }
            d.put("member_images", members);
            d.put("joined", s.get("activitymember", "activity_id", a.get("id"), "user_id", viewer) == null ? "0" : "1");
            d.put("images", images(s, a));
            return Backend.ok(new Object[] {d});
        });
        // request_type "2": the activities the user publishes or takes part in, newest first
        b.register("/api/activity/list", (p, f) -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : s.find("activitymember", "user_id", p.get("user_id"))) {
                Map<String, Object> a = s.get("activity", "id", m.get("activity_id"));
                if (a != null) {
                    mine.add(a);
                }
            }
            mine.sort((x, y) -> Long.compare(Store.num(y.get("id")), Store.num(x.get("id"))));
            int size = (int) Math.max(1, Store.num(p.get("page_size")));
            int from = (int) Math.max(0, Store.num(p.get("page_num")) - 1) * size;
            List<Map<String, Object>> page = new ArrayList<>();
            for (Map<String, Object> a : mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()))) {
                List<Map<String, Object>> imgs = images(s, a);
                page.add(Store.row("activity_id", a.get("id"), "user_id", a.get("user_id"), "title", a.get("title"),
                        "time", a.get("date") + " " + a.get("time"), "address", a.get("address"),
                        "image_url", imgs.isEmpty() ? null : imgs.get(0).get("image_url")));
            }
            return Backend.list(page);
        });
        b.register("/api/activity/delete", (p, f) -> {
            Object id = p.get("activity_id");
            if (s.delete("activity", "id", id, "user_id", p.get("user_id")) == 0) {
                return Backend.fail("1");
            }
            s.delete("activitymember", "activity_id", id);
            s.delete("activityinvitation", "activity_id", id);
            s.delete("activityapplication", "activity_id", id);
            return Backend.ok(null);
        });
        b.register("/api/activity/listparticipants", (p, f) -> {
            if (s.get("activity", "id", p.get("activity_id")) == null) {
                return Backend.fail("6");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : s.find("activitymember", "activity_id", p.get("activity_id"))) {
                Map<String, Object> u = s.get("user", "user_id", m.get("user_id"));
                if (u != null) {
                    list.add(Store.row("user_id", u.get("user_id"), "name", u.get("name"), "image_url", u.get("image_url")));
                }
            }
            return Backend.ok(list);
        });
        // {user_id, activity_id, user_ids}: the publisher invites friends
        b.register("/api/activityinvitation/add", (p, f) -> {
            Map<String, Object> a = s.get("activity", "id", p.get("activity_id"), "user_id", p.get("user_id"));
            String ids = p.get("user_ids");
            if (a == null || Store.blank(ids)) {
                return Backend.fail("1");
            }
            Map<String, Object> me = s.get("user", "user_id", p.get("user_id"));
            for (String to : ids.split(",")) {
                to = to.trim();
                if (to.isEmpty() || s.get("activitymember", "activity_id", a.get("id"), "user_id", to) != null
                        || s.get("activityinvitation", "activity_id", a.get("id"), "invitee_id", to, "status", "0") != null) {
                    continue;
                }
                s.insert("activityinvitation", Store.row("user_id", p.get("user_id"), "activity_id", a.get("id"),
                        "invitee_id", to, "time", Store.now(), "status", "0"));
                BookApi.notice(s, to, "32", me, me.get("name") + "邀请您参加活动：" + a.get("title"));
            }
            return Backend.ok(null);
        });
        // {sender_id, activity_id}: "19" already a member or applied, "20" joined at once (was invited), "0" sent
        b.register("/api/activityapplication/add", (p, f) -> {
            Map<String, Object> a = s.get("activity", "id", p.get("activity_id"));
            String me = p.get("sender_id");
            Map<String, Object> u = s.get("user", "user_id", me);
            if (a == null || u == null) {
                return Backend.fail("1");
            }
            synchronized (s) {
                if (s.get("activitymember", "activity_id", a.get("id"), "user_id", me) != null
                        || s.get("activityapplication", "activity_id", a.get("id"), "sender_id", me, "status", "0") != null) {
                    return Backend.fail("19");
                }
                if (s.update("activityinvitation", Store.row("status", "1"), "activity_id", a.get("id"), "invitee_id", me,
                        "status", "0") > 0) {
                    s.insert("activitymember", Store.row("activity_id", a.get("id"), "user_id", me, "time", Store.now()));
                    return Backend.fail("20");
                }
                s.insert("activityapplication", Store.row("sender_id", me, "activity_id", a.get("id"), "time", Store.now(),
                        "status", "0"));
            }
            BookApi.notice(s, a.get("user_id"), "32", u, u.get("name") + "申请参加活动：" + a.get("title"));
            return Backend.ok(null);
        });
    }

    /** The activity's pictures as ActivitDetail img entries. */
    private static List<Map<String, Object>> images(Store s, Map<String, Object> a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> img : CoreApi.images(s, a.get("image_ids"))) {
            out.add(Store.row("image_id", img.get("id"), "image_url", img.get("url"), "original_image_url", img.get("url")));
        }
        return out;
    }
}
