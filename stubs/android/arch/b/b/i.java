package android.arch.b.b;

/**
 * Stand-in for the database library's query: SQL with integer arguments bound by 1-based index
 * (a(index, value)); f.a(query) runs it. b() releases it.
 */
public class i {

    final String a;
    final long[] b;

    private i(String sql, int argumentCount) {
        this.a = sql;
        this.b = new long[argumentCount];
    }

    public static i a(String sql, int argumentCount) {
        return new i(sql, argumentCount);
    }

    public void a(int index, long value) {
        b[index - 1] = value;
    }

    /** Nothing is pooled here, so releasing only drops the bound values. */
    public void b() {
        java.util.Arrays.fill(b, 0);
    }
}
