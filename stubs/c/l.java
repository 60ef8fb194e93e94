package c;

/**
 * Stand-in for the HTTP client's response: status code, status message and the converted body
 * (null unless the code is 2xx).
 */
public final class l<T> {

    private final int code;
    private final String message;
    private final T body;

    l(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }

    public T c() {
        return body;
    }
}
