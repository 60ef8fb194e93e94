package c.a.a;

import a.ab;
import a.ad;

import c.e;
import c.m;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Converter factory which uses Gson to read and write HTTP bodies.
 */
public final class a_2 extends e.a_2 {

    /**
     * Create an instance using a default {@link Gson} instance.
     */
    public static a_2 a() {
        // Each call builds a fresh Gson, so factories made this way share no settings or
        // registered adapters.
        return a(new Gson());
    }

    /**
     * Create an instance using {@code gson}.
     */
    public static a_2 a(Gson gson) {
        return new a_2(gson);
    }

    private final Gson gson;

    private a_2(Gson gson) {
        // Rejecting null here makes a missing Gson fail at construction instead of when the first
        // converter is requested.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * Converter that reads a body into {@code type}.
     */
    @Override
    public e<ad, ?> a(Type type, Annotation[] annotations, m retrofit) {
        // Gson throws IllegalArgumentException when it cannot handle the type, so an unsupported
        // type fails here, before any body is read.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new c_2<>(gson, adapter);
    }

    /**
     * Converter that writes {@code type} into a body.
     */
    @Override
    public e<?, ab> a(Type type, Annotation[] parameterAnnotations,
                      Annotation[] methodAnnotations, m retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new b_2<>(gson, adapter);
    }
}
