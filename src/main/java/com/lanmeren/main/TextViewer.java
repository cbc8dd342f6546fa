package com.lanmeren.main;

import com.lanmeren.dialogues.AboutDialogue;
import com.lanmeren.dialogues.FTPBrowser;
import com.lanmeren.dialogues.FTPConnector;
import com.lanmeren.dialogues.FduTuple;
import com.lanmeren.dialogues.FileDialogUtils;
import com.lanmeren.dialogues.HTMLDownloadDialogue;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.TidySettingsDialogue;
import com.lanmeren.dialogues.WillLooseEditedTextWarning;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSEditorSettings;
import com.lanmeren.widgets.BlankIcon;
import com.lanmeren.widgets.ButtonSeperator;
import com.lanmeren.widgets.ModernGradientPanel;
import com.lanmeren.widgets.StyledButton;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.undo.UndoManager;

public class TextViewer extends JFrame {
	private String url;
	private JTextArea editor;
	private JScrollPane scroller;
	private TextLineNumber tln;
	private String saveName = null;
	/**
	 * Bottom pane of the split. The constructor taking postData, cookieString and a PageWrapper
	 * without a problem number never sets it, so init puts the editor panel straight into the
	 * content pane in that case.
	 */
	private ProblemViewer problemViewer;
	/**
	 * Snapshot of the text at the last load or successful save; quit compares it with the editor
	 * text to decide whether to warn about losing edits.
	 */
	private String uneditedText;

	/**
	 * Created for every instance, even one without a problem viewer, so the null check on it in
	 * init always passes.
	 */
	private final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

	private boolean standalone = false;
	
	/**
	 * Static, so all viewers share it; init replaces it through setupGlassPaneListeners each time
	 * a viewer is built. setWaitCursor attaches it to swallow input while the wait cursor shows.
	 */
	private static KeyListener glassPaneKeyListener;

	private static MouseListener glassPaneMouseListener;

	// set in the constructor - only used if the content needs to be
	// re-downloaded, eg a POST instead of a GET
	private String postData; 
	
	// set in the constructor - only used if the content needs to be
	// re-downloaded, eg a POST instead of a GET
	private String cookieString;

	// set in the constructor
	private PageWrapper pw = null;

	public Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	public Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Display settings for this window, each paired with a PSEditorSettings constant. size, color
	 * and font store them and also write them back to the persisted editor settings; print maps
	 * them to TextPrinter constants.
	 */
	private int currentSize = PSEditorSettings.MEDIUM;

	private int currentColor = PSEditorSettings.BLACK;

	private String currentFont = PSEditorSettings.MONOSPACED;

	/**
	 * Created by setupUndo only after the loaded text is in the editor, so loading the text is not
	 * an undoable step.
	 */
	private UndoManager undoManager;

	/**
	 * Menu items kept as fields because updateInterface enables and disables them by selection,
	 * undo history and clipboard state.
	 */
	private final JMenuItem copy = new JMenuItem("Copy", KeyEvent.VK_C);
	private final JMenuItem paste = new JMenuItem("Paste", 
			KeyEvent.VK_P);
	private final JMenuItem cut = new JMenuItem("Cut", KeyEvent.VK_T);
	private final JMenuItem undo = new JMenuItem("Undo",KeyEvent.VK_U);
	
	/**
	 * Enabled only while the text contains an html tag; see updateInterface.
	 */
	private final JMenuItem tidy = new JMenuItem("Tidy to XHTML standard", 
			KeyEvent.VK_I);

	private final JMenuItem viewInBrowser = new JMenuItem("Preview in browser", KeyEvent.VK_B);

	private final JMenuItem convertLinksToAbsolute = new JMenuItem(
			"Convert links to absolute paths", KeyEvent.VK_L);

	/**
	 * The size, colour and font radio items are not in a ButtonGroup, so size, color and font
	 * clear and set their selection by hand.
	 */
	private final JRadioButtonMenuItem small = new JRadioButtonMenuItem(
			"Small");

	private final JRadioButtonMenuItem medium = new JRadioButtonMenuItem(
			"Medium");

	private final JRadioButtonMenuItem large = new JRadioButtonMenuItem(
			"Large");

	private final JRadioButtonMenuItem black = new JRadioButtonMenuItem(
			"Black");

	private final JRadioButtonMenuItem red = new JRadioButtonMenuItem("Red");

	private final JRadioButtonMenuItem green = new JRadioButtonMenuItem(
			"Green");

	private final JRadioButtonMenuItem blue = new JRadioButtonMenuItem(
			"Blue");

	private final JRadioButtonMenuItem serif = new JRadioButtonMenuItem(
			"Serif");

	private final JRadioButtonMenuItem sansSerif = new JRadioButtonMenuItem(
			"Sans-serif");

	private final JRadioButtonMenuItem monospaced = new JRadioButtonMenuItem(
			"Fixed width");

	/**
	 * Toolbar buttons are fields because the shared listener in getButtons identifies them by
	 * reference and updateInterface toggles them.
	 */
	private StyledButton newButton = new StyledButton(
			"newDocument.png", "New");

	private StyledButton openButton = new StyledButton(
			"openDocument.png", "Open");

	private StyledButton saveButton = new StyledButton(
			"save.png", "Save");

	private StyledButton saveAsButton = new StyledButton(
			"saveAs.png", "Save As");

	private StyledButton openFromWebButton = new StyledButton(
			"openFromWeb.png", "Download");
	
	private StyledButton ftpButton = new StyledButton(
			"ftp.png", "FTP");

	private StyledButton viewInBrowserButton = new StyledButton(
			"viewInBrowser.png", "Preview");

	private StyledButton printButton = new StyledButton(
			"print.png", "Print");

	private StyledButton undoButton = new StyledButton(
			"undo.png", "Undo");

	private StyledButton cutButton = new StyledButton(
			"cut.png", "Cut");

	private StyledButton copyButton = new StyledButton(
			"copy.png", "Copy");
	
	private StyledButton pasteButton = new StyledButton(
			"paste.png", "Paste");

	private StyledButton tidyButton = new StyledButton(
			"tidy.png", "Tidy");

	private StyledButton findButton = new StyledButton(
			"find.png", "Find");

	public TextViewer(String url, String name, PageWrapper pw, 
			int problemNo, String postData, String cookieString,
			String keywordLowerCase) {
		this.pw = pw;
		this.postData = postData;
		this.cookieString = cookieString;
		// The problem viewer must exist before init, because init adds it to the split pane and
		// may ask it whether the content has changed.
		problemViewer = new ProblemViewer(pw, problemNo, this);
		problemViewer.setKeywordLowerCase(keywordLowerCase);
		init(url, name, null);
	}

	/**
	 * Opens a given text with no url and no name, so the title falls back to the page's HTML title
	 * or to the bare editor name.
	 */
	public TextViewer(String content) {
		// initialise to empty pw to prevent NullPointerException
		problemViewer = new ProblemViewer(new PageWrapper(), -1, this);
		init(null, null, content);
	}

	public TextViewer(String url, String name, String content, PageWrapper _pw,
			int problemNo) {
		// Content is supplied, so init does no loading, and it replaces name with the page's own
		// HTML title.
		pw = _pw;
		problemViewer = new ProblemViewer(pw, problemNo, this);
		init(url, name, content);
	}

	/**
	 * Leaves problemViewer null, so this window shows the editor alone without a split.
	 */
	public TextViewer(String _url, String name, 
			String _postData, String _cookieString, 
			PageWrapper _pw) {
		

		// these two only need to be set if the content will be
		// requested from the server
		postData = _postData;
		cookieString = _cookieString;
		
		pw = _pw;
		
		init(_url, name, null);
	}

	/**
	 * Shared setup for every constructor. The text is chosen in this order: given content, empty
	 * text for a null url, a download for non-file urls, or a local file read. When loading fails
	 * or is cancelled, or the problem viewer reports changed content, it returns before
	 * setVisible, so the frame is never shown or registered.
	 */
	private void init(String _url, String name, String content) {
		url = _url;

		// configure the save name if this is a local file
		if (url != null && url.startsWith("file://")) {
			saveName = url.substring(7, url.length());
			Main.println("Local file opened, setting save name to: "
					+ saveName);
		}

		if (content != null) {
			TextUtils tu = new TextUtils();
			// The name argument is overridden by the page title whenever content is passed in.
			name = tu.getHTMLPageTitle(content);
		}

		setBackground(Main.background);
		setSize(1000, 700);
		setIconImage(IO.getImageIconForPlatform(
				"iconEdit.png").getImage());

		TextViewer.setupGlassPaneListeners();
		// Menus are built before size, color and font run below, because those select radio items
		// that buildMenus puts into the bar.
		buildMenus();

		// The editor must exist before addListenersToEditor and before size, color and font, which
		// all act on it.
		editor = new TVTextArea(this);
		addListenersToEditor();
		editor.setOpaque(true);
		editor.setEditable(true);

		String pageText = null;

		// if there is either content or a URL, try and get the page text
		if (content != null) {
			pageText = content;
		} else if (url == null) {
			// new file
			pageText = "";
		} else {
			if (!url.toLowerCase().startsWith("file://")) {
				HTMLDownloadDialogue htmlDD =
					new HTMLDownloadDialogue(Main.focusedFrame, url, 
							postData, cookieString);
				PageWrapper downloadedPW = htmlDD.getContent();
				// user hit cancel or there was an error downloading the
				// page, so just return and don't create and show the
				// TextViewer
				if (downloadedPW == null) {
					return;
				} else {
					// The url field takes the downloaded url, so the title and later link
					// qualification use the address after any redirect.
					pageText = downloadedPW.getContent();
					// possibly redirected url
					url = downloadedPW.getURL();
				}
				
			} else {
				File file = new File(url.substring(7, url.length()));
				pageText = EncodingAwareLocalDocumentFileHandler.loadWithErrorHandling(file);
			}
		}
		
		// The title is set before the null check, so a frame left hidden by a failed load still
		// carries it.
		setTitle(url, name);

		// user hit cancel or there was an error loading the page, so just
		// return and don't create and show the TextViewer
		if (pageText == null) {
			return;
		}
		
		// strip carriage returns
		pageText = new TextUtils().convertToUnixNewlines(pageText);

		// Closing is routed through quit, which can refuse to close when the user cancels the
		// unsaved-edits warning.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}

			public void windowActivated(WindowEvent e) {
				// Main.focusedFrame serves as the dialogue parent elsewhere and supplies the
				// toolkit for clipboard checks in updateInterface.
				Main.focusedFrame = (JFrame) e.getSource();
			}
		});

		// These calls apply the stored settings and also write them back to the persisted settings
		// through size, color and font.
		size(PSM.getIns().getGRoot().getEditorSettings().getTextSizeConstrained());
		color(PSM.getIns().getGRoot().getEditorSettings().getTextColorConstrained());
		font(PSM.getIns().getGRoot().getEditorSettings().getTextFontConstrained());

		scroller = new JScrollPane(editor, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setBorder(null);
		
		// Must follow the scroller's creation, because updateLineNumberVisible reads the
		// scroller's row header.
		addLineNumbering(scroller);

		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);

		panel.add(getButtons(), BorderLayout.NORTH);
		panel.add(scroller, BorderLayout.CENTER);

		// Refreshes which buttons are enabled whenever the window becomes active, for example
		// after text was copied in another application.
		addWindowListener(new WindowAdapter() {
			public void windowActivated(WindowEvent e) {
				// add update to the event queueu
				updateInterface();
			}
		});

		if (problemViewer == null) {
			// no xml, no splitpane
			getContentPane().add(panel);
		} else {
			splitPane.add(panel);
			splitPane.add(problemViewer);
			splitPane.setOneTouchExpandable(true);
			getContentPane().add(splitPane);
			// A proportional divider location depends on the pane's current size, so 0.7 is
			// applied again on every resize and once more after setVisible.
			splitPane.setDividerLocation(0.7);
			splitPane.invalidate();
			splitPane.validate();

			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent e) {
					splitPane.setDividerLocation(0.7);
					splitPane.invalidate();
					splitPane.validate();
				}
			});
		}
		
		// don't show the Text Viewer if the problem viewer reports
		// that the content has changed
		if (problemViewer != null && problemViewer.contentHasChanged(pageText)) {
			Main.setWaitCursor(false);
			return;
		}
		
		Utils.centreFrame(this);
		setVisible(true);
		
		// quit removes the frame from this list again.
		Main.onScreenEditors.add(this);
		
		if (splitPane != null) {
			splitPane.setDividerLocation(0.7);
		}

		// The text is set before setupUndo attaches the undo listener, so the initial load cannot
		// be undone.
		editor.setText(pageText);

		editor.setCaretPosition(0);
		setupUndo();

		uneditedText = new String(pageText);

		// The problem viewer is initialised only after the editor holds the text.
		if (problemViewer != null) {
			problemViewer.init();
			problemViewer.setTextViewer(this);
		}
	}
	
	/**
	 * Line numbering is installed first, then updateLineNumberVisible removes it again if the
	 * stored setting hides it.
	 */
	private void addLineNumbering(JScrollPane scroller) {
		tln = new TextLineNumber(editor);
		tln.setUpdateFont(true);
		tln.setBackground(new Color(244, 244, 244));
		tln.setForeground(Color.GRAY);
		tln.setMinimumDisplayDigits(1);
		scroller.setRowHeaderView(tln);
		
		updateLineNumberVisible();
	}
	
	/**
	 * Shows or hides the line-number row header to match the persisted setting, and does nothing
	 * when the scroller already matches.
	 */
	private void updateLineNumberVisible() {
		// get current setting
		boolean isVisible = PSM.getIns().getGRoot().getEditorSettings().isShowLineNumbers();
		
		// get what is currently showing
		boolean wasVisible = scroller.getRowHeader().getView() != null;
		
		if (isVisible == wasVisible) return;
		
		if (isVisible) {
			scroller.setRowHeaderView(tln);
		} else {
			scroller.setRowHeaderView(null);
		}
	}

	//=================================================================
	//  MOUSE & KEY LISTENERS - START
	//=================================================================

	private static void setupGlassPaneListeners() {
		TextViewer.glassPaneKeyListener = new KeyListener() {
			public void keyPressed(KeyEvent e) {
				e.consume();
			}

			public void keyReleased(KeyEvent e) {
				e.consume();
			}

			public void keyTyped(KeyEvent e) {
				e.consume();
			}
		};

		TextViewer.glassPaneMouseListener = new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				e.consume();
			}

			public void mouseEntered(MouseEvent e) {
				e.consume();
			}

			public void mouseExited(MouseEvent e) {
				e.consume();
			}

			public void mousePressed(MouseEvent e) {
				e.consume();
			}

			public void mouseReleased(MouseEvent e) {
				e.consume();
			}
		};
	}

	//=================================================================
	//  MOUSE & KEY LISTENERS - END
	//=================================================================

	//=================================================================
	//  CURSOR - START
	//=================================================================

	public void setWaitCursor(boolean wait) {
		// Showing the glass pane puts it over the whole window, so the wait cursor covers
		// everything and the attached listeners absorb clicks and keys. Each call with true in
		// this file is followed by a call with false, which hides the pane and detaches the
		// listeners.
		Component glassPane = this.getGlassPane();
		if (glassPane != null) {
			if (wait) {
				glassPane.setVisible(true);
				glassPane.setCursor(waitCursor);
				glassPane.addKeyListener(TextViewer.glassPaneKeyListener);
				glassPane.addMouseListener(TextViewer.glassPaneMouseListener);
			} else {
				glassPane.setVisible(false);
				glassPane.setCursor(defaultCursor);
				glassPane.removeKeyListener(TextViewer.glassPaneKeyListener);
				glassPane.removeMouseListener(TextViewer.glassPaneMouseListener);
			}
		}
	}

	//=================================================================
	//  CURSOR - END
	//=================================================================

	//=================================================================
	//  GETTERS AND SETTERS - START
	//=================================================================

	public void setStandalone(boolean _standalone) {
		// Copied into every viewer opened from this one (new, open, download and FTP).
		standalone = _standalone;
	}

	public boolean isStandalone() {
		return standalone;
	}

	//=================================================================
	//  GETTERS AND SETTERS - END
	//=================================================================

	//=================================================================
	//  CALLED FUNCTIONS - START
	//=================================================================

	// returns true if text editor was quit
	public boolean quit() {
		// The warning is skipped when the global setting turns it off or when the text matches
		// uneditedText. Otherwise the dialogue's isExit decides whether to close. A false return
		// leaves the frame open and registered.
		if (!PSM.getIns().getGRoot().isDontShowWillLooseEditedTextWarning() && !uneditedText.equals(editor.getText())) {
			WillLooseEditedTextWarning wletw = new WillLooseEditedTextWarning(Main.focusedFrame, this);
			if (!wletw.isExit()) {
				return false;
			}
		}
		Main.onScreenEditors.remove(this);
		dispose();

		return true;
	}
	
	private void setTitle(String url, String title) {
		if (url != null && title != null && !url.equals(title)) {
			setTitle(" LanmeRen Editor :: " + url + 
					" :: " + title);
		} else if (url != null) {
			setTitle(" LanmeRen Editor :: " + url);
		} else if (title != null) {
			setTitle(" LanmeRen Editor :: " + title);
		} else {
			setTitle(" LanmeRen Editor");
		}
	}

	//=================================================================
	//  CALLED FUNCTIONS - END
	//=================================================================

	//=================================================================
	//  DISPLAY - START
	//=================================================================

	private JPanel getButtons() {
		ModernGradientPanel panel = null;
		// Both branches build a panel with the same arguments.
		if (Utils.isMacUITest()) {
			panel = new ModernGradientPanel(
					new Color(255, 255, 255),
					new Color(223, 223, 223),
					 53,
					new Color(255, 255, 255));
		} else {
			panel = new ModernGradientPanel(
					new Color(255, 255, 255),
					new Color(223, 223, 223),
					 53,
					new Color(255, 255, 255));
		}
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 5));

		panel.add(Box.createHorizontalStrut(5));

		// One listener serves every toolbar button and dispatches on the event source. Afterwards
		// it always refreshes enabled states and returns focus to the editor so typing can
		// continue.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == newButton) {
					newDoc();
				}
				if (e.getSource() == openButton) {
					openDoc();
				} else if (e.getSource() == saveButton) {
					save();
				} else if (e.getSource() == saveAsButton) {
					saveAs();
				} else if (e.getSource() == openFromWebButton) {
					openFromWeb();
				} else if (e.getSource() == ftpButton) {
					// The FTP choices appear as a popup centred on the FTP button.
					handleFTPButtonPress(ftpButton.getWidth() / 2, ftpButton.getHeight() / 2);
				} else if (e.getSource() == viewInBrowserButton) {
					viewInBrowser();
				} else if (e.getSource() == printButton) {
					print();
				} else if (e.getSource() == undoButton) {
					undo();
				} else if (e.getSource() == cutButton) {
					cut();
				} else if (e.getSource() == copyButton) {
					copy();
				} else if (e.getSource() == pasteButton) {
					paste();
				} else if (e.getSource() == findButton) {
					find();
				} else if (e.getSource() == tidyButton) {
					tidy();
				}
				updateInterface();
				editor.grabFocus();
			}
		};

		newButton.setOpaque(false);
		newButton.setToolTipText("New");
		newButton.setEnabled(true);
		newButton.addActionListener(al);
		panel.add(newButton);

		panel.add(Box.createHorizontalStrut(3));

		openButton.setOpaque(false);
		openButton.setToolTipText("Open");
		openButton.setEnabled(true);
		openButton.addActionListener(al);
		panel.add(openButton);

		panel.add(Box.createHorizontalStrut(3));

		saveButton.setOpaque(false);
		saveButton.setToolTipText("Save");
		saveButton.setEnabled(true);
		saveButton.addActionListener(al);
		panel.add(saveButton);

		panel.add(Box.createHorizontalStrut(3));

		saveAsButton.setOpaque(false);
		saveAsButton.setToolTipText("Save as");
		saveAsButton.setEnabled(true);
		saveAsButton.addActionListener(al);
		panel.add(saveAsButton);

		panel.add(Box.createHorizontalStrut(3));
		// Separators take their height from the save button's preferred height, so they line up
		// with the buttons.
		panel.add(new ButtonSeperator((int) saveButton.getPreferredSize()
				.getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		openFromWebButton.setOpaque(false);
		openFromWebButton.setToolTipText("Open from the web");
		openFromWebButton.setEnabled(true);
		openFromWebButton.addActionListener(al);
		panel.add(openFromWebButton);

		panel.add(Box.createHorizontalStrut(3));

		ftpButton.setOpaque(false);
		ftpButton.setToolTipText("FTP File");
		ftpButton.setEnabled(true);
		ftpButton.addActionListener(al);
		panel.add(ftpButton);

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) saveButton.getPreferredSize()
				.getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		viewInBrowserButton.setOpaque(false);
		viewInBrowserButton.setToolTipText("Preview in browser");
		viewInBrowserButton.setEnabled(true);
		viewInBrowserButton.addActionListener(al);
		panel.add(viewInBrowserButton);

		panel.add(Box.createHorizontalStrut(3));

		printButton.setOpaque(false);
		printButton.setToolTipText("Print");
		printButton.setEnabled(true);
		printButton.addActionListener(al);
		panel.add(printButton);

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) saveButton.getPreferredSize()
				.getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		undoButton.setOpaque(false);
		undoButton.setToolTipText("Undo");
		// Undo, cut and copy start disabled; updateInterface enables them once there is undo
		// history or a selection.
		undoButton.setEnabled(false);
		undoButton.addActionListener(al);
		panel.add(undoButton);

		panel.add(Box.createHorizontalStrut(3));

		cutButton.setOpaque(false);
		cutButton.setToolTipText("Cut");
		cutButton.setEnabled(false);
		cutButton.addActionListener(al);
		panel.add(cutButton);

		panel.add(Box.createHorizontalStrut(3));

		copyButton.setOpaque(false);
		copyButton.setToolTipText("Copy");
		copyButton.setEnabled(false);
		copyButton.addActionListener(al);
		panel.add(copyButton);

		panel.add(Box.createHorizontalStrut(3));

		pasteButton.setOpaque(false);
		pasteButton.setToolTipText("Paste");
		pasteButton.setEnabled(true);
		pasteButton.addActionListener(al);
		panel.add(pasteButton);

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) saveButton.getPreferredSize()
				.getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		findButton.setOpaque(false);
		findButton.setToolTipText("Find & Replace");
		findButton.setEnabled(true);
		findButton.addActionListener(al);
		panel.add(findButton);

		panel.add(Box.createHorizontalStrut(3));

		tidyButton.setOpaque(false);
		tidyButton.setToolTipText("Tidy to XHTML");
		tidyButton.setEnabled(true);
		tidyButton.addActionListener(al);
		panel.add(tidyButton);
		
		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) saveButton.getPreferredSize()
				.getHeight()));
		panel.add(Box.createHorizontalStrut(3));
		
		StyledButton help = 
				new StyledButton("help.png", "Help");
		help.setToolTipText(
				"Get help with using the LanmeRen html editor");
		help.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Main.showHelpForResource("editorwindow");
			}
		});
		panel.add(help);

		return panel;
	}

	//=================================================================
	//  DISPLAY - END
	//=================================================================

	//=================================================================
	//  LISTENERS - START
	//=================================================================

	private void addListenersToEditor() {
		// Enabled states are rechecked on every key release, because typing changes the selection,
		// the undo history and whether an html tag is present.
		editor.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				updateInterface();
				// Ctrl+E works only while Main.allowTVParseShortcut is set.
				if (Main.allowTVParseShortcut && 
						e.getKeyCode() == KeyEvent.VK_E
						&& e.isControlDown()) {
					showParsedView();
				}
			}
		});
	}
	
	/**
	 * Replaces the editor text with the ParserPrep output; uneditedText is left unchanged, so quit
	 * then warns about edits.
	 */
	private void showParsedView() {
		ParserPrep pp = new ParserPrep(editor.getText());
		editor.setText(pp.getPage());
		editor.setCaretPosition(0);
	}

	//=================================================================
	//  START FLOATOVER - START
	//=================================================================

	// menu copied and modified from jmenuBar
	// menu needs to be manually replaced when jmenuBar is modified
	public void launchFloatover(MouseEvent e) {
		// The popup is rebuilt on each call. Its local items copy the toolbar buttons' enabled
		// states, except tidy, which is always enabled here.
		JPopupMenu menu = new JPopupMenu();

		JMenuItem undo = new JMenuItem("Undo",
				IO.getImageIconForPlatformMenu("undoMenuItem.png"));
		undo.setEnabled(undoButton.isEnabled());
		menu.add(undo);

		menu.addSeparator();

		JMenuItem cut = new JMenuItem("Cut",
				IO.getImageIconForPlatformMenu("cutMenuItem.png"));
		cut.setEnabled(cutButton.isEnabled());
		menu.add(cut);

		JMenuItem copy = new JMenuItem("Copy",
				IO.getImageIconForPlatformMenu("copyMenuItem.png"));
		copy.setEnabled(copyButton.isEnabled());
		menu.add(copy);

		JMenuItem paste = new JMenuItem("Paste",
				IO.getImageIconForPlatformMenu("pasteMenuItem.png"));
		paste.setEnabled(pasteButton.isEnabled());
		menu.add(paste);

		menu.add(createInsertMenu());

		menu.addSeparator();

		JMenuItem tidy = new JMenuItem("Tidy to XHTML standard",
				IO.getImageIconForPlatformMenu("tidyMenuItem.png"));
		menu.add(tidy);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// These names refer to the popup's local items, which hide the menu-bar fields of
				// the same names.
				if (e.getSource() == undo)
					undo();
				else if (e.getSource() == cut)
					cut();
				else if (e.getSource() == copy)
					copy();
				else if (e.getSource() == paste)
					paste();
				else if (e.getSource() == tidy)
					tidy();
				updateInterface();
			}
		};
		undo.addActionListener(al);
		cut.addActionListener(al);
		copy.addActionListener(al);
		paste.addActionListener(al);
		tidy.addActionListener(al);

		menu.show(editor, e.getX(), e.getY());
	}

	/**
	 * Each item inserts the last whitespace-separated token of its own label at the caret. For
	 * example, "No break space      &nbsp;" inserts "&nbsp;". Any new label must keep its entity
	 * as the final token.
	 */
	private JMenu createInsertMenu() {
		JMenu menu = new JMenu("Insert");
		menu.setIcon(IO.getImageIconForPlatformMenu("insertMenuItem.png"));

		JMenuItem nbspItem = new JMenuItem("No break space"
				+ "      &nbsp;");
		JMenuItem quotItem = new JMenuItem("\"" + "      &quot;");
		JMenuItem ampItem = new JMenuItem("&" + "      &amp;");
		JMenuItem ltItem = new JMenuItem("<" + "      &lt;");
		JMenuItem gtItem = new JMenuItem(">" + "      &gt;");

		menu.add(nbspItem);
		menu.add(quotItem);
		menu.add(ampItem);
		menu.add(ltItem);
		menu.add(gtItem);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String title = ((JMenuItem) e.getSource()).getText();
				String esc = null;
				StringTokenizer st = new StringTokenizer(title);
				// Keeps only the last token. For example, "<" + "      &lt;" splits into "<" and
				// "&lt;", so "&lt;" is inserted.
				while (st.hasMoreTokens()) {
					esc = st.nextToken();
				}
				try {
					// The entity goes in at the caret without replacing any selection; a bad caret
					// offset is caught and nothing is inserted.
					editor.getDocument().insertString(editor.getCaretPosition(),
							esc, null);
				} catch (BadLocationException e1) {}
			}
		};
		nbspItem.addActionListener(al);
		quotItem.addActionListener(al);
		ampItem.addActionListener(al);
		ltItem.addActionListener(al);
		gtItem.addActionListener(al);

		return menu;
	}

	//=================================================================
	//  START FLOATOVER - END
	//=================================================================

	//=================================================================
	//  MENU - START
	//=================================================================

	private void saveRecent(String fileName) {
		List<String> dupes = new ArrayList<String>();
		for (String item: PSM.getIns().getGRoot().getEditorSettings()
				.getRecentlyUsedFiles()) {
			if (item.equals(fileName)) {
				dupes.add(item);
			}
		}
		PSM.getIns().getGRoot().getEditorSettings().removeAllRecentlyUsedFiles(dupes);
		PSM.getIns().getGRoot().getEditorSettings().addRecentlyUsedFiles(0, fileName);
		// The size is only cut back when it is exactly 11, so the list stays at 10 or fewer only
		// while each call adds a single entry.
		if (PSM.getIns().getGRoot().getEditorSettings().getRecentlyUsedFiles().size() == 11) {
			PSM.getIns().getGRoot().getEditorSettings().removeRecentlyUsedFiles(10);
		}
	}

	/**
	 * Built once by buildMenus, so files recorded later by saveRecent show up only in viewers
	 * created afterwards.
	 */
	private JMenu getRecentMenu() {
		JMenu menu = new JMenu("Open recent");
		menu.setIcon(IO.getImageIconMenu(
				"openDocumentMenuItem.png"));

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JMenuItem source = (JMenuItem) e.getSource();

				openDocImpl(source.getText());
			}
		};
		for (String filename: PSM.getIns().getGRoot().getEditorSettings()
				.getRecentlyUsedFiles()) {
			JMenuItem item = new JMenuItem(filename);
			item.addActionListener(al);
			menu.add(item);
		}
		if (PSM.getIns().getGRoot().getEditorSettings()
				.getRecentlyUsedFiles().size() == 0) {
			JMenuItem empty = new JMenuItem("Empty");
			empty.setEnabled(false);
			menu.add(empty);
		}

		return menu;
	}

	///////////////////////////////////////////////////////////////////////////////////
	// MENU - CALLBACKS - START
	///////////////////////////////////////////////////////////////////////////////////

	private void viewInBrowser() {
		// Previewing needs a url, because relative links are qualified against it before the copy
		// is written.
		if (url == null) {
			new YNRequestDialogue(
					"Cannot preview in browser, you must save first.",
							StyledDialogue2.WARNING, false);
			return;
		}
		Qualifier qualifier = new Qualifier();
		String qualifiedContent = qualifier.fullyQualifyLinkedFiles(
				url, editor.getText());
		EncodingAwareLocalDocumentFileHandler.saveWithErrorHandling(
				new File("app/BrowserView/browserPreview.htm"),
				qualifiedContent);

		// open the saved preview using the file protocol
		Utils.launchBrowser(
				new TextUtils().replaceAll
				("file://" + IO.getAbsPath() + "app/" +
						"BrowserView/browserPreview.htm", '\\', "/"));
	}

	private void newDoc() {
		// Deferred with invokeLater, so the calling listener finishes its updateInterface and
		// grabFocus before the new frame is built.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				newDocImpl();
			}
		});
	}

	private void newDocImpl() {
		PageWrapper pw = new PageWrapper();
		// A null url makes init start with empty text, so this always opens a separate empty
		// window.
		TextViewer tv = new TextViewer(null, null, pw, -1, null, null, null);
		tv.setStandalone(isStandalone());
		tv.getEditor().grabFocus();
	}

	private void openDoc() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				openDocImpl(null);
			}
		});
	}

	// called in by menu and user clicking recently used filename menu item
	private void openDocImpl(String localURL) {
		// With no url given, a file dialogue asks for one. It starts in the last used directory,
		// which defaults to the user's home, and the chosen directory is saved for next time.
		if (localURL == null) {
			
			if (PSM.getIns().getGRoot().getEditorSettings().getLastUsedFileDir() == null) {
				PSM.getIns().getGRoot().getEditorSettings()
				.setLastUsedFileDir(System.getProperty("user.home"));
			}
			FduTuple fduTuple = FileDialogUtils.getNewLoadFile(
					PSM.getIns().getGRoot().getEditorSettings().getLastUsedFileDir(), 
					"Load html page");
			if (fduTuple == null) {
				return;
			}
			PSM.getIns().getGRoot().getEditorSettings().setLastUsedFileDir(
					fduTuple.getDirectory());

			localURL = "file://" + fduTuple.getDirectory()
					+ fduTuple.getFile();

			localURL = new TextUtils().replaceAll(
					localURL, "\\", '/');
		}

		// The entry is recorded before the file is read, so a file that fails to load still goes
		// to the recent list.
		saveRecent(localURL);

		PageWrapper pw = new PageWrapper();
		pw.setURL(localURL);

		File file = new File(localURL.substring(7, localURL.length()));
		String pageText = EncodingAwareLocalDocumentFileHandler.loadWithErrorHandling(file);

		// user hit cancel or there was an error loading the page, so just return
		if (pageText == null) {
			return;
		}
		
		// strip carriage returns
		pageText = new TextUtils().convertToUnixNewlines(pageText);

		String pageTitle = new TextUtils().getHTMLPageTitle(pageText);

		// A window with any non-blank text is kept, and the file opens in a new viewer, whose init
		// reads it from disk again. A blank window is reused in place.
		if (!editor.getText().trim().equals("")) {
			TextViewer tv = new TextViewer(localURL,
					pageTitle, pw, -1, null, null, null);
			tv.setStandalone(isStandalone());
			tv.getEditor().grabFocus();
		} else {
			// Reusing this window updates saveName, url and uneditedText together, so save and
			// quit treat the loaded file as unchanged.
			saveName = localURL.substring(7, localURL.length());
			setTitle(localURL, pageTitle);
			url = localURL;
			uneditedText = pageText;
			editor.setText(pageText);
			editor.setCaretPosition(0);

			// A window built without a problem viewer keeps having none; otherwise a fresh viewer
			// for the new url replaces the old bottom component.
			if (problemViewer != null) {
				problemViewer = new ProblemViewer(pw, -1, this);
				problemViewer.init();
				problemViewer.setTextViewer(this);
				splitPane.setBottomComponent(problemViewer);
				splitPane.setDividerLocation(0.7);
				splitPane.invalidate();
				splitPane.validate();
			}
		}
	}

	private void openFromWeb() {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				openFromWebImpl();
			}
		});
	}

	private void openFromWebImpl() {
		// Returns at once when the dialogue was not confirmed.
		OpenFromWebDialogue ofwd = new OpenFromWebDialogue();
		if (!ofwd.wasOK()) {
			return;
		}

		// This local url hides the field; the field is set only when this window is reused.
		String url = ofwd.getText();

		String content = null;

		if (!url.toLowerCase().startsWith("file://")) {
			// Unlike init, this download sends no post data and no cookies.
			HTMLDownloadDialogue htmlDD =
				new HTMLDownloadDialogue(Main.focusedFrame, url);
			PageWrapper downloadedPW = htmlDD.getContent();
			// user hit cancel or there was an error downloading the
			// page, so just return and don't create and show the
			// TextViewer
			if (downloadedPW == null) {
				return;
			} else {
				content = downloadedPW.getContent();
				// possibly redirected url
				url = downloadedPW.getURL();
			}
		} else {
			File file = new File(url.substring(7, url.length()));
			content = EncodingAwareLocalDocumentFileHandler.loadWithErrorHandling(file);
		}

		// user hit cancel or there was an error loading the page, so just
		// return and don't create and show the TextViewer
		if (content == null) {
			return;
		}
		
		// strip carriage returns
		content = new TextUtils().convertToUnixNewlines(content);

		String name = new TextUtils().getHTMLPageTitle(content);

		if (!editor.getText().trim().equals("")) {
			PageWrapper pw = new PageWrapper();
			pw.setURL(url);
			TextViewer tv = new TextViewer(url, name,
					content, pw, -1);
			tv.setStandalone(isStandalone());
			tv.getEditor().grabFocus();
		} else {
			saveName = null;
			setTitle(url, name);
			this.url = url;

			uneditedText = new String(content);
			editor.setText(content);
			editor.setCaretPosition(0);

			if (problemViewer != null) {
				PageWrapper pw = new PageWrapper();
				pw.setURL(url);
				problemViewer = new ProblemViewer(pw, -1, this);
				problemViewer.init();
				problemViewer.setTextViewer(this);
				splitPane.setBottomComponent(problemViewer);
				splitPane.setDividerLocation(0.7);
				splitPane.invalidate();
				splitPane.validate();
			}
		}
	}

	public void save() {
		// Writes the text with Windows newlines where convertToWindowsNewlinesIfNeeded applies.
		// uneditedText is refreshed only when the write succeeds, so after a failed write quit
		// still warns.
		if (saveName != null) {
			setWaitCursor(true);
			
			if (EncodingAwareLocalDocumentFileHandler.saveWithErrorHandling(
					new File(saveName),
					TextUtils.convertToWindowsNewlinesIfNeeded(
							editor.getText()))) {
				uneditedText = new String(editor.getText());
			}
			
			setWaitCursor(false);
		} else {
			saveAs();
		}
	}

	public String getURL() {
		return url;
	}

	public boolean containsHTMLTag() {
		// Matching is case-sensitive for just two spellings: "<html" and "<HTML" count, "<Html"
		// does not. The result decides whether tidy, preview and link conversion are enabled.
		String text = getText();
		return text.contains("<html") || 
		text.contains("<HTML");
	}

	private void saveAs() {
		// Utils.saveHTMLPage asks for a location and writes the text; a null result means nothing
		// was saved, and all state then stays as it was.
		setWaitCursor(true);
		FduTuple fduTuple = new Utils().saveHTMLPage(
				TextUtils.convertToWindowsNewlinesIfNeeded(editor.getText()), this);
		setWaitCursor(false);

		if (fduTuple != null) {
			saveName = fduTuple.getDirectory()
					+ fduTuple.getFile();
			uneditedText = new String(editor.getText());
			
			String name = new TextUtils().getHTMLPageTitle(editor.getText());
			String localURL = "file://" + fduTuple.getDirectory()
			+ fduTuple.getFile();

			localURL = new TextUtils().replaceAll(localURL, "\\", '/');

			url = localURL;

			setTitle(localURL, name);

			PageWrapper pw = new PageWrapper();
			pw.setURL(localURL);

			saveRecent(localURL);

			// As in openDocImpl, the problem viewer is rebuilt for the new url only if this window
			// has one.
			if (problemViewer != null) {
				problemViewer = new ProblemViewer(pw, -1, this);
				problemViewer.init();
				problemViewer.setTextViewer(this);
				splitPane.setBottomComponent(problemViewer);
				splitPane.setDividerLocation(0.7);
				splitPane.invalidate();
				splitPane.validate();
			}
		}
	}
	
	/**
	 * x and y are relative to the FTP button; the toolbar passes its centre.
	 */
	private void handleFTPButtonPress(int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		JMenuItem openDoc = new JMenuItem("Open via FTP", KeyEvent.VK_O);
		openDoc.setIcon(IO.getImageIconMenu(
				"openDocumentMenuItem.png"));
		menu.add(openDoc);

		JMenuItem saveAs = new JMenuItem("Save via FTP", KeyEvent.VK_A);
		saveAs.setIcon(IO.getImageIconMenu("saveAsMenuItem.png"));
		menu.add(saveAs);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Compares against the local popup items declared just above.
				if (e.getSource().equals(openDoc))
					ftpOpen();
				else if (e.getSource().equals(saveAs))
					ftpSaveAs();
			}
		};
		openDoc.addActionListener(al);
		saveAs.addActionListener(al);

		menu.show(ftpButton, x, y);
	}

	private void ftpSaveAs() {
	
		// A null client means no connection was made, and nothing further happens.
		FTPConnector ftpConnector = new FTPConnector(getThis());
		if (ftpConnector.getClient() != null) {
			// mode 0: save
			new FTPBrowser(getThis(), 
					ftpConnector.getClient(), 
					0, "", "Save", "Save via FTP", editor.getText());
		}
	}

	private void ftpOpen() {
	
		FTPConnector ftpConnector = new FTPConnector(getThis());
		if (ftpConnector.getClient() != null) {
			// mode 1: open
			FTPBrowser ftpb = 
				new FTPBrowser(getThis(), 
						ftpConnector.getClient(), 
						1, "", "Open", "Open via FTP", null);

			// The fetched text is used only after a confirmed dialogue and only in a window that
			// has a problem viewer.
			if (ftpb.wasOK() && problemViewer != null) {
				String pageText = new TextUtils().convertToUnixNewlines(
						ftpb.getFile());
				
				if (!editor.getText().trim().equals("")) {
					// Non-blank windows are kept, and the FTP text opens in a new viewer with no
					// url.
					TextViewer tv = new TextViewer(pageText);
					tv.setStandalone(getThis().isStandalone());
					tv.getEditor().grabFocus();
				} else {
					TextUtils tu = new TextUtils();
					String name = tu.getHTMLPageTitle(pageText);
					setTitle(null, name);

					// The FTP file has no local path, so url and saveName are cleared and the next
					// save asks for a location.
					getThis().url = null;
					saveName = null;

					uneditedText = pageText;

					editor.setText(pageText);
					editor.setCaretPosition(0);

					problemViewer = new ProblemViewer(new PageWrapper(), -1,
							getThis());
					problemViewer.init();
					problemViewer.setTextViewer(getThis());
					splitPane.setBottomComponent(problemViewer);
					splitPane.setDividerLocation(0.7);
					splitPane.invalidate();
					splitPane.validate();
				}
			}
		}
	}
	
	public TextViewer getThis() {
		return this;
	}

	private void print() {
		// Maps the window's size and colour settings to TextPrinter constants; values that match
		// none fall back to MEDIUM and BLACK.
		int size = TextPrinter.MEDIUM;
		if (currentSize == PSEditorSettings.SMALL) {
			size = TextPrinter.SMALL;
		} else if (currentSize == PSEditorSettings.MEDIUM) {
			size = TextPrinter.MEDIUM;
		} else if (currentSize == PSEditorSettings.LARGE) {
			size = TextPrinter.LARGE;
		}

		int color = TextPrinter.BLACK;
		if (currentColor == PSEditorSettings.BLACK) {
			color = TextPrinter.BLACK;
		} else if (currentColor == PSEditorSettings.RED) {
			color = TextPrinter.RED;
		} else if (currentColor == PSEditorSettings.GREEN) {
			color = TextPrinter.GREEN;
		} else if (currentColor == PSEditorSettings.BLUE) {
			color = TextPrinter.BLUE;
		}
	
		setWaitCursor(true);
		new TextPrinter(
				size, color, TextPrinter.DEFAULT_LINE_SPACING, 
				TextPrinter.DEFAULT_HORIZONTAL_ALLOWANCE, 
				TextPrinter.DEFAULT_VERTICAL_ALLOWANCE, 
				editor.getText(), url, false, ' ',
				0, 0);
		setWaitCursor(false);
	}

	private void pageSettings() {
		setWaitCursor(true);
		TextPrinter.formatDialogue();
		setWaitCursor(false);
	}

	private void setupUndo() {
		// A new UndoManager records every undoable edit on the editor's document from this point
		// on; init is the only caller.
		undoManager = new UndoManager();
		UndoListener ul = new UndoListener(undoManager);
		editor.getDocument().addUndoableEditListener(ul);
	}

	private void undo() {
		// UndoManager.undo throws CannotUndoException when there is nothing to undo, hence the
		// canUndo check.
		if (undoManager.canUndo()) {
			undoManager.undo();
		}
		updateInterface();
	}

	private void copy() {
		editor.copy();
	}

	private void cut() {
		editor.cut();
	}

	private void paste() {
		editor.paste();
	}

	private void selectAll() {
		editor.selectAll();
		updateInterface();
	}

	private void find() {
		setWaitCursor(true);
		// deals with the rest of it
		new FindDialogue(this);
		setWaitCursor(false);
	}

	private void convertLinksToAbsolute() {
		// Relative links are qualified against url, so a document with no url is refused with a
		// warning. uneditedText is not updated, so the change counts as an unsaved edit.
		if (url == null) {
			new YNRequestDialogue(
					"Cannot convert links, you must save first.",
							StyledDialogue2.WARNING, false);
			return;
		}
		Qualifier qualifier = new Qualifier();
		String qualifiedContent = qualifier.fullyQualifyLinkedFiles(
				url, editor.getText());
		editor.setText(qualifiedContent);
		editor.setCaretPosition(0);
	}

	private void tidy() {
		TidyOutput tidyOutput =
			new TextUtils().tidyHTML(editor.getText());

		// When tidying fails, a warning appears and the editor text is left untouched.
		if (tidyOutput.hasNoRecoverError()) {
			new InfoDialogue(
					"Couldn't Tidy because the html contains errors, "
					+ "please check & try again.",
					InfoDialogue.WARNING);
			return;
		}

		editor.setText(tidyOutput.getTidiedHTML());
		editor.setCaretPosition(0);

		// no problem viewer, nothing to re-check
		if (problemViewer == null) {
			return;
		}

		boolean reCheck;

		// When the ask setting is on, the dialogue's answer is also stored as the default used
		// once asking is turned off.
		if (PSM.getIns().getGRoot().getEditorSettings().isAskAboutReCheckingAfterTidy()) {
			ReCheckAfterTidy rcat = new ReCheckAfterTidy(this);
			reCheck = rcat.wasReCheck();
			PSM.getIns().getGRoot().getEditorSettings().setReCheckAfterTidy(reCheck);
		}else {
			reCheck = PSM.getIns().getGRoot().getEditorSettings().isReCheckAfterTidy();
		}

		// Re-checking runs against the problem viewer, which is never null at this point.
		if (reCheck) {
			problemViewer.checkAllAgain();
		}
	}

	private void tidySettings() {
		new TidySettingsDialogue(this);
	}

	private void color(int c) {
		// The value is stored even when it matches none of the four colours; the foreground then
		// stays as it was and no colour item is selected.
		currentColor = c;
		PSM.getIns().getGRoot().getEditorSettings().setTextColor(c);

		black.setSelected(false);
		red.setSelected(false);
		blue.setSelected(false);
		green.setSelected(false);
		if (c == PSEditorSettings.BLACK) {
			editor.setForeground(Color.black);
			black.setSelected(true);
		} else if (c == PSEditorSettings.RED) {
			editor.setForeground(Color.red);
			red.setSelected(true);
		} else if (c == PSEditorSettings.BLUE) {
			editor.setForeground(Color.blue);
			blue.setSelected(true);

		} else if (c == PSEditorSettings.GREEN) {
			editor.setForeground(Color.green);
			green.setSelected(true);
		}
	}

	private void font(String font) {
		// The name is passed straight to the Font constructor in updateEditorFont, even when it
		// matches none of the three items.
		currentFont = font;
		PSM.getIns().getGRoot().getEditorSettings().setTextFont(font);

		serif.setSelected(false);
		sansSerif.setSelected(false);
		monospaced.setSelected(false);

		if (font.equals(PSEditorSettings.SERIF)) {
			serif.setSelected(true);
		} else if (font.equals(PSEditorSettings.SANS_SERIF)) {
			sansSerif.setSelected(true);
		} else if (font.equals(PSEditorSettings.MONOSPACED)) {
			monospaced.setSelected(true);
		}

		updateEditorFont();
	}

	private void size(int s) {
		currentSize = s;
		PSM.getIns().getGRoot().getEditorSettings().setTextSize(s);

		small.setSelected(false);
		medium.setSelected(false);
		large.setSelected(false);

		if (s == PSEditorSettings.SMALL) {
			small.setSelected(true);
		} else if (s == PSEditorSettings.MEDIUM) {
			medium.setSelected(true);
		} else if (s == PSEditorSettings.LARGE) {
			large.setSelected(true);
		}

		updateEditorFont();
	}

	private void updateEditorFont() {
		// Maps size to points: SMALL 10, MEDIUM 14, LARGE 18. For example, MEDIUM with the
		// monospaced setting gives new Font(currentFont, Font.PLAIN, 14); a size matching none
		// keeps the current font.
		if (currentSize == PSEditorSettings.SMALL) {
			editor.setFont(new Font(currentFont, Font.PLAIN, 10));
		} else if (currentSize == PSEditorSettings.MEDIUM) {
			editor.setFont(new Font(currentFont, Font.PLAIN, 14));
		} else if (currentSize == PSEditorSettings.LARGE) {
			editor.setFont(new Font(currentFont, Font.PLAIN, 18));
		}
	}

	private void buildMenus() {
		// Builds the menu bar. Help, About and the line-number item have their own listeners;
		// every other item goes through the shared listener at the end, which also refreshes
		// enabled states and refocuses the editor.
		JMenuBar bar = new JMenuBar();

		JMenu file = new JMenu("File");
		file.setMnemonic('f');

		JMenuItem newDoc = new JMenuItem("New", KeyEvent.VK_N);
		newDoc.setIcon(IO.getImageIconForPlatformMenu(
				"newDocumentMenuItem.png"));
		newDoc.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_N, Main
				.getPlaformControlKeyMask()));
		file.add(newDoc);

		JMenuItem openDoc = new JMenuItem("Open", KeyEvent.VK_O);
		openDoc.setIcon(IO.getImageIconForPlatformMenu(
				"openDocumentMenuItem.png"));
		openDoc.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_O, Main
				.getPlaformControlKeyMask()));
		file.add(openDoc);

		file.add(getRecentMenu());

		file.addSeparator();

		JMenuItem save = new JMenuItem("Save", KeyEvent.VK_S);
		save.setIcon(IO.getImageIconForPlatformMenu(
				"saveMenuItem.png"));
		save.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S, Main
				.getPlaformControlKeyMask()));
		file.add(save);

		JMenuItem saveAs = new JMenuItem("Save As...", KeyEvent.VK_A);
		saveAs.setIcon(IO.getImageIconForPlatformMenu(
				"saveAsMenuItem.png"));
		file.add(saveAs);

		file.addSeparator();

		JMenuItem openFromWeb = new JMenuItem("Open from the web",
				KeyEvent.VK_W);
		openFromWeb.setIcon(IO.getImageIconForPlatformMenu(
				"openFromWebMenuItem.png"));
		file.add(openFromWeb);
		
		JMenu ftpMenu = new JMenu("FTP");
		ftpMenu.setIcon(IO.getImageIconForPlatformMenu(
				"ftpMenuItem.png"));
		file.add(ftpMenu);
		
		JMenuItem ftpOpen = new JMenuItem("Open via FTP",
				KeyEvent.VK_O);
		ftpOpen.setIcon(IO.getImageIconForPlatformMenu(
				"openDocumentMenuItem.png"));
		ftpMenu.add(ftpOpen);
		
		JMenuItem ftpSaveAs = new JMenuItem("Save via FTP",
				KeyEvent.VK_S);
		ftpSaveAs.setIcon(IO.getImageIconForPlatformMenu("saveAsMenuItem.png"));
		ftpMenu.add(ftpSaveAs);

		file.addSeparator();

		viewInBrowser.setIcon(IO.getImageIconForPlatformMenu(
				"viewInBrowserMenuItem.png"));
		viewInBrowser.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_B, Main
				.getPlaformControlKeyMask()));
		file.add(viewInBrowser);

		JMenuItem pageSettings = new JMenuItem("Printer page setup",
				KeyEvent.VK_U);
		pageSettings.setIcon(IO.getImageIconForPlatformMenu(
				"printSettingsMenuItem.png"));
		file.add(pageSettings);

		JMenuItem print = new JMenuItem("Print", KeyEvent.VK_P);
		print.setIcon(IO.getImageIconForPlatformMenu(
				"printMenuItem.png"));
		print.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_P, Main
				.getPlaformControlKeyMask()));
		file.add(print);

		file.addSeparator();

		JMenuItem close = new JMenuItem("Exit", KeyEvent.VK_X);
		close.setIcon(IO.getImageIconForPlatformMenu(
				"exitMenuItem.png"));
		// Exit uses Alt+F4, or Cmd+Q on a Mac.
		if (!Utils.isMac()) {
			close.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_F4, KeyEvent.ALT_MASK));
		} else {
			close.setAccelerator(KeyStroke.getKeyStroke(
					KeyEvent.VK_Q, KeyEvent.META_MASK));
		}
		file.add(close);

		bar.add(file);

		JMenu edit = new JMenu("Edit");
		edit.setMnemonic('e');
		undo.setIcon(IO.getImageIconForPlatformMenu(
				"undoMenuItem.png"));
		undo.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_Z, Main
				.getPlaformControlKeyMask()));
		undo.setEnabled(false);
		edit.add(undo);

		edit.addSeparator();

		cut.setIcon(IO.getImageIconForPlatformMenu(
				"cutMenuItem.png"));
		cut.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_X, Main
				.getPlaformControlKeyMask()));
		cut.setEnabled(false);
		edit.add(cut);

		copy.setIcon(IO.getImageIconForPlatformMenu(
				"copyMenuItem.png"));
		copy.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_C, Main
				.getPlaformControlKeyMask()));
		copy.setEnabled(false);
		edit.add(copy);

		paste.setIcon(IO.getImageIconForPlatformMenu(
				"pasteMenuItem.png"));
		paste.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_V, Main
				.getPlaformControlKeyMask()));
		edit.add(paste);

		JMenuItem selectAll = new JMenuItem("Select all",
				KeyEvent.VK_A);
		// Outside a Mac, a blank 16 by 16 icon keeps this item's text in line with the items that
		// carry icons.
		selectAll.setIcon((Utils.isMac()) ? null : new BlankIcon(16, 16));
		selectAll.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_A, Main
				.getPlaformControlKeyMask()));
		edit.add(selectAll);

		edit.addSeparator();

		edit.add(createInsertMenu());

		JMenuItem find = new JMenuItem("Find & replace text",
				KeyEvent.VK_F);
		find.setIcon(IO.getImageIconForPlatformMenu(
				"findMenuItem.png"));
		find.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_F, Main
				.getPlaformControlKeyMask()));
		edit.add(find);

		edit.addSeparator();

		convertLinksToAbsolute.setIcon((Utils.isMac()) ? null : new BlankIcon(
				16, 16));
		edit.add(convertLinksToAbsolute);

		tidy.setIcon(IO.getImageIconForPlatformMenu(
				"tidyMenuItem.png"));
		tidy.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_T, Main
				.getPlaformControlKeyMask()));
		edit.add(tidy);

		JMenuItem tidySettings = new JMenuItem("Tidy Settings",
				KeyEvent.VK_S);
		tidySettings.setIcon((Utils.isMac()) ? null : new BlankIcon(16, 16));
		edit.add(tidySettings);

		bar.add(edit);

		JMenu view = new JMenu("View");
		view.setMnemonic('v');
		JMenu textSize = new JMenu("Text size");
		textSize.setMnemonic('s');

		small.setMnemonic('s');
		textSize.add(small);

		medium.setMnemonic('m');
		textSize.add(medium);

		large.setMnemonic('l');
		textSize.add(large);

		view.add(textSize);

		JMenu color = new JMenu("Color");
		color.setMnemonic('c');

		black.setMnemonic('b');
		color.add(black);

		red.setMnemonic('r');
		color.add(red);
		red.setForeground(Color.red);

		blue.setMnemonic('u');
		color.add(blue);
		blue.setForeground(Color.blue);

		green.setMnemonic('g');
		color.add(green);
		green.setForeground(Color.green);

		view.add(color);

		bar.add(view);

		JMenu textFont = new JMenu("Text font");
		textFont.setMnemonic('f');

		serif.setMnemonic('s');
		textFont.add(serif);

		sansSerif.setMnemonic('a');
		textFont.add(sansSerif);

		monospaced.setMnemonic('m');
		textFont.add(monospaced);

		view.add(textFont);

		// START LINE NUMBERING MENU ITEM
		final JCheckBoxMenuItem showLineNumbers =
				new JCheckBoxMenuItem("Show line numbers");
		showLineNumbers.setMnemonic('l');
		// Starts from the persisted setting. A toggle stores the new value and updates only this
		// window; other open viewers keep their row headers.
		showLineNumbers.setSelected(PSM.getIns().getGRoot().getEditorSettings().isShowLineNumbers());
		showLineNumbers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PSM.getIns().getGRoot().getEditorSettings().setShowLineNumbers(
						showLineNumbers.isSelected());
				updateLineNumberVisible();
			}
		});
		view.add(showLineNumbers);
		// END LINE NUMBERING MENU ITEM

		JMenu help = new JMenu("Help");
		help.setMnemonic('h');

		bar.add(help);

		JMenuItem helpItem = new JMenuItem("Help");
		helpItem.setIcon(IO.getImageIconForPlatformMenu(
				"helpMenuItem.png"));
		helpItem.setMnemonic('h');
		helpItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_F1, 0));
		helpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Main.showHelpForResource("editorwindow");
			}
		});
		help.add(helpItem);

		JMenuItem about = new JMenuItem("About LanmeRen");
		about.setIcon(IO.getImageIconForPlatformMenu(
				"infoMenuItem.png"));
		about.setMnemonic('a');
		about.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new AboutDialogue();
			}
		});
		help.add(about);
		bar.add(help);

		setJMenuBar(bar);

		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Compares by event source; each item is a separate component, so exactly one
				// branch runs per event.
				if (e.getSource().equals(newDoc)) {
					newDoc();
				} else if (e.getSource().equals(openDoc)) {
					openDoc();
				} else if (e.getSource().equals(save)) {
					save();
				} else if (e.getSource().equals(saveAs)) {
					saveAs();
				} else if (e.getSource().equals(openFromWeb)) {
					openFromWeb();
				} else if (e.getSource().equals(ftpOpen)) {
					ftpOpen();
				} else if (e.getSource().equals(ftpSaveAs)) {
					ftpSaveAs();
				} else if (e.getSource().equals(viewInBrowser)) {
					viewInBrowser();
				} else if (e.getSource().equals(print)) {
					print();
				} else if (e.getSource().equals(pageSettings)) {
					pageSettings();
				} else if (e.getSource().equals(close)) {
					// Exit goes through quit, so the unsaved-edits warning also applies here.
					quit();
				} else if (e.getSource().equals(undo)) {
					undo();
				} else if (e.getSource().equals(copy)) {
					copy();
				} else if (e.getSource().equals(cut)) {
					cut();
				} else if (e.getSource().equals(paste)) {
					paste();
				} else if (e.getSource().equals(selectAll)) {
					selectAll();
				} else if (e.getSource().equals(find)) {
					find();
				} else if (e.getSource().equals(tidy)) {
					tidy();
				} else if (e.getSource().equals(convertLinksToAbsolute)) {
					convertLinksToAbsolute();
				} else if (e.getSource().equals(tidySettings)) {
					tidySettings();
				} else if (e.getSource().equals(small)) {
					size(PSEditorSettings.SMALL);
				} else if (e.getSource().equals(medium)) {
					size(PSEditorSettings.MEDIUM);
				} else if (e.getSource().equals(large)) {
					size(PSEditorSettings.LARGE);
				} else if (e.getSource().equals(black)) {
					color(PSEditorSettings.BLACK);
				} else if (e.getSource().equals(red)) {
					color(PSEditorSettings.RED);
				} else if (e.getSource().equals(blue)) {
					color(PSEditorSettings.BLUE);
				} else if (e.getSource().equals(green)) {
					color(PSEditorSettings.GREEN);
				} else if (e.getSource().equals(serif)) {
					font(PSEditorSettings.SERIF);
				} else if (e.getSource().equals(sansSerif)) {
					font(PSEditorSettings.SANS_SERIF);
				} else if (e.getSource().equals(monospaced)) {
					font(PSEditorSettings.MONOSPACED);
				}
				updateInterface();
				editor.grabFocus();
			}
		};
		newDoc.addActionListener(al);
		openDoc.addActionListener(al);
		save.addActionListener(al);
		saveAs.addActionListener(al);
		openFromWeb.addActionListener(al);
		ftpOpen.addActionListener(al);
		ftpSaveAs.addActionListener(al);
		undo.addActionListener(al);
		copy.addActionListener(al);
		cut.addActionListener(al);
		paste.addActionListener(al);
		find.addActionListener(al);
		selectAll.addActionListener(al);
		viewInBrowser.addActionListener(al);
		print.addActionListener(al);
		pageSettings.addActionListener(al);
		close.addActionListener(al);
		convertLinksToAbsolute.addActionListener(al);
		tidy.addActionListener(al);
		tidySettings.addActionListener(al);
		small.addActionListener(al);
		medium.addActionListener(al);
		large.addActionListener(al);
		black.addActionListener(al);
		red.addActionListener(al);
		blue.addActionListener(al);
		green.addActionListener(al);
		serif.addActionListener(al);
		sansSerif.addActionListener(al);
		monospaced.addActionListener(al);
	}

	//=================================================================
	//  MENU - CALLBACKS - END
	//=================================================================

	//=================================================================
	//  MENU - END
	//=================================================================

	//=================================================================
	//  INTERFACE UPDATE - START
	//=================================================================

	public void updateInterface() {
		// The worker thread only posts a Runnable, so the refresh runs later on the event thread,
		// after events already queued. Any thread may therefore call this method.
		Thread t = new Thread() {
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Copy and cut need a selection; getSelectedText returns null when nothing
						// is selected.
						copy.setEnabled(editor.getSelectedText() != null);
						cut.setEnabled(editor.getSelectedText() != null);
						undo.setEnabled(undoManager.canUndo());

						copyButton.setEnabled(editor.getSelectedText() != null);
						cutButton.setEnabled(editor.getSelectedText() != null);
						undoButton.setEnabled(undoManager.canUndo());

						// Any failure while reading the clipboard lands in the catch and disables
						// paste. Examples are a null focused frame, a clipboard with no text or an
						// unsupported flavour.
						try {
							Toolkit toolKit = Main.focusedFrame
									.getToolkit();
							Clipboard clipboard = toolKit
									.getSystemClipboard();
							paste
									.setEnabled(clipboard.getContents(this)
											.getTransferData(
													DataFlavor.plainTextFlavor) != null);
							pasteButton.setEnabled(clipboard.getContents(this)
									.getTransferData(
											DataFlavor.plainTextFlavor) != null);
						} catch (Exception cbe) {
							Main.println("Judging clipboard error in TextViewer: "
											+ cbe);
							paste.setEnabled(false);
							pasteButton.setEnabled(false);
						}

						// Enabling tidy, preview and link conversion depends on containsHTMLTag.
						boolean containsHTML = containsHTMLTag();

						tidy.setEnabled(containsHTML);
						viewInBrowser.setEnabled(containsHTML);
						convertLinksToAbsolute.setEnabled(containsHTML);
						tidyButton.setEnabled(containsHTML);
						viewInBrowserButton.setEnabled(containsHTML);
					}
				});
			}
		};
		t.start();
	}

	//=================================================================
	//  INTERFACE UPDATE - END
	//=================================================================

	//=================================================================
	//  EDITOR DISPLAY - START
	//=================================================================

	public Object highlight(int pos1, int pos2, Color color) {
		// Same as the four-argument form with moveCursor true.
		return highlight(pos1, pos2, color, true);
	}
	
	
	/**
	 * Adds a coloured highlight over pos1 to pos2 and returns the tag that removeHighlight needs;
	 * on a bad offset it logs and returns null. The cast assumes the editor's highlighter is a
	 * DefaultHighlighter.
	 */
	public Object highlight(int pos1, int pos2, Color color, boolean moveCursor) {
		editor.grabFocus();
		Highlighter.HighlightPainter highlightPainter = 
			new DefaultHighlighter.DefaultHighlightPainter(color);
		Highlighter highlighter = editor.getHighlighter();
		
		((DefaultHighlighter) highlighter).setDrawsLayeredHighlights(false);
		Object tag = null;
		
		
        try {
			tag = highlighter.addHighlight(pos1, pos2, highlightPainter);
		} catch (BadLocationException e) {
			Main.println("BadLocationException happening when highlighting the doc: " +
        			e);
		}
		
		// move the caret (nudging it when it is already in place) so the
		// highlighted text is scrolled into view
		if (moveCursor) {
			// The caret jumps to the nearer end. For example, with pos1 10 and pos2 20: a caret at
			// 25 goes to 10, a caret at 5 goes to 20, and a caret already at 20 steps to 19 and
			// back, so the view still scrolls.
			if (editor.getCaretPosition() > pos2) {
				if (editor.getCaretPosition() == pos1) {
					editor.setCaretPosition(pos1 - 1);
					editor.setCaretPosition(pos1);
				} else {
					editor.setCaretPosition(pos1);
				}
			} else {
				if (editor.getCaretPosition() == pos2) {
					editor.setCaretPosition(pos2 - 1);
					editor.setCaretPosition(pos2);
				} else {
					editor.setCaretPosition(pos2);
				}
			}
		}
	
		// Forces layout and a repaint so the new highlight appears at once.
		editor.invalidate();
		editor.validate();
		editor.repaint();
		
		return tag;
	}

	/**
	 * hp must be a tag returned by highlight.
	 */
	public void removeHighlight(Object hp) {
		editor.getHighlighter().removeHighlight(hp);
	}
	
	//=================================================================
	//  EDITOR DISPLAY - END
	//=================================================================

	//=================================================================
	//  EDITOR ACCESS - START
	//=================================================================
	public void addDocumentListener(DocumentListener dl) {
    	// The listener attaches to the current document; JTextArea.setText replaces the content of
    	// that same document, so the listener keeps working after loads, tidy and opens.
    	editor.getDocument().addDocumentListener(dl);
    }
    	
	public int getTextLength() {
		// Builds the full text on each call to measure it.
		return editor.getText().length();
	}

	public String getText() {
		return editor.getText();
	}

	public JTextArea getEditor() {
		return editor;
	}
	
	//=================================================================
	//  EDITOR ACCESS - END
	//=================================================================

}
