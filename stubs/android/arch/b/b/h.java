package android.arch.b.b;

import android.arch.b.a.c_2;
import android.database.Cursor;

/**
 * Stand-in for the database library's open callback. On creation the delegate creates the tables
 * (and writes the identity hash); on a version change it drops, recreates and validates them; on
 * open the stored identity hash must be the one given here, else opening is refused.
 */
public class h extends c_2.a_2 {

    private final a_2 delegate;
    private final String identityHash;
    private final String legacyHash;

    public h(android.arch.b.b.a_2 configuration, a_2 delegate, String identityHash, String legacyHash) {
        super(delegate.a);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void a(android.arch.b.a.b_2 db) {
        delegate.b(db);
        delegate.d(db);
    }

    @Override
    public void a(android.arch.b.a.b_2 db, int oldVersion, int newVersion) {
        delegate.a(db);
        delegate.b(db);
        delegate.e(db);
    }

    @Override
    public void b(android.arch.b.a.b_2 db) {
        String stored = null;
        Cursor cursor = db.a.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = ?", new String[]{"42"});
        try {
            if (cursor.moveToFirst())
                stored = cursor.getString(0);
        } finally {
            cursor.close();
        }
        if (!identityHash.equals(stored) && !legacyHash.equals(stored))
            throw new IllegalStateException("The stored schema (identity hash " + stored
                    + ") is not this database's (" + identityHash + "): raise its version to change it.");
        delegate.c(db);
    }

    /**
     * The generated schema code: a drops the tables, b creates them, c is told of opening, d of
     * creation, e validates them after a version change.
     */
    public abstract static class a_2 {

        public final int a;

        public a_2(int version) {
            this.a = version;
        }

        public abstract void a(android.arch.b.a.b_2 db);

        public abstract void b(android.arch.b.a.b_2 db);

        public abstract void c(android.arch.b.a.b_2 db);

        protected abstract void d(android.arch.b.a.b_2 db);

        protected abstract void e(android.arch.b.a.b_2 db);
    }
}
