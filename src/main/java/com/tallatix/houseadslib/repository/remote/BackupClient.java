package com.tallatix.houseadslib.repository.remote;

import c.m;

import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;

import java.util.ArrayList;

public class BackupClient {

    private static BackupClient instance;

    public static BackupClient getInstance() {
        if (instance == null) {
            instance = new BackupClient();
        }
        return instance;
    }

    /**
     * A new service is built on every fetch. Nothing is cached between calls.
     */
    private AdsService createService(String baseUrl) {
        m retrofit = new m.a_2()
                .a(baseUrl)
                .a(c.a.a.a_2.a())
                .a();

        return retrofit.a(AdsService.class);
    }

    public void fetchAds(AdsCallback<ArrayList<AdEntity>> callback) {
        // The trailing slash keeps the service's relative path appended to this base instead of
        // replacing its last segment.
        // The setting houseads.backup.url points the fetch at another server, such as a local
        // stand-in.
        String baseUrl = System.getProperty("houseads.backup.url", "https://storage.bhs3.cloud.ovh.net/v1/AUTH_PROJECT_ID/backup/");
        createService(baseUrl).getAds().a(callback);
    }

}
