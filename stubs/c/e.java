package c;

import a.ab;
import a.ad;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Stand-in for the HTTP client's converter from F to T, and (a_2) the factory that makes the
 * converters for a type: response bodies to T, and values to request bodies.
 */
public interface e<F, T> {

    T a(F value) throws IOException;

    abstract class a_2 {

        /** Converter of a response body to type, or null when this factory can't read it. */
        public e<ad, ?> a(Type type, Annotation[] annotations, m retrofit) {
            return null;
        }

        /** Converter of a value of type to a request body, or null when this factory can't. */
        public e<?, ab> a(Type type, Annotation[] parameterAnnotations,
                          Annotation[] methodAnnotations, m retrofit) {
            return null;
        }
    }
}
