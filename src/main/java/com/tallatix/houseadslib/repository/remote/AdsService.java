package com.tallatix.houseadslib.repository.remote;

import c.b.f;
import com.tallatix.houseadslib.repository.local.database.entity.AdEntity;

import java.util.ArrayList;

/**
 * Remote service serving the ads list.
 */
public interface AdsService {

    /**
     * This is a relative path, resolved against the base URL set where the service is created.
     */
    @f(a = "ads.json")
    c.b_2<ArrayList<AdEntity>> getAds();
}
