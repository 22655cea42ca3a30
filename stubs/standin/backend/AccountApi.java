// Stand-in for the app's server (package standin.backend): accounts (login by SMS code, name,
// password, visitor applications), user detail, user config and the phone book list.
//
// SHARED tables (column names = the JSON keys the app's beans read):
// - "user": one row per user. user_id (= the row's id; seed rows give id and user_id the same
//   value), phone, name, password, image_url, sign, company, company_address, company_industry_id,
//   job, email, gender, birthday, website, membership, business_id, business_name,
//   business_image_url, city_id_default, city_name_default, hobbies (list of {content}) and any
//   other UserDetail.Data key; sortLetters, sortLettersBusiness (index letters of name and
//   business_name), share_count. /api/user/getdetail answers the row (without password;
//   hobbies [] when unset). user() gives the row, or an empty map for an unknown user.
// - "contact": user_id has stored_user_id in the address book (one row per direction); synced "1"
//   once the user's phone has it (/api/phonebook/list, /api/phonebook/getNewest).
//   contactOf() gives the user as a ContactBean.MyContactBean / AcceptFriendBeanData entry
//   (company -> company_name, business_id/_name -> coc_id/coc_name, company_industry_id -> industry_id).
// - "userconfig": one row per user: user_id, mobile_visibility, email_visibility,
//   friend_verification, personal_reminder, community_reminder ("1"/"0"); config() makes it.
// - "tourist": visitor applications (name, mobile, coc_name, coc_username, coc_mobile, status "0"
//   pending). "channel": channel reports (code).
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AccountApi {

    public static void register(Backend b) {
        Store s = b.store;
        // {account, code, type_id}: a new phone gets a user; "5" wrong code, "6" visitor application pending
        b.register("/api/user/loginnew", (p, f) -> {
            String phone = p.get("account"), code = b.codeFor(phone, "1");
            if (code == null || !code.equals(p.get("code"))) {
                return Backend.fail("5");
            }
            Map<String, Object> u = s.get("user", "phone", phone);
            if (u == null && s.get("tourist", "mobile", phone, "status", "0") != null) {
                return Backend.fail("6");
            }
            if (u == null) {
                String name = "尾号" + phone.substring(Math.max(0, phone.length() - 4));
                u = s.insert("user", Store.row("phone", phone, "name", name, "sortLetters", letter(name)));
                u.put("user_id", u.get("id"));
            }
            return Backend.ok(new Object[] {Store.row("user_id", u.get("user_id"), "user_name", u.get("name"),
                    "image_url", u.get("image_url"), "membership", u.get("membership"),
                    "city_id_default", u.get("city_id_default"), "city_name_default", u.get("city_name_default"),
                    "business_id", u.get("business_id"), "business_name", u.get("business_name"),
                    "business_image_url", u.get("business_image_url"))});
        });
        b.register("/api/user/getdetail", (p, f) -> {
            Map<String, Object> u = s.get("user", "user_id", p.get("user_id"));
            if (u == null) {
                return Backend.fail("1");
            }
            Map<String, Object> out = Store.row();
            synchronized (s) {
                out.putAll(u);
            }
            out.remove("password");
            out.putIfAbsent("hobbies", new ArrayList<>());
            return Backend.ok(new Object[] {out});
        });
        b.register("/api/userconfig/get", (p, f) -> {
            Map<String, Object> c = config(s, p.get("user_id"));
            return c == null ? Backend.fail("1") : Backend.ok(c);
        });
        b.register("/api/phonebook/list", (p, f) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : s.find("contact", "user_id", p.get("user_id"))) {
                Map<String, Object> row = contactOf(s, c.get("stored_user_id"));
                if (row != null) {
                    list.add(row);
                }
            }
            // the phone has them all now: getNewest answers only those added later
            s.update("contact", Store.row("synced", "1"), "user_id", p.get("user_id"));
            return Backend.ok(Store.row("my_business", list));
        });
        b.register("/api/user/getsharecount", (p, f) -> {
            Map<String, Object> u = s.get("user", "user_id", p.get("user_id"));
            return u == null ? Backend.fail("1") : Backend.ok(Store.row("share_count",
                    String.valueOf(u.getOrDefault("share_count", "0"))));
        });
        // {user_id, user_name}
        b.register("/api/user/setname", (p, f) -> {
            String name = p.get("user_name");
            if (Store.blank(name)) {
                return Backend.fail("1");
            }
            return ProfileApi.edit(s, p, Store.row("name", name, "sortLetters", letter(name)));
        });
        // {account, password, verify_code}: the code sent for type 2
        b.register("/api/user/resetpassword", (p, f) -> {
            String phone = p.get("account"), code = b.codeFor(phone, "2");
            if (code == null || !code.equals(p.get("verify_code")) || p.get("password") == null
                    || s.update("user", Store.row("password", p.get("password")), "phone", phone) == 0) {
                return Backend.fail("1");
            }
            return Backend.ok(null);
        });
        b.register("/api/user/tourist", (p, f) -> {
            s.insert("tourist", Store.row("name", p.get("name"), "mobile", p.get("mobile"), "coc_name", p.get("coc_name"),
                    "coc_username", p.get("coc_username"), "coc_mobile", p.get("coc_mobile"), "status", "0"));
            return Backend.ok(null);
        });
        b.register("/api/channel/save", (p, f) -> {
            s.insert("channel", Store.row("code", p.get("code")));
            return Backend.ok(null);
        });
    }

    /** The user's config row, made (all "1") when missing; null for an unknown user. */
    public static Map<String, Object> config(Store s, Object userId) {
        synchronized (s) {
            Map<String, Object> c = s.get("userconfig", "user_id", userId);
            if (c == null && s.get("user", "user_id", userId) != null) {
                c = s.insert("userconfig", Store.row("user_id", String.valueOf(userId), "mobile_visibility", "1",
                        "email_visibility", "1", "friend_verification", "1", "personal_reminder", "1",
                        "community_reminder", "1"));
            }
            return c;
        }
    }

    /** The user row, or an empty (read-only) map for an unknown user. */
    static Map<String, Object> user(Store s, Object id) {
        Map<String, Object> u = s.get("user", "user_id", id);
        return u == null ? Collections.emptyMap() : u;
    }

    /** User userId as an address book entry (ContactBean.MyContactBean keys); null if unknown. */
    public static Map<String, Object> contactOf(Store s, Object userId) {
        Map<String, Object> u = s.get("user", "user_id", userId);
        return u == null ? null : Store.row("stored_user_id", u.get("user_id"), "coc_id", u.get("business_id"),
                "coc_name", u.get("business_name"), "job", u.get("job"), "company_name", u.get("company"),
                "industry_id", u.get("company_industry_id"), "name", u.get("name"), "image_url", u.get("image_url"),
                "sortLetters", u.get("sortLetters"), "sortLettersBusiness", u.get("sortLettersBusiness"),
                "business_image_url", u.get("business_image_url"));
    }

    /** The index letter of a name: its first letter in upper case, "#" when that is no Latin letter. */
    static String letter(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
