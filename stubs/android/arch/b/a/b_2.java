package android.arch.b.a;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the support SQLite library's open database, handing on to android.database.sqlite:
 * c(sql) executes a statement.
 */
public class b_2 {

    public final SQLiteDatabase a;

    public b_2(SQLiteDatabase database) {
        this.a = database;
    }

    public void c(String sql) {
        a.execSQL(sql);
    }
}
