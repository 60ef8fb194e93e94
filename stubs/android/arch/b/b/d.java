package android.arch.b.b;

/**
 * Stand-in for the database library's invalidation tracker: it keeps the database and the tables
 * it watches. Nothing here observes tables, so it sends no change notifications.
 */
public class d {

    private final f database;
    private final String[] tables;

    public d(f database, String... tables) {
        this.database = database;
        this.tables = tables;
    }
}
