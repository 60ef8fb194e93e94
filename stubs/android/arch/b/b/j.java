package android.arch.b.b;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the database library's shared statement: a() its SQL, c() acquires the compiled
 * statement (a new one while the shared one is in use), a(statement) releases it.
 */
public abstract class j {

    private final f database;
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private volatile android.arch.b.a.f shared;

    public j(f database) {
        this.database = database;
    }

    public abstract String a();

    public android.arch.b.a.f c() {
        if (!inUse.compareAndSet(false, true))
            return database.a(a());
        if (shared == null)
            shared = database.a(a());
        return shared;
    }

    public void a(android.arch.b.a.f statement) {
        if (statement == shared)
            inUse.set(false);
    }
}
