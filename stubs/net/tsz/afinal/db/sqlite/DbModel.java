package net.tsz.afinal.db.sqlite;

import android.database.Cursor;

import java.util.HashMap;

/** Replaces afinal's DbModel: one row of a raw query, column name to value. */
public class DbModel {

    private final HashMap<String, String> values = new HashMap<String, String>();

    /** Copies the cursor's current row. */
    public DbModel(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            values.put(cursor.getColumnName(i), cursor.getString(i));
        }
    }

    /** The column's value as text, null for SQL NULL or an unknown column. */
    public String getString(String column) {
        return values.get(column);
    }

    public int getInt(String column) {
        return Integer.parseInt(getString(column));
    }
}
