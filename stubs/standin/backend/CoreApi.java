// Stand-in for the app's server (package standin.backend): SMS codes and image uploads; images()
// resolves the image_ids lists the other *Api keep.
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoreApi {

    public static void register(Backend b) {
        // {account, type_id}: 1 login, 2 reset password
        b.register("/api/verifycode/send", (p, files) -> {
            String phone = p.get("account");
            if (phone == null || phone.isEmpty()) {
                return Backend.fail("1");
            }
            b.sendCode(phone, p.get("type_id"));
            return Backend.ok(null);
        });
        // {user_id, type_id} + one file -> data[0].image_id, image_url
        b.register("/api/image/upload", (p, files) -> {
            List<Map<String, Object>> rows = save(b, p, files);
            return rows.size() != 1 ? Backend.fail("1") : Backend.ok(new Object[] {
                    Store.row("image_id", rows.get(0).get("id"), "image_url", rows.get(0).get("url"))});
        });
        // {user_id, type_id} + files -> data[0].image_ids, image_urls (comma lists)
        b.register("/api/image/multiupload", (p, files) -> {
            List<Map<String, Object>> rows = save(b, p, files);
            if (rows.isEmpty()) {
                return Backend.fail("1");
            }
            StringBuilder ids = new StringBuilder(), urls = new StringBuilder();
            for (Map<String, Object> r : rows) {
                ids.append(ids.length() > 0 ? "," : "").append(r.get("id"));
                urls.append(urls.length() > 0 ? "," : "").append(r.get("url"));
            }
            return Backend.ok(new Object[] {Store.row("image_ids", ids.toString(), "image_urls", urls.toString())});
        });
    }

    /**
     * The "image" rows named in ids (a comma list of image ids; null for none), in its order; ids of
     * no image are skipped.
     */
    static List<Map<String, Object>> images(Store s, Object ids) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (ids == null) {
            return out;
        }
        for (String id : String.valueOf(ids).split(",")) {
            Map<String, Object> img = s.get("image", "id", id.trim());
            if (img != null) {
                out.add(img);
            }
        }
        return out;
    }

    /** Stores each part named "file" as a row of table "image" (id, user_id, type_id, url). */
    private static List<Map<String, Object>> save(Backend b, Map<String, String> p, List<Handler.Upload> files) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Handler.Upload f : files) {
            if (!"file".equals(f.name)) {
                continue;
            }
            Map<String, Object> row = b.store.insert("image",
                    Store.row("user_id", p.get("user_id"), "type_id", p.get("type_id")));
            String name = f.filename.replaceAll(".*/", "");
            int dot = name.lastIndexOf('.');
            row.put("url", b.putFile("/api/image/" + row.get("id") + (dot < 0 ? ".jpg" : name.substring(dot)), f.data));
            rows.add(row);
        }
        return rows;
    }
}
