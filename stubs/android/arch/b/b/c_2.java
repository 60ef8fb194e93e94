package android.arch.b.b;

/**
 * Stand-in for the database library's insert adapter: binds each entity into the shared INSERT
 * statement and runs it.
 */
public abstract class c_2<T> extends j {

    public c_2(f database) {
        super(database);
    }

    public abstract void a(android.arch.b.a.f statement, T entity);

    public final void a(Iterable<T> entities) {
        android.arch.b.a.f statement = c();
        try {
            for (T entity : entities) {
                a(statement, entity);
                statement.b();
            }
        } finally {
            a(statement);
        }
    }
}
