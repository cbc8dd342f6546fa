package com.lanmeren.main;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Fixed-size in-memory map from URL to object. When full, it evicts the entry least recently added
 * or read. Keys are the URL itself, taken after lower-casing when ignoreCase is set.
 */
public class DiskCache
{
    private int maxEntries;
    private int entryCount;

    private Hashtable<String, CacheEntry> entries;

    /**
     * Holds each key once; entryCount grows only up to maxEntries, after which an eviction reuses
     * the victim's slot.
     */
    private List<String> entryList;

    /**
     * Rises on every add and every hit. An entry's age is the value at its last add or read, so
     * the smallest age is least recently used.
     */
    private int currentAge;

    private boolean ignoreCase;

    public DiskCache(int _maxEntries, boolean _ignoreCase)
    {
        maxEntries = _maxEntries;
        ignoreCase = _ignoreCase;
        entryCount = 0;
        entries = new Hashtable<String, CacheEntry>(maxEntries);
        entryList = new ArrayList<String>(maxEntries);
        currentAge = 0;
    }

    public synchronized void addEntry(String url, Object entry)
    {
        String name = null;
        if (ignoreCase)
        {
            name = url.toLowerCase();
        }
        else
        {
            name = url;
        }

        // Re-adding a present key keeps the old object and does not refresh its age.
        if (entries.containsKey(name))
        {
            return;
        }

        currentAge++;

        //if the cache is full, find the oldest one
        if (entryCount >= maxEntries)
        {
            String oldName = null;
            int oldest = Integer.MAX_VALUE;
            int entryListPos = -1;

            // Eviction scans every slot, so each add to a full cache costs maxEntries lookups.
            for (int i = 0; i < entryList.size(); i++)
            {
                Integer age = entries.get(entryList.get(i)).getAge();
                if (age.intValue() < oldest)
                {
                    oldest = age;
                    oldName = entryList.get(i);
                    entryListPos = i;
                }
            }

            //delete with name of oldest
            entries.remove(oldName);

            entries.put(name, new CacheEntry(currentAge, entry));
            
            //set the postion of the removed entry with the new name
            entryList.set(entryListPos, name);
        }
        else //new entry so append
        {
            ++entryCount;
            entries.put(name, new CacheEntry(currentAge, entry));
            entryList.add(name);
        }
    }

    /**
     * A hit refreshes the entry's age; a miss returns null.
     */
    public synchronized Object getEntry(String url)
    {
        String name = null;
        if (ignoreCase)
        {
            name = url.toLowerCase();
        }
        else
        {
            name = url;
        }

        if (!entries.containsKey(name))
        {
            return null;
        }

        CacheEntry cacheEntry = entries.get(name);

        //set new age as this has recently been used
        currentAge++;

        cacheEntry.setAge(currentAge);

        return cacheEntry.getContents();
    }

    public int getEntryCount()
    {
        return entries.size();
    }

    /**
     * With capacity 3 and ten adds, only somesite7 to somesite9 remain. The count prints 3 and
     * somesite5 is not found.
     */
    public static void main(String[] arg) throws Exception
    {
        DiskCache dc = new DiskCache(3, true);

        for (int i = 0; i < 10; i++)
        {
            dc.addEntry("http://www.somesite" + i, "String content" + i);
        }

        Main.println(dc.getEntryCount());

        if (dc.getEntry("http://www.somesite5") != null)
        {
            Main.println((String) dc.getEntry("http://www.somesite5"));
        }

        Main.println("claims to have non-existant entry? " + (dc.getEntry("http://ergregwww.somesite") == null));
    }
}
