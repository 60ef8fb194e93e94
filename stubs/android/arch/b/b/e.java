package android.arch.b.b;

import android.arch.b.a.c_2;
import android.content.Context;

/**
 * Stand-in for the database library's builder: e.a(context, class, name), a() to allow queries
 * on the main thread (this stand-in checks no thread), b() builds the generated class
 * (name + "_Impl") and hands it its configuration.
 */
public class e<T extends f> {

    private final Context context;
    private final Class<T> klass;
    private final String name;

    private e(Context context, Class<T> klass, String name) {
        this.context = context;
        this.klass = klass;
        this.name = name;
    }

    public static <T extends f> e<T> a(Context context, Class<T> klass, String name) {
        return new e<T>(context, klass, name);
    }

    public e<T> a() {
        return this;
    }

    public T b() {
        try {
            T database = klass.cast(Class.forName(klass.getName() + "_Impl", true, klass.getClassLoader())
                    .getDeclaredConstructor().newInstance());
            database.a(new a_2(new c_2.c_3(), context, name));
            return database;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("cannot create " + klass.getName() + "_Impl", e);
        }
    }
}
