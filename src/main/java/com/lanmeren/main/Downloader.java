/*
 * Contract for a download task that reports byte counts, a resettable counter, its URL and whether
 * it is working.
 */
package com.lanmeren.main;

public interface Downloader
{
    public int getBytesTotal();
    public int getBytesSinceReset();
    public void resetBytesSinceReset();
    public String getURL();
    public String getMonitorActivityName();
    public boolean isWorking();
}
