package a;

/**
 * Stand-in for the HTTP client's request body: bytes with their media type.
 */
public final class ab {

    private final v contentType;
    private final byte[] content;

    private ab(v contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public static ab a(v contentType, byte[] content) {
        return new ab(contentType, content);
    }
}
