// Stand-in for the app's server (package standin.backend): products, share count, password change,
// the free-app list, supply text and the image list's pictures.
//
// Tables:
// - "product" (shared, shape of ProductDetail's data element): id (= product_id), product_id, user_id,
//   name, desc, price, industry_level1..4, model_id, city_id, district_id ("0" when unset), is_gps,
//   longitude, latitude, images [{image_id, image_url}] (the "image" rows named in image_ids). One
//   product per user: a save replaces it; the user's row gets product_id, product_name, product_image_url.
// - "software" (seeded): id, name, image_url, intro, url; count (opens, counted by /api/software/increase).
// - "image" (CoreApi's uploads: id, url): a seeded row may hold data (a picture, base64), served at
//   /imageLoad/load_image_buff/<id>/00/2 as the image list asks.
package standin.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class ProductApi {

    private static final String[] FIELDS = {"name", "desc", "price", "industry_level1", "industry_level2",
            "industry_level3", "industry_level4", "model_id", "city_id", "district_id", "is_gps", "longitude", "latitude"};
    /** Rows per page of the free-app list. */
    private static final int PAGE = 10;

    public static void register(Backend b) {
        Store s = b.store;
        for (Map<String, Object> img : s.find("image")) {
            if (img.get("data") != null) {
                img.put("url", b.putFile("/imageLoad/load_image_buff/" + img.get("id") + "/00/2",
                        Base64.getDecoder().decode(String.valueOf(img.get("data")))));
            }
        }
        // {user_id, FIELDS..., image_ids (comma list)}
        b.register("/api/product/save", (p, f) -> {
            String uid = p.get("user_id");
            if (s.get("user", "user_id", uid) == null) {
                return Backend.fail("1");
            }
            List<Map<String, Object>> images = new ArrayList<>();
            for (Map<String, Object> img : CoreApi.images(s, p.get("image_ids"))) {
                images.add(Store.row("image_id", String.valueOf(img.get("id")), "image_url", img.get("url")));
            }
            synchronized (s) {
                Map<String, Object> prod = s.get("product", "user_id", uid);
                if (prod == null) {
                    prod = s.insert("product", Store.row("user_id", uid));
                    prod.put("product_id", prod.get("id"));
                }
                for (String k : FIELDS) {
                    String v = p.get(k);
                    // an id left unset is stored as "0", as the app reads it
                    prod.put(k, (k.startsWith("industry_level") || k.endsWith("_id")) && (v == null || v.isEmpty()) ? "0" : v);
                }
                prod.put("images", images);
                s.update("user", Store.row("product_id", prod.get("id"), "product_name", p.get("name"),
                        "product_image_url", images.isEmpty() ? null : images.get(0).get("image_url")),
                        "user_id", uid);
            }
            return Backend.ok(null);
        });
        b.register("/api/user/setsharecount", (p, f) -> {
            synchronized (s) {
                Map<String, Object> u = s.get("user", "user_id", p.get("user_id"));
                if (u == null) {
                    return Backend.fail("1");
                }
                String n = String.valueOf(Long.parseLong(String.valueOf(u.getOrDefault("share_count", "0"))) + 1);
                u.put("share_count", n);
                return Backend.ok(Store.row("share_count", n));
            }
        });
        // {user_id, password (the old one), new_password}
        b.register("/api/user/modifypassword", (p, f) -> {
            Map<String, Object> u = s.get("user", "user_id", p.get("user_id"));
            if (u == null || !String.valueOf(u.get("password")).equals(p.get("password"))) {
                return Backend.fail("1");
            }
            s.update("user", Store.row("password", p.get("new_password")), "user_id", p.get("user_id"));
            return Backend.ok(null);
        });
        // {page_num (from 1)}: that page, and the page to ask for next as page_num; "4" past the end
        b.register("/api/software/list", (p, f) -> {
            List<Map<String, Object>> all = s.find("software");
            int page = Math.max(1, Integer.parseInt(p.getOrDefault("page_num", "1"))), from = (page - 1) * PAGE;
            if (from >= all.size()) {
                return Backend.fail("4");
            }
            Map<String, Object> out = Backend.ok(all.subList(from, Math.min(all.size(), from + PAGE)));
            out.put("page_num", page + 1);
            return out;
        });
        b.register("/api/software/increase", (p, f) -> {
            synchronized (s) {
                Map<String, Object> app = s.get("software", "id", p.get("id"));
                if (app == null) {
                    return Backend.fail("1");
                }
                app.put("count", Long.parseLong(String.valueOf(app.getOrDefault("count", "0"))) + 1);
                return Backend.ok(null);
            }
        });
        // {user_id, content}: the user's supply text
        b.register("/api/supply/save", (p, f) -> ProfileApi.edit(s, p, Store.row("supply_text", p.get("content"))));
    }
}
