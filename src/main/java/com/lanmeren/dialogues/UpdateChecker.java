/*
 * Checks for a newer release in the background unless the user has turned the check off. A new
 * thread downloads the current version number and compares it with Main.updateVersion; only if it
 * is higher is VersionOutOfDateDialogue created, on the Swing event thread.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;

import javax.swing.SwingUtilities;

/**
 * Check for latest version
 */

public class UpdateChecker{
	
	public UpdateChecker(){
		if (PSM.getIns().getGRoot().isDontShowCheckUpdates()){
			return;
		}
		
		Runnable r = new Runnable(){
			public void run() {
				String latestVersionString;
				try {
					latestVersionString = IO.httpPageDownloadWithoutCatch("http://updates.example/currentVersion.htm");
				} catch (Exception e) {
					return;
				}
				
				if (latestVersionString == null){
					return;
				}
				
				// Compared as a float, so "2.1" against 2.0 opens the dialogue, while "2.0" ends
				// the thread quietly, as a failed download does.
				if (new Float(latestVersionString) <= Main.updateVersion){
					// No new version
					return;
				}
			
				SwingUtilities.invokeLater(
					new Runnable(){
						public void run() {
							new VersionOutOfDateDialogue();
						}
					}
				);
			}			
		};
		
		Thread t = new Thread(r);
		t.start();
	}

}
