/*
 * Performs one automatic archive as soon as it is constructed, choosing by a project setting. With
 * DTX archiving on, it writes a zip into a temporary file beside the target and hands both names
 * and the open stream to SavingDTXDialogue, retrying when an error dialogue asks to. Otherwise it
 * reads CSV or HTML file names and flags from the project settings and opens ExporterDialogue with
 * them. The timer is passed only to the exporter; the no-argument constructor leaves it null.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.dialogues.ExporterDialogue;
import com.lanmeren.dialogues.UnexpectedErrorDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSTimer;

import de.schlichtherle.util.zip.ZipOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AutomaticArchiver {
	
	private PSTimer timer;
	
	public AutomaticArchiver(PSTimer timer) {
		this.timer = timer;
		if (PSM.getIns().getPRoot().isAutomaticArchiveDTX())
			processSave();
		else
			processExport();
	}
	
	public AutomaticArchiver() {
		if (PSM.getIns().getPRoot().isAutomaticArchiveDTX())
			processSave();
		else
			processExport();
	}
	
	private void processSave() {
		
		String filename = PSM.getIns().getPRoot().getAutomaticArchiveFilenameForDTX();
		
		if (!PSM.getIns().getPRoot().isAutomaticArchiveOverwrite()) {
			// When not overwriting, the current time is put into the file name so each run gets a
			// new file.
			filename = IO.prependDateToFileName(filename, System.currentTimeMillis());
		}
		
		File file = new File(filename);

		String absPath = file.getAbsolutePath(); 
		// Cutting the file name off the absolute path leaves the parent directory, including its
		// trailing separator.
		File dir = new File(absPath.substring(0, absPath.length() - file.getName().length()));
		
		
		boolean tryAgain = true;
		// Loops only while an error dialogue returns retry.
		while (tryAgain) {
			tryAgain = false;
			ZipOutputStream out = null;
			try {			
				if (dir.exists() || dir.mkdirs()) {
					// The random suffix keeps temp names apart within the target's directory.
					String tempFileName = new File(filename).getParent() + File.separator + "dtx-tempfile-" + Math.random();
					out = new ZipOutputStream(new FileOutputStream(tempFileName));
					
					 new SavingDTXDialogue(Main.focusedFrame, filename, tempFileName, out, false, true);
				}
				else {
					throw new IOException("Couldn't create directory: '" + dir.getPath() + "'");
				}
				    
			    } catch (IOException ioe) {
                   tryAgain = new DiskErrorDialogue(ioe).isRetry();
			    } catch (Exception e) {
			    	tryAgain = new UnexpectedErrorDialogue(e).isRetry();
			    } finally {
			    	try {
			    	  // Any exception from closing, including when no stream was opened, is
			    	  // ignored.
			    	  out.close();

			    	} catch (Exception cle) {
			    		
			    	}
			    }
		}
	}
	
	private void processExport() {
		int formatMode, filenameMode;

		
		String allPagesFilename;
		String problemPagesFilename;
		String seoFilename;
		
		if (PSM.getIns().getPRoot().isAutomaticArchiveCSV()) {
			formatMode = Exporter.CSV;
			
			allPagesFilename = PSM.getIns().getPRoot().getAutomaticArchiveAllPagesFileNameForCSV();
			problemPagesFilename = PSM.getIns().getPRoot().getAutomaticArchiveProblemPagesFileNameForCSV();
			seoFilename = PSM.getIns().getPRoot().getAutomaticArchiveSeoFileNameForCSV();
			
		} else {
			formatMode = Exporter.HTML;
			
			allPagesFilename = PSM.getIns().getPRoot().getAutomaticArchiveAllPagesFileNameForHTML();
			problemPagesFilename = PSM.getIns().getPRoot().getAutomaticArchiveProblemPagesFileNameForHTML();
			seoFilename = PSM.getIns().getPRoot().getAutomaticArchiveSeoFileNameForHTML();
			
		}

		if (!PSM.getIns().getPRoot().isAutomaticArchiveOverwrite()) {
			// Mode 0 when keeping old files, 2 when overwriting; ExporterDialogue interprets these
			// values.
			filenameMode = 0;
		} else {
			filenameMode = 2;
		}
		
		// The filter flag is true only when problem pages are also being archived.
		new ExporterDialogue(Main.focusedFrame, PSM.getIns().getPRoot().isAutomaticArchiveAllPages(), PSM.getIns().getPRoot().isAutomaticArchiveProblemPages(), PSM.getIns().getPRoot().isAutomaticArchiveProblemPages() && PSM.getIns().getPRoot().isAutomaticArchiveFilterPages(), PSM.getIns().getPRoot().isAutomaticArchiveSeo(), PSM.getIns().getPRoot().isAutomaticArchiveSeoOtherErrors(), filenameMode, formatMode, allPagesFilename, problemPagesFilename, seoFilename, timer, true);
	}
}
