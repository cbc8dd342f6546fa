/*
 * Holds crawler tuning settings, stored under advancedSettingsSpider: the worker thread count,
 * page and image cache sizes with their replacement and clearing flags, and a per-thread delay
 * between requests. Fields are registered through PFDs in the constructor, and every accessor is
 * synchronized on the instance. getThreadCountConstrained combines the stored count with two
 * global modes queried from Main to produce the effective count. The cache sizes have their own
 * Constrained getters, bounded by 0 and 20000.
 */
package com.lanmeren.persistence.impl;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PFD;
import com.lanmeren.persistence.PersistenceBase;

public class PSAdvancedSettingsSpider extends PersistenceBase {
    /**
     * The default of 30 equals the highest count getThreadCountConstrained returns, so it reads
     * back as 30 only when turbo mode is allowed and MTrawl is off.
     */
    private int threadCount = 30;
    private int spiderImageCacheSize = 5000;
    private int spiderPageCacheSize = 5000;

    /**
     * Each cache has its own replace flag and clear flag, so pages and images are configured
     * independently; all four flags default to true.
     */
    private boolean replaceOldCacheItemsPages = true;
    private boolean replaceOldCacheItemsImages = true;

    private boolean clearPageCacheBeforeRechecking = true;
    private boolean clearImageCacheBeforeRechecking = true;

    /**
     * 0 by default, giving no wait between requests. There is no Constrained getter, so a negative
     * value set here is returned unchanged by getDelayBetweenRequestsMS.
     */
    private int delayBetweenRequestsMS = 0;

    // Constructor
    public PSAdvancedSettingsSpider() {
        addPFD(new PFD("threadCount", 0, "int", 0, "Number of threads used for trawl (More than 5 is turbo mode)"));

        addPFD(new PFD("spiderImageCacheSize", 0, "int", 0, "The maximum number of images to cache during a trawl"));
        addPFD(new PFD("spiderPageCacheSize", 0, "int", 0, "The maximum number of pages to cache during a trawl"));

        addPFD(new PFD("replaceOldCacheItemsPages", 0, "boolean", 0, "If true the cache for pages will dynamically replace older entries with newer ones"));
        addPFD(new PFD("replaceOldCacheItemsImages", 0, "boolean", 0, "If true the cache for images will dynamically replace older entries with newer ones"));

        addPFD(new PFD("clearPageCacheBeforeRechecking", 0, "boolean", 0, "If true the cache for pages will be cleared before re-checking errors in the editor"));
        addPFD(new PFD("clearImageCacheBeforeRechecking", 0, "boolean", 0, "If true the cache for images will be cleared before re-checking errors in the editor"));

        addPFD(new PFD("delayBetweenRequestsMS", 1, "int", 0, "Each thread waits this amount of milliseconds between requests"));
    }

    // For each object, it returns an XML XPATH tag. which means this is
    // how the data will look on disk
    @Override
    public  String getXMLNodeName() {
        return "advancedSettingsSpider";
    }

    /**
     * The checks run in order and the first match wins. Main.isMTrawl() gives 3 whatever is
     * stored, even a stored 1. Without turbo mode, a count above 5 gives 5. After that, the count
     * is bounded to 1..30. For example, a stored 40 gives 5 with turbo off and 30 with turbo on, a
     * stored 0 gives 1 either way, and a stored 4 gives 4.
     */
    public synchronized int getThreadCountConstrained() {
        // MTrawl limits to 3 threads
        if (Main.isMTrawl()) {
            return 3;
        }

        // Turbo mode disabled?   If so we limit to 5 threads
        if (!Main.isTurboModeAllowed()) {
            if (threadCount > 5) {
                return 5;
            }
        }

        if (threadCount < 1) {
            return 1;
        }
        if (threadCount > 30) {
            // Maximum of 30 threads
            return 30;
        }

        return threadCount;
    }

    public synchronized int getThreadCount() {
        return threadCount;
    }

    /**
     * Stores any int; limits apply only on read through getThreadCountConstrained, so
     * getThreadCount can return values such as 0 or 100.
     */
    public synchronized void setThreadCount(int threadCount) {
        this.threadCount = threadCount;
    }

    public synchronized int getDelayBetweenRequestsMS() {
        return delayBetweenRequestsMS;
    }

    public synchronized void setDelayBetweenRequestsMS(int delayBetweenRequestsMS) {
        this.delayBetweenRequestsMS = delayBetweenRequestsMS;
    }

    public synchronized int getSpiderImageCacheSize() {
        return spiderImageCacheSize;
    }

    /**
     * The bounds of 0 and 20000 permit a cache size of 0; the default of 5000 lies inside them.
     */
    public synchronized int getSpiderImageCacheSizeConstrained() {
        return constrainIntegerValue(spiderImageCacheSize, 0, 20000);
    }

    public synchronized void setSpiderImageCacheSize(int spiderImageCacheSize) {
        this.spiderImageCacheSize = spiderImageCacheSize;
    }

    public synchronized int getSpiderPageCacheSize() {
        return spiderPageCacheSize;
    }

    public synchronized int getSpiderPageCacheSizeConstrained() {
        return constrainIntegerValue(spiderPageCacheSize, 0, 20000);
    }

    public synchronized void setSpiderPageCacheSize(int spiderPageCacheSize) {
        this.spiderPageCacheSize = spiderPageCacheSize;
    }

    public synchronized boolean isReplaceOldCacheItemsPages() {
        return replaceOldCacheItemsPages;
    }

    public synchronized void setReplaceOldCacheItemsPages(boolean replaceOldCacheItemsPages) {
        this.replaceOldCacheItemsPages = replaceOldCacheItemsPages;
    }

    public synchronized boolean isReplaceOldCacheItemsImages() {
        return replaceOldCacheItemsImages;
    }

    public synchronized void setReplaceOldCacheItemsImages(boolean replaceOldCacheItemsImages) {
        this.replaceOldCacheItemsImages = replaceOldCacheItemsImages;
    }

    public synchronized boolean isClearPageCacheBeforeRechecking() {
        return clearPageCacheBeforeRechecking;
    }

    public synchronized void setClearPageCacheBeforeRechecking(boolean clearPageCacheBeforeRechecking) {
        this.clearPageCacheBeforeRechecking = clearPageCacheBeforeRechecking;
    }

    public synchronized boolean isClearImageCacheBeforeRechecking() {
        return clearImageCacheBeforeRechecking;
    }

    public synchronized void setClearImageCacheBeforeRechecking(boolean clearImageCacheBeforeRechecking) {
        this.clearImageCacheBeforeRechecking = clearImageCacheBeforeRechecking;
    }
}
