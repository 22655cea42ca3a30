// Stand-in for the app's server (package standin.backend): its database, in memory.
package standin.backend;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables: name -> rows (ordered maps). insert() gives each new row a String "id", counting per
 * table. Matching compares String.valueOf of the values, so 3 and "3" match. Also the small value
 * helpers every *Api uses: now(), num(), blank().
 */
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Long> nextId = new HashMap<>();

    /** Seed file: JSON object, table name -> array of row objects; null for none. */
    public Store(String seedPath) throws IOException {
        if (seedPath == null) {
            return;
        }
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedPath)), "UTF-8")) {
            Map<String, List<Map<String, Object>>> seed = new GsonBuilder()
                    .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(r, new TypeToken<Map<String, List<Map<String, Object>>>>() { }.getType());
            for (Map.Entry<String, List<Map<String, Object>>> t : seed.entrySet()) {
                for (Map<String, Object> row : t.getValue()) {
                    insert(t.getKey(), row);
                }
            }
        }
    }

    private List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private static boolean matches(Map<String, Object> row, Object[] keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            if (!String.valueOf(row.get(keyValues[i])).equals(String.valueOf(keyValues[i + 1]))) {
                return false;
            }
        }
        return true;
    }

    /** Rows whose keys hold the given values (key1, value1, key2, value2, ...); none = all rows. */
    public synchronized List<Map<String, Object>> find(String table, Object... keyValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (matches(row, keyValues)) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first matching row, or null. */
    public synchronized Map<String, Object> get(String table, Object... keyValues) {
        List<Map<String, Object>> rows = find(table, keyValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds the row, giving it the next "id" unless it has one; returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        long next = nextId.getOrDefault(table, 1L);
        if (!row.containsKey("id")) {
            row.put("id", String.valueOf(next));
        }
        try {
            nextId.put(table, Math.max(next, Long.parseLong(String.valueOf(row.get("id"))) + 1));
        } catch (NumberFormatException e) {
            // a non-numeric id leaves the count alone
        }
        table(table).add(row);
        return row;
    }

    /** Puts values into every matching row; returns how many. */
    public synchronized int update(String table, Map<String, Object> values, Object... keyValues) {
        List<Map<String, Object>> rows = find(table, keyValues);
        for (Map<String, Object> row : rows) {
            row.putAll(values);
        }
        return rows.size();
    }

    /** Inserts row(keyValues...) unless a row matching keyValues exists. */
    public synchronized void insertIfAbsent(String table, Object... keyValues) {
        if (get(table, keyValues) == null) {
            insert(table, row(keyValues));
        }
    }

    /** Removes every matching row; returns how many. */
    public synchronized int delete(String table, Object... keyValues) {
        int n = 0;
        for (Iterator<Map<String, Object>> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), keyValues)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** row("a", 1, "b", "x") -> an ordered map {a=1, b=x}. */
    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    /** The time now in epoch seconds, as the rows' time / create_time keep it. */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** String.valueOf(o), trimmed, as a number; 0 when it is none. */
    static long num(Object o) {
        try {
            return Long.parseLong(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Null, or only blanks. */
    static boolean blank(Object o) {
        return o == null || String.valueOf(o).trim().isEmpty();
    }
}
