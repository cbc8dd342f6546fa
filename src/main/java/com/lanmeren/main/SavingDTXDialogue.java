package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.dialogues.SettingsSaveErrorDialogue;
import com.lanmeren.dialogues.ThreadedResultHandler;
import com.lanmeren.dialogues.UnexpectedErrorDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.seo.SeoEngine;

import de.schlichtherle.util.zip.ZipEntry;
import de.schlichtherle.util.zip.ZipOutputStream;

import java.io.File;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Writes the results to the temporary zip on a background thread, then, on the event thread,
 * deletes any existing target file and renames the temporary file onto it. The target file is only
 * touched after every step has succeeded.
 */
public class SavingDTXDialogue extends ThreadedResultHandler
{
	/**
	 * These keys determine which results are inside which zip entry.
	 */
	public static final String ENTRY_KEY_ALL_PAGES = "AllPages";
	public static final String ENTRY_KEY_ERRORS = "Errors";
	public static final String ENTRY_KEY_SEO = "Seo";
	
	private volatile ZipOutputStream zos;
	private volatile String filename;
	private volatile String tempFileName;
	private volatile boolean savedOK = false;
	private volatile boolean switchToFile;
	private volatile String activityName;
	private volatile boolean zipEntryCreated = false;
	private volatile boolean archiving;

	/**
	 * saves the .dtx file
	 * @param filename the filename that we are going to save the results to
	 * @param tempFileName the temporary file name that we will initially save to
	 * @param zos our output stream to use.
	 */
	public SavingDTXDialogue(JFrame f, String filename, String tempFileName, ZipOutputStream zos)
    {
		// Defaults to switching to the saved file afterwards, with no archiving.
		this(f, filename, tempFileName, zos, true, false);
    }
	
	/**
	 * saves the .dtx file
	 * @param filename the filename that we are going to save the results to
	 * @param tempFileName the temporary file name that we will initially save to
	 * @param zos our output stream to use.
	 * @param switchToFile TRUE = we are going to change to saving on the currently loaded result file
	 * @param archiving TRUE = we are doing an 'archive'
	 */
	public SavingDTXDialogue(JFrame f, String filename, String tempFileName, ZipOutputStream zos, boolean switchToFile, boolean archiving)
    {
	    super(f);
	    this.filename = filename;
	    this.tempFileName = tempFileName;
	    this.zos = zos;
	    this.switchToFile = switchToFile;
	    this.archiving = archiving;
	    activityName = archiving?"Saving to archive: ":"Saving";
	    // The thread starts inside the constructor, so every field must be assigned before this
	    // call. The fields are volatile because the background thread and the event thread both
	    // read them.
	    start();
    }
	
	/**
	 * save heavy work, runs on a background thread
	 */
	protected void threadedProcessSubImpl()
	{
		/*
		 * Write out the current embedded profile 
		 */
		boolean continueSave;
		setLabelThreadSafe(activityName + " embedded Profile");
		// The profile is written first. If it fails or the user declines a retry, every later step
		// is skipped and the temporary file is deleted.
		continueSave = saveProfile();
		
		/*
		 * Write out the 'All Pages' tab
		 */
		if (continueSave && !isExitEarly())
		{
			setLabelThreadSafe(activityName + " 'All Pages' tab");
			continueSave = streamPRHResults(DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler(), ENTRY_KEY_ALL_PAGES);
		}
		checkExit();
		
		/*
		 * Write out the 'Errors' tab
		 */
		if (continueSave && !isExitEarly())
		{
			setLabelThreadSafe(activityName + " 'Errors' tab");
			continueSave = streamPRHResults(DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler(), ENTRY_KEY_ERRORS);
		}
		checkExit();
		
		/*
		 * Write out the SEO results
		 */
		if (continueSave && !isExitEarly())
		{
			setLabelThreadSafe(activityName + " 'Keyword SEO' tab");
			continueSave = streamSeoResults();
		}
		
		/*
		 * Clean up the output stream
		 */
		safeCloseOS();
		
		/*
		 * Clean up if that didn't work
		 */
		if (!continueSave) earlyExitCleanupSubImpl();
		
		/**
		 * Completed OK, save finished! Clean up and we're finished.
		 */
		if (continueSave && !isExitEarly()) SwingUtilities.invokeLater(
			new Runnable()
	        {
		        // This runs on the event thread after the stream has been closed. The old target
		        // is deleted before the rename because File.renameTo may fail when the destination
		        // exists.
		        public void run()
		        {
		        	
		        	/*
		        	 * Attempt delete in case it already exists
		        	 */
		        	boolean deleteOK = false;
		        	boolean tryAgain;
		        	if (new File(filename).exists())
		        	{
		        		tryAgain = true;
		        		while (tryAgain)
		        		{
		        			tryAgain = false;
		        			// This repeats while the user chooses retry. If the user gives up,
		        			// deleteOK stays false and the temporary file is left on disk.
		        			if (!new File(filename).delete())
		        			{
		        				DiskErrorDialogue ded = new DiskErrorDialogue(new IOException("Unable to replace '" + filename + "', file in use or read only?"));
		        				tryAgain = ded.isRetry();
		        			}
		        			else
		        			{
		        				deleteOK = true;
		        			}
		        		}
		        	}
		        	else
		        	{
		        		deleteOK = true;
		        	}
		        	
		        	/*
		        	 * Attempt rename of temp file
		        	 */
		        	if (deleteOK)
		        	{
			        	tryAgain = true;
			        	while (tryAgain)
			        	{
			    			// Both branches set tryAgain, so the loop ends on success or when the
			    			// user declines a retry. The temporary file is deleted only in the
			    			// second case.
			    			if (!new File(tempFileName).renameTo(new File(filename)))
			    			{
			    				DiskErrorDialogue ded = new DiskErrorDialogue(new IOException("Unable to rename temporary file to '" + filename + "'"));
			    				tryAgain = ded.isRetry();
			    				if (!tryAgain) new File(tempFileName).delete();
			    			}
			    			else
			    			{
				    			tryAgain = false; //bail out
					            // This is the only place savedOK becomes true. Because it is set
					            // in a later event, it reads false for any failed or cancelled
					            // save and until this runs.
					            savedOK = true;
				    			if (switchToFile) 
				    				{
				    				IO.saveSettings();
				    				PSM.getIns().showSwitchToSavedFile(filename);
				    				OpenDTXManager.getInstance().resultsLoadedOrSaved(filename);
				    				}
				    			if (archiving) OpenDTXManager.getInstance().archiveCompleted();
			    			}
			    			
			        	}
		        	}
		        }
	        }
		);
	}
	
	/**
	 * @return true if the file was successfully saved.
	 */
	public boolean isSavedOK()
	{
		return savedOK;
	}
	
	/**
	 * save the embedded profile
	 * @return false if the save didn't complete.  If an error occurred, the user is notified first.
	 */
	private boolean saveProfile() //step 1
	{
		String pRootString = null;
		
		/*
		 * attempt to get the saved profile root, retrying while the user asks for it
		 */
		boolean saveTryNeeded = true;
		// The loop repeats only when the user asks to retry. Returning false aborts the whole
		// save.
		while (saveTryNeeded) 
		{
			saveTryNeeded = false;
			try 
			{
				pRootString = PSM.getIns().getSavedPRootAsString();
			} 
			catch (Exception e1)
			{
				SettingsSaveErrorDialogue ssed = new SettingsSaveErrorDialogue(e1, "Current Profile");
				if (ssed.isRetry())
				{
					saveTryNeeded = true;
				}
				else
				{
					return false;
				}
			}
		}
		
		 /*
		  * write out the serialized profile
		  */
		 boolean tryAgain = true;
		 while (tryAgain)
		 {
			 tryAgain = false;
			 try
			 {
				zos.putNextEntry(new ZipEntry("embedded_profile"));
				// Setting this flag stops safeCloseOS from adding its placeholder entry.
				zipEntryCreated = true;
				byte[] bytes = pRootString.getBytes("UTF-8");
				zos.write(bytes, 0, bytes.length);				
				zos.closeEntry();
			 }
			 catch (IOException ioe)
			 {
				DiskErrorDialogue ded = new DiskErrorDialogue(ioe);
				tryAgain = ded.isRetry();
				if (!tryAgain) return false;
			 }			
		 }
		 
		return true;
	}
	
	/**
	 * Returns false only when the user declines to retry after an error.
	 */
	private boolean streamPRHResults(PagedResultHandler prh, String persistedTabName) //steps 2 and 3
	{
		boolean tryAgain = true;
		while (tryAgain)
		{
			tryAgain = false;
			try 
			{
				// The final flag is true only for the Errors tab.
				prh.saveXMLPagesToZipFile(zos, persistedTabName, this, persistedTabName.equals(ENTRY_KEY_ERRORS));
			} 
			catch (IOException ioe)
			{
				DiskErrorDialogue ded = new DiskErrorDialogue(ioe);
				tryAgain = ded.isRetry();
				if (!tryAgain) return false;
			}
			catch (Exception e)
			{
				UnexpectedErrorDialogue ued = new UnexpectedErrorDialogue(e);
				tryAgain = ued.isRetry();
				if (!tryAgain) return false;
			}
		}
		return true;
	}
	
	private boolean streamSeoResults()
	{
		boolean tryAgain = true;
		while (tryAgain)
		{
			tryAgain = false;
			try 
			{
				SeoEngine.getInstance().saveXMLToZipFile(zos, this);
			} 
			catch (IOException ioe)
			{
				DiskErrorDialogue ded = new DiskErrorDialogue(ioe);
				tryAgain = ded.isRetry();
				if (!tryAgain) return false;
			}
			catch (Exception e)
			{
				UnexpectedErrorDialogue ued = new UnexpectedErrorDialogue(e);
				tryAgain = ued.isRetry();
				if (!tryAgain) return false;
			}
		}
		return true;
	}
	
	/**
	 * Each close step swallows its own exception, so closing is always attempted. This method runs
	 * twice on a failed save, once directly and once through the cleanup.
	 */
	private void safeCloseOS()
	{
		/*
		 * Make sure at least one entry exists before the zos (output stream) is closed.
		 */
		try { if (!zipEntryCreated) zos.putNextEntry(new ZipEntry("workaround_entry")); } catch (Exception e) {}
		
		/*
		 * Close the stream
		 */
		try { zos.flush(); } catch (Exception e) {}
		try { zos.close();} catch (Exception e) {}
	}
	
	/**
	 * The stream is closed before the delete, because an open file may not be deletable. A failed
	 * delete is ignored.
	 */
	@Override
	protected void earlyExitCleanupSubImpl()
	{
		safeCloseOS();
		try {
			new File(tempFileName).delete();
		}
		catch (Exception e) {}
	}


}
