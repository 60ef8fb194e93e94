package android.arch.b.b;

/**
 * Stand-in for the database library's update adapter: binds the entity into the shared UPDATE
 * statement, runs it and returns the rows changed.
 */
public abstract class b_2<T> extends j {

    public b_2(f database) {
        super(database);
    }

    public abstract void a(android.arch.b.a.f statement, T entity);

    public final int a(T entity) {
        android.arch.b.a.f statement = c();
        try {
            a(statement, entity);
            return statement.a();
        } finally {
            a(statement);
        }
    }
}
