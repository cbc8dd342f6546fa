package com.lanmeren.main;

import com.lanmeren.dialogues.FormResubmitAndPreviewWarningDialogue;
import com.lanmeren.dialogues.FormResubmitWarningDialogue;
import com.lanmeren.dialogues.IgnoreWarningDialogue;
import com.lanmeren.main.synchronizers.SXDictionary;
import com.lanmeren.main.synchronizers.SXIgnore;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSIgnoreProblemDef;

import java.util.ArrayList;
import java.util.List;

public class ResultViewUtils {

	public static void viewErrorsInPageHTML(PageWrapper pw) {
		viewErrorsInPageHTML(pw, 0);
	}

	public static void viewErrorsInPageHTML(PageWrapper pw, String keywordLowerCase) {
		viewErrorsInPageHTML(pw, 0, keywordLowerCase);
	}

	public static void viewErrorsInPageHTML(PageWrapper pw, int problemNo) {
		viewErrorsInPageHTML(pw, problemNo, null);
	}

	public static void viewErrorsInPageHTML(PageWrapper pw, int problemNo, String keywordLowerCase) {
		//Warn user that the form will be resubmitted to download the document
		if (pw.isSourceFormAction() && !PSM.getIns().getGRoot().isFormResubmitDontShowDialogueAgain()) {
			FormResubmitWarningDialogue formResubmitWarningDialogue = new FormResubmitWarningDialogue();
			if (!formResubmitWarningDialogue.isOK()) return;
		}

		Main.setWaitCursor(true);
		if (pw.isSourceFormAction() && pw.getFormAction().isPost()) {
			new TextViewer(pw.getURL(), pw.getDisplayableTitle(), pw, problemNo, pw.getFormAction().getPostData(), pw.getOriginalCookieString(), keywordLowerCase);
		}else{
			new TextViewer(pw.getURL(), pw.getDisplayableTitle(), pw, problemNo, null, pw.getOriginalCookieString(), keywordLowerCase);
		}
		Main.setWaitCursor(false);
	}

	public static void viewPageHTMLWithoutErrors(PageWrapper pw) {
		//Warn user that the form will be resubmitted to download the document
		if (pw.isSourceFormAction() && !PSM.getIns().getGRoot().isFormResubmitDontShowDialogueAgain()) {
			FormResubmitWarningDialogue formResubmitWarningDialogue = new FormResubmitWarningDialogue();
			if (!formResubmitWarningDialogue.isOK()) return;
		}

		Main.setWaitCursor(true);
		if (pw.isSourceFormAction() && pw.getFormAction().isPost()) {
			new TextViewer(pw.getURL(), pw.getDisplayableTitle(), pw.getFormAction().getPostData(), pw.getOriginalCookieString(), pw);
		}else{
			new TextViewer(pw.getURL(), pw.getDisplayableTitle(), null, pw.getOriginalCookieString(), pw);
		}
		Main.setWaitCursor(false);
	}

	public static void showPageInBrowser(PageWrapper pw) {
		//if form action, warn user that they will have to redo it to show
		boolean postPreview = false;
		if (pw.isSourceFormAction() && pw.getFormAction().isPost() && !PSM.getIns().getGRoot().isFormResubmitAndPreviewDontShowDialogueAgain()) {
			postPreview = true;
			FormResubmitAndPreviewWarningDialogue frapwd = new FormResubmitAndPreviewWarningDialogue();
			if (!frapwd.isOK()) return;
		}else if (pw.isSourceFormAction() && pw.getFormAction().isPost()){
			postPreview = true;
		}

		if(postPreview){
			Utils.downloadAndPreviewFormReturnPage(pw.getFormAction(), pw.getOriginalCookieString());
		}else{
			//Warn user that the form will be resubmitted to download the document
			if (pw.isSourceFormAction() && !PSM.getIns().getGRoot().isFormResubmitDontShowDialogueAgain()) {
				FormResubmitWarningDialogue formResubmitWarningDialogue = new FormResubmitWarningDialogue();
				if (!formResubmitWarningDialogue.isOK()) return;
			}
			Utils.launchBrowser(pw.getURL());
		}
	}

	public static void viewProblemInBrowser(PageWrapper pw, int problemNo) {
		//Warn user that the form will be resubmitted to download the document
		if (pw.isSourceFormAction() && !PSM.getIns().getGRoot().isFormResubmitDontShowDialogueAgain()) {
			FormResubmitWarningDialogue formResubmitWarningDialogue = new FormResubmitWarningDialogue();
			if (!formResubmitWarningDialogue.isOK()) return;
		}

		Main.setWaitCursor(true);
		new BrowserViewer(pw, problemNo);
		Main.setWaitCursor(false);
	}

	public static void ignoreProblem(PageWrapper pw, int problemNo) {
		//Display the ignore warning dialogue unless the user chose not to see it again
		if (!PSM.getIns().getGRoot().isIgnoreProblemDontShowDialogueAgain()) {
			IgnoreWarningDialogue iwd = new IgnoreWarningDialogue(false);
			if (!iwd.isOK()) return;
		}

		//Here we have user clicked an ok button...(at least not the cancel)

		//Fetch our problem first
		Problem problem = pw.getProblems().get(problemNo);
		//Get the offsets of problem selection areas
		List<Integer> problemStartPos = problem.getStartPositions();
		List<Integer> problemEndPos = problem.getEndPositions();
		//Generate selection ranges
		List<SelectionRange> selections = new ArrayList<SelectionRange>();
		for (int i=0; i<problemStartPos.size(); i++)
			selections.add(new SelectionRange(problemStartPos.get(i), problemEndPos.get(i)));

		//Initialize our PSIgnoreProblemDef object
		PSIgnoreProblemDef ignoreDef = new  PSIgnoreProblemDef(pw.getURL(), problem.getSearcherHashCode(), problem.getSearcherSubType(), selections, System.currentTimeMillis());

		//Add the PSIgnoreProblemDef object to a list in PSM
		synchronized(SXIgnore.getIns()) {
			PSM.getIns().getPRoot().addIgnoreProblems(ignoreDef);
		}

		AfterTrawlIgnoreLists.getInstance().getIgnoreProblemList().add(ignoreDef);

        for(ErrorsView errorsView : DtChromeTabs.getInstance().getAllErrorsViews()) {
        	errorsView.refreshView();
        }
        DtChromeTabs.getInstance().getSeoView().reRenderAllKeywordViews();

	}

	public static void addSpellingToDictionary(PageWrapper pw, int problemNo) {
		//Fetch our problem first
		Problem problem = pw.getProblems().get(problemNo);

		//Add the spelling to the user dictionary
		synchronized(SXDictionary.getIns()) {
			PSM.getIns().getPRoot().getCheckTypeSpelling().addUserDictionary(problem.getWronglySpelledWord().toLowerCase());
		}

		Main.setWaitCursor(true);

        for(ErrorsView errorsView : DtChromeTabs.getInstance().getAllErrorsViews()) {
        	errorsView.refreshView();
        }
        DtChromeTabs.getInstance().getSeoView().reRenderAllKeywordViews();
		Main.setWaitCursor(false);
	}



}
