package com.tallatix.houseadslib.repository.local.database.dao;

import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;

import java.util.ArrayList;
import java.util.List;

public interface AdsDao {

    /**
     * The implementation uses INSERT OR IGNORE, so rows whose packageName already exists are
     * skipped, not overwritten.
     */
    void insertAll(ArrayList<AdEntity> ads);

    // Updates the stored row with the ad's package name, replacing on conflict.
    void insert(AdEntity ad);

    // Counts every ad, installed ones too.
    int count();

    // Counts ads that were never shown and are not installed.
    int countNew();

    /**
     * The query has no ORDER BY, so which rows fall within the limit is not defined.
     */
    List<AdEntity> loadAds(final int limit);

    List<AdEntity> getAdsByInstalled(final boolean installed);

    List<AdEntity> getAdsByInstalledLimited(final boolean installed, final int limit);

    int deleteAll();
}
