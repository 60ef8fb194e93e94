/*
 * Implements AdsDao with SQL over the `ads` table. The constructor builds three statement holders
 * once: a batch INSERT OR IGNORE for insertAll, an UPDATE OR REPLACE keyed on packageName for
 * insert, and a delete of every row for deleteAll. Each query calls i.a with its SQL and the
 * number of ? placeholders, binds arguments from index 1, reads a Cursor from __db.a and maps each
 * row into a new AdEntity. In finally it closes the cursor and calls b() on the statement. Writes
 * run between __db.f() and __db.g(), with __db.h() called only after the statement returns.
 */
package com.tallatix.houseadslib.repository.local.database.dao;

import android.arch.b.b.c_2;
import android.arch.b.b.f;
import android.arch.b.b.i;
import android.arch.b.b.j;
import android.database.Cursor;

import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class AdsDaoImpl implements AdsDao {
  /**
   * Every query and write in this class goes through this handle, and the three statement holders
   * are bound to it as well.
   */
  private final f __db;

  private final c_2 __insertionAdapterOfAdEntity;

  private final android.arch.b.b.b_2 __updateAdapterOfAdEntity;

  private final j __preparedStmtOfDeleteAll;

  public AdsDaoImpl(f __db) {
    this.__db = __db;
    // Columns in the SQL below must stay in the same order as bind indexes 1 to 10, or values land
    // in the wrong columns.
    this.__insertionAdapterOfAdEntity = new c_2<AdEntity>(__db) {
      @Override
      public String a() {
        // OR IGNORE means a row whose packageName is already stored is left untouched, and the
        // incoming ad is dropped without an error.
        return "INSERT OR IGNORE INTO `ads`(`packageName`,`title`,`icon`,`promo`,`desc1`,`desc2`,`numOfRate`,`numOfDownloads`,`numOfShow`,`isInstalled`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(android.arch.b.a.f stmt, AdEntity value) {
        // For each text field, the one-argument call is used when the field is null and the
        // two-argument call otherwise. The positions run 1 to 6 in the same order as the SQL
        // column list.
        if (value.packageName == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.packageName);
        }
        if (value.title == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.title);
        }
        if (value.icon == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.icon);
        }
        if (value.promo == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.promo);
        }
        if (value.desc1 == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.desc1);
        }
        if (value.desc2 == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.desc2);
        }
        // numOfRate, numOfDownloads and numOfShow bind directly. Primitives cannot be null, so
        // they need no null branch.
        stmt.a(7, value.numOfRate);
        stmt.a(8, value.numOfDownloads);
        stmt.a(9, value.numOfShow);
        final int _tmp;
        // isInstalled is written as 1 or 0. The queries compare against this encoding and read it
        // back with != 0.
        _tmp = value.isInstalled ? 1 : 0;
        stmt.a(10, _tmp);
      }
    };
    this.__updateAdapterOfAdEntity = new android.arch.b.b.b_2<AdEntity>(__db) {
      @Override
      public String a() {
        // The SET list and the WHERE both use packageName, so the row targeted is the one whose
        // key equals the ad's own packageName. The eleven placeholders are bound in the order they
        // appear here.
        return "UPDATE OR REPLACE `ads` SET `packageName` = ?,`title` = ?,`icon` = ?,`promo` = ?,`desc1` = ?,`desc2` = ?,`numOfRate` = ?,`numOfDownloads` = ?,`numOfShow` = ?,`isInstalled` = ? WHERE `packageName` = ?";
      }

      @Override
      public void a(android.arch.b.a.f stmt, AdEntity value) {
        if (value.packageName == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.packageName);
        }
        if (value.title == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.title);
        }
        if (value.icon == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.icon);
        }
        if (value.promo == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.promo);
        }
        if (value.desc1 == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.desc1);
        }
        if (value.desc2 == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.desc2);
        }
        stmt.a(7, value.numOfRate);
        stmt.a(8, value.numOfDownloads);
        stmt.a(9, value.numOfShow);
        final int _tmp;
        _tmp = value.isInstalled ? 1 : 0;
        stmt.a(10, _tmp);
        // Index 11 is the WHERE key. It is taken from the same packageName field as index 1.
        if (value.packageName == null) {
          stmt.a(11);
        } else {
          stmt.a(11, value.packageName);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new j(__db) {
      @Override
      public String a() {
        // There is no WHERE clause, so every row in ads is removed.
        final String _query = "Delete from ads";
        return _query;
      }
    };
  }

  @Override
  public int count() {
    // count(packageName) counts non-null keys. The column is NOT NULL, so this equals the row
    // count, installed ads included.
    final String _sql = "Select count(packageName) from ads";
    final i _statement = i.a(_sql, 0);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _result;
      // An aggregate query returns one row even on an empty table, giving 0 there. The else branch
      // only covers a cursor with no row at all.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public int countNew() {
    // Both conditions must hold. For example, a row with numOfShow 2 is not counted, and neither
    // is one with numOfShow 0 but isInstalled 1.
    final String _sql = "Select count(packageName) from ads where numOfShow = 0 and isInstalled = 0";
    final i _statement = i.a(_sql, 0);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<AdEntity> loadAds(int limit) {
    // The limit is bound as a parameter. Without ORDER BY, SQLite promises no row order, and a
    // negative limit such as -1 returns every row.
    final String _sql = "Select * from ads limit ?";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    _statement.a(_argIndex, limit);
    final Cursor _cursor = __db.a(_statement);
    try {
      // Column positions are looked up by name once per query, so the mapping does not depend on
      // the order SELECT * returns. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfPromo = _cursor.getColumnIndexOrThrow("promo");
      final int _cursorIndexOfDesc1 = _cursor.getColumnIndexOrThrow("desc1");
      final int _cursorIndexOfDesc2 = _cursor.getColumnIndexOrThrow("desc2");
      final int _cursorIndexOfNumOfRate = _cursor.getColumnIndexOrThrow("numOfRate");
      final int _cursorIndexOfNumOfDownloads = _cursor.getColumnIndexOrThrow("numOfDownloads");
      final int _cursorIndexOfNumOfShow = _cursor.getColumnIndexOrThrow("numOfShow");
      final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("isInstalled");
      // getCount only presizes the list. moveToNext then starts before the first row, so an empty
      // result leaves the list empty.
      final List<AdEntity> _result = new ArrayList<AdEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdEntity _item;
        _item = new AdEntity();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageName = _tmpPackageName;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.icon = _tmpIcon;
        final String _tmpPromo;
        _tmpPromo = _cursor.getString(_cursorIndexOfPromo);
        _item.promo = _tmpPromo;
        final String _tmpDesc1;
        _tmpDesc1 = _cursor.getString(_cursorIndexOfDesc1);
        _item.desc1 = _tmpDesc1;
        final String _tmpDesc2;
        _tmpDesc2 = _cursor.getString(_cursorIndexOfDesc2);
        _item.desc2 = _tmpDesc2;
        final float _tmpNumOfRate;
        // numOfRate is REAL in the table but read as a float, so the value is narrowed to float
        // precision.
        _tmpNumOfRate = _cursor.getFloat(_cursorIndexOfNumOfRate);
        _item.numOfRate = _tmpNumOfRate;
        final int _tmpNumOfDownloads;
        _tmpNumOfDownloads = _cursor.getInt(_cursorIndexOfNumOfDownloads);
        _item.numOfDownloads = _tmpNumOfDownloads;
        final int _tmpNumOfShow;
        _tmpNumOfShow = _cursor.getInt(_cursorIndexOfNumOfShow);
        _item.numOfShow = _tmpNumOfShow;
        final boolean _tmpIsInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
        // Any nonzero stored value reads as true, matching the 1/0 encoding written by both
        // adapters.
        _tmpIsInstalled = _tmp != 0;
        _item.isInstalled = _tmpIsInstalled;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<AdEntity> getAdsByInstalled(boolean installed) {
    // Ordering by numOfShow ascending puts the least-shown ads first. Rows with equal counts come
    // back in no promised order.
    final String _sql = "Select * from ads where isInstalled = ? order by numOfShow asc";
    final i _statement = i.a(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean is bound as 1 or 0 to match how isInstalled is stored.
    _tmp = installed ? 1 : 0;
    _statement.a(_argIndex, _tmp);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfPromo = _cursor.getColumnIndexOrThrow("promo");
      final int _cursorIndexOfDesc1 = _cursor.getColumnIndexOrThrow("desc1");
      final int _cursorIndexOfDesc2 = _cursor.getColumnIndexOrThrow("desc2");
      final int _cursorIndexOfNumOfRate = _cursor.getColumnIndexOrThrow("numOfRate");
      final int _cursorIndexOfNumOfDownloads = _cursor.getColumnIndexOrThrow("numOfDownloads");
      final int _cursorIndexOfNumOfShow = _cursor.getColumnIndexOrThrow("numOfShow");
      final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("isInstalled");
      final List<AdEntity> _result = new ArrayList<AdEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdEntity _item;
        _item = new AdEntity();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageName = _tmpPackageName;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.icon = _tmpIcon;
        final String _tmpPromo;
        _tmpPromo = _cursor.getString(_cursorIndexOfPromo);
        _item.promo = _tmpPromo;
        final String _tmpDesc1;
        _tmpDesc1 = _cursor.getString(_cursorIndexOfDesc1);
        _item.desc1 = _tmpDesc1;
        final String _tmpDesc2;
        _tmpDesc2 = _cursor.getString(_cursorIndexOfDesc2);
        _item.desc2 = _tmpDesc2;
        final float _tmpNumOfRate;
        _tmpNumOfRate = _cursor.getFloat(_cursorIndexOfNumOfRate);
        _item.numOfRate = _tmpNumOfRate;
        final int _tmpNumOfDownloads;
        _tmpNumOfDownloads = _cursor.getInt(_cursorIndexOfNumOfDownloads);
        _item.numOfDownloads = _tmpNumOfDownloads;
        final int _tmpNumOfShow;
        _tmpNumOfShow = _cursor.getInt(_cursorIndexOfNumOfShow);
        _item.numOfShow = _tmpNumOfShow;
        final boolean _tmpIsInstalled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsInstalled);
        _tmpIsInstalled = _tmp_1 != 0;
        _item.isInstalled = _tmpIsInstalled;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<AdEntity> getAdsByInstalledLimited(boolean installed, int limit) {
    // This uses the same filter and order as getAdsByInstalled, cut to limit rows. For example,
    // with show counts 0, 3 and 1 and limit 2, the rows with 0 and 1 are returned.
    final String _sql = "Select * from ads where isInstalled = ? order by numOfShow asc limit ?";
    final i _statement = i.a(_sql, 2);
    int _argIndex = 1;
    final int _tmp;
    _tmp = installed ? 1 : 0;
    _statement.a(_argIndex, _tmp);
    // The placeholder order in the SQL fixes the indexes: installed goes to 1 and the limit to 2.
    _argIndex = 2;
    _statement.a(_argIndex, limit);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
      final int _cursorIndexOfPromo = _cursor.getColumnIndexOrThrow("promo");
      final int _cursorIndexOfDesc1 = _cursor.getColumnIndexOrThrow("desc1");
      final int _cursorIndexOfDesc2 = _cursor.getColumnIndexOrThrow("desc2");
      final int _cursorIndexOfNumOfRate = _cursor.getColumnIndexOrThrow("numOfRate");
      final int _cursorIndexOfNumOfDownloads = _cursor.getColumnIndexOrThrow("numOfDownloads");
      final int _cursorIndexOfNumOfShow = _cursor.getColumnIndexOrThrow("numOfShow");
      final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("isInstalled");
      final List<AdEntity> _result = new ArrayList<AdEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AdEntity _item;
        _item = new AdEntity();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.packageName = _tmpPackageName;
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.title = _tmpTitle;
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        _item.icon = _tmpIcon;
        final String _tmpPromo;
        _tmpPromo = _cursor.getString(_cursorIndexOfPromo);
        _item.promo = _tmpPromo;
        final String _tmpDesc1;
        _tmpDesc1 = _cursor.getString(_cursorIndexOfDesc1);
        _item.desc1 = _tmpDesc1;
        final String _tmpDesc2;
        _tmpDesc2 = _cursor.getString(_cursorIndexOfDesc2);
        _item.desc2 = _tmpDesc2;
        final float _tmpNumOfRate;
        _tmpNumOfRate = _cursor.getFloat(_cursorIndexOfNumOfRate);
        _item.numOfRate = _tmpNumOfRate;
        final int _tmpNumOfDownloads;
        _tmpNumOfDownloads = _cursor.getInt(_cursorIndexOfNumOfDownloads);
        _item.numOfDownloads = _tmpNumOfDownloads;
        final int _tmpNumOfShow;
        _tmpNumOfShow = _cursor.getInt(_cursorIndexOfNumOfShow);
        _item.numOfShow = _tmpNumOfShow;
        final boolean _tmpIsInstalled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsInstalled);
        _tmpIsInstalled = _tmp_1 != 0;
        _item.isInstalled = _tmpIsInstalled;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public void insert(AdEntity ad) {
    // h() is reached only when the update returns without throwing. g() runs in every case from
    // finally, so a failure leaves h() uncalled.
    __db.f();
    try {
      __updateAdapterOfAdEntity.a(ad);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public void insertAll(ArrayList<AdEntity> ads) {
    __db.f();
    try {
      // The whole list goes through the insertion adapter inside one f()/h()/g() span, rather than
      // one span per ad. An ad that hits an existing packageName is skipped by OR IGNORE.
      __insertionAdapterOfAdEntity.a(ads);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public int deleteAll() {
    // The statement is taken from the holder before f(). It is handed back through a(_stmt) after
    // g() in finally, whether or not the delete throws.
    final android.arch.b.a.f _stmt = __preparedStmtOfDeleteAll.c();
    __db.f();
    try {
      // The int from _stmt.a() becomes deleteAll's result. It is returned only after h() runs; on
      // failure the exception propagates instead.
      final int _result = _stmt.a();
      __db.h();
      return _result;
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.a(_stmt);
    }
  }
}
