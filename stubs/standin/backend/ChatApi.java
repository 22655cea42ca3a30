// Stand-in for the app's server (package standin.backend): chats (person to person, community,
// system), the newest notice of a type, and the push client id.
//
// Tables: "chat" (user_id1 sent to user_id2), "communitychat" (community_id), "npcchat" (user_id:
// whose system chat; the system's messages have sender_id "-1"); each row: sender_id, type "1"
// text / "2" voice / "3" picture, content (the text, or the voice or picture url), duration,
// image_id, create_time (epoch seconds). Shared (see the rules): "notification" (a fetched row
// gets fetched "1"), "push" (push() adds them, for every *Api), "pushclient"; read: "communitymember",
// "community" (name, logo_url).
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static void register(Backend b) {
        Store s = b.store;
        // {user_id1 (sender), user_id2, type, content | image_id | duration + file}
        b.register("/api/chat/add", (p, f) -> {
            Map<String, Object> row = add(b, "chat", p, f, Store.row("user_id1", p.get("user_id1"),
                    "user_id2", p.get("user_id2"), "sender_id", p.get("user_id1")));
            if (row != null) {
                push(s, p.get("user_id2"), Store.row("user_id2", p.get("user_id1"), "type", "2",
                        "message_type", "21", "message", summary(row)));
            }
            return sent(row);
        });
        // {user_id1, user_id2, direction, ref_chat_id, count}
        b.register("/api/chat/list", (p, f) -> {
            List<Map<String, Object>> rows = s.find("chat", "user_id1", p.get("user_id1"), "user_id2", p.get("user_id2"));
            rows.addAll(s.find("chat", "user_id1", p.get("user_id2"), "user_id2", p.get("user_id1")));
            return page(s, rows, p);
        });
        // {user_id, community_id, type, ...}: members only; a push for every other member
        b.register("/api/communitychat/add", (p, f) -> {
            String cid = p.get("community_id"), me = p.get("user_id");
            if (s.get("communitymember", "community_id", cid, "user_id", me) == null) {
                return Backend.fail("1");
            }
            Map<String, Object> row = add(b, "communitychat", p, f, Store.row("community_id", cid, "sender_id", me));
            Map<String, Object> c = s.get("community", "id", cid);
            for (Map<String, Object> m : s.find("communitymember", "community_id", cid)) {
                if (row != null && !me.equals(String.valueOf(m.get("user_id")))) {
                    push(s, m.get("user_id"), Store.row("user_id2", me, "type", "2", "message_type", "22",
                            "community_id", cid, "community_name", c == null ? null : c.get("name"),
                            "logo_url", c == null ? null : c.get("logo_url"), "message", summary(row)));
                }
            }
            return sent(row);
        });
        b.register("/api/communitychat/list", (p, f) ->
                page(s, s.find("communitychat", "community_id", p.get("community_id")), p));
        // {user_id, type, ...}: to the system
        b.register("/api/npcchat/add", (p, f) ->
                sent(add(b, "npcchat", p, f, Store.row("user_id", p.get("user_id"), "sender_id", p.get("user_id")))));
        b.register("/api/npcchat/list", (p, f) -> page(s, s.find("npcchat", "user_id", p.get("user_id")), p));
        // {user_id, request_type}: the newest notice of that type not fetched yet, in MyLatestContact's
        // keys (the app counts one unread per answer, so all of that type are fetched now); "4" none
        b.register("/api/notification/getnewest", (p, f) -> {
            Map<String, Object> newest = null;
            synchronized (s) {
                for (Map<String, Object> n : s.find("notification", "to_id", p.get("user_id"), "type", p.get("request_type"))) {
                    if (!"1".equals(n.get("fetched"))
                            && (newest == null || Store.num(n.get("time")) >= Store.num(newest.get("time")))) {
                        newest = new LinkedHashMap<>(n);
                    }
                    n.put("fetched", "1");
                }
            }
            if (newest == null) {
                return Backend.fail("4");
            }
            newest.remove("id");
            newest.remove("to_id");
            newest.remove("fetched");
            return Backend.ok(newest);
        });
        // {user_id, token, type}
        b.register("/api/push/register", (p, f) -> {
            s.delete("pushclient", "client_id", p.get("token"));
            s.insert("pushclient", Store.row("user_id", p.get("user_id"), "client_id", p.get("token")));
            return Backend.ok(null);
        });
    }

    /** Stores a sent message in table; null when its picture or voice is missing. */
    private static Map<String, Object> add(Backend b, String table, Map<String, String> p, List<Handler.Upload> files,
                                           Map<String, Object> row) {
        String type = p.get("type");
        Map<String, Object> image = b.store.get("image", "id", String.valueOf(p.get("image_id")));
        if ("3".equals(type) && image == null || "2".equals(type) && files.isEmpty()) {
            return null;
        }
        row.put("type", type);
        row.put("duration", p.get("duration"));
        row.put("image_id", p.get("image_id"));
        row.put("create_time", Store.now());
        b.store.insert(table, row);
        row.put("content", "3".equals(type) ? image.get("url") : "2".equals(type)
                ? b.putFile("/api/voice/" + table + row.get("id") + ".aac", files.get(0).data) : p.get("content"));
        return row;
    }

    /** The add answer: data[0] {chat_id, content}. */
    private static Object sent(Map<String, Object> row) {
        return row == null ? Backend.fail("1")
                : Backend.ok(new Object[] {Store.row("chat_id", row.get("id"), "content", row.get("content"))});
    }

    private static String summary(Map<String, Object> row) {
        Object type = row.get("type");
        return "2".equals(type) ? "[语音]" : "3".equals(type) ? "[图片]" : String.valueOf(row.get("content"));
    }

    /**
     * Keeps the payload (PushMsg's keys) a push to user `to` carries: {user_id: to, msg's keys...}.
     * The other *Api push through it too.
     */
    static void push(Store s, Object to, Map<String, Object> msg) {
        Map<String, Object> payload = Store.row("user_id", String.valueOf(to));
        payload.putAll(msg);
        s.insert("push", Store.row("to_id", String.valueOf(to), "payload", GSON.toJson(payload)));
    }

    /**
     * ChatData: of rows, the count newest before ref_chat_id ("up", or the newest without one) or the
     * count oldest after it ("down"), oldest first, in groups of messages less than 30 minutes apart.
     */
    private static Object page(Store s, List<Map<String, Object>> rows, Map<String, String> p) {
        rows.sort(Comparator.comparingLong(r -> Store.num(r.get("id"))));
        long ref = p.get("ref_chat_id") == null || p.get("ref_chat_id").isEmpty() ? -1 : Store.num(p.get("ref_chat_id"));
        int count = (int) Store.num(p.get("count"));
        boolean down = "down".equals(p.get("direction"));
        List<Map<String, Object>> hit = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            if (ref < 0 || (down ? Store.num(r.get("id")) > ref : Store.num(r.get("id")) < ref)) {
                hit.add(r);
            }
        }
        int n = Math.min(count, hit.size());
        boolean more = hit.size() > n;
        hit = down ? hit.subList(0, n) : hit.subList(hit.size() - n, hit.size());
        List<Map<String, Object>> groups = new ArrayList<>();
        long last = 0;
        for (Map<String, Object> r : hit) {
            long t = Store.num(r.get("create_time"));
            if (groups.isEmpty() || t - last > 30 * 60) {
                Date d = new Date(t * 1000);
                boolean today = String.format("%tF", d).equals(String.format("%tF", new Date()));
                groups.add(Store.row("formatted_time", new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm").format(d),
                        "chat", new ArrayList<Map<String, Object>>()));
            }
            last = t;
            Map<String, Object> u = s.get("user", "user_id", r.get("sender_id"));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> chat = (List<Map<String, Object>>) groups.get(groups.size() - 1).get("chat");
            chat.add(Store.row("chat_id", r.get("id"), "sender_id", r.get("sender_id"),
                    "sender_name", u == null ? "系统消息" : u.get("name"), "image_url", u == null ? null : u.get("image_url"),
                    "type", r.get("type"), "content", r.get("content"), "duration", r.get("duration"),
                    "image_id", r.get("image_id"), "original_image_url", "3".equals(r.get("type")) ? r.get("content") : null,
                    "create_time", r.get("create_time")));
        }
        Map<String, Object> out = Backend.ok(groups);
        out.put("has_more", more ? "1" : "0");
        return out;
    }
}
