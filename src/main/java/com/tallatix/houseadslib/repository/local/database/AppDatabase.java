/*
 * Holds one shared AppDatabase per process, obtained once from e.a with the application context,
 * this class and databaseName, and exposes the ads DAO through the abstract adsDao.
 */
package com.tallatix.houseadslib.repository.local.database;

import android.arch.b.b.e;
import android.arch.b.b.f;
import android.content.Context;

import com.tallatix.houseadslib.repository.local.database.dao.AdsDao;

/**
 * Database holding the ads table, kept as a single instance.
 */
public abstract class AppDatabase extends f {

    private static String databaseName = "house_ads";

    // Singleton Logic
    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        // The unlocked check skips the lock once the instance exists. The second check inside the
        // lock stops two racing threads from each building one. Volatile makes the stored
        // reference visible to every thread.
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = e.a(context.getApplicationContext(),
                            AppDatabase.class, databaseName)
                            .a()
                            .b();
                }
            }
        }

        return instance;
    }

    /**
     * After this, the next getInstance call builds a fresh instance.
     */
    public static void destroyInstance() {
        instance = null;
    }

    public abstract AdsDao adsDao();

}
