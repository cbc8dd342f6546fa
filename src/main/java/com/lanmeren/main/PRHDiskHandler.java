/*
 * Keeps pages of PageWrapper lists on disk, each serialized to its own file named by page number
 * with a .pge suffix in one directory. Each store runs on a new thread, while reads block the
 * caller. Both keep retrying until they succeed, showing a disk error dialogue on the event
 * dispatch thread after each IOException. Every method that touches page files locks the handler,
 * so reads, writes and deletes never overlap.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.FatalDiskErrorDialogue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import javax.swing.SwingUtilities;

public class PRHDiskHandler {
	
	private String diskDir;

	public PRHDiskHandler(String diskDir) {
		this.diskDir = diskDir;
	}

	public synchronized void makeDir(){
		try {
			File dir = new File(diskDir);
			if(!dir.exists()) dir.mkdir();
		} catch (Exception e) {
			Main.println("Problem creating the PageResultHandler file: " + e);
		}
	}

	public synchronized void deletePages(int memoryPagesSize, int pageCount) {
		//Delete the pages stored on disk:
		for(int i = memoryPagesSize; i < pageCount; i++){
			File file = new File(diskDir + "/" + i + ".pge");
			file.delete();
		}
	}

	public void storePage(final int pageCount, final List<PageWrapper> page){
		Runnable r = new Runnable(){
			public void run() {
				storePageSync(pageCount, page);				
			}};
		Thread t = new Thread(r);
		t.start();
	}

	private void storePageSync(final int pageCount, final List<PageWrapper> page){
		boolean keepTrying = true;
		while(keepTrying){
			try {
				// The lock is released before the catch below runs, so the error dialogue is shown
				// without holding it.
				synchronized(this) {
					try (FileOutputStream fileOut = 
							new FileOutputStream(diskDir + "/" + pageCount + ".pge");
						ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
						objectOut.writeObject(page);
						objectOut.flush();
						objectOut.close();
						return;
					}
				}
			} catch (IOException e) {
				//Show the error dialogue on the event dispatch thread and wait for it
				//before retrying:
				try {
					SwingUtilities.invokeAndWait(new Runnable(){
						public void run() {
							new FatalDiskErrorDialogue(e);
						}});
				} catch (Exception e2) {}
			}
		}
	}

	/**
	 * Holds the lock while the error dialogue is shown, so pending writes wait until the read is
	 * retried. Returns null if the stored object's class cannot be found.
	 */
	public synchronized List<PageWrapper> getPage(int pageNo) {
		boolean keepTrying = true;
		while(keepTrying){
			try (FileInputStream fileIn = new FileInputStream(diskDir + "/" + pageNo + ".pge");
				ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
				List<PageWrapper> list = null;
				try {list = (List<PageWrapper>)objectIn.readObject();
				} catch (ClassNotFoundException e) {}
				objectIn.close();
				return list;
			} catch (IOException e) {
				//Show the error dialogue on the event dispatch thread, then retry:
				try {
					if(SwingUtilities.isEventDispatchThread()){
						Main.println("Disk exception: " + e);
						new FatalDiskErrorDialogue(e);
					} else {
						SwingUtilities.invokeAndWait(new Runnable(){
							public void run() {
								Main.println("Disk exception: " + e);
								new FatalDiskErrorDialogue(e);
							}});
					}
				} catch (Exception e2) {}
			}
		}
		return null;
	}
}
