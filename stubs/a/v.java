package a;

import java.nio.charset.Charset;

/**
 * Stand-in for the HTTP client's media type: a content type such as
 * "application/json; charset=UTF-8", of which the charset is kept.
 */
public final class v {

    private final Charset charset;

    private v(Charset charset) {
        this.charset = charset;
    }

    public static v a(String contentType) {
        Charset charset = Charset.forName("UTF-8");
        for (String part : contentType.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset"))
                charset = Charset.forName(pair[1].trim());
        }
        return new v(charset);
    }

    public Charset a() {
        return charset;
    }
}
