package android.arch.b.a;

import android.database.sqlite.SQLiteStatement;

/**
 * Stand-in for the support SQLite library's compiled statement: binds by 1-based index, then
 * a() runs an UPDATE or DELETE and b() an INSERT.
 */
public class f {

    private final SQLiteStatement statement;

    public f(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void a(int index) {
        statement.bindNull(index);
    }

    public void a(int index, String value) {
        statement.bindString(index, value);
    }

    public void a(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void a(int index, long value) {
        statement.bindLong(index, value);
    }

    /** Rows changed. */
    public int a() {
        return statement.executeUpdateDelete();
    }

    /** Row id of the inserted row, or -1 when none was inserted. */
    public long b() {
        return statement.executeInsert();
    }
}
