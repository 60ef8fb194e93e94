/*
 * Exercises the ads DAO against an SQLite file under Robolectric. It checks how insertAll and
 * insert treat rows that already exist, and how the installed queries order and limit. It also
 * checks that a database whose stored identity hash was changed is refused.
 */
package com.tallatix.houseadslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.houseadslib.repository.local.database.AppDatabase;
import com.tallatix.houseadslib.repository.local.database.dao.AdsDao;
import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;
import com.valdelia.voicechanger.AppHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ads table through AppDatabase.getInstance, on SQLite. */
@RunWith(RobolectricTestRunner.class)
public class AdsStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private AdsDao dao() {
        // Looked up on each call, so after destroyInstance the next call opens the database again.
        return AppDatabase.getInstance(app).adsDao();
    }

    private static String packages(List<AdEntity> ads) {
        StringBuilder names = new StringBuilder();
        for (AdEntity ad : ads)
            names.append(ad.getPackageName()).append(' ');
        return names.toString().trim();
    }

    @Before
    public void freshDatabase() {
        // Drops the cached instance so that no test reuses another test's open database.
        AppDatabase.destroyInstance();
    }

    @Test
    public void insertAllKeepsExistingRowsAndInsertUpdatesByPackage() throws Exception {
        dao().insertAll(AppHarness.storedAds());
        AdEntity puzzle = AppHarness.storedAds().get(0);
        puzzle.setShowCount(5);
        puzzle.setInstalled(true);
        puzzle.title = "Puzzle Garden 2";
        // insert is expected to overwrite the row with the same package.
        dao().insert(puzzle);
        // Re-adding the three original ads must leave the edited puzzle row as it is.
        dao().insertAll(AppHarness.storedAds());

        // The installed flag set above makes puzzle the only installed row, so index 0 is that
        // row.
        AdEntity stored = dao().getAdsByInstalled(true).get(0);
        assertEquals("Puzzle Garden 2", stored.getAppName());
        assertEquals(5, stored.getShowCount());
        assertEquals(3, dao().count());
        assertEquals(2, dao().countNew());
    }

    @Test
    public void installedQueriesGiveLeastShownFirstWithinLimitAndDeleteAllEmpties() throws Exception {
        ArrayList<AdEntity> ads = AppHarness.storedAds();
        // Show counts are puzzle 4, notes 2 and tuner 3, with notes installed: not-installed rows
        // come back as tuner then puzzle, and a limit of 1 keeps only tuner.
        ads.get(0).numOfShow = 4;
        ads.get(1).numOfShow = 2;
        ads.get(2).numOfShow = 3;
        ads.get(1).isInstalled = true;
        dao().insertAll(ads);

        assertEquals("com.example.tuner com.example.puzzle", packages(dao().getAdsByInstalled(false)));
        assertEquals("com.example.notes", packages(dao().getAdsByInstalled(true)));
        assertEquals("com.example.tuner", packages(dao().getAdsByInstalledLimited(false, 1)));
        assertEquals(2, dao().loadAds(2).size());
        assertEquals(0, dao().countNew());
        assertEquals(3, dao().deleteAll());
        assertEquals(0, dao().count());
    }

    @Test
    public void databaseWithOtherIdentityHashIsRefused() {
        // This first call creates the database file and its master table.
        assertEquals(0, dao().count());
        SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("house_ads").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // Writes a different identity hash directly into the file, bypassing the DAO.
        file.execSQL("UPDATE room_master_table SET identity_hash = ?", new Object[]{"0123456789abcdef"});
        file.close();
        // Without this the cached instance would stay open, and the changed hash would never be
        // read.
        AppDatabase.destroyInstance();
        IllegalStateException refused = assertThrows(IllegalStateException.class, () -> dao().count());
        assertTrue(refused.getMessage().contains("0123456789abcdef"));
    }
}
