/*
 * Shows a page's problem list as clickable HTML beside a TextViewer, keeps each problem's
 * character ranges in step with edits to the text, and re-runs checks on the edited text. The
 * problems are per-viewer clones of the PageWrapper's list. problemPointer, subProblemPointer and
 * tempHighlight track the selection, while each Problem holds its own grey highlighters. Links
 * built by renderHTML carry list indexes that the hyperlink listener in init decodes, so every
 * change to the list is followed by renderHTML. Callers construct the viewer, optionally set the
 * SEO keyword, then call init before setTextViewer, which draws the highlights and starts tracking
 * edits.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.CheckBoxSettingsDialogue;
import com.lanmeren.dialogues.ProblemInfoDialogue;
import com.lanmeren.main.synchronizers.SXDictionary;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSSeoKeyphrase;
import com.lanmeren.persistence.impl.PSSeoPageReport;
import com.lanmeren.searchers.CSSValidator;
import com.lanmeren.searchers.DeprecatedCheck;
import com.lanmeren.searchers.NuHTMLValidator;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.searchers.Spelling;
import com.lanmeren.searchers.UserSearch;
import com.lanmeren.seo.SeoCheck;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.seo.SeoParserPrep;
import com.lanmeren.widgets.ButtonSeperator;
import com.lanmeren.widgets.ModernGradientPanel;
import com.lanmeren.widgets.StyledButton;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;
import com.wintertree.ssce.CompressedLexicon;
import com.wintertree.ssce.FileTextLexicon;
import com.wintertree.ssce.Lexicon;
import com.wintertree.ssce.SpellingSession;
import com.wintertree.ssce.SuggestionSet;
import com.wintertree.ssce.TypographicalComparator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Displays the problems found in a page next to its text viewer
 */
public class ProblemViewer extends JPanel {
	/**
	 * Replaced as a whole by checkAllAgainImpl and spliced in place by the spelling, validation
	 * and SEO re-checks. The indexes in rendered links point into this list as it was at the last
	 * render.
	 */
	private List<Problem> problems; // Some will be edited so we must clone the problems, not edit the original
	/**
	 * Index of the selected problem, or -1 when nothing is selected. renderHTML compares it to
	 * draw the selected link in bold, and suggestSpelling compares it to choose which menu to
	 * show.
	 */
	private int problemPointer;
	/**
	 * Index of the selected instance within that problem's position lists, or -1. highlightProblem
	 * sets it together with problemPointer.
	 */
	private int subProblemPointer;
	private TextViewer textViewer;
	/**
	 * Shows the rendered problem list. Its hyperlink and mouse listeners are attached in init.
	 */
	private NoScrollStyledEditorPane editor;
	/**
	 * Stored into a Problem's edited list when an edit strikes off one of its instances.
	 */
	private Boolean trueBoolean = new Boolean(true);
	private MessageDisplayScrollPane scroller;
	/**
	 * Darker highlight on the selected instance. Only one exists at a time because
	 * highlightProblem removes the previous one first.
	 */
	private Object tempHighlight;
	/**
	 * Its content hash is -1 when the page is not a project. That value decides the checkbox
	 * defaults in init and whether contentHasChanged asks the user at all.
	 */
	private PageWrapper pw; // This is a clone but doesn't contain the content
	private TextUtils tu = new TextUtils();
	private int mx, my; // Mouse position for showing pop-up spelling suggestion menu!
	private JFrame frame;	
	/**
	 * Null leaves out the SEO button, the SEO checkbox and the SEO re-check. Set it through
	 * setKeywordLowerCase before init, which reads it while building the button panel.
	 */
	private String keywordLowerCase=null;
	/**
	 * Offered at the head of the check dialogue only when a keyword is set. init selects it by
	 * default.
	 */
	private JCheckBox chkSeo = new JCheckBox("Keyword SEO");	
	
	/**
	 * Parallel to trawlTypeChecks: index i in one list belongs to index i in the other, because
	 * init fills both in the same loop.
	 */
	private List<Searcher> searchers;
	private List<JCheckBox> trawlTypeChecks = new ArrayList<JCheckBox>();
	private StyledButton checkAllAgain = new StyledButton("checkAllAgain.png");
	private StyledButton spellCheckAgain = new StyledButton("spellCheckAgain.png");
	private StyledButton validateAgain = new StyledButton("validateAgain.png");
	private StyledButton checkSeoAgain = new StyledButton("checkSeoAgain.png");
	
	public ProblemViewer(PageWrapper _pw, int _problemPointer, JFrame _frame) {
		pw = _pw;
		problemPointer = _problemPointer;
		frame = _frame;
		
		// In a results restricted trial, skip past hidden problems at the start of the list.
		// Only do this with the first error though! 
		if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problemPointer == 0 && pw != null && pw.getProblems() != null) {
			List<Problem> problems = pw.getProblems();
			for (int i=0; i < problems.size(); i++) {
				Problem problem = problems.get(i);
				if (problemPointer == i) {
					if (problem.isHidden()) {
						problemPointer++;
					} else {
						// Initial problemPointer points to an existing problem which is not hidden so leave as is!
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Builds the editor, the button panel and the checkbox list. It reads pw and keywordLowerCase,
	 * so both must be set first. setTextViewer must follow, because the listeners created here use
	 * textViewer.
	 */
	public void init() {
		setLayout(new BorderLayout());
		
		// Clones without line numbers, so edits here can shift positions and strike off instances
		// without touching the PageWrapper's own problems.
		problems = new ArrayList<Problem>();
		for (int i=0; i < pw.getProblems().size(); i++) {
			problems.add(pw.getProblems().get(i).cloneMeNoLineNumbers());
		}
		
		editor = new NoScrollStyledEditorPane();
		editor.setContentType("text/html");
		editor.setEditable(false);
		// Puts the checks view's image cache on the document so the icon img tags written by
		// renderHTML can be drawn from it.
		editor.getDocument().putProperty("imageCache", ChecksView.getCheckImageCache());
		
		// Remembers where the last press happened so the spelling suggestion pop-up opens at the
		// clicked link.
		editor.addMouseListener(new MouseAdapter()  {
			public void mousePressed(MouseEvent e) {
				mx=e.getX();
				my=e.getY();
			}
		});
		
		editor.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
					String url = e.getURL().toString();
					if (url.startsWith("http://INFO_")) {
						// The number after the prefix is an index into problems as it was at the
						// last render.
						int problemNo = new Integer(url.substring("http://INFO_".length(), url.length())).intValue();
						Problem problem = problems.get(problemNo);
						Main.setWaitCursor(true);
						new ProblemInfoDialogue(pw, problem, textViewer);
						Main.setWaitCursor(false);
					} else if (url.startsWith("http://PROBLEM_")) {
						String problemString = url.substring("http://PROBLEM_".length(), url.length());
						// Tokens come in the order problem index, then sub-problem index, as
						// renderHTML writes them.
						StringTokenizer st  = new StringTokenizer(problemString, "_");
						int problemNo = new Integer(st.nextToken()).intValue();
						int subProblemNo = new Integer(st.nextToken()).intValue();
						highlightProblem(problemNo, subProblemNo);
					} else if (e.getURL().toString().startsWith("http://DICT_")) {
						int problemNo = new Integer(url.substring("http://DICT_".length(), url.length())).intValue();
						addSpellingToDictionary(problemNo);
					} else if (e.getURL().toString().startsWith("http://SUGGEST_")) {
						int problemNo = new Integer(url.substring("http://SUGGEST_".length(), url.length())).intValue();
						Problem problem = problems.get(problemNo);
						suggestSpelling(problem);
					} else if (e.getURL().toString().startsWith("http://HIGHLIGHT_LINE_")) {
						// These line numbers come from the links that addValidatorMarkup puts into
						// validator messages.
						int lineNo = new Integer(url.substring("http://HIGHLIGHT_LINE_".length(), url.length())).intValue();
						ProblemViewer.this.highlightLine(lineNo);
					} else {
						Utils.launchBrowser(url);
					}
				}
			}
		});
		
		scroller = new MessageDisplayScrollPane(editor, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setBorder(new LineBorder(new Color(192, 192, 192)));
		
		add(scroller, BorderLayout.CENTER);
		
		ModernGradientPanel buttonPanel = null;
		if (Utils.isMacUITest()) {
			buttonPanel = new ModernGradientPanel(new Color(255, 255, 255), new Color(223, 223, 223), 40, new Color(255, 255, 255));
		} else {
			buttonPanel = new ModernGradientPanel(new Color(255, 255, 255), new Color(223, 223, 223), 40, new Color(255, 255, 255));
		}
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setBackground(Color.white);
		checkAllAgain.setToolTipText("Check for errors");
		buttonPanel.add(checkAllAgain);
		validateAgain.setToolTipText("Validate");
		buttonPanel.add(validateAgain);
		
		spellCheckAgain.setToolTipText("Check spelling");
		buttonPanel.add(spellCheckAgain);
		
		// This branch runs only if setKeywordLowerCase was called before init.
		if (keywordLowerCase!=null) {
			buttonPanel.add(Box.createHorizontalStrut(3));
			buttonPanel.add(new ButtonSeperator((int)spellCheckAgain.getPreferredSize().getHeight()));
			buttonPanel.add(Box.createHorizontalStrut(3));
			
			checkSeoAgain.setToolTipText("Check SEO");
			buttonPanel.add(checkSeoAgain);
			buttonPanel.add(new TabSectionLabel("SEO Keyword: "+keywordLowerCase, true));
		}
		
		// One listener serves all four buttons and dispatches on the event source.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == checkAllAgain) {
					checkAllAgain();
				} else if (e.getSource() == validateAgain) {
					validateAgain();
				} else if (e.getSource() == spellCheckAgain) {
					spellCheckAgain();
				} else if (e.getSource()==checkSeoAgain) {
					checkSeoAgain();
				}
			}
		};
		
		checkAllAgain.addActionListener(al);
		validateAgain.addActionListener(al);
		spellCheckAgain.addActionListener(al);
		checkSeoAgain.addActionListener(al);
		
		add(buttonPanel, BorderLayout.SOUTH);
		
		searchers = new ArrayList<Searcher>();
		// Keeps only check types that are visible and usable in the editor. Deprecated checks are
		// kept only while they are shown.
		for (Searcher checkType : ChecksView.getAllCheckTypes()) { // All check types come from the main checks view
			if (!checkType.isVisible()) continue;
			if (!checkType.isUseableInEditor()) continue;
			if (checkType instanceof DeprecatedCheck) {
				if (!((DeprecatedCheck)checkType).isDeprecatedCheckVisible()) continue;
			}
			
			searchers.add(checkType);
			JCheckBox check = new JCheckBox(checkType.getOptionsListName());
			trawlTypeChecks.add(check);
			
			// Deal with the fact that this might not be a project.
			if (pw.getContentHash()==-1 || pw.isSeoObtainedFromAllPages()) { //Not a project or a re-trawl
				check.setSelected(checkType.isOn());
			} else {
				// This is a re-trawl, use the original check list to choose defaults
				check.setSelected(pw.searcherUsed(checkType.hashCode()));
			}
		}
		
		chkSeo.setSelected(true);
	}	
	public void setKeywordLowerCase(String keywordLowerCase) {
		this.keywordLowerCase = keywordLowerCase;
	}
	
	public StyledButton getCheckAllAgainButton() {
		return checkAllAgain;
	}
	
	/**
	 * Selects line lineNo of the editor text, counting from 1 after newlines are converted to Unix
	 * form. The selection includes the trailing newline and is clamped to the length.
	 * Example: in "ab\ncd\nef", line 2 selects 3 to 6, that is "cd" and its newline. A line past
	 * the end selects nothing.
	 */
	private void highlightLine(int lineNo) {
		// Converted to Unix newlines in the same way as the text sent to the checkers.
		String text = new TextUtils().convertToUnixNewlines(textViewer.getText());
		int currentLineNo = 1;
		for (int i=0; i < text.length(); i++) {
			char character = text.charAt(i);
			if (character == '\r' || character == '\n') {
				currentLineNo++;	
			}
			if (currentLineNo == lineNo) {
				// When the line is entered at a newline character, step past it so the selection
				// begins at the line's first character.
				if (character == '\r' || character == '\n') i++;
				if (i >= text.length()) return;
				int endPos = i+1;
				while (endPos < text.length() && text.charAt(endPos) != '\r' && text.charAt(endPos) != '\n') {
					endPos++;
				}
				// Extends the selection over the line's own newline. The clamp below covers the
				// last line, which has no newline.
				endPos++;
				if (endPos > text.length()) {
					endPos = text.length();
				}
				textViewer.getEditor().grabFocus();
				textViewer.getEditor().select(i, endPos);
				return;
			}
		}
	}
	
	/**
	 * Adds the word in lower case to the user dictionary, then removes this problem's grey
	 * highlights. The problem stays in the list, and renderHTML greys it out because the
	 * dictionary now holds the word.
	 */
	private void addSpellingToDictionary(int problemIndex) {
		Problem problem = problems.get(problemIndex);
		// Locks the dictionary synchronizer instance while the user dictionary is changed.
		synchronized(SXDictionary.getIns()) {
			PSM.getIns().getPRoot().getCheckTypeSpelling().addUserDictionary(problem.getWronglySpelledWord().toLowerCase());
		}

		Main.setWaitCursor(true);
		for (int subProblemNo=0; subProblemNo < problem.getStartPositions().size(); subProblemNo++) {
			textViewer.removeHighlight(problem.getHighlighters().get(subProblemNo));
		}
		
		if (problemIndex == problemPointer) { // Remove temp highlight on problem if it is the selected problem
			textViewer.removeHighlight(tempHighlight);
			problemPointer = -1;
		}
		
		renderHTML();
		
		// Other error views are refreshed too, since the shared dictionary now holds the word.
		DtChromeTabs.getInstance().refreshAllErrorsViews();
		
		Main.setWaitCursor(false);
	}
	
	/**
	 * Loads two lexicons chosen by the spelling settings and asks a SpellingSession for
	 * suggestions for the misspelled word. It then shows one of two pop-up menus at the last mouse
	 * press.
	 */
	private void suggestSpelling(Problem problem) {
		SpellingSession speller = new SpellingSession();
		
		try {
			FileTextLexicon lex1 =  null;
			CompressedLexicon lex2 = null;

			// Each dictionaryConstrained value 0, 1 or 2 picks a matching pair of files under the
			// app spelling folder: one text lexicon and one compressed lexicon.
			if (PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained() == 0) {
				lex1 = new FileTextLexicon(IO.getAbsPath()+"app/"+"spelling"+File.separator+"ssceam.tlx");
				lex2 = new CompressedLexicon(IO.getAbsPath()+"app/"+"spelling"+File.separator+"ssceam2.clx");
			} else if (PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained() == 1) {
				lex1 = new FileTextLexicon(IO.getAbsPath()+"app/"+"spelling"+File.separator+"sscebr.tlx");
				lex2 = new CompressedLexicon(IO.getAbsPath()+"app/"+"spelling"+File.separator+"sscebr2.clx");
			} else if (PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained() == 2) {
				lex1 = new FileTextLexicon(IO.getAbsPath()+"app/"+"spelling"+File.separator+"ssceca.tlx");
				lex2 = new CompressedLexicon(IO.getAbsPath()+"app/"+"spelling"+File.separator+"ssceca2.clx");
			}
			
			Lexicon lexicons[] = new Lexicon[2];
			lexicons[0] = lex1;
			lexicons[1] = lex2;
			speller.setLexicons(lexicons);
		} catch(Exception e) {
			Main.println("Exception loading dictionaries for spelling suggestions: "+e);
			return;
		}
		
		SuggestionSet suggestions = new SuggestionSet(8);			
		speller.suggest(problem.getWronglySpelledWord(), 25, new TypographicalComparator(), suggestions);
		
		// The per-instance menu is offered only when this problem is the selected one and an
		// instance within it is selected. Otherwise only replace-all entries appear.
		if (problemPointer == problems.indexOf(problem) && subProblemPointer != -1) {
			suggestSelectedInstance(problem, suggestions);
		} else {
			suggestAllInstances(problem, suggestions);
		}
	}
	
	/**
	 * Builds one submenu per suggestion with a single replace-all item. suggestionList and
	 * menuItems are filled in step, so the clicked item's index gives its word.
	 */
	private void suggestAllInstances(final Problem problem, final SuggestionSet suggestions) {
		JPopupMenu menu = new JPopupMenu("Spelling suggestions");
		final List<String> suggestionList = new ArrayList<String>();
		final List<JMenuItem> menuItems = new ArrayList<JMenuItem>();
		
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProblemViewer.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				// Deferred so the wait cursor set above can appear before the replacements run.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						List<Integer> startPositions = problem.getStartPositions();
						List<Integer> endPositions = problem.getEndPositions();						
						int instanceCount = problem.getStartPositions().size();
						// Each replaceSelection fires the document listener. Its updatePositions
						// strikes off the replaced instance and shifts later unedited instances,
						// so each iteration reads positions that already include the earlier
						// replacements. Example: with the word wrod at 10-14 and 30-34 replaced by
						// words, the second instance moves to 26-30 on the removal and to 31-35 on
						// the insertion.
						for (int i=0; i < instanceCount; i++) {						
							int startPos = startPositions.get(i).intValue();
							int endPos = endPositions.get(i).intValue();
							textViewer.getEditor().select(startPos, endPos);
							String newSpelling = suggestionList.get(menuItems.indexOf(e.getSource()));
							textViewer.getEditor().replaceSelection(newSpelling);
						}
						ProblemViewer.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
						// Re-runs spelling so the struck-off instances are replaced by fresh
						// results.
						spellCheckAgain();
					}
				});
			}
		};
		
		Enumeration e = suggestions.words();
		while (e.hasMoreElements()) {
			String word = (String)e.nextElement();
			suggestionList.add(word);
			JMenu subMenu = new JMenu(word);
			JMenuItem item = new JMenuItem("Replace all instances with "+word);
			subMenu.add(item);
			item.addActionListener(al);
			menuItems.add(item);
			menu.add(subMenu);
		}
		menu.show(editor, mx, my);
	}

	/**
	 * Works like suggestAllInstances, but each submenu also offers replacing only the instance at
	 * subProblemPointer. The two item lists and suggestionList share indexes.
	 */
	private void suggestSelectedInstance(final Problem problem, final SuggestionSet suggestions) {
		JPopupMenu menu = new JPopupMenu("Spelling suggestions");
		final List<String> suggestionList = new ArrayList<String>();
		final List<JMenuItem> replaceSelectedMenuItems = new ArrayList<JMenuItem>();
		final List<JMenuItem> replaceAllMenuItems = new ArrayList<JMenuItem>();
		
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProblemViewer.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						// Membership in replaceAllMenuItems tells the two kinds of menu item
						// apart.
						if (replaceAllMenuItems.contains(e.getSource())) {
							List<Integer> startPositions = problem.getStartPositions();
							List<Integer> endPositions = problem.getEndPositions();						
							int instanceCount = problem.getStartPositions().size();
							for (int i=0; i < instanceCount; i++) {						
								int startPos = startPositions.get(i).intValue();
								int endPos = endPositions.get(i).intValue();
								textViewer.getEditor().select(startPos, endPos);
								String newSpelling = suggestionList.get(replaceAllMenuItems.indexOf(e.getSource()));
								textViewer.getEditor().replaceSelection(newSpelling);
							}
							ProblemViewer.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
							spellCheckAgain();
						} else { // Else replace selected 
							List<Integer> startPositions = problem.getStartPositions();
							List<Integer> endPositions = problem.getEndPositions();											
							// subProblemPointer is read when the item runs, not when the menu was
							// built.
							int startPos = startPositions.get(subProblemPointer).intValue();
							int endPos = endPositions.get(subProblemPointer).intValue();

							textViewer.getEditor().select(startPos, endPos);
							String newSpelling = suggestionList.get(replaceSelectedMenuItems.indexOf(e.getSource()));
							textViewer.getEditor().replaceSelection(newSpelling);
							ProblemViewer.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
							// Passing the old word lets the re-check select that word's problem
							// again if it is still reported.
							spellCheckAgain(problem.getWronglySpelledWord());
						}
					}
				});
			}
		};
		
		Enumeration e = suggestions.words();
		while (e.hasMoreElements()) {
			String word = (String)e.nextElement();
			suggestionList.add(word);
			JMenu subMenu = new JMenu(word);
			JMenuItem replaceAllItem = new JMenuItem("Replace all instances with "+word);
			subMenu.add(replaceAllItem);
			replaceAllMenuItems.add(replaceAllItem);
			replaceAllItem.addActionListener(al);
			
			JMenuItem replaceSelectedItem = new JMenuItem("Replace highlighted instance with "+word);
			subMenu.add(replaceSelectedItem);
			replaceSelectedMenuItems.add(replaceSelectedItem);
			replaceSelectedItem.addActionListener(al);

			menu.add(subMenu);
		}
		menu.show(editor, mx, my);
	}

	/**
	 * Re-checks with no selection to restore afterwards.
	 */
	private void spellCheckAgain() {
		spellCheckAgain(null);
	}
	
	/**
	 * Replaces only the spelling problems. It removes them and their highlights, spell-checks the
	 * current editor text, and inserts the new results where the first old one stood, leaving all
	 * other problems in place.
	 */
	private void spellCheckAgain(final String lastSelectedWord) {
		scroller.setDisplayText(2);
		ProblemViewer.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Becomes 0 when no spelling problem is found, so the new ones go to the start of
				// the list.
				int firstInstanceLocation = -1;
				
				// Example: from [A, S1, B, S2], S1 is removed at index 1 and the i-- makes the
				// loop revisit index 1, which now holds B. S2 is removed next.
				// firstInstanceLocation is 1 and [A, B] remains.
				for (int i=0; i < problems.size(); i++) {
					// Spelling problems are recognised by a searcher hash code equal to the hash
					// of "Spelling.java".
					if (problems.get(i).getSearcherHashCode()=="Spelling.java".hashCode()) {
						Problem problem = problems.get(i);
						
						for (int subProblemNo=0; subProblemNo < problem.getStartPositions().size(); subProblemNo++) {
							textViewer.removeHighlight(problem.getHighlighters().get(subProblemNo));
						}
						
						problems.remove(i);
						if (firstInstanceLocation == -1) {
							firstInstanceLocation = i;
						}
						i--;
					}
				}
				
				PageWrapper newPW = new PageWrapper(); // Lightweight PW not PW clone since thats crazy heavy!
				newPW.setURL(pw.getURL());
				newPW.setHTML(true);
				newPW.setHTTPCode(HttpURLConnection.HTTP_OK);
				newPW.setDownloadTimeMS(0); // Does not apply
				newPW.setContent(new TextUtils().convertToUnixNewlines(textViewer.getText()));
				newPW.setHTMLTitleFromContent();
				newPW.setParserPrep(new ParserPrep(newPW.getContent()));

				Spelling spelling = new Spelling();
				newPW = spelling.checkHTMLDocument(newPW);
				
				// In a results-restricted trial, problems persistently hidden for this URL are
				// marked hidden, so renderHTML and the highlight code treat them as hidden.
				if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && newPW.getURL() != null) {
					List<Problem> problems = newPW.getProblems();
					for (int i=0; i < problems.size(); i++) {
						Problem problem = problems.get(i);
						if (Utils.isProblemPersistentlyHidden(newPW.getURL(), problem.getSearcherAndSubTypeHash())) {
							problem.setHidden(true);
						}
					}
				}
				

				if (firstInstanceLocation == -1) {
					firstInstanceLocation = 0;
				}
				// Inserting from the last result backwards at one index keeps their order: new
				// [N1, N2] inserted at index 1 of [A, B] gives [A, N1, N2, B].
				for (int i= newPW.getProblems().size()-1; i >= 0; i--) {
					Problem newProblem = newPW.getProblems().get(i);
					addBasicHighlight(newProblem);
					problems.add(firstInstanceLocation, newProblem);
				}
				
				// The old selection refers to indexes that may have moved, so it is dropped.
				if (problemPointer != -1 && tempHighlight != null) {
					textViewer.removeHighlight(tempHighlight);
					problemPointer = -1;
				}
				problemPointer = -1;
				subProblemPointer = -1;
				scroller.setDisplayText(0);

				// highlightProblem runs for every match, and each call replaces the previous temp
				// highlight, so the last match in the list ends up selected.
				if (lastSelectedWord != null) {
					for (int i=0; i < problems.size(); i++) {
						Problem problem = problems.get(i);
						if (problem.getSearcherHashCode()=="Spelling.java".hashCode() && problem.getWronglySpelledWord().equals(lastSelectedWord)) {
							highlightProblem(i, 0);
						}
					}
				}
				
				renderHTML();
				ProblemViewer.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
			}
		});
	}
	
	/**
	 * Uses the same splice as spellCheckAgain, for problems whose searcher hash equals the SEO
	 * engine's check hash, with the new results taken from processReCheckSeo.
	 */
	private void checkSeoAgain() {
		scroller.setDisplayText(5);
		ProblemViewer.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				int firstInstanceLocation = -1;
				
				int seoHash=SeoEngine.getInstance().getSeoCheckHashCode();
				for (int i=0; i < problems.size(); i++) {
					Problem problem = problems.get(i);
					if (problem.getSearcherHashCode()==seoHash) {						
						// Walks the highlighters directly, so instances that got no highlighter
						// need no special case.
						for (int subProblemNo=0; subProblemNo < problem.getHighlighters().size(); subProblemNo++) {
							textViewer.removeHighlight(problem.getHighlighters().get(subProblemNo));
						}
						
						problems.remove(i);
						if (firstInstanceLocation == -1) {
							firstInstanceLocation = i;
						}
						i--;
					}
				}
				
				if (firstInstanceLocation == -1) {
					firstInstanceLocation = 0;
				}
				List<Problem> newErrors = processReCheckSeo();
				for (int i=newErrors.size()-1; i >= 0; i--) {
					Problem newProblem = newErrors.get(i);
					addBasicHighlight(newProblem);
					problems.add(firstInstanceLocation, newProblem);
				}				
				
				if (problemPointer != -1 && tempHighlight != null) {
					textViewer.removeHighlight(tempHighlight);
					problemPointer = -1;
				}
				problemPointer = -1;
				subProblemPointer = -1;
				scroller.setDisplayText(0);
				
				renderHTML();
				ProblemViewer.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
			}
		});		
	}
	
	/**
	 * Runs the SEO page report on the current editor text for keywordLowerCase and collects the
	 * problems each new check instance adds. Used by the SEO re-check and, when its box is chosen,
	 * by the full re-check.
	 */
	private List<Problem> processReCheckSeo() {
		PageWrapper newPW = new PageWrapper(); // Lightweight PW not PW clone since thats crazy heavy!
		newPW.setURL(pw.getURL());
		newPW.setHTML(true);
		newPW.setHTTPCode(HttpURLConnection.HTTP_OK);
		newPW.setDownloadTimeMS(0); // Does not apply
		newPW.setContent(new TextUtils().convertToUnixNewlines(textViewer.getText()));
		newPW.setHTMLTitleFromContent();
		newPW.setParserPrep(new ParserPrep(newPW.getContent()));
		
		PSSeoKeyphrase seoKeyphrase = new PSSeoKeyphrase();
		seoKeyphrase.setKeywordLowerCase(keywordLowerCase);
		
		PSSeoPageReport seoPageReport = SeoEngine.getInstance().getPageReport(newPW, seoKeyphrase, new SeoParserPrep(newPW), true);
		List<Problem> errors = new ArrayList<Problem>();
		for (SeoCheck seoCheck : SeoEngine.getNewCheckInstanceSet()) {
			seoCheck.addProblemsToList(seoPageReport, errors);
		}		
		return errors;	
	}
	
	/**
	 * HTML or CSS is chosen without asking when guessType is sure. Otherwise a two-item pop-up at
	 * the button's centre lets the user choose.
	 */
	public void checkAllAgain() {
		int guessedType = guessType();
		
		if (guessedType == GUESSED_TYPE_HTML) {
			checkAllAgainImpl(false);
		} else if (guessedType == GUESSED_TYPE_CSS) {
			checkAllAgainImpl(true);
		} else {
			JMenuItem html = new JMenuItem("Check as html");
			JMenuItem css = new JMenuItem("Check as css");
			
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getSource().equals(html)) {
						checkAllAgainImpl(false);
					} else {
						checkAllAgainImpl(true);
					}
				}
			};
			html.addActionListener(al);
			css.addActionListener(al);
			
			JPopupMenu menu = new JPopupMenu();
			menu.add(html);
			menu.add(css);
			
			menu.show(checkAllAgain, checkAllAgain.getWidth()/2, checkAllAgain.getHeight()/2);
		}
	}
	
	/**
	 * Asks which checks to run, then re-runs them on the editor text in a background thread. When
	 * the thread is done, the whole problem list is replaced on the event thread.
	 */
	private void checkAllAgainImpl(boolean isCss) {
		if (pw.getURL()==null) {
			new YNRequestDialogue("Cannot test for errors, you must save first.", StyledDialogue2.WARNING, false);
			return; // Cant spider if we dont know the file location can we?
		}
		
		// Disable the checks that do not apply to this type of document
		for (int i=0; i < trawlTypeChecks.size(); i++) {
			Searcher searcher = searchers.get(i);
			JCheckBox checkBox = trawlTypeChecks.get(i);
			
			// Every box is re-enabled first, so a box disabled on an earlier run for the other
			// document type comes back.
			checkBox.setEnabled(true);
			
			// User searches carry their own HTML and CSS flags. Other searchers are disabled only
			// for CSS, and only when they are not CSS checkers.
			if (searcher instanceof UserSearch) {
				UserSearch userSearch = (UserSearch)searcher;
				if (!userSearch.getPersistanceObject().isCheckCSS() && isCss) {
					checkBox.setEnabled(false);
				} else if (!userSearch.getPersistanceObject().isCheckHTML() && !isCss) {
					checkBox.setEnabled(false);
				}
			} else {
				if (isCss && !searcher.isCssDocumentChecker()) {
					checkBox.setEnabled(false);
				}
			}
		}
		
		// Disable user searches that no longer exist
		for (int i=0; i < trawlTypeChecks.size(); i++) {
			if (searchers.get(i) instanceof UserSearch) {
				boolean found = false;
				for (UserSearch searcher : ChecksView.getUserSearchers()) {
					// A user search still exists when a searcher from ChecksView.getUserSearchers
					// has the same hash code.
					if (searcher.hashCode()==searchers.get(i).hashCode()) {
						found=true;
						break;
					}
				}
				if (!found) {
					trawlTypeChecks.get(i).setEnabled(false);
				}
			}
		}
		
		// The SEO box is added only to this dialogue list, at its head, so the indexes of
		// trawlTypeChecks still match searchers.
		List<JCheckBox> mergedCheckList = new ArrayList<JCheckBox>(trawlTypeChecks);
		if (keywordLowerCase!=null) {
			mergedCheckList.add(0, chkSeo);
		}
		JCheckBox trawlTypeChecksAsArray[] = mergedCheckList.toArray(new JCheckBox[mergedCheckList.size()]);

		CheckBoxSettingsDialogue cbsd = new CheckBoxSettingsDialogue(frame, trawlTypeChecksAsArray, "Choose check types");
		// Cancelling leaves the problems and highlights untouched.
		if (!cbsd.wasOK()) {
			return;
		}
		scroller.setDisplayText(3);
		textViewer.setWaitCursor(true);
		
		// Each cache is cleared once before the run when a selected link or image check matches
		// its clear-cache setting. These checks are identified by the hashes of their source
		// names.
		boolean emptyPageCache=false, emptyImageCache=false;
		for (int i=0; i < searchers.size(); i++) {
			Searcher currentSearcher = searchers.get(i).cloneMe();					
			if (trawlTypeChecks.get(i).isSelected()) {
				if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isClearPageCacheBeforeRechecking() && (currentSearcher.hashCode()=="LinkValidator.java".hashCode() || currentSearcher.hashCode()=="SlowLinks.java".hashCode())) {
					emptyPageCache =true;
				}
				if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().isClearImageCacheBeforeRechecking() && (currentSearcher.hashCode()=="ImageValidator.java".hashCode() || currentSearcher.hashCode()=="SlowImages.java".hashCode())) {
					emptyImageCache =true;
				}
			}
		}
		
		if (emptyImageCache) {
			ImageIO.resetCache();
		}
		if (emptyPageCache) {
			SpiderIO.resetCache();
		}
		
		
		// Highlight removal is queued on the event thread, so it runs after this handler returns
		// and ahead of the results the worker thread posts later.
		for (int i=0; i < problems.size(); i++) {
			final Problem problem = problems.get(i);
			for (int subProblemNo=0; subProblemNo < problem.getHighlighters().size(); subProblemNo++) {
				final int subProblemNoAccessible = subProblemNo;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						textViewer.removeHighlight(problem.getHighlighters().get(subProblemNoAccessible));
					}
				});
			}
		}
		// A clone without content: the thread fills in the current editor text and rebuilds the
		// links and parser data itself.
		final PageWrapper originalPWClone = pw.getContentFreeClone();
		
		Thread t = new Thread(new Runnable() {
			public void run() {
				originalPWClone.checkVisibility();
				
				PageWrapper newPW = originalPWClone; //Saves mucking around
				newPW.setContent(new TextUtils().convertToUnixNewlines(textViewer.getText()));
				newPW.setEncoding(EncodingAwareLocalDocumentFileHandler.getEncodingToSaveFile(newPW.getContent()));
				newPW.setHTTPCode(HttpURLConnection.HTTP_OK); // There is no response code since its from the editor
				newPW.setDownloadTimeMS(0); // This doesnt apply
				newPW.setFromEditor(true);
				
				// Important, this list is still old. We must empty it.
				newPW.getProblems().clear();
				// SEO results are added first, so they lead the new list.
				if (keywordLowerCase!=null && chkSeo.isSelected()) {
					newPW.getProblems().addAll(processReCheckSeo());
				}
				
				if (!isCss) {
					newPW.setHTML(true);
					newPW.setHTMLTitleFromContent();
					newPW.setParserPrep(new ParserPrep(newPW.getContent()));
					try {
						newPW.setContentBytes(newPW.getContent().getBytes(newPW.getEncoding()));
					} catch(UnsupportedEncodingException e) {
						Main.println("Unsupported encoding?! "+newPW.getEncoding());
					}
					newPW.setHyperLinks(new HyperLinkParser(newPW).getHyperLinks());
					newPW.setFrameLinks(FrameLinkParser.parseFrameLinks(newPW));
					newPW.setIFrameLinks(IFrameLinkParser.parseIFrameLinks(newPW));
					newPW.setHttpRefreshLinks(HttpRefreshLinkParser.parseLinks(newPW));
					newPW.setJSLinks(JSLinkParser.parseJSLinks(newPW));
				} else {
					newPW.setCss(true);
				}
				// Link lists are parsed only for HTML, but CSS links are parsed for both document
				// types.
				CssLinkHelper.parseCSSLinks(newPW);

				// A fresh clone of each searcher runs only when its box is both enabled and
				// selected. The HTML check returns the page wrapper to use next, while the CSS
				// check updates it in place.
				for (int i=0; i < searchers.size(); i++) {
					Searcher currentSearcher = searchers.get(i).cloneMe();					
					if (trawlTypeChecks.get(i).isEnabled() && trawlTypeChecks.get(i).isSelected()) {
						currentSearcher.setThreadNo(-1); // Not run from a spider thread
						currentSearcher.setSpider(null);
						if (!isCss) {
							newPW = currentSearcher.checkHTMLDocument(newPW);
						} else {
							currentSearcher.checkCSSDocument(newPW);
						}
					}
				}				
				
				if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && newPW.getURL() != null) {
					List<Problem> problems = newPW.getProblems();
					for (int i=0; i < problems.size(); i++) {
						Problem problem = problems.get(i);
						if (Utils.isProblemPersistentlyHidden(newPW.getURL(), problem.getSearcherAndSubTypeHash())) {
							problem.setHidden(true);
						}
					}
				}
				
				// The results reach the event thread through a content-free clone.
				final PageWrapper newPWAccessible = newPW.getContentFreeClone();				
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						newPWAccessible.checkVisibility();
						for (int i=0; i < newPWAccessible.getProblems().size(); i++) {
							Problem newProblem = newPWAccessible.getProblems().get(i);
							addBasicHighlight(newProblem);
						}
						// The clone's list becomes the viewer's list as a whole, replacing all
						// earlier problems.
						problems = newPWAccessible.getProblems();					
						if (tempHighlight != null) {
							textViewer.removeHighlight(tempHighlight);
						}
						problemPointer = -1;
						subProblemPointer = -1;
						scroller.setDisplayText(0);
						renderHTML();
						textViewer.setWaitCursor(false);
					}
				});				
			}
		});
		t.start();				
	}
	
	/**
	 * Results of guessType.
	 */
	private final int GUESSED_TYPE_HTML=0;	
	private final int GUESSED_TYPE_CSS=1;
	private final int GUESSED_TYPE_UNKNOWN=2;
	
	/**
	 * Checks the page flags first, then for an HTML tag in the editor text, then for a .css URL;
	 * unknown makes the caller ask. Example: a page with neither flag, no tag and the URL
	 * style.CSS gives CSS, because the URL is lower-cased first.
	 */
	private int guessType() {
		if (pw!=null && pw.isHTML()) {
			return GUESSED_TYPE_HTML;
		} else if (pw!=null && pw.isCss()) {
			return GUESSED_TYPE_CSS;
		} else if (textViewer.containsHTMLTag()) {
			return GUESSED_TYPE_HTML;
		} else if (textViewer.getURL()!=null && textViewer.getURL().toLowerCase().endsWith(".css")) {
			return GUESSED_TYPE_CSS;
		} else {
			return GUESSED_TYPE_UNKNOWN;
		}
	}
	
	/**
	 * Makes the same HTML or CSS choice as checkAllAgain, for validation only.
	 */
	private void validateAgain() {
		int guessedType = guessType();
		
		if (guessedType == GUESSED_TYPE_HTML) {
			validateAgainImpl(false);
		} else if (guessedType == GUESSED_TYPE_CSS) {
			validateAgainImpl(true);
		} else {
			JMenuItem html = new JMenuItem("Validate as html");
			JMenuItem css = new JMenuItem("Validate as css");
			
			ActionListener al = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (e.getSource().equals(html)) {
						validateAgainImpl(false);
					} else {
						validateAgainImpl(true);
					}
				}
			};
			html.addActionListener(al);
			css.addActionListener(al);
			
			JPopupMenu menu = new JPopupMenu();
			menu.add(html);
			menu.add(css);
			
			menu.show(validateAgain, validateAgain.getWidth()/2, validateAgain.getHeight()/2);
		}		
	}
	
	/**
	 * Runs on the event thread without a worker. It removes all CSS and HTML validator problems,
	 * validates the current text as the chosen type, and splices the results in at the first
	 * removed index.
	 */
	private void validateAgainImpl(boolean isCss) {
		scroller.setDisplayText(4);
		ProblemViewer.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				
		int firstInstanceLocation = -1;
		
		for (int i=0; i < problems.size(); i++) {
			if (problems.get(i).getSearcherHashCode()==CSSValidator.cssHashcode() || problems.get(i).getSearcherHashCode()==NuHTMLValidator.nuHashcode()) {
				Problem problem = problems.get(i);
				
				for (int subProblemNo=0; subProblemNo < problem.getStartPositions().size(); subProblemNo++) {
					// Instances with a -1 start or end position are skipped here.
					if (problem.getStartPositions().get(subProblemNo)!=-1 &&  problem.getEndPositions().get(subProblemNo)!=-1) {
						textViewer.removeHighlight(problem.getHighlighters().get(subProblemNo));
					}
				}
				
				problems.remove(i);
				if (firstInstanceLocation == -1) {
					firstInstanceLocation = i;
				}
				i--;
			}
		}
		
		if (firstInstanceLocation == -1) {
			firstInstanceLocation = 0;
		}
		final int firstInstanceLocationFinal = firstInstanceLocation;
		
		PageWrapper newPW = new PageWrapper(); // Lightweight PW not PW clone since thats crazy heavy!
		newPW.setURL(pw.getURL());
		newPW.setHTML(!isCss);
		newPW.setHTTPCode(HttpURLConnection.HTTP_OK);
		newPW.setDownloadTimeMS(0); // Does not apply
		newPW.setContent(new TextUtils().convertToUnixNewlines(textViewer.getText()));
		if (!isCss) {
			newPW.setHTMLTitleFromContent();
		}
		newPW.setParserPrep(new ParserPrep(newPW.getContent()));
		newPW.setFromEditor(true);
		// Uses the encoding the save path would pick, and the content bytes for the validator are
		// encoded with it.
		newPW.setEncoding(EncodingAwareLocalDocumentFileHandler.getEncodingToSaveFile(newPW.getContent()));
		try {
			newPW.setContentBytes(newPW.getContent().getBytes(newPW.getEncoding()));
		} catch(UnsupportedEncodingException e) {
			Main.println("Unsupported encoding?! "+newPW.getEncoding());				
		}
		if (isCss) {
			CSSValidator val = new CSSValidator();
			val.checkCSSDocument(newPW);
		} else {
			NuHTMLValidator val = new NuHTMLValidator();
			val.checkHTMLDocument(newPW);
		}
		
		if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && newPW.getURL() != null) {
			List<Problem> problems = newPW.getProblems();
			for (int i=0; i < problems.size(); i++) {
				Problem problem = problems.get(i);
				if (Utils.isProblemPersistentlyHidden(newPW.getURL(), problem.getSearcherAndSubTypeHash())) {
					problem.setHidden(true);
				}
			}
		}
		
		for (int i= newPW.getProblems().size()-1; i >= 0; i--) {
			Problem newProblem = newPW.getProblems().get(i);
			addBasicHighlight(newProblem);
			problems.add(firstInstanceLocationFinal, newProblem);
		}
		
		if (problemPointer != -1 && tempHighlight != null) {
			textViewer.removeHighlight(tempHighlight);
			problemPointer = -1;
		}
		problemPointer = -1;
		subProblemPointer = -1;
		scroller.setDisplayText(0);

		renderHTML();
		ProblemViewer.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));				
	}

	/**
	 * Returns false when the page has no content hash (-1) or when the text hashes to the stored
	 * value. When the hash differs, it shows the content changed dialogue and returns true only
	 * when that dialogue is not confirmed.
	 */
	public boolean contentHasChanged(String newContent) {
		if (pw.getContentHash()==-1) {
			return false;
		} else if (newContent.hashCode() != pw.getContentHash()) {
			ContentChangedDialogue ccd = new ContentChangedDialogue();
			return !ccd.wasOK();
		}
		return false;
	}
	
	/**
	 * Selects one instance: it clamps both ends to the text length, swaps the temp highlight,
	 * records the pointers and re-renders so the selected link is drawn bold. Example: positions
	 * 40-60 on a 50-character text become 40-50, while 55-60 become 50-50 and get no temp
	 * highlight.
	 */
	private void highlightProblem(int problemNo, int subProblemNo) {	
		Main.setWaitCursor(true);
		Problem problem = problems.get(problemNo);
			
		int startPos = problem.getStartPositions().get(subProblemNo).intValue();
		int endPos = problem.getEndPositions().get(subProblemNo).intValue();
		startPos = makeSureValueIsntLargerThanPageLength(startPos);
		endPos = makeSureValueIsntLargerThanPageLength(endPos);		
		
		if (tempHighlight != null) {
			textViewer.removeHighlight(tempHighlight);
		}
		if (startPos != endPos) {
		  tempHighlight = textViewer.highlight(startPos, endPos, new Color(157, 157, 255));
		}
		problemPointer = problemNo;
		subProblemPointer = subProblemNo;
		
		renderHTML();
		
		Main.setWaitCursor(false);		
	}
	
	/**
	 * Stops positions past the end from reaching the highlighter after the text gets shorter.
	 */
	private int makeSureValueIsntLargerThanPageLength(int value) {
		if (value > textViewer.getTextLength()) {
			value = textViewer.getTextLength();
		}
		return value;
	}
	
	/**
	 * Zero-length sub-problems got no highlighter, so the highlighter index counts only the
	 * earlier sub-problems with a length.
	 */
	private void removeSubProblemHighlight(Problem problem, int subProblemNo) {
		int highlighterNo = 0;
		// Example: with positions (5,9), (12,12), (20,25) and sub-problem 2, only j = 0 has a
		// length, so highlighter 1 is removed.
		for (int j=0; j < subProblemNo; j++) {
			if (!problem.getStartPositions().get(j).equals(problem.getEndPositions().get(j))) {
				highlighterNo++;
			}
		}
		if (!problem.getStartPositions().get(subProblemNo).equals(problem.getEndPositions().get(subProblemNo)) && highlighterNo < problem.getHighlighters().size()) {
			textViewer.removeHighlight(problem.getHighlighters().get(highlighterNo));
		}
	}
	
	/**
	 * Rebuilds the whole list as an HTML table with one alternately shaded row per problem. Link
	 * URLs carry the current indexes i and j, which the hyperlink listener in init decodes.
	 */
	private void renderHTML() {
		StringBuffer html = new StringBuffer();

		html.append("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"2\">");
		boolean bg = false;
		for (int i=0; i < problems.size(); i++) {
			if (bg) {
				html.append("<tr bgcolor=\"ffffff\"><td>");
			} else {
				html.append("<tr bgcolor=\"f1f1f1\"><td>");
			}
			bg = !bg;
			Problem problem = problems.get(i);
			html.append("<table cellspacing=\"0\" cellpadding=\"0\"><tr><td valign=\"middle\">");

			// Hidden trial problems show only a notice and a purchase link, with no actions.
			if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden()) {
				html.append("<FONT size=\"3\" face=\"arial\" color=\"#828282\">Error hidden because SiteScout is in evaluation mode. Please </FONT>"+Main.programLinkFont+"<a href='http://shop.example/purchase.htm'>Buy Now</a></FONT>"+"<FONT size=\"3\" face=\"arial\" color=\"#828282\"> &amp; reopen the editor to see this error.</FONT>");
				html.append("</td></tr></table>");
			} else {
				// A word already in the user dictionary greys out the row and all its actions.
				boolean isWordInDictionary=false;
				if (problem.getWronglySpelledWord()!=null) {
					isWordInDictionary = PSM.getIns().getPRoot().getCheckTypeSpelling().getUserDictionary().contains(problem.getWronglySpelledWord().toLowerCase());
				}
				String iconURL = ChecksView.getImageURLForCheckHash(problem.getSearcherHashCode(), isWordInDictionary);
				String iconImageHTML = "<img width=16 height=16 src=\""+iconURL+"\">";
				
				html.append(iconImageHTML);
				html.append("</td><td valign=\"middle\">");
				// Colours are chosen in this order: dictionary grey first, then the searcher's
				// colour while any instance is unedited, else green.
				if (isWordInDictionary) {
					html.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">");
				} else if (!problem.allEdited()) {
					html.append("<FONT size=\"3\" face=\"arial\" color=\""+HTMLUtils.getColorForProblemHash(problem.getSearcherHashCode())+"\">");
				} else {
					html.append("<FONT size=\"3\" face=\"arial\" color=\"#008000\">");
				}
				
				String desc = problem.getResultsListName();
				String selectText = "Highlight";
				
				// Validator messages get their line reference turned into a link.
				if (problem.getSearcherHashCode() == "XValidate.java".hashCode()) {
					desc = addValidatorMarkup(desc);
					selectText = "Highlight Fail Line";
				}
				
				html.append("<B>");
				// Spaces become non-breaking so the description is not wrapped.
				html.append(whiteSpace()+whiteSpace()+replaceWhiteSpace(desc));
				html.append("</B>");
				html.append(whiteSpace()+whiteSpace());

				int struckOffCount=0;
				// The first instance is labelled with the plain text, and later ones append (2),
				// (3) and so on. Edited instances are struck through in green and counted.
				for (int j=0; j < problem.getStartPositions().size() && problem.hasSubProblems(); j++) {
					html.append(whiteSpace());
					String subProblemLabel=null;
					if (j==0) {
						subProblemLabel="";
					} else {
						subProblemLabel = "("+(j+1)+")";
					}
					
					if (isWordInDictionary) {
						html.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">");
						html.append("<S>");
						html.append(selectText + subProblemLabel);
						html.append("</S>");
						html.append("&nbsp;");
					} else if (problem.getEdited().get(j).booleanValue()) {
						html.append("<FONT size=\"3\" face=\"arial\" color=\"#008000\">");
						html.append("<S>");
						html.append(selectText + subProblemLabel);
						html.append("</S>");
						html.append("&nbsp;");
						struckOffCount++;
					} else if (i==problemPointer && j==subProblemPointer) {
						html.append(Main.programLinkFont);
						html.append("<B>");
						html.append("<a href=\"http://PROBLEM_"+i+"_"+j+"\">"+selectText + subProblemLabel+"</a>");
						html.append("</B>");
					} else {
						html.append(Main.programLinkFont);
						html.append("<a href=\"http://PROBLEM_"+i+"_"+j+"\">"+selectText + subProblemLabel+"</a>");
					}
				}
				
				// When every instance is struck off, the dictionary, suggest and info actions are
				// shown as plain grey text.
				boolean allStruckOff = problem.hasSubProblems() && struckOffCount == problem.getStartPositions().size(); 
				
				if (problem.getWronglySpelledWord()!=null) {
				  if (!isWordInDictionary && !allStruckOff) {
				    html.append(Main.programLinkFont);
				    html.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://DICT_"+i+"\">Add&nbsp;to&nbsp;Dictionary</A></FONT>");
					html.append("&nbsp;&nbsp;&nbsp;&nbsp;<A HREF=\"http://SUGGEST_"+i+"\">Suggest</A></FONT>");
				  } else {
					html.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">");
				    html.append("&nbsp;&nbsp;Add&nbsp;to&nbsp;Dictionary");
					html.append("&nbsp;&nbsp;Suggest");
				  }	
				}
				
				if (!isWordInDictionary && !allStruckOff) {
					html.append(Main.programLinkFont);
					html.append("&nbsp;&nbsp;");
					html.append("<a href=\"http://INFO_"+i+"\">Info</a>");
				} else {
					html.append("<FONT size=\"3\" face=\"arial\" color=\"#C5C5C5\">");
					html.append("&nbsp;&nbsp;");
					html.append("Info");
				}
				
				html.append("</td></tr></table>");
				html.append("</td></tr>");
			} 
		}
		html.append("</table>");
		
		String htmlString = html.toString();		
		
		editor.setText(htmlString);
		
		if (problems.size()==0) {
			scroller.setDisplayText(1);
		} else {
			scroller.setDisplayText(0);
		}
	}
	
	// Turns "line N" in a validator message into a link that highlights that line
	private String addValidatorMarkup(String text) {
		StringBuffer sb = new StringBuffer(text);
		int lineIndex = text.indexOf("line ");
		
		if (lineIndex != -1 && text.length() > lineIndex+6) {
			char character = '0';
			StringBuffer lineNOSB = new StringBuffer();
			// character starts as a digit so the loop runs at least once, and it stops after the
			// first non-digit.
			for (int i=lineIndex+5; i < text.length() && Character.isDigit(character); i++) {
				character = text.charAt(i);
				if (Character.isDigit(character)) {
					lineNOSB.append(character);
				}
			}
			if (lineNOSB.toString().length() <= 0) return text;
			
			int lineNo = new Integer(lineNOSB.toString()).intValue();
			sb.delete(lineIndex, lineIndex+5+lineNOSB.length());
			sb.insert(lineIndex, "<a href=\"http://HIGHLIGHT_LINE_"+lineNo+"\">line "+lineNo+"</a>");
		}
		return sb.toString();
	}
	
	private String replaceWhiteSpace(String string) {
		return tu.replaceAll(string, ' ', "&nbsp;");		
	}
	
	private String whiteSpace() {
		return "&nbsp;";
	}
	
	/**
	 * Must follow init. It draws the grey highlights, selects the first instance of the starting
	 * problem, and starts tracking edits.
	 */
	public void setTextViewer(TextViewer _textViewer) {
		textViewer = _textViewer;
		addBasicHighlights();
		if (problemPointer != -1) {
		  highlightProblem(problemPointer, 0); // Highlight subproblem 0 by default
		}

		// Keeps the problem positions in step with edits to the text
		textViewer.addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				// Do nothing! Attribute change only
			}
			
			public void insertUpdate(DocumentEvent e) {
				// Content changed!				
				updatePositions(true, e.getOffset(), e.getLength()); // e.getLength is the length of the value changed
				// Display text 1 is set while the list is empty, and an edit switches it back to
				// 0.
				if (scroller.getDisplayText()==1) {
					scroller.setDisplayText(0);
				}
				updateSpellCheckButtonEnabled();
			}
			
			public void removeUpdate(DocumentEvent e) {
				// Content changed!				
				updatePositions(false, e.getOffset(), e.getLength()); // e.getLength is the length of the value changed
				if (scroller.getDisplayText()==1) {
					scroller.setDisplayText(0);
				}
				updateSpellCheckButtonEnabled();
			}
		});
		updateSpellCheckButtonEnabled();
	}
	
	/**
	 * Spell re-check is offered only while the text contains an HTML tag.
	 */
	private void updateSpellCheckButtonEnabled() {
		spellCheckAgain.setEnabled(textViewer.containsHTMLTag());		
	}
	
	/**
	 * Gives each instance with a length a grey highlighter, or a white one for hidden trial
	 * problems, in the order the instances appear. Instances of zero length after clamping get
	 * none, which removeSubProblemHighlight accounts for.
	 */
	private void addBasicHighlights() {
		for (int problemNo=0; problemNo < problems.size(); problemNo++) {
			Problem problem = problems.get(problemNo);
			for (int subProblemNo=0; subProblemNo < problem.getStartPositions().size(); subProblemNo++) {
				int startPos = problem.getStartPositions().get(subProblemNo).intValue();
				int endPos = problem.getEndPositions().get(subProblemNo).intValue();
				startPos = makeSureValueIsntLargerThanPageLength(startPos);
				endPos = makeSureValueIsntLargerThanPageLength(endPos);
				
				if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden()) {
					if (startPos != endPos) {
						problem.addHighlighter(textViewer.highlight(startPos, endPos, new Color(255, 255, 255), false));
					}
				} else if (startPos != endPos) {
					problem.addHighlighter(textViewer.highlight(startPos, endPos, new Color(225, 225, 225)));
				}
				
			}
		}
	}

	/**
	 * Does the same as one problem's pass in addBasicHighlights, for problems added by the
	 * re-checks.
	 */
	private void addBasicHighlight(Problem problem) {
		for (int subProblemNo=0; subProblemNo < problem.getStartPositions().size(); subProblemNo++) {
			int startPos = problem.getStartPositions().get(subProblemNo).intValue();
			int endPos = problem.getEndPositions().get(subProblemNo).intValue();
			startPos = makeSureValueIsntLargerThanPageLength(startPos);
			endPos = makeSureValueIsntLargerThanPageLength(endPos);
			
			if (Main.isTrialMode() && PSM.getIns().getSecureRoot().isResultsRestrictedTrial() && problem.isHidden()) {
				if (startPos != endPos) {
					problem.addHighlighter(textViewer.highlight(startPos, endPos, new Color(255, 255, 255), false));
				}
			} else if (startPos != endPos) {
				problem.addHighlighter(textViewer.highlight(startPos, endPos, new Color(225, 225, 225)));
			}
			
		}
	}
	
	/**
	 * Runs on every insert or removal in the text. A first pass strikes off each unedited instance
	 * the change touches and removes its highlight. A second pass shifts the unedited instances
	 * that start at or after the offset. Both passes compare positions from before the shift,
	 * which is the frame offs refers to.
	 */
	private void updatePositions(boolean insert, int offs, int length) {
		boolean changed = false;
		int endPos = offs+length;

		for (int problemNo=0; problemNo < problems.size(); problemNo++) {
			Problem problem = problems.get(problemNo);			
			for (int subProblemNo=0; subProblemNo < problem.getStartPositions().size(); subProblemNo++) {
				if (!problem.getEdited().get(subProblemNo).booleanValue()) { // If it has not already been edited (struck-off)
					int problemStartPos = problem.getStartPositions().get(subProblemNo).intValue();
					int problemEndPos = problem.getEndPositions().get(subProblemNo).intValue();
					
					// Insert example: 3 characters inserted at offset 10 strike off an instance at
					// 5-12, since 10 lies after its start and not past its end. An instance at
					// 10-14 is not struck, because an insert right at its start only pushes it to
					// 13-17.
					if (insert && offs > problemStartPos && offs <= problemEndPos) { // Something was inserted. Within problem so edit problem and remove highlight
						problem.getEdited().set(subProblemNo, trueBoolean); // Problem has been edited						
						removeSubProblemHighlight(problem, subProblemNo); // Remove highlight	
						changed = true;
						if (problemNo==problemPointer && subProblemNo==subProblemPointer) {
							textViewer.removeHighlight(tempHighlight);
						}
					} else if (!insert && ((offs > problemStartPos && offs <= problemEndPos) || (endPos > problemStartPos && endPos <= problemEndPos) || (offs <= problemStartPos && endPos >= problemEndPos)) ) { //Something was deleted. Within problem so edit problem and remove highlight
						problem.getEdited().set(subProblemNo, trueBoolean); // Problem has been edited	
						removeSubProblemHighlight(problem, subProblemNo); // Remove highlight	
						changed = true;
						if (problemNo==problemPointer && subProblemNo==subProblemPointer) {
							textViewer.removeHighlight(tempHighlight);
						}
					}
				}
			}
		}

		for (int problemNo=0; problemNo < problems.size(); problemNo++) { // Shift the problems after the edit, in a separate loop
			Problem problem = problems.get(problemNo);			
			for (int subProblemNo=0; subProblemNo < problem.getStartPositions().size(); subProblemNo++) {
				if (!problem.getEdited().get(subProblemNo).booleanValue()) { // If it has not already been edited (struck-off)
					int problemStartPos = problem.getStartPositions().get(subProblemNo).intValue();
					int problemEndPos = problem.getEndPositions().get(subProblemNo).intValue();
					
					// Struck-off instances keep their old positions. In the removal example, 20-25
					// moves to 16-21.
					if (problemStartPos >= offs) {
						if (insert) {
							problem.getStartPositions().set(subProblemNo, new Integer(problemStartPos+length));
							problem.getEndPositions().set(subProblemNo, new Integer(problemEndPos+length));
						} else {
							problem.getStartPositions().set(subProblemNo, new Integer(problemStartPos-length));
							problem.getEndPositions().set(subProblemNo, new Integer(problemEndPos-length));
						}
					}
				}
			}
		}
		
		// Only a strike-off changes what the list shows, so changes that only shift positions skip
		// the re-render.
		if (changed) {
			renderHTML();
		}
	}
}
