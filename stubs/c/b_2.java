/*
 * Runs the GET on a new thread for each call and posts the response, or any exception, to the main
 * thread's handler.
 */
package c;

import a.ad;
import a.v;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the HTTP client's call: a(callback) runs the GET on its own thread and reports to
 * the callback on the main thread.
 */
public final class b_2<T> {

    private final URL url;
    private final e<ad, T> converter;

    b_2(URL url, e<ad, T> converter) {
        this.url = url;
        this.converter = converter;
    }

    /**
     * Unlike Retrofit, which throws IllegalStateException when one call is enqueued twice, this
     * stub starts a fresh request each time.
     */
    public void a(final d<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final l<T> response = execute();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(b_2.this, response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(b_2.this, e);
                        }
                    });
                }
            }
        }, "http-call").start();
    }

    private l<T> execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            int code = connection.getResponseCode();
            T body = null;
            if (code >= 200 && code < 300) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    in.transferTo(bytes);
                }
                String type = connection.getContentType();
                body = converter.a(new ad(v.a(type != null ? type : "application/json"), bytes.toByteArray()));
            }
            return new l<T>(code, connection.getResponseMessage(), body);
        } finally {
            connection.disconnect();
        }
    }
}
