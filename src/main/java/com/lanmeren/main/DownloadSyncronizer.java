/*
 * Set of URLs currently being downloaded, guarded by this instance's lock. acquire returns false
 * if the exact string is already held; each successful acquire needs a matching release.
 */
package com.lanmeren.main;

import java.util.HashSet;

public class DownloadSyncronizer
{
     private HashSet<String> currentURLS = new HashSet<String>(7);
 
     public synchronized boolean aquireDownloadLock(String url)
     {
         if (currentURLS.contains(url))
         {
             return false;
         }
         
         currentURLS.add(url);
         
         return true;
     }
     
     public synchronized void releaseDownloadLock(String url)
     {
         currentURLS.remove(url);
     }
     
     public synchronized void releaseAllLocks()
     {
         currentURLS.clear();
     }
}
