package com.lanmeren.main;

import com.lanmeren.dialogues.DiskErrorDialogue;
import com.lanmeren.dialogues.FduTuple;
import com.lanmeren.dialogues.FileDialogUtils;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.UnexpectedErrorDialogue;

import java.io.File;
import java.io.IOException;

public class ResultsLoader {

	//Will load based on recently selected directory
	public ResultsLoader() {
		this(null);
	}

	public ResultsLoader(String preDesignatedFilename) {
		//Save what's loaded if we have not already saved
		if (!OpenDTXManager.getInstance().aboutToLoadResults())
			return;
		IO.saveSettings();

		//Do FDU tuple
		FduTuple fduTuple = null;
		if (preDesignatedFilename == null)
			fduTuple = FileDialogUtils.getNewLoadFile(IO.getDTXDir(), "Load LanmeRen results");
		if ((preDesignatedFilename != null) || (fduTuple != null)) {
			if (preDesignatedFilename == null) {
				IO.setDTXDir(fduTuple.getDirectory());

				//Enforce dtx
				if (!fduTuple.getFile().toLowerCase().endsWith(".dtx")) {
					new InfoDialogue("Cannot open, file is not LanmeRen dtx format", InfoDialogue.WARNING);
					return;
				}
			}

			//Clear irgnore lists (from last results load...you can manually add more to them if it's the results you're currently looking at)
			AfterTrawlIgnoreLists.getInstance().reset();

			String filename = preDesignatedFilename != null  ? preDesignatedFilename : fduTuple.getDirectory()+fduTuple.getFile();

			boolean tryAgain = true;
			while (tryAgain) {
				tryAgain = false;
				DTZipFile in = null;
				try {
					in = new DTZipFile(new File(filename));
					new LoadingDTXDialogue(Main.focusedFrame, in, filename);
				} catch (IOException ioe) {
					DiskErrorDialogue ded = new DiskErrorDialogue(ioe);
					tryAgain= ded.isRetry();
				} catch (Exception e) {
					UnexpectedErrorDialogue ued = new UnexpectedErrorDialogue(e);
					tryAgain = ued.isRetry();
				} finally {
					try {in.close();} catch (Exception e) {}
				}
			}

		}
	}


}
