// Stand-in for the app's server (package standin.backend): version check, splash advert, contact
// sync, city list, profile edits (edit(): also AccountApi's and ProductApi's), user config, feedback
// and push cancel.
//
// Seeded tables: "currentversion" {type, version, is_forced, message, apk (the file, base64)},
// "adimg" {business_image_version, image (the file, base64)}, "city" {city_id, city_name}.
// Own table: "feedback" {user_id, contact, content}.
package standin.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class ProfileApi {

    /** Form keys every request carries that are no profile field (PostParamsDefault). */
    private static final List<String> NOT_FIELDS = Arrays.asList("user_id", "nonce", "timestamp",
            "signature", "request_type");

    public static void register(Backend b) {
        Store s = b.store;
        // {type}: the newest version for that client type; "4" when there is none
        b.register("/api/currentversion/check", (p, f) -> {
            Map<String, Object> v = newest(s.find("currentversion", "type", p.get("type")), "version");
            if (v == null) {
                return Backend.fail("4");
            }
            String url = b.putFile("/apk/tcsm-" + v.get("version") + ".apk",
                    Base64.getDecoder().decode(String.valueOf(v.get("apk"))));
            return Backend.ok(new Object[] {Store.row("version", v.get("version"), "url", url,
                    "is_forced", v.get("is_forced"), "message", v.get("message"))});
        });
        // {business_image_version}: flag true with the image when the newest advert is another version
        b.register("/api/user/getadimg", (p, f) -> {
            Map<String, Object> ad = newest(s.find("adimg"), "business_image_version");
            if (ad == null) {
                return Backend.fail("4");
            }
            String version = String.valueOf(ad.get("business_image_version"));
            if (version.equals(p.get("business_image_version"))) {
                return Backend.ok(new Object[] {Store.row("flag", false, "business_image_version", version)});
            }
            String url = b.putFile("/adimg/" + version + ".png", Base64.getDecoder().decode(String.valueOf(ad.get("image"))));
            return Backend.ok(new Object[] {Store.row("flag", true, "image_url", url, "business_image_version", version)});
        });
        b.register("/api/phonebook/getNewest", (p, f) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            // the contacts the phone doesn't have yet
            for (Map<String, Object> c : s.find("contact", "user_id", p.get("user_id"))) {
                Map<String, Object> row = AccountApi.contactOf(s, c.get("stored_user_id"));
                if (row != null && !"1".equals(c.get("synced"))) {
                    list.add(row);
                    c.put("synced", "1");
                }
            }
            return Backend.ok(list);
        });
        b.register("/api/community/citylist", (p, f) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.find("city")) {
                list.add(Store.row("city_id", c.get("city_id"), "city_name", c.get("city_name")));
            }
            return Backend.ok(list);
        });
        // {user_id, <field>}: company_name is the user's company; a name can't be blank
        b.register("/api/user/edit", (p, f) -> {
            Map<String, Object> values = Store.row();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!NOT_FIELDS.contains(e.getKey())) {
                    values.put(e.getKey().equals("company_name") ? "company" : e.getKey(), e.getValue());
                }
            }
            if (p.containsKey("name")) {
                if (Store.blank(p.get("name"))) {
                    return Backend.fail("1");
                }
                values.put("sortLetters", AccountApi.letter(p.get("name")));
            }
            return edit(s, p, values);
        });
        b.register("/api/userhobby/edit", (p, f) -> {
            List<Map<String, Object>> hobbies = new ArrayList<>();
            if (p.get("hobby_ids") == null) {
                hobbies.add(Store.row("content", p.get("content")));
            } else {
                // picked from the list: the seeded "hobby" table {id, name} names them
                for (String id : p.get("hobby_ids").split(",")) {
                    Map<String, Object> h = s.get("hobby", "id", id);
                    hobbies.add(Store.row("content", h == null ? id : h.get("name")));
                }
            }
            return edit(s, p, Store.row("hobbies", hobbies));
        });
        b.register("/api/demand/save", (p, f) -> edit(s, p, Store.row("demand_text", p.get("content"))));
        // {user_id, image_id}: an uploaded image becomes the avatar
        b.register("/api/user/setphoto", (p, f) -> {
            Map<String, Object> img = s.get("image", "id", p.get("image_id"), "user_id", p.get("user_id"));
            return img == null ? Backend.fail("1")
                    : edit(s, p, Store.row("image_id", img.get("id"), "image_url", img.get("url")));
        });
        b.register("/api/userconfig/edit", (p, f) -> {
            Map<String, Object> c = AccountApi.config(s, p.get("user_id"));
            if (c == null) {
                return Backend.fail("1");
            }
            Map<String, Object> values = Store.row();
            for (String k : new String[] {"mobile_visibility", "email_visibility", "friend_verification",
                    "personal_reminder", "community_reminder"}) {
                if (p.containsKey(k)) {
                    values.put(k, p.get(k));
                }
            }
            s.update("userconfig", values, "user_id", p.get("user_id"));
            return Backend.ok(null);
        });
        b.register("/api/feedback/add", (p, f) -> {
            s.insert("feedback", Store.row("user_id", p.get("user_id"), "contact", p.get("contact"),
                    "content", p.get("content")));
            return Backend.ok(null);
        });
        // {user_id, type}: the user's phone gets no more pushes
        b.register("/api/push/cancel", (p, f) -> {
            s.delete("pushclient", "user_id", p.get("user_id"));
            return Backend.ok(null);
        });
    }

    /** Puts values into the row of user user_id: ok, or "1" when there is none. */
    static Object edit(Store s, Map<String, String> p, Map<String, Object> values) {
        return s.update("user", values, "user_id", p.get("user_id")) == 0 ? Backend.fail("1") : Backend.ok(null);
    }

    /** The row whose key holds the highest dotted version ("1.10" > "1.9"), or null. */
    private static Map<String, Object> newest(List<Map<String, Object>> rows, String key) {
        Map<String, Object> best = null;
        for (Map<String, Object> r : rows) {
            if (best == null || compare(String.valueOf(r.get(key)), String.valueOf(best.get(key))) > 0) {
                best = r;
            }
        }
        return best;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? Long.parseLong(x[i]) : 0, v = i < y.length ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return Long.compare(u, v);
            }
        }
        return 0;
    }
}
