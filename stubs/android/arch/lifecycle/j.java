package android.arch.lifecycle;

/**
 * Stand-in for the lifecycle library's value holder: a(value) sets it, a() reads it.
 */
public class j<T> {

    private volatile T value;

    public void a(T value) {
        this.value = value;
    }

    public T a() {
        return value;
    }
}
