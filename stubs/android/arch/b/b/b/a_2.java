package android.arch.b.b.b;

import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the database library's table shape: name, columns (a_3), foreign keys (b_2) and
 * indices (d). a(db, table) reads a table's columns from SQLite; two shapes are equal when their
 * names and columns are. This stand-in reads no foreign keys or indices.
 */
public class a_2 {

    private final String name;
    private final Map<String, a_3> columns;
    private final Set<b_2> foreignKeys;
    private final Set<d> indices;

    public a_2(String name, Map<String, a_3> columns, Set<b_2> foreignKeys, Set<d> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    public static a_2 a(android.arch.b.a.b_2 db, String table) {
        Map<String, a_3> columns = new HashMap<String, a_3>();
        Cursor cursor = db.a.rawQuery("SELECT name, type, \"notnull\", pk FROM pragma_table_info(?)", new String[]{table});
        try {
            while (cursor.moveToNext())
                columns.put(cursor.getString(0), new a_3(cursor.getString(0), cursor.getString(1),
                        cursor.getInt(2) != 0, cursor.getInt(3)));
        } finally {
            cursor.close();
        }
        return new a_2(table, columns, new HashSet<b_2>(), new HashSet<d>());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof a_2 && name.equals(((a_2) other).name) && columns.equals(((a_2) other).columns);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + columns.hashCode();
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns.values() + ", foreignKeys=" + foreignKeys
                + ", indices=" + indices + "}";
    }

    /** A column: name, type, NOT NULL, position in the primary key (0 when not in it). */
    public static class a_3 {

        private final String name;
        private final String type;
        private final boolean notNull;
        private final int primaryKeyPosition;

        public a_3(String name, String type, boolean notNull, int primaryKeyPosition) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof a_3))
                return false;
            a_3 column = (a_3) other;
            return name.equals(column.name) && type.equalsIgnoreCase(column.type)
                    && notNull == column.notNull && primaryKeyPosition == column.primaryKeyPosition;
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name + " " + type + (notNull ? " NOT NULL" : "") + (primaryKeyPosition > 0 ? " PK" + primaryKeyPosition : "");
        }
    }

    /** A foreign key; no member of it is called. */
    public static class b_2 {
    }

    /** An index; no member of it is called. */
    public static class d {
    }
}
