package c;

/**
 * Stand-in for the HTTP client's callback, called on the main thread: a response with any status
 * code, or a failure to reach the server or read its answer.
 */
public interface d<T> {

    void a(b_2<T> call, l<T> response);

    void a(b_2<T> call, Throwable t);
}
