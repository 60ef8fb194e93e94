package com.tallatix.houseadslib.repository;

import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;
import com.tallatix.houseadslib.repository.remote.AdsCallback;
import com.tallatix.houseadslib.repository.remote.BackupClient;

import java.util.ArrayList;

/**
 * Single entry point for ads data. Requests are currently delegated to the remote
 * backup client.
 *
 * For the classes interacting with the repository they will be oblivious to the differences of
 * handling of data, it only knows the callback result.
 */
public class AdsRepository {

    private static AdsRepository instance;

    private final BackupClient remoteSource;

    private AdsRepository(BackupClient remoteSource) {
        this.remoteSource = remoteSource;
    }

    /**
     * Only the first call's remoteSource is kept. Later calls return the existing instance and
     * ignore their argument, even a different client or null.
     */
    public static AdsRepository getInstance(BackupClient remoteSource) {
        if (instance == null) {
            instance = new AdsRepository(remoteSource);
        }
        return instance;
    }

    // Operations
    public void fetchAds(AdsCallback<ArrayList<AdEntity>> callback) {
        // No local data is consulted here. Every call issues a new remote request.
        remoteSource.fetchAds(callback);
    }
}
