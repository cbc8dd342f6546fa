/*
 * Tracks whether the results on screen belong to an open dtx file, and whether they have changed
 * since that file was loaded or saved. Before loading, closing, switching profile, starting a
 * timed trawl or exiting, it asks the user to save. A change is found by comparing a profile hash
 * recorded at load or save time with the current hash from PSM. Each aboutTo method first saves
 * settings; all except aboutToStartNewTrawl return true when the caller may go on. One shared
 * instance also owns the save button and menu item, and enables them only while a file is open and
 * results exist.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.dialogues.ExportOnceWizard;
import com.lanmeren.dialogues.SaveNeededWarning;
import com.lanmeren.dialogues.UnexpectedErrorDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledButton;

import de.schlichtherle.util.zip.ZipOutputStream;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.swing.JMenuItem;

public class OpenDTXManager {

	/**
	 * Created by the first call to getInstance.
	 */
	private static OpenDTXManager instance = null;
	
	/**
	 * Path of the open dtx file, or null when none is open; isUnsavedResultsShown also treats null
	 * as meaning the shown results were never saved.
	 */
	private String currentResultsSaveFilename = null;
	/**
	 * Profile hash taken when the open file was last loaded or saved, or -1 when there is no
	 * baseline; isSavedResultsChanged compares the current hash with it.
	 */
	private int currentResultsSaveProfileHash = -1;
	//When we archive results the DTX equates to the current profile. Recording this profile
	//hash means that we can discount it when checking if settings have been changed and in
	//particular manage aboutToStartTimedTrawl nicely:
	private int profileHashAfterArchive = -1;
	/**
	 * Both controls are built lazily by their getters and must exist before updateControlState
	 * runs, because it calls setEnabled on them directly.
	 */
	private StyledButton saveToolBarButton = null;
	private JMenuItem saveMenuItem = null;

	private OpenDTXManager(){
		//singleton
	}

	public static OpenDTXManager getInstance(){
		if(instance == null){
			instance = new OpenDTXManager();
		}
		return instance;
	}
	
	/**
	 * Makes the given file the open one and takes the current hash as the unchanged baseline, so
	 * isSavedResultsChanged reports false until the profile hash moves.
	 */
	public void resultsLoadedOrSaved(String currentResultsSaveFilename){
		this.currentResultsSaveFilename = currentResultsSaveFilename;
		this.currentResultsSaveProfileHash = getCurrentPRootHash();
		updateControlState();
	}

	/**
	 * Records the hash at archive time; aboutToStartTimedTrawl skips its unsaved-results prompt
	 * while the current hash still matches this value.
	 */
	public void archiveCompleted(){
		profileHashAfterArchive = getCurrentPRootHash();
	}
	
	/**
	 * Returns true when loading may proceed: the user saved, chose not to save, or had nothing to
	 * save.
	 */
	public boolean aboutToLoadResults(){
		IO.saveSettings();
		return standardResultsCheck();
	}

	public void aboutToStartNewTrawl(){
		//A new trawl replaces the current results, so forget the recorded profile hashes:
		IO.saveSettings();
		// If a file is still open, isSavedResultsChanged now compares the current hash with -1 and
		// reports a change until the next load or save.
		currentResultsSaveProfileHash = -1;
		profileHashAfterArchive = -1;
	}
	
	public boolean aboutToCloseFile(){
		IO.saveSettings();
		return standardResultsCheck();
	}
	
	/**
	 * Clearing the filename makes isFileOpen false, and any results still shown now count as
	 * unsaved.
	 */
	public void fileClosed(){
		currentResultsSaveFilename = null;
		currentResultsSaveProfileHash = -1;
		updateControlState();
	}
	
	public boolean isFileOpen(){
		return currentResultsSaveFilename != null;
	}

	/**
	 * Changed results of an open file are written back with save(), while results never saved go
	 * through ExportOnceWizard. Returns false only on Cancel or when the chosen save does not
	 * succeed.
	 */
	public boolean aboutToSwitchProfile(){
		IO.saveSettings();
		boolean isContinue;
		if(isSavedResultsChanged()){
			String save = "Save";
			String dontSave = "Don't save";
			String cancel = "Cancel";
			SaveNeededWarning snw = new SaveNeededWarning(
					"Switching profiles will close the open file. " +
					"The current results or settings have changed.",
					"Save changes before continuing?", 
					new String[]{save, dontSave, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				isContinue = save();
			} else if(snw.getSelectedButtonText().equals(dontSave)){
				isContinue =  true;
			} else {
				isContinue =  false;
			}
		} else if(isUnsavedResultsShown()) {
			String save = "Save";
			String dontSave = "Don't save";
			String cancel = "Cancel";
			SaveNeededWarning snw = new SaveNeededWarning(
					"Switching profiles will discard the current results. " +
					"The current results have not been saved.",
					"Save results before continuing?", 
					new String[]{save, dontSave, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				ExportOnceWizard eow = new ExportOnceWizard();
				isContinue = eow.isSavedOK();
			} else if(snw.getSelectedButtonText().equals(dontSave)){
				isContinue =  true;
			} else {
				isContinue =  false;
			}
		} else {
			isContinue =  true;
		}
		return isContinue;
	}
	
	public boolean aboutToStartTimedTrawl(final String timerName){
		IO.saveSettings();
		boolean isContinue;
		String shortTimerName = TextUtils.limitTextLengthStartDotts(
				timerName, 20);
		// True only when an archive was recorded and its hash still matches. For example, if the
		// archive recorded 42 and the current hash is 42, the second prompt below is skipped.
		// After aboutToStartNewTrawl this value is -1, which means no archive.
		boolean resultsArchivedAndUnchanged = 
				profileHashAfterArchive != -1 && 
				profileHashAfterArchive == getCurrentPRootHash();
		if(isSavedResultsChanged()){
			String save = "Save";
			String dontSave = "Don't save";
			String cancel = "Cancel timer";
			SaveNeededWarning snw = new SaveNeededWarning(
					"A timer (" + shortTimerName + ") wishes to start trawling. " +
							"Changes to the currently open file will be lost.",
					"Save changes before continuing?", 
					new String[]{save, dontSave, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				isContinue = save();
			} else if(snw.getSelectedButtonText().equals(dontSave)){
				isContinue = true;
			} else {
				isContinue = false;
			}
		} else if(
				!resultsArchivedAndUnchanged && 
				isUnsavedResultsShown()) {
			String save = "Save";
			String dontSave = "Don't save";
			String cancel = "Cancel timer";
			SaveNeededWarning snw = new SaveNeededWarning(
					"A timer (" + shortTimerName + ") wishes to start trawling. " +
					"The current results have not been saved.",
					"Save results before continuing?", 
					new String[]{save, dontSave, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				ExportOnceWizard eow = new ExportOnceWizard();
				isContinue = eow.isSavedOK();
			} else if(snw.getSelectedButtonText().equals(dontSave)){
				isContinue =  true;
			} else {
				isContinue =  false;
			}
		} else {
			isContinue = true;
		}
		return isContinue;
	}
	
	/**
	 * Called at start of program exit.
	 * Displays warning message if any and returns true if app should exit.
	 */
	public boolean aboutToExitProgram(){
		IO.saveSettings();
		// A changed open file is saved back with save(). Otherwise, unsaved results are offered to
		// ExportOnceWizard unless Main.isMTrawl() is true. In any other state the program exits
		// without a prompt.
		if(isSavedResultsChanged()){
			String save = "Save";
			String dontSave = "Don't save";
			String cancel = "Cancel";
			SaveNeededWarning snw = new SaveNeededWarning(
					"If you exit LanmeRen changes to the currently open file will be lost.",
					"Save changes before exiting?", 
					new String[]{save, dontSave, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				return save();
			} else if(snw.getSelectedButtonText().equals(dontSave)){
				return true;
			} else {
				return false;
			}
		} else if(isUnsavedResultsShown() && !Main.isMTrawl()) {
			String save = "Save";
			String dontSave = "Don't save";
			String cancel = "Cancel";
			SaveNeededWarning snw = new SaveNeededWarning(
					"If you exit LanmeRen the current results will be lost.",
					"Save results before exiting?", 
					new String[]{save, dontSave, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				ExportOnceWizard eow = new ExportOnceWizard();
				return eow.isSavedOK();
			} else if(snw.getSelectedButtonText().equals(dontSave)){
				return true;
			} else {
				return false;
			}			
		} else {
			return true;
		}
	}
	
	/**
	 * Enabled only when a file is open and the all-pages view holds at least one result item.
	 */
	public void updateControlState(){
		boolean enabled = 
				currentResultsSaveFilename != null &&
				DtChromeTabs.getInstance().getAllPagesView().
					getPagedResultHandler().getTotalItems() > 0;
		saveToolBarButton.setEnabled(enabled);
		saveMenuItem.setEnabled(enabled);
	}
	
	/**
	 * Should try to save the results or load without. To complicate things slightly
	 * the results could be unsaved results (i.e. when a trawl has ended).
	 * If Cancel or an unexpected error occurs false is returned. Otherwise true.
	 * 
	 */
	private boolean standardResultsCheck(){

		// Shared by aboutToLoadResults and aboutToCloseFile.
		if(isSavedResultsChanged()){
			String save = "Save";
			String loadWithout = "Don't save";
			String cancel = "Cancel";
			SaveNeededWarning snw = new SaveNeededWarning(
					"The current results have changed",
					"Save changes before continuing?", 
					new String[]{save, loadWithout, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				return save();
			} else if(snw.getSelectedButtonText().equals(loadWithout)){
				return true;
			} else {
				return false;
			}
		} else if(
				//i.e. the user had done a trawl but not saved it:
				isUnsavedResultsShown()) {
			String save = "Save";
			String dontSave = "Don't save";
			String cancel = "Cancel";
			SaveNeededWarning snw = new SaveNeededWarning(
					"The current results have not been saved",
					"Save changes before continuing?", 
					new String[]{save, dontSave, cancel});
			if(snw.getSelectedButtonText().equals(save)){
				ExportOnceWizard eow = new ExportOnceWizard();
				return eow.isSavedOK();
			} else if(snw.getSelectedButtonText().equals(dontSave)){
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Returns the same button on every call after the first. It starts disabled until
	 * updateControlState runs; a click saves to the open file under a wait cursor and ignores the
	 * result of save().
	 */
	public StyledButton getSaveToolbarButton() {
		if(saveToolBarButton != null) return saveToolBarButton;
		
		saveToolBarButton = new StyledButton("save.png");
		saveToolBarButton.setEnabled(false);
		saveToolBarButton.setToolTipText("Save results to open dtx file");
		saveToolBarButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Main.setWaitCursor(true);
				save();
				Main.setWaitCursor(false);
			}});
		saveToolBarButton.setFixedSize(new Dimension(30, 30));
		return saveToolBarButton;
	}	
	
	/**
	 * Built once, like the toolbar button, and wired to the same save action.
	 */
	public JMenuItem getSaveMenuItem() {
		if(saveMenuItem != null) return saveMenuItem;
		
		saveMenuItem = new JMenuItem("Save");
		saveMenuItem.setEnabled(false);
		saveMenuItem.setIcon(
				IO.getImageIconForPlatformMenu("saveMenuItem.png"));
		saveMenuItem.setMnemonic('s');
		saveMenuItem.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				Main.setWaitCursor(true);
				save();
				Main.setWaitCursor(false);
			}});			
		return saveMenuItem;
	}	
	
	/**
	 * Returns false at once when no file is open. Otherwise it writes a zip through
	 * SavingDTXDialogue and returns that dialogue's isSavedOK. It returns false if the dialogue
	 * was never created, for instance when an error dialogue is closed without a retry.
	 */
	private boolean save(){
		if(currentResultsSaveFilename == null) return false;
		IO.saveSettings(); //Ensure valid state of profile saved.
		boolean tryAgain = true;
		SavingDTXDialogue savingDTXDialogue = null;
		// Runs again only when an error dialogue reports that the user chose to retry.
		while(tryAgain){
			tryAgain = false;
			//Write the zip to a temp file next to the target file; the saving dialogue
			//is given both names:
			ZipOutputStream out = null;
			try{
				String filename = currentResultsSaveFilename;
				// The random suffix gives names such as dtx-tempfile-0.7301…, so repeated saves
				// are unlikely to reuse a name.
				String tempFileName = new File(new File(filename).getParent(), 
						"dtx-tempfile-" + Math.random()).getPath();
				out = new ZipOutputStream(new FileOutputStream(tempFileName));
				savingDTXDialogue = new SavingDTXDialogue(
						Main.focusedFrame, filename, tempFileName, out);
			} catch (IOException ioe) {
				DiskErrorDialogue ded = new DiskErrorDialogue(ioe);
				tryAgain = ded.isRetry();
			} catch (Exception e) {
				UnexpectedErrorDialogue ued = new UnexpectedErrorDialogue(e);
				tryAgain = ued.isRetry();
			} finally {
				// The stream is closed on every pass. Any failure to close is ignored, including
				// the case where opening failed and out is still null.
				try{out.close();}catch(Exception e){}			
			}
		}
		return savingDTXDialogue == null ? false : savingDTXDialogue.isSavedOK();
	}
		
	/**
	 * False when no file is open; otherwise any difference from the baseline counts as a change,
	 * including the random value returned after a hashing exception.
	 */
	private boolean isSavedResultsChanged(){
		if(currentResultsSaveFilename == null) return false;
		return currentResultsSaveProfileHash != getCurrentPRootHash();
	}
	
	/**
	 * Results count as unsaved when no file is open and the all-pages view has at least one item.
	 */
	private boolean isUnsavedResultsShown(){
		return 
			currentResultsSaveFilename == null &&
			DtChromeTabs.getInstance().getAllPagesView().
				getPagedResultHandler().getTotalItems() > 0;
	}

	/**
	 * On an exception the error is logged and a random int is returned, so a comparison with any
	 * stored hash will almost always report a change.
	 */
	private int getCurrentPRootHash(){
		try {
			return PSM.getIns().getCurrentPRootHash();
		} catch (Exception e) {
			Main.println(
					"Exception generating profile hash: " + e);
		}
		return new Random().nextInt();
	}
}
