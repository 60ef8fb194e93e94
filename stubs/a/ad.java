package a;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Stand-in for the HTTP client's response body: the bytes a server sent, read as characters in
 * the response's charset.
 */
public final class ad {

    private final v contentType;
    private final byte[] content;

    public ad(v contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public Reader a() {
        return new InputStreamReader(new ByteArrayInputStream(content), contentType.a());
    }
}
