package android.arch.b.b;

import android.arch.b.a.c_2;
import android.content.Context;

/**
 * Stand-in for the database library's configuration: a the open-helper factory, b the Context,
 * c the database name.
 */
public class a_2 {

    public final c_2.c_3 a;
    public final Context b;
    public final String c;

    a_2(c_2.c_3 factory, Context context, String name) {
        this.a = factory;
        this.b = context;
        this.c = name;
    }
}
