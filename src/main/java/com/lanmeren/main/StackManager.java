/*
 * Holds items in an in-memory list and moves some of them to numbered serialized files in a
 * directory once the list reaches its upper size, then reads the most recently written file back
 * when the list falls to its lower size. push appends at the tail and pop takes from the head. A
 * spill moves the newest items to disk, so after a reload those items come back after the ones
 * that stayed in memory. All list operations that change or test the list are synchronized on the
 * instance.
 */
package com.lanmeren.main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class StackManager<T>
{
	private List<T> memoryObjectList;
	private String diskDir;
	/**
	 * maxInMemory triggers a spill and minInMemory triggers a reload; with 100 and 50, each file
	 * holds 50 items.
	 */
	private int maxInMemory, minInMemory;
	/**
	 * Count of spill files on disk, named 0 to fileCount-1 and used as a stack, highest number
	 * first.
	 */
	private int fileCount;
	private int cameIn = 0, cameOut = 0;
	
	public StackManager(String _diskDir, int _maxInMemory, int _minInMemory)
	{
		diskDir = _diskDir;
		maxInMemory = _maxInMemory;
		minInMemory = _minInMemory;
		memoryObjectList = new ArrayList<T>(maxInMemory);
		
		try
		{
			File dir = new File(diskDir);
			
			if(!dir.exists())
			{
				dir.mkdir();
			}
		}
		catch(Exception e)
		{
			Main.println("Problem creating the StackManager file: " + e);
		}
	}
	
	public synchronized void push(T object) throws IOException
	{
		cameIn++;
		
		memoryObjectList.add(object);
		writeToFileIfNeeded();
	}
	
	// callers must check hasNext() first; popping an empty stack throws
	public synchronized T pop() throws IOException
	{
		T obj = memoryObjectList.get(0);
		memoryObjectList.remove(0);
		readFromFileIfNeeded();
		cameOut++;
		
		return obj;
	}
	
	public synchronized boolean hasNext()
	{
		return memoryObjectList.size() > 0;
	}
	
	/**
	 * Only the files and the memory list are cleared; cameIn and cameOut keep their values.
	 */
	public synchronized void removeAll()
	{
		// remove all stored object in the system. No need to read them back			
		for(int i=0;i<fileCount;i++)
		{
			File file = new File(diskDir+"/"+i+"");

			file.delete();
		}
		
		fileCount = 0;
		memoryObjectList = new ArrayList<T>(maxInMemory);
	}
	
	private void writeToFileIfNeeded() throws IOException
	{
		if(memoryObjectList.size() < maxInMemory)
		{
			return;
		}
		
		List<Object> savingList = new ArrayList<Object>(maxInMemory-minInMemory);
			
		// Example with max 100 and min 50: the 100th push moves items 100 down to 51, newest
		// first, into one file and leaves 50 in memory.
		for(int i=0;i<maxInMemory-minInMemory;i++)
		{
			savingList.add(memoryObjectList.get(memoryObjectList.size()-1));
			memoryObjectList.remove(memoryObjectList.size()-1);
		}
	
		FileOutputStream fileOut =
	           new FileOutputStream(diskDir+"/"+fileCount+"");
		
		ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
		
		objectOut.writeObject(savingList);
		objectOut.flush();
		objectOut.close();
						
		fileCount++;
	}
	
	@SuppressWarnings("unchecked")
	private void readFromFileIfNeeded() throws IOException
	{
		// Reloads only once the list is at or below minInMemory and a file exists; the file is
		// deleted after reading and its items are appended at the tail.
		if(memoryObjectList.size() > minInMemory || fileCount == 0 )
		{
			return;
		}
		
		fileCount--;
		
		FileInputStream fileIn =
            new FileInputStream(diskDir+"/"+fileCount+"");
		ObjectInputStream objectIn = new ObjectInputStream(fileIn);
		List<T> loadingList = null;
		
		try 
		{
			loadingList = (List<T>)objectIn.readObject();
		}
		catch(ClassNotFoundException e) 
		{			
		}
		
		objectIn.close();
		File file = new File(diskDir+"/"+fileCount+"");
		
		file.delete();
		
		for(int i=0;i<loadingList.size();i++)
		{
			memoryObjectList.add(loadingList.get(i));
		}
	}
	
	public int getCameIn()
	{
		return cameIn;
	}
	
	public int getCameOut()
	{
		return cameOut;
	}
	
	public int getCount()
	{
		// Pushes minus pops, so items held both in memory and on disk.
		return cameIn - cameOut;
	}
	
	public static void main(String[] arg) throws Exception
	{
		StackManager<HyperLink> sm = new StackManager<HyperLink>("StackTest", 100, 50);
		
		for(int i=0;i<10000;i++)
		{
			HyperLink hl = new HyperLink(1);
			
			sm.push(hl);
		}
		
		JFrame frame = new JFrame();
		frame.setVisible(true);
	}
}
