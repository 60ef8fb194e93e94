/*
 * Concrete AppDatabase that supplies the table hooks and the DAO for `ads`. Method b wraps five
 * hooks in an h: one drops `ads`, one creates it along with room_master_table and a row in that
 * table, two pass the handle to the callbacks in list c, and one compares the live `ads` shape
 * with the expected one. adsDao creates a single AdsDaoImpl bound to this database on first use.
 */
package com.tallatix.houseadslib.repository.local.database;

import android.arch.b.b.h;

import com.tallatix.houseadslib.repository.local.database.dao.AdsDao;
import com.tallatix.houseadslib.repository.local.database.dao.AdsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the unlocked read in adsDao sees an AdsDaoImpl that another thread has fully
   * built.
   */
  private volatile AdsDao _adsDao;

  @Override
  protected android.arch.b.a.c_2 b(android.arch.b.b.a_2 configuration) {
    final h _openCallback = new h(configuration, new h.a_2(1) {
      @Override
      public void a(android.arch.b.a.b_2 _db) {
        // IF EXISTS makes this do nothing when the table is absent.
        _db.c("DROP TABLE IF EXISTS `ads`");
      }

      @Override
      public void b(android.arch.b.a.b_2 _db) {
        // The column list must agree with the expected shape built in e and with the ten columns
        // AdsDaoImpl binds. packageName is the primary key, so two ads with the same package name
        // can never both be stored.
        _db.c("CREATE TABLE IF NOT EXISTS `ads` (`packageName` TEXT NOT NULL, `title` TEXT NOT NULL, `icon` TEXT NOT NULL, `promo` TEXT NOT NULL, `desc1` TEXT NOT NULL, `desc2` TEXT NOT NULL, `numOfRate` REAL NOT NULL, `numOfDownloads` INTEGER NOT NULL, `numOfShow` INTEGER NOT NULL, `isInstalled` INTEGER NOT NULL, PRIMARY KEY(`packageName`))");
        _db.c("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.c("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1090e961fead15d8e07c4b1bdf311745\")");
      }

      @Override
      public void c(android.arch.b.a.b_2 _db) {
        // Field a takes the handle before a(_db) and the callbacks run.
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        // When c is null, no callback is called. Otherwise each entry gets b(_db), in list order.
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void d(android.arch.b.a.b_2 _db) {
        // This has the same null guard as above, but each callback gets a(_db) instead.
        if (AppDatabase_Impl.this.c != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.c.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.c.get(_i).a(_db);
          }
        }
      }

      @Override
      protected void e(android.arch.b.a.b_2 _db) {
        // Builds the expected shape of `ads` with ten columns and no foreign keys or indices.
        // Every column gets true, and only packageName gets 1 as its last argument. This mirrors
        // the CREATE statement, where every column is NOT NULL and packageName alone is the
        // primary key.
        final HashMap<String, android.arch.b.b.b.a_2.a_3> _columnsAds = new HashMap<String, android.arch.b.b.b.a_2.a_3>(10);
        _columnsAds.put("packageName", new android.arch.b.b.b.a_2.a_3("packageName", "TEXT", true, 1));
        _columnsAds.put("title", new android.arch.b.b.b.a_2.a_3("title", "TEXT", true, 0));
        _columnsAds.put("icon", new android.arch.b.b.b.a_2.a_3("icon", "TEXT", true, 0));
        _columnsAds.put("promo", new android.arch.b.b.b.a_2.a_3("promo", "TEXT", true, 0));
        _columnsAds.put("desc1", new android.arch.b.b.b.a_2.a_3("desc1", "TEXT", true, 0));
        _columnsAds.put("desc2", new android.arch.b.b.b.a_2.a_3("desc2", "TEXT", true, 0));
        _columnsAds.put("numOfRate", new android.arch.b.b.b.a_2.a_3("numOfRate", "REAL", true, 0));
        _columnsAds.put("numOfDownloads", new android.arch.b.b.b.a_2.a_3("numOfDownloads", "INTEGER", true, 0));
        _columnsAds.put("numOfShow", new android.arch.b.b.b.a_2.a_3("numOfShow", "INTEGER", true, 0));
        _columnsAds.put("isInstalled", new android.arch.b.b.b.a_2.a_3("isInstalled", "INTEGER", true, 0));
        final HashSet<android.arch.b.b.b.a_2.b_2> _foreignKeysAds = new HashSet<android.arch.b.b.b.a_2.b_2>(0);
        final HashSet<android.arch.b.b.b.a_2.d> _indicesAds = new HashSet<android.arch.b.b.b.a_2.d>(0);
        final android.arch.b.b.b.a_2 _infoAds = new android.arch.b.b.b.a_2("ads", _columnsAds, _foreignKeysAds, _indicesAds);
        final android.arch.b.b.b.a_2 _existingAds = android.arch.b.b.b.a_2.a(_db, "ads");
        // Any difference throws IllegalStateException. The message shows the expected and found
        // shapes side by side, so a mismatched column, type or key is visible in the message.
        if (! _infoAds.equals(_existingAds)) {
          throw new IllegalStateException("Migration didn't properly handle ads(com.tallatix.houseadslib.repository.local.database.entity.AdEntity).\n"
                  + " Expected:\n" + _infoAds + "\n"
                  + " Found:\n" + _existingAds);
        }
      }
    }, "1090e961fead15d8e07c4b1bdf311745", "42b7c8e85a6e37dd52218d1e4ee312ad");
    final android.arch.b.a.c_2.b_2 _sqliteConfig = android.arch.b.a.c_2.b_2.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    return configuration.a.a(_sqliteConfig);
  }

  @Override
  protected android.arch.b.b.d c() {
    // Only the one table this database declares, ads, is passed.
    return new android.arch.b.b.d(this, "ads");
  }

  @Override
  public AdsDao adsDao() {
    // The fast path returns without locking. The check repeated under the lock ensures only one
    // AdsDaoImpl is ever made per database instance.
    if (_adsDao != null) {
      return _adsDao;
    } else {
      synchronized(this) {
        if(_adsDao == null) {
          _adsDao = new AdsDaoImpl(this);
        }
        return _adsDao;
      }
    }
  }
}
