/*
 * Opens a SQLite database through the platform helper and passes creation, version change and open
 * on to a configured callback.
 */
package android.arch.b.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the support SQLite library's open helper, handing on to SQLiteOpenHelper: a()
 * opens the database, calling its callback (a_2) on creation, version change and open. b_2 is
 * its configuration, c_3 the factory that makes it.
 */
public class c_2 {

    private final SQLiteOpenHelper helper;

    c_2(final b_2 configuration) {
        final a_2 callback = configuration.c;
        helper = new SQLiteOpenHelper(configuration.a, configuration.b, null, callback.a) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.a(new android.arch.b.a.b_2(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.a(new android.arch.b.a.b_2(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.b(new android.arch.b.a.b_2(db));
            }
        };
    }

    public android.arch.b.a.b_2 a() {
        return new android.arch.b.a.b_2(helper.getWritableDatabase());
    }

    /** What happens to the database: a(db) created, a(db, old, new) version changed, b(db) opened. */
    public abstract static class a_2 {

        public final int a;

        public a_2(int version) {
            this.a = version;
        }

        public abstract void a(android.arch.b.a.b_2 db);

        public abstract void a(android.arch.b.a.b_2 db, int oldVersion, int newVersion);

        public abstract void b(android.arch.b.a.b_2 db);
    }

    /** Configuration: b_2.a(context).a(name).a(callback).a(). */
    public static class b_2 {

        final Context a;
        final String b;
        final a_2 c;

        private b_2(Context context, String name, a_2 callback) {
            this.a = context;
            this.b = name;
            this.c = callback;
        }

        public static a_3 a(Context context) {
            return new a_3(context);
        }

        public static class a_3 {

            private final Context context;
            private String name;
            private a_2 callback;

            a_3(Context context) {
                this.context = context;
            }

            public a_3 a(String name) {
                this.name = name;
                return this;
            }

            public a_3 a(a_2 callback) {
                this.callback = callback;
                return this;
            }

            /**
             * Builds without checking for a callback, unlike the library's builder, which throws
             * when none is set.
             */
            public b_2 a() {
                return new b_2(context, name, callback);
            }
        }
    }

    public static class c_3 {

        public c_2 a(b_2 configuration) {
            return new c_2(configuration);
        }
    }
}
