package android.arch.b.b;

import android.arch.b.a.c_2;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.List;

/**
 * Stand-in for the database library's base class, handing on to android.database.sqlite: the
 * generated subclass makes the open helper (b) and the tracker (c); a is the open database, c the
 * callbacks told of creation and opening. The database opens on first use.
 */
public abstract class f {

    protected volatile android.arch.b.a.b_2 a;
    protected List<b_3> c;
    private c_2 helper;
    private d tracker;

    void a(a_2 configuration) {
        helper = b(configuration);
    }

    protected abstract c_2 b(a_2 configuration);

    protected abstract d c();

    /** Called once the database is open: the tracker is made for its tables. */
    protected void a(android.arch.b.a.b_2 db) {
        tracker = c();
    }

    private SQLiteDatabase open() {
        return helper.a().a;
    }

    public Cursor a(final i query) {
        return open().rawQueryWithFactory(new SQLiteDatabase.CursorFactory() {
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
                                    SQLiteQuery program) {
                for (int index = 0; index < query.b.length; index++)
                    program.bindLong(index + 1, query.b[index]);
                return new SQLiteCursor(driver, editTable, program);
            }
        }, query.a, null, null);
    }

    /** Compiles a statement for j. */
    android.arch.b.a.f a(String sql) {
        return new android.arch.b.a.f(open().compileStatement(sql));
    }

    public void f() {
        open().beginTransaction();
    }

    public void h() {
        open().setTransactionSuccessful();
    }

    public void g() {
        open().endTransaction();
    }

    /** Callback told when the database is created (a) and opened (b). */
    public abstract static class b_3 {

        public void a(android.arch.b.a.b_2 db) {
        }

        public void b(android.arch.b.a.b_2 db) {
        }
    }
}
