/*
 * Builds each call by reflection: the GET path is resolved against the base URL, and the converter
 * is chosen for the return type's type argument.
 */
package c;

import a.ad;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URL;

/**
 * Stand-in for the HTTP client: a(service) implements an interface whose methods carry a GET path
 * (c.b.f) and return a call (b_2) whose body the builder's converter factory reads.
 */
public final class m {

    private final URL baseUrl;
    private final e.a_2 converterFactory;

    private m(URL baseUrl, e.a_2 converterFactory) {
        this.baseUrl = baseUrl;
        this.converterFactory = converterFactory;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class)
                            return method.invoke(this, args);
                        c.b.f get = method.getAnnotation(c.b.f.class);
                        Type body = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                        e<ad, ?> converter = converterFactory.a(body, method.getAnnotations(), m.this);
                        // Unlike Retrofit, a method without the GET annotation fails here with
                        // NullPointerException, arguments are ignored, and a base URL without a
                        // trailing slash is accepted.
                        return new b_2<>(new URL(baseUrl, get.a()), converter);
                    }
                });
    }

    /** Builder: a(baseUrl), a(converterFactory), then a() builds. */
    public static final class a_2 {

        private String baseUrl;
        private e.a_2 converterFactory;

        public a_2 a(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public a_2 a(e.a_2 converterFactory) {
            this.converterFactory = converterFactory;
            return this;
        }

        public m a() {
            try {
                return new m(new URL(baseUrl), converterFactory);
            } catch (java.net.MalformedURLException e) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl, e);
            }
        }
    }
}
