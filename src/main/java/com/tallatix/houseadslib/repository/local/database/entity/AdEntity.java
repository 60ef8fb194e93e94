/*
 * Holds one ad as public fields, which tests and Gson read and write directly; the getters map
 * onto them under other names, such as getAppName for title and getShowCount for numOfShow.
 */
package com.tallatix.houseadslib.repository.local.database.entity;

/**
 * One row of the ads table, also read by Gson from ads.json under the same names.
 */
public class AdEntity {

    public String packageName;
    public String title;
    public String icon;
    public String promo;
    public String desc1;
    public String desc2;
    public float numOfRate;
    public int numOfDownloads;
    /**
     * How often the ad was shown; the tests expect the DAO to list not-installed ads least shown
     * first.
     */
    public int numOfShow;
    /**
     * Has a setter but no getter; the DAO's installed queries select rows by it.
     */
    public boolean isInstalled;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return title;
    }

    public String getDescription1() {
        return desc1;
    }

    public String getDescription2() {
        return desc2;
    }

    public float getRate() {
        return numOfRate;
    }

    public int getDownloads() {
        return numOfDownloads;
    }

    public String getIconUrl() {
        return icon;
    }

    public String getPromoUrl() {
        return promo;
    }

    public int getShowCount() {
        return numOfShow;
    }

    public void setShowCount(int showCount) {
        this.numOfShow = showCount;
    }

    public void setInstalled(boolean installed) {
        this.isInstalled = installed;
    }
}
