/*
 * Builds and drives the desktop window of a site-trawling program. initUI assembles the frame, the
 * menu bar, the URL and scope header, the tabbed results and the status bar, and static fields
 * hold the controls and the run state. A trawl moves through start, an optional pause and resume,
 * stop and spiderFinished. Each step switches menu items, toolbar buttons and media controls
 * together, while busy, pauseOn and waitingToStop track the phase. Scope, turbo, alert and archive
 * controls read and write profile settings through PSM, and updateInterface works out which
 * controls are enabled from the current result views. Exit goes through windowClosing, which can
 * stay resident in the system tray when timers exist.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.AboutDialogue;
import com.lanmeren.dialogues.AdvancedSettingsDialogue;
import com.lanmeren.dialogues.AlertSettings;
import com.lanmeren.dialogues.AutomaticArchiveSettingsWizard;
import com.lanmeren.dialogues.CreateFilterDialogue;
import com.lanmeren.dialogues.EnterKeyRegistrationDialogue;
import com.lanmeren.dialogues.ExportOnceWizard;
import com.lanmeren.dialogues.HtmlExportBrandingSettingsDialogue;
import com.lanmeren.dialogues.IgnoreManager;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.MaxPagesForLicense;
import com.lanmeren.dialogues.PopupChecker;
import com.lanmeren.dialogues.ScopeDialogue;
import com.lanmeren.dialogues.TimerInfoDialog;
import com.lanmeren.dialogues.TimerManagerDialogue;
import com.lanmeren.dialogues.TimersWarning;
import com.lanmeren.dialogues.TurboWarningDialogue;
import com.lanmeren.dialogues.UpdateChecker;
import com.lanmeren.dialogues.ViewTallys;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSRectangle;
import com.lanmeren.persistence.impl.PSScope;
import com.lanmeren.persistence.impl.PSTimer;
import com.lanmeren.searchers.DeprecatedCheck;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.searchers.UserSearch;
import com.lanmeren.seo.SeoCheckView;
import com.lanmeren.seo.SeoSettingsDialogue;
import com.lanmeren.widgets.AdSliderDialogue;
import com.lanmeren.widgets.ButtonSeperator;
import com.lanmeren.widgets.HeaderLayout;
import com.lanmeren.widgets.ModernGradientPanel;
import com.lanmeren.widgets.ScopeCombo;
import com.lanmeren.widgets.StyledButton;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.TrialExitDialogue;
import com.lanmeren.widgets.URLCombo;
import com.lanmeren.widgets.URLComboChangeListener;
import com.lanmeren.widgets.YNRequestDialogue;
import com.install4j.api.launcher.StartupNotification;
import com.wintertree.ssce.LicenseKey;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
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
import java.awt.print.PageFormat;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class Main {
	/**
	 * None of these version values is derived from another, so changing the version means editing
	 * VERSION_MAJOR, VERSION_MINOR, versionString and updateVersion each by hand.
	 */
	public final static int VERSION_MAJOR = 4;
	public final static int VERSION_MINOR = 5;
	public final static int VERSION_BUILD = 0;

	public static boolean allowTVParseShortcut = false;
	/**
	 * Version labels from "4.4" back to "3.0", ordered newest first; the array is public and is
	 * not read inside this class.
	 */
	public static String[] importSettingsVersionStrings = { "4.4", "4.3", "4.2", "4.1", "4.0", "3.9", "3.8", "3.7", "3.6",
			"3.5", "3.4", "3.3", "3.2", "3.1", "3.0" };
	public static String versionString = "4.5";
	public static float updateVersion = 4.5f; // As x.x
	/**
	 * helpPath is built once from helpVersion, which can differ from versionString;
	 * showHelpForResource appends a resource name and ".html" to it.
	 */
	private static String helpVersion = "4.2";
	private static String helpPath = "http://www.sitecheck.example/versionedHelp/" + helpVersion + "/";
	public final static boolean DEV_MODE = false;
	public final static boolean FREE_MODE = true;
	public final static boolean DEV_MODE_LOOP = false;

	private static long devModeLoopRunCount = 0;

	/**
	 * Assigned only in the second deferred startup task of initUI, so it is null until that task
	 * has run.
	 */
	public static RegistrationManager2 rm;

	public static final String appDir = "app/";

	public final static String serverDomain = "http://www.sitecheck.example";

	/**
	 * Thread-count threshold for turbo mode: updateTurboControlsState treats any spider thread
	 * count above 3 as turbo on, and toggleTurboMode turns turbo off by setting the count back to
	 * exactly 3.
	 */
	public final static int NON_TURBO_MAX_THREADS = 3;

	/**
	 * focusedFrame is the root that setWaitCursor works from and follows the frame last activated
	 * or handed over by attemptCloseAllEditors; mainFrame stays fixed to the main window created
	 * in initUI.
	 */
	public static JFrame focusedFrame;
	public static JFrame mainFrame;

	/**
	 * Light grey shared by the frame and by the popup and print menu items, so they match.
	 */
	public static Color background = new Color(240, 240, 240);

	public static URLCombo url;
	private static ScopeCombo scopeCombo;
	/**
	 * True while the scope combo holds SCOPE_TEXTS_WEB and false while it holds SCOPE_TEXTS_LOCAL;
	 * the combo listener uses it to choose between the network and the local scope setting.
	 */
	private static boolean scopeComboShowingItemsForWeb = true;
	/**
	 * Raised while code changes the combo's items or selection, so that the combo's ActionListener
	 * ignores the events those changes fire and writes nothing back to PSM.
	 */
	private static boolean updatingScopeCombo = false;
	/**
	 * Text the combo goes back to when a scope dialogue is cancelled; refreshed after each handled
	 * combo action and each updateScopeComboSelection.
	 */
	private static String lastScopeStringSelection = null;
	/**
	 * busy is set through setBusy and is true from start until spiderFinished. busySinceLastLoad
	 * turns true whenever busy does and is cleared only through setBusySinceLastLoad; together
	 * with error results it enables the tallies menu item.
	 */
	private static boolean busy = false;
	private static boolean busySinceLastLoad = false;
	/**
	 * True between pause and the next start, stop or spiderFinished; start reads it to resume
	 * instead of beginning a new trawl.
	 */
	public static boolean pauseOn;
	/**
	 * Set by stop and cleared by start and spiderFinished; while it is set, another stop call
	 * returns at once. Being volatile, a read on any thread sees the latest write without taking
	 * the Main.class lock.
	 */
	public static volatile boolean waitingToStop = false;

	/**
	 * Holds "N/A" until the first spiderFinished replaces it with the Date.toString() text of the
	 * stop time.
	 */
	public static String finishDateTime = "N/A";

	/**
	 * HTML font openers for in-program links; each leaves a FONT tag open for the caller to close,
	 * as getURLPanel does with "</FONT>".
	 */
	public static String largeProgramLinkFont = "<FONT size=\"4\" face=\"arial\" color=\"#7777CC\">";
	public static String programLinkFont = "<FONT size=\"3\" face=\"arial\" color=\"#7777CC\">";
	public static String programLinkFontDisabled = "<FONT size=\"3\" face=\"arial\" color=\"#777777\">";
	public static String smallProgramLinkFont = "<FONT size=\"2\" face=\"arial\" color=\"#7777CC\">";

	/**
	 * outputToPrompt gates print and println and is switched on only by the "outputToPrompt" start
	 * argument; outputToLog is set by "outputToLog" and is only stored here.
	 */
	private static boolean outputToPrompt = false;
	public static boolean outputToLog = false;

	/**
	 * Editor windows currently open; attemptCloseAllEditors asks each one to quit, working from a
	 * copy of this list.
	 */
	public static List<TextViewer> onScreenEditors = new ArrayList<TextViewer>();

	/**
	 * At most one trial warning exists at a time; its holder panel is created hidden in initUI and
	 * is visible only while a warning is inside it.
	 */
	private static TrialHiddenWarningSmall trialHiddenWarning = null;
	private static JPanel trialHiddenWarningHolder = null;

	/**
	 * Same arrangement as the trial warning: one ProfileWarning at most, inside a holder that is
	 * hidden whenever the warning is removed.
	 */
	private static ProfileWarning profileWarning = null;
	private static JPanel profileWarningHolder = null;

	public static PageFormat printPageFormat;

	public static ModernGradientPanel mainPanel;

	// Menus

	private static boolean isMTrawlChecked = false;
	/**
	 * Cached answer of isMTrawl, valid only once isMTrawlChecked is true.
	 */
	private static boolean isMTrawl;

	static StyledButton sLevel;

	/**
	 * Toolbar buttons kept as fields so that trawl state and result counts can enable or disable
	 * them; the others are created in getButtonPanel, and buyToolBarButton may be null, which
	 * updateInterface allows for.
	 */
	private static StyledButton profilesToolBarButton;
	private static StyledButton loadToolBarButton;
	private static StyledButton saveAsToolBarButton;
	private static StyledButton buyToolBarButton;
	private static StyledButton printToolBarButton;
	private static StyledButton monitorToolBarButton;
	private static StyledButton nextPageToolBarButton;
	private static StyledButton prevPageToolBarButton;
	private static StyledButton filterToolBarButton;
	private static StyledButton formToolBarButton;

	static JMenuItem advancedSettings;
	static JMenuItem viewTrawlTimerDetails;

	public static JCheckBoxMenuItem automaticArchiveCheckBox;
	public static JCheckBoxMenuItem alertCheckBox;

	private static JMenuItem printAll;
	private static JMenuItem printProblems;
	private static JMenuItem loadMenuItem;
	private static JMenuItem saveAsMenuItem;
	private static JMenu printMenu;
	/**
	 * One entry per filter errors view, rebuilt by createPrintMenuItems; the list is null before
	 * the first call, and enableDisablePrintMenuItems checks for that.
	 */
	private static List<FilterMenuItem> filterMenuItems;

	private static JMenuItem enterKeyMenuItem;
	private static JMenuItem purchaseMenuItem;
	private static JMenuItem proxyMenuItem;
	private static JMenuItem startMenuItem;
	private static JMenuItem pauseMenuItem;
	private static JMenuItem stopMenuItem;
	private static JMenuItem turboMenuItem;
	private static JMenuItem addSearchTypeMenuItem;
	private static JMenuItem exitMenuItem;
	private static JMenu scopeMenu;
	private static JMenuItem nextPageMenuItem;
	private static JMenuItem prevPageMenuItem;
	private static JMenuItem filterMenuItem;
	private static JMenuItem allPagesMenuItem;
	private static JMenuItem seoTabMenuItem;
	private static JMenuItem monitorMenuItem; // Have to have 2 of these,
												// because a single one can only
												// be in one menu and the
												// Toolbar
	private static JMenuItem ignoreManagerMenuItem;
	private static JMenuItem tallysMenuItem;
	private static JMenu checkTypeSettingsMenu;
	private static JMenuItem formActionManagerMenuItem;
	private static JMenuItem passwordProtectionManagerMenuItem;

	/**
	 * currentStatus holds the last HTML set by setTextStatus and lastStatus the one before it,
	 * which revertToLastTextStatus shows again.
	 */
	private static StyledEditorPane txtTextStatus;
	private static String lastStatus = null;
	private static String currentStatus = null;

	/**
	 * Collapsible panel wrapping the status text; created by getStatusBar, opened and closed by
	 * the monitor button and menu item, and switched between running and paused as the trawl runs.
	 */
	public static ColapsibleMonitor statusMeter;

	// Main status messages... (NOTE_FOR_COPY_CHANGE)
	public static String INIT = "Starting up";
	/**
	 * Plain status words that setTextStatus wraps in HTML. isFinished finds FINISHED by substring
	 * in the rendered text, so FINISHED must not also appear inside another status.
	 */
	public static String READY = "Ready";
	public static String SEARCHINGALL = "Trawling";
	public static String	PROPROCESSING_FORM_ACTIONS = "Preprocessing Form Actions.";
	public static String PAUSED = "Paused";
	public static String STOPPING = "Stopping";
	public static String FINISHED = "Finished";

	// Scope messages...
	// NOT_FOR_COPY_CHANGE START
	public static final String SCOPE_DESC_DOMAIN_ANY_SUB = "Scope: Domain & any sub-domain";
	/**
	 * The combo stores these exact texts and its listener maps them back to PSScope constants with
	 * equals, so each text must stay unique and identical in both arrays.
	 */
	public static final String SCOPE_DESC_DOMAIN_SUB_ONLY = "Scope: Domain & sub-domain only";
	public static final String SCOPE_DESC_DIR_ANY_SUB = "Scope: Directory & sub-directories";
	public static final String SCOPE_DESC_DIR_ONLY = "Scope: Directory only";
	public static final String SCOPE_DESC_START_PAGE = "Scope: Start page only";
	public static final String SCOPE_DESC_URL_TEXT_MATCH = "Scope: URL contains text";
	public static final String SCOPE_ADVANCED = "More scope settings...";
	// NOT_FOR_COPY_CHANGE STOP

	public static final String[] SCOPE_TEXTS_WEB = {
			SCOPE_DESC_DOMAIN_ANY_SUB,
			SCOPE_DESC_DOMAIN_SUB_ONLY,
			SCOPE_DESC_DIR_ANY_SUB,
			SCOPE_DESC_DIR_ONLY,
			SCOPE_DESC_START_PAGE,
			SCOPE_DESC_URL_TEXT_MATCH,
			SCOPE_ADVANCED };

	/**
	 * Local files offer only the directory, start-page and advanced choices. With no domain or
	 * URL-text entries, the URL-text branch of the combo listener runs only for web URLs.
	 */
	public static final String[] SCOPE_TEXTS_LOCAL = {
			SCOPE_DESC_DIR_ANY_SUB,
			SCOPE_DESC_DIR_ONLY,
			SCOPE_DESC_START_PAGE,
			SCOPE_ADVANCED };

	/**
	 * Built once and reused by recurseWaitCursor for every window it visits.
	 */
	private static Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	private static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Epoch milliseconds; start sets stopTime to -1 while a trawl runs. totalPauseTime adds up the
	 * pauses of one trawl: pausing at 10,000 and resuming at 13,500 adds 3,500, and each new start
	 * resets it to 0.
	 */
	public static long startTime;
	public static long stopTime;
	private static long pauseStartTime;
	public static long totalPauseTime; // ms

	/**
	 * When non-null, start skips the SEO keyword and URL checks and setTextStatus adds a timer
	 * Info link; spiderFinished sets it back to null.
	 */
	public static PSTimer currentTimer; // The running timer (null if a regular
										// start button press)

	// Swallow key / mouse events on the glass pane while the wait cursor is up
	private static KeyListener glassPaneKeyListener;
	private static MouseListener glassPaneMouseListener;

	/**
	 * trawlStartedByCLI makes spiderFinished end the process through hardStop.
	 * suppressNoErrorsFoundMessage is reset by start, set by stop and read through
	 * isSuppressNoErrorsFoundMessage.
	 */
	private static boolean trawlStartedByCLI = false;
	private static boolean suppressNoErrorsFoundMessage = false;

	/***************************************************************************
	 * Methods
	 **************************************************************************/

	public static void main(final String[] arg) {
		// initUI runs on the event dispatch thread, so all Swing setup happens there.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				initUI(arg);
			}
		});
	}

	private static void initUI(String[] arg) {
		// Makes Arrays.sort on objects use the legacy merge sort, which does not throw when a
		// comparator breaks its contract, as the default sort can.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

		System.out.println("Java version: " + System.getProperty("java.version"));
		System.out.println("OS: " + System.getProperty("os.name"));
		System.out.print("Args: ");
		for (int i = 0; i < arg.length; i++)
			System.out.print(arg[i] + " ");
		System.out.println();

		// Arguments are matched without regard to case. "remoteControl" needs a port as the next
		// argument: "remoteControl 9000" starts the server on 9000, while "remoteControl abc"
		// throws NumberFormatException, which is swallowed, so no server starts.
		for (int i = 0; i < arg.length; i++) {
			if (arg[i].equalsIgnoreCase("outputToPrompt")) {
				outputToPrompt = true;
			} else if (arg[i].equalsIgnoreCase("outputToLog")) {
				outputToLog = true;
			} else if (arg[i].equalsIgnoreCase("remoteControl") && (i + 1 < arg.length)) { // arg[i+1] is the port no.
				try {
					int port = new Integer(arg[i + 1]);
					RemoteControlServer.getIns().start(port);
				} catch (NumberFormatException e) {
				}
			}
		}

		// ------------------

		Utils.antiAliasHack();
		UIManager.getDefaults().put("SplitPane.border", BorderFactory.createEmptyBorder());

		// On the Mac UI test path the default look and feel stays. Otherwise the first installed
		// look and feel named "windows" is applied; if none matches, the default stays and no
		// error is raised.
		if (Utils.isMacUITest()) {
			// Leave on the default look and feel
		} else {
			try {
				for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
					if ("windows".equalsIgnoreCase(info.getName())) {
						UIManager.setLookAndFeel(info.getClassName());
						break;
					}
				}
			} catch (Exception ex) {
				System.out.println("Exception loading laf: " + ex);
			}
		}

		// ------------------

		LicenseKey.setKey(0); // Wintertree SSCE licence key goes here

		// NOTE_FOR_COPY_CHANGE START
		System.setProperty("com.apple.mrj.application.apple.menu.about.name", isMTrawl() ? "mTrawl" : "LanmeRen"); // MAC
		// only
		System.setProperty("apple.laf.useScreenMenuBar", "true"); // MAC only
		println("Starting " + (isMTrawl() ? "mTrawl" : "LanmeRen") + "...");
		// NOTE_FOR_COPY_CHANGE STOP

		setupGlassPaneListeners();

		Toolkit.getDefaultToolkit().setDynamicLayout(true);

		// The new window becomes both focusedFrame and mainFrame; later activation events move
		// only focusedFrame.
		focusedFrame = new JFrame();
		mainFrame = focusedFrame;
		focusedFrame.setIconImage(IO.getImageIcon(isMTrawl() ? "mTrawlIconProgram.png" : "iconProgram.png").getImage()); // NOTE_FOR_COPY_CHANGE

		// A stored username goes into the title, cut to 39 characters by TextUtils; without one,
		// the title is the program name followed by the remote control binding message.
		if (PSM.getIns().getSecureRoot().getUsername() != null) {
			focusedFrame.setTitle("LanmeRen :: Licensed for use by '"
					+ TextUtils.limitTextLengthEndDotts(PSM.getIns().getSecureRoot().getUsername(), 39) + "'");
		} else {
			focusedFrame.setTitle((isMTrawl() ? "mTrawl" : "LanmeRen") + RemoteControlServer.getIns().getBindingMessage()); // NOTE_FOR_COPY_CHANGE
		}
		focusedFrame.setBackground(background);
		// Saved bounds bring back the last normal-state window. Null bounds, which the component
		// listener below stores while the frame is maximized, make it open maximized at 800x560
		// normal size.
		if (PSM.getIns().getGRoot().getFrameBounds() != null) {
			focusedFrame.setBounds(PSM.getIns().getGRoot().getFrameBounds().getRectangle());
		} else {
			focusedFrame.setSize(800, 560);
			focusedFrame.setExtendedState(Frame.MAXIMIZED_BOTH);
		}

		// The menu bar is built before the panels, so its items exist by the time getStatusBar
		// calls setTextStatus, which reaches updateInterface and its reads of those items.
		addDropDownMenu();

		if (Utils.isMacUITest()) {
			mainPanel = new ModernGradientPanel(new Color(255, 255, 255), new Color(223, 223, 223), isMTrawl() ? 77 : 85, new Color(248, 248, 248)); // Mojave
		} else {
			mainPanel = new ModernGradientPanel(new Color(255, 255, 255), new Color(223, 223, 223), isMTrawl() ? 77 : 85, new Color(248, 248, 248)); // Windows
		}
		mainPanel.setLayout(new BorderLayout());

		JPanel urlAndScopePanel = new JPanel(new BorderLayout());
		urlAndScopePanel.setOpaque(false);
		// getURLPanel runs before getScopePanel because it creates url, and getScopePanel attaches
		// a change listener to url.
		urlAndScopePanel.add(getURLPanel(), "Center");
		urlAndScopePanel.add(getScopePanel(), "East");
		HeaderLayout headerLayout = new HeaderLayout(urlAndScopePanel);

		JPanel pnlMessageArea = new JPanel();
		pnlMessageArea.setLayout(new BoxLayout(pnlMessageArea, BoxLayout.Y_AXIS));
		pnlMessageArea.setOpaque(false);
		pnlMessageArea.add(Box.createVerticalStrut(3));

		// Both warning holders start hidden with strut padding of 3 top, 11 bottom and 16 at each
		// side; showProfileWarning and showTrialHiddenWarning add a warning and make the holder
		// visible.
		profileWarningHolder = new JPanel(new BorderLayout());
		profileWarningHolder.setOpaque(false);
		profileWarningHolder.add(Box.createVerticalStrut(3), "North");
		profileWarningHolder.add(Box.createVerticalStrut(11), "South");
		profileWarningHolder.add(Box.createHorizontalStrut(16), "East");
		profileWarningHolder.add(Box.createHorizontalStrut(16), "West");
		profileWarningHolder.setVisible(false);
		pnlMessageArea.add(profileWarningHolder);

		trialHiddenWarningHolder = new JPanel(new BorderLayout());
		trialHiddenWarningHolder.setOpaque(false);
		trialHiddenWarningHolder.add(Box.createVerticalStrut(3), "North");
		trialHiddenWarningHolder.add(Box.createVerticalStrut(11), "South");
		trialHiddenWarningHolder.add(Box.createHorizontalStrut(16), "East");
		trialHiddenWarningHolder.add(Box.createHorizontalStrut(16), "West");
		trialHiddenWarningHolder.setVisible(false);
		pnlMessageArea.add(trialHiddenWarningHolder);

		pnlMessageArea.add(Box.createVerticalStrut(3));

		JPanel pnlMessageAreaAndHeader = new JPanel(new BorderLayout());
		pnlMessageAreaAndHeader.setOpaque(false);
		pnlMessageAreaAndHeader.add(headerLayout, BorderLayout.NORTH);
		pnlMessageAreaAndHeader.add(pnlMessageArea, BorderLayout.CENTER);

		mainPanel.add(pnlMessageAreaAndHeader, "North");
		mainPanel.add(DtChromeTabs.getInstance().getTabbedPane(), "Center");
		mainPanel.add(getStatusBar(), "South");

		// JLayeredPane has no layout manager, so mainPanel gets explicit bounds here and again on
		// every resize. IntroPopup sits on layer 1, above mainPanel on layer 0.
		final JLayeredPane layeredPane = new JLayeredPane();
		layeredPane.setBounds(0, 0, focusedFrame.getWidth(), focusedFrame.getHeight());
		mainPanel.setBounds(0, 0, focusedFrame.getWidth(), focusedFrame.getHeight());
		layeredPane.add(mainPanel, new Integer(0));
		focusedFrame.getContentPane().add(layeredPane);
		layeredPane.add(IntroPopup.getIns(), new Integer(1));
		layeredPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				mainPanel.setBounds(0, 0, layeredPane.getWidth(), layeredPane.getHeight());
				mainPanel.invalidate();
				mainPanel.validate();
			}
		});

		TrackingManager.setInstallDate();
		TourManager.getIns().showStartTip();
		// Overwrites the INIT status that getStatusBar set, so the window opens showing READY.
		setTextStatus(READY);

		// Closing goes through windowClosing, which can refuse or move to the system tray instead
		// of exiting.
		focusedFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		focusedFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				Main.windowClosing();
			}

			@Override
			public void windowActivated(WindowEvent e) {
				// Reactivating the main window points focusedFrame back at it after an editor held
				// it, so wait cursors cover the main window again.
				focusedFrame = (JFrame) e.getSource();
			}
		});

		// Bounds are saved only in the NORMAL state. Any maximized state stores null, so the next
		// initUI maximizes the frame instead of applying saved bounds.
		focusedFrame.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentMoved(ComponentEvent e) {
				if (focusedFrame.getExtendedState() == Frame.NORMAL) {
					PSM.getIns().getGRoot().setFrameBounds(new PSRectangle(focusedFrame.getBounds()));
				} else if (focusedFrame.getExtendedState() == Frame.MAXIMIZED_HORIZ
						|| focusedFrame.getExtendedState() == Frame.MAXIMIZED_VERT
						|| focusedFrame.getExtendedState() == Frame.MAXIMIZED_BOTH) {
					PSM.getIns().getGRoot().setFrameBounds(null);
				}
			}

			@Override
			public void componentResized(ComponentEvent e) {
				if (focusedFrame.getExtendedState() == Frame.NORMAL) {
					PSM.getIns().getGRoot().setFrameBounds(new PSRectangle(focusedFrame.getBounds()));
				} else if (focusedFrame.getExtendedState() == Frame.MAXIMIZED_HORIZ
						|| focusedFrame.getExtendedState() == Frame.MAXIMIZED_VERT
						|| focusedFrame.getExtendedState() == Frame.MAXIMIZED_BOTH) {
					PSM.getIns().getGRoot().setFrameBounds(null);
				}
			}
		});

		if (!isTrialMode()) {
			// Licensed users have no trial-hidden problems
			IO.serializedSettings.trialHiddenProblems.clear();
		}

		// Showing the frame is put off until initUI has returned; the URL field then takes
		// keyboard focus.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				focusedFrame.setVisible(true);
				url.focusTextField();
			}
		});

		// Runs after the frame has been shown. It registers handling for later launches, then acts
		// on this launch's arguments and starts the background checkers.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Utils.addMacMenuListeners(); // Leave here
				StartupNotification.registerStartupListener(new StartupNotification.Listener() {
					@Override
					public void startupPerformed(String parameters) {
						// Later launches pass their parameters here, and on Mac they are ignored.
						// A results file named in them is opened; a -trawlProfileName request only
						// brings up a warning, because this path cannot start a profile trawl
						// while the program runs.
						if (Utils.isMac())
							return;
						Utils.stopRunningInSystemTray();
						String dtxFilenameFromParams = Utils.getDTXFileNameFromRuntimeEventParams(parameters);
						if (dtxFilenameFromParams != null) {
							openDTX(dtxFilenameFromParams);
						}

						if (parameters.contains("-trawlProfileName")) {
							new InfoDialogue(
									"Can't start trawling a profile from the cli when LanmeRen is already running",
									InfoDialogue.WARNING);
						}
					}
				});
				StartupNotification.setHandleQuit(false);

				IO.trustAllHTTPSCerts(); // Let https sites loose

				rm = new RegistrationManager2();

				// A results file argument takes priority over a profile name; with neither, no
				// trawl starts.
				String dtxFilenameFromParams = Utils.getDTXFileNameFromStartupParams(arg);
				if (dtxFilenameFromParams != null) {
					openDTX(dtxFilenameFromParams);
				} else {
					String paramProfileName = Utils.getTrawlProfileNameFromParamTokens(arg);
					if (paramProfileName != null) {
						cliStart(paramProfileName);
					}
				}
				// The first-run flag is cleared once startup processing has run; the update check
				// is skipped in the isMTrawl variant.
				IO.serializedSettings.firstRun = false;
				new TimerLaunchChecker();

				if (isMTrawl() == false) {
					new UpdateChecker();
				}

				new PopupChecker();
			}
		});
	}

	/**
	 * Computed once: true only if loading the ".mTrawlx" file from the working directory throws
	 * nothing. Because the method is synchronized, only one caller performs the check and the rest
	 * read the cached value.
	 */
	public static synchronized boolean isMTrawl() {
		// mTrawl mode is switched on by the presence of a ".mTrawlx" file
		if (isMTrawlChecked) {
			return isMTrawl;
		} else {
			isMTrawl = true;
			try {
				IO.loadTextSystemNoCatch(new File(".mTrawlx"));
			} catch (Exception e) {
				isMTrawl = false;
			}
			isMTrawlChecked = true;
			return isMTrawl;
		}
	}

	/**
	 * A no-op in the isMTrawl variant. Loading is queued on the event dispatch thread and is
	 * skipped if the load button is disabled at that moment.
	 */
	public static void openDTX(String filePath) {
		if (isMTrawl())
			return;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!loadToolBarButton.isEnabled())
					return; // loading is disabled while a trawl runs
				new ResultsLoader(filePath);
			}
		});
	}

	/**
	 * Reads the trial flag from PSM on each call; nothing is cached here.
	 */
	public static boolean isTrialMode() {
		return PSM.getIns().getSecureRoot().isTrial();
	}

	public static JFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 * For "index" the browser is sent to helpPath followed by "index.html"; the wait cursor covers
	 * the launch call.
	 */
	public static void showHelpForResource(String resourceName) {
		setWaitCursor(true);
		Utils.launchBrowser(helpPath + resourceName + ".html");
		setWaitCursor(false);
	}

	// ******************** SETUP METHODS *************************
	public static JComponent getButtonPanel() {
		// Lays the toolbar out left to right with 3-pixel struts and ButtonSeperator bars between
		// groups, and fixes each button at 30x30. Previous, next, save-as and print start disabled
		// until updateInterface enables them.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalStrut(5));
		panel.setOpaque(false);

//----

		profilesToolBarButton = new StyledButton("profiles.png");
		profilesToolBarButton.setToolTipText("Profile Settings");
		profilesToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Moves PSM's profile menu entries into a popup. Each pass takes item 0 and
				// removes it from the menu, so the loop ends once the menu is empty; the popup
				// opens at the button's centre.
				JMenu menuFromPSM = PSM.getIns().createProfileMenu();
				JPopupMenu popup = new JPopupMenu();
				popup.setBackground(new Color(255, 255, 255));
				while (menuFromPSM.getItemCount() > 0) {
					Component item = menuFromPSM.getMenuComponent(0);
					menuFromPSM.remove(0);
					popup.add(item);
				}
				popup.show(profilesToolBarButton, Math.round(profilesToolBarButton.getWidth() / 2),
						Math.round(profilesToolBarButton.getHeight() / 2));
			}

		});
		panel.add(profilesToolBarButton);

		profilesToolBarButton.setFixedSize(new Dimension(30, 30));
		panel.add(Box.createHorizontalStrut(3));

		// Not kept in a field, so trawl state never disables the timer button.
		StyledButton timer = new StyledButton("timer.png");
		timer.setToolTipText("Show the Timer Manager");
		timer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new TimerManagerDialogue();
				setWaitCursor(false);
			}

		});
		panel.add(timer);
		timer.setFixedSize(new Dimension(30, 30));

		panel.add(Box.createHorizontalStrut(3));
		// Separator height follows the profiles button's preferred height, so every separator
		// matches the buttons.
		panel.add(new ButtonSeperator((int) profilesToolBarButton.getPreferredSize().getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		formToolBarButton = new StyledButton("form.png");
		formToolBarButton.setToolTipText("Show Form Action Manager");
		formToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new FormActionManager();
				setWaitCursor(false);
			}

		});
		panel.add(formToolBarButton);
		formToolBarButton.setFixedSize(new Dimension(30, 30));
		
		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) profilesToolBarButton.getPreferredSize().getHeight()));
		panel.add(Box.createHorizontalStrut(3));


		// BUTTONS-------------------------------------

		filterToolBarButton = new StyledButton("filter.png");
		filterToolBarButton.setToolTipText("Create Filtered Errors Tab");

		filterToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new CreateFilterDialogue();
				setWaitCursor(false);
			}
		});

		panel.add(filterToolBarButton);
		filterToolBarButton.setFixedSize(new Dimension(30, 30));

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) profilesToolBarButton.getPreferredSize().getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		prevPageToolBarButton = new StyledButton("prevLarge.png");
		prevPageToolBarButton.setEnabled(false);
		prevPageToolBarButton.setToolTipText("Back page");
		prevPageToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				// The All Pages tab has priority: if it is selected and can go back, it pages
				// back. Otherwise the selected errors view, if there is one and it can go back,
				// does so; with neither, the click only flashes the wait cursor.
				ErrorsView selectedErrorsView = DtChromeTabs.getInstance().getSelectedErrorsView();
				if (DtChromeTabs.getInstance().isAllPagesTabSelected()
						&& DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().isBackEnabled()) {
					DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().previousPage();
				} else if (selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isBackEnabled()) {
					selectedErrorsView.getPagedResultHandler().previousPage();
				}
				setWaitCursor(false);
			}
		});
		panel.add(prevPageToolBarButton);
		prevPageToolBarButton.setFixedSize(new Dimension(30, 30));

		panel.add(Box.createHorizontalStrut(3));

		nextPageToolBarButton = new StyledButton("nextLarge.png");
		nextPageToolBarButton.setEnabled(false);
		nextPageToolBarButton.setToolTipText("Forward page");
		nextPageToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				// Same choice as the back button, using isForwardEnabled and nextPage.
				ErrorsView selectedErrorsView = DtChromeTabs.getInstance().getSelectedErrorsView();
				if (DtChromeTabs.getInstance().isAllPagesTabSelected()
						&& DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().isForwardEnabled()) {
					DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().nextPage();
				} else if (selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isForwardEnabled()) {
					selectedErrorsView.getPagedResultHandler().nextPage();
				}
				setWaitCursor(false);
			}
		});
		panel.add(nextPageToolBarButton);
		nextPageToolBarButton.setFixedSize(new Dimension(30, 30));

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) profilesToolBarButton.getPreferredSize().getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		saveAsToolBarButton = new StyledButton("saveAs.png");
		saveAsToolBarButton.setToolTipText("Save / export results");
		saveAsToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new ExportOnceWizard();
				setWaitCursor(false);
			}
		});
		panel.add(saveAsToolBarButton);
		saveAsToolBarButton.setFixedSize(new Dimension(30, 30));
		saveAsToolBarButton.setEnabled(false);

		panel.add(Box.createHorizontalStrut(3));
		// The save button sits between save-as and load; updateInterface has OpenDTXManager
		// refresh its state.
		panel.add(OpenDTXManager.getInstance().getSaveToolbarButton());

		// openDTX checks this button's enabled state before loading, and
		// setTrawlSensitiveControlsEnabled turns it off during a trawl, so no file loads while a
		// trawl runs.
		loadToolBarButton = new StyledButton("openDocument.png");
		loadToolBarButton.setToolTipText("Load a set of results");
		loadToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new ResultsLoader();
				setWaitCursor(false);
			}
		});
		panel.add(loadToolBarButton);
		loadToolBarButton.setFixedSize(new Dimension(30, 30));

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) profilesToolBarButton.getPreferredSize().getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		// Its popup is wired by addPrintButtonListener, and updateInterface decides when it is
		// enabled.
		printToolBarButton = new StyledButton("print.png");
		printToolBarButton.setEnabled(false);
		printToolBarButton.setToolTipText("Print results");
		printToolBarButton.setFixedSize(new Dimension(30, 30));
		addPrintButtonListener();
		panel.add(printToolBarButton);

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) profilesToolBarButton.getPreferredSize().getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		StyledButton editorButton = new StyledButton("openEditor.png");
		editorButton.setToolTipText("New html editor");
		editorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TextViewer("");
			}
		});
		panel.add(editorButton);
		editorButton.setFixedSize(new Dimension(30, 30));

		panel.add(Box.createHorizontalStrut(3));

		// updateInterface enables the monitor button only while busy.
		monitorToolBarButton = new StyledButton("monitor.png");
		monitorToolBarButton.setToolTipText("Toggle Progress Bar");
		monitorToolBarButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				statusMeter.toggleOpenClose();
			}
		});
		panel.add(monitorToolBarButton);
		monitorToolBarButton.setFixedSize(new Dimension(30, 30));

		panel.add(Box.createHorizontalStrut(3));
		panel.add(new ButtonSeperator((int) profilesToolBarButton.getPreferredSize().getHeight()));
		panel.add(Box.createHorizontalStrut(3));

		StyledButton help = new StyledButton("help.png");
		help.setToolTipText("Get help with using LanmeRen");
		help.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Main.showHelpForResource("index");
			}
		});
		help.setFixedSize(new Dimension(30, 30));
		panel.add(help);

		return Utils.getSpacerPanel(panel, 6, 0, 0, 0);
	}

	private static JPanel getURLPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setOpaque(false);

		// Enter in the URL text calls start only when the start item is enabled. That includes the
		// paused state, so Enter also resumes a paused trawl.
		KeyListener kl = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_ENTER && Main.startMenuItem.isEnabled()) {
					Main.start();
				}
			}
		};
		StyledEditorPane fileButton = new StyledEditorPane();
		fileButton.setOpaque(false);
		Utils.setHTMLTextAreaAsUnEditable(fileButton);
		fileButton.setContentType("text/html");

		// NOTE_FOR_COPY_CHANGE START
		fileButton.setText("<HTML>" + programLinkFont + "<A HREF=\"launch\"><B>File</B></A></FONT></HTML>");
		// NOTE_FOR_COPY_CHANGE STOP

		fileButton.setEditable(false);
		// The "File" link is an HTML pane styled as a button; activating it runs file(), which
		// opens the chooser.
		fileButton.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
					file();
			}
		});
		// Gaps differ on the Mac UI test path: 2 horizontal and 6 vertical instead of 0 and 3.
		JPanel fileSpacer = new JPanel(
				new FlowLayout(FlowLayout.LEFT, Utils.isMacUITest() ? 2 : 0, Utils.isMacUITest() ? 6 : 3));
		fileSpacer.setOpaque(false);
		fileSpacer.add(fileButton);

		url = new URLCombo(true);
		url.setDialogsAreModal(false);
		url.setTextFont(new Font("sansserif", Font.PLAIN, 14));

		url.addTextKeyListener(kl);

		JPanel urlSpacer = new JPanel(new BorderLayout(0, 0));
		urlSpacer.setOpaque(false);
		urlSpacer.add(url, "Center");

		panel.add(urlSpacer, BorderLayout.CENTER);

		panel.add(fileSpacer, BorderLayout.EAST);

		return panel;
	}
	
	private static JPanel getScopePanel() {
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(Box.createHorizontalStrut(25));

		// Starts with the web list; updateScopeComboSelection then swaps to the local list if the
		// current URL looks like a file.
		scopeCombo = new ScopeCombo();
		for (int i = 0; i < SCOPE_TEXTS_WEB.length; i++)
			scopeCombo.addItem(SCOPE_TEXTS_WEB[i]);
		// Width is the natural width plus 25 pixels; then minimum, preferred and actual height are
		// all fixed at 28.
		scopeCombo.setPreferredSize(
				new Dimension((int) scopeCombo.getPreferredSize().getWidth() + 25, (int) scopeCombo.getPreferredSize().getHeight()));
		panel.add(scopeCombo);
		scopeCombo.setBackground(Color.white);
		scopeCombo.setMinimumSize(new Dimension((int) scopeCombo.getPreferredSize().getWidth(), 28));
		scopeCombo.setPreferredSize(new Dimension((int) scopeCombo.getPreferredSize().getWidth(), 28));
		scopeCombo.setSize(new Dimension((int) scopeCombo.getPreferredSize().getWidth(), 28));

		panel.add(Box.createHorizontalStrut(55));
		updateScopeComboSelection(); // Initial values...(and later if web set
										// changes)

		url.addChangeListener(new URLComboChangeListener() {
			// Each URL change checks web against local again and reselects the stored scope type.
			@Override
			public void urlChanged(String newURL) {
				updateScopeComboSelection();
			}
		});

		scopeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (updatingScopeCombo)
					return; // Inserting items causes this
				// -1 means nothing is written afterwards: either no text matched, or a dialogue
				// has already stored its values.
				int newScopeType = -1;
				if (scopeCombo.getSelectedItem().equals(SCOPE_DESC_DOMAIN_ANY_SUB))
					newScopeType = PSScope.DOMAIN_ANY_SUB;
				else if (scopeCombo.getSelectedItem().equals(SCOPE_DESC_DOMAIN_SUB_ONLY))
					newScopeType = PSScope.DOMAIN_ONLY;
				else if (scopeCombo.getSelectedItem().equals(SCOPE_DESC_DIR_ANY_SUB))
					newScopeType = PSScope.DIR_AND_SUBS;
				else if (scopeCombo.getSelectedItem().equals(SCOPE_DESC_DIR_ONLY))
					newScopeType = PSScope.DIR_ONLY;
				else if (scopeCombo.getSelectedItem().equals(SCOPE_DESC_START_PAGE))
					newScopeType = PSScope.PAGE_ONLY;
				else if (scopeCombo.getSelectedItem().equals(SCOPE_DESC_URL_TEXT_MATCH)) {
					// Choosing URL text match with no text stored sets the type to INCLUDES_STRING
					// and opens the dialogue. A cancel restores the combo and stores the old type
					// again; OK leaves the dialogue's values in place. With text already stored,
					// the type simply becomes INCLUDES_STRING.
					String includesString = PSM.getIns().getPRoot().getScope().getNetworkIncludesString();
					if ((includesString == null) || (includesString.length() == 0)) {
						// In case they cancel the dialogue
						int oldScopeType = PSM.getIns().getPRoot().getScope().getNetworkScopeType();
						PSM.getIns().getPRoot().getScope().setNetworkScopeType(PSScope.INCLUDES_STRING);
						ScopeDialogue sd = new ScopeDialogue(!scopeComboShowingItemsForWeb);
						if (sd.wasOK() == false) {
							updatingScopeCombo = true;
							scopeCombo.setSelectedItem(lastScopeStringSelection);
							updatingScopeCombo = false;
							newScopeType = oldScopeType; // Cancelled dialogue;
															// we haven't
															// changed scope
															// type
						} else {
							newScopeType = -1; // Dialogue saved (ok pressed),
												// values already set
						}
					} else {
						newScopeType = PSScope.INCLUDES_STRING;
					}
				} else {
					// The only remaining entry is SCOPE_ADVANCED. Its dialogue edits the scope
					// itself, so the type stays -1, and only a cancel changes the combo, back to
					// the previous text.
					ScopeDialogue sd = new ScopeDialogue(!scopeComboShowingItemsForWeb);
					if (sd.wasOK() == false) {
						updatingScopeCombo = true;
						scopeCombo.setSelectedItem(lastScopeStringSelection);
						updatingScopeCombo = false;
					}
				}

				// The new type goes to the network or the local setting, depending on which list
				// the combo shows.
				if (newScopeType != -1) {
					if (scopeComboShowingItemsForWeb)
						PSM.getIns().getPRoot().getScope().setNetworkScopeType(newScopeType);
					else
						PSM.getIns().getPRoot().getScope().setLocalScopeType(newScopeType);
				}

				lastScopeStringSelection = (String) scopeCombo.getSelectedItem();
			}
		});

		return panel;
	}

	public static void updateScopeComboSelection() {
		// Swaps item lists only when web and file change places: a URL that TextUtils judges a
		// probable file turns a web list into the local one. It then selects the text for the
		// constrained scope type; a type with no matching text keeps whatever selection the list
		// change left.
		updatingScopeCombo = true;
		boolean urlIsProbablyFile = new TextUtils().isProbableFileURL(url.getText());

		if ((scopeComboShowingItemsForWeb) && (urlIsProbablyFile)) {
			scopeComboShowingItemsForWeb = false;
			scopeCombo.removeAllItems();
			for (int i = 0; i < SCOPE_TEXTS_LOCAL.length; i++)
				scopeCombo.addItem(SCOPE_TEXTS_LOCAL[i]);
		} else if ((!scopeComboShowingItemsForWeb) && (!urlIsProbablyFile)) {
			scopeComboShowingItemsForWeb = true;
			scopeCombo.removeAllItems();
			for (int i = 0; i < SCOPE_TEXTS_WEB.length; i++)
				scopeCombo.addItem(SCOPE_TEXTS_WEB[i]);
		}

		int scopeType = scopeComboShowingItemsForWeb ? PSM.getIns().getPRoot().getScope().getNetworkScopeTypeConstrained()
				: PSM.getIns().getPRoot().getScope().getLocalScopeTypeConstrained();
		if (scopeType == PSScope.DOMAIN_ANY_SUB)
			scopeCombo.setSelectedItem(SCOPE_DESC_DOMAIN_ANY_SUB);
		else if (scopeType == PSScope.DOMAIN_ONLY)
			scopeCombo.setSelectedItem(SCOPE_DESC_DOMAIN_SUB_ONLY);
		else if (scopeType == PSScope.DIR_AND_SUBS)
			scopeCombo.setSelectedItem(SCOPE_DESC_DIR_ANY_SUB);
		else if (scopeType == PSScope.DIR_ONLY)
			scopeCombo.setSelectedItem(SCOPE_DESC_DIR_ONLY);
		else if (scopeType == PSScope.PAGE_ONLY)
			scopeCombo.setSelectedItem(SCOPE_DESC_START_PAGE);
		else if (scopeType == PSScope.INCLUDES_STRING)
			scopeCombo.setSelectedItem(SCOPE_DESC_URL_TEXT_MATCH);

		lastScopeStringSelection = (String) scopeCombo.getSelectedItem();
		updatingScopeCombo = false;
	}

	/**
	 * Reads the combo's text, not PSM, so the answer matches what the user sees.
	 */
	public static boolean isSinglePageScope() {
		return scopeCombo.getSelectedItem().equals(SCOPE_DESC_START_PAGE);
	}

	public static JPanel getStatusBar() {
		// The status pane shows HTML. Its only link is the timer Info link added by setTextStatus,
		// and activating it opens details only while a timer-started trawl is current.
		txtTextStatus = new StyledEditorPane();
		// NOTE_FOR_COPY_CHANGE START
		txtTextStatus.setContentType("text/html");
		txtTextStatus.setEditable(false);
		txtTextStatus.setOpaque(false);
		Utils.setHTMLTextAreaAsUnEditable(txtTextStatus);
		txtTextStatus.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if ((e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) && (currentTimer != null)) {
					new TimerInfoDialog(currentTimer);
				}
			}
		});

		// NOTE_FOR_COPY_CHANGE STOP
		setTextStatus(INIT); // NOTE_FOR_COPY_CHANGE
		// The collapsible monitor wraps the status pane, and the monitor is what goes into the
		// frame.
		statusMeter = new ColapsibleMonitor(txtTextStatus);
		return statusMeter;
	}

	// ****************************************************

	public static void setBusy(boolean _busy) {
		// Besides storing the flag, it notifies PSM and refreshes the checks view's inline
		// controls. Becoming busy also sets busySinceLastLoad, which only setBusySinceLastLoad can
		// clear.
		busy = _busy;
		PSM.getIns().mainBusyChanged();
		if (busy == true)
			setBusySinceLastLoad(true);
		DtChromeTabs.getInstance().getChecksView().updateAllInlineControls();
	}

	public static boolean isBusy() {
		return busy;
	}

	public static boolean isBusySinceLastLoad() {
		return busySinceLastLoad;
	}

	public static void setBusySinceLastLoad(boolean _busySinceLastLoad) {
		busySinceLastLoad = _busySinceLastLoad;
	}

	public static boolean isPauseOn() {
		return pauseOn;
	}

	public static int getPlaformControlKeyMask() {
		// Menu accelerators use this mask, so Start is Command+S on Mac and Ctrl+S on other
		// systems.
		if (Utils.isMac()) {
			return KeyEvent.META_MASK; // Command key on Mac
		} else {
			return KeyEvent.CTRL_MASK;
		}
	}

	// *****************************
	// Methods for the drop down menu
	// *****************************

	public static void addDropDownMenu() {
		// Builds the Control, Settings, Results, View and Help menus. Many items are created in
		// any case and only added to a menu outside the isMTrawl variant, so fields such as
		// turboMenuItem are never null after this call even when hidden.
		JMenuBar bar = new JMenuBar();
		focusedFrame.setJMenuBar(bar);

		JMenu controlMenu = new JMenu("Control");
		controlMenu.setMnemonic('c');
		bar.add(controlMenu);

		// Start also resumes a paused trawl, because start checks pauseOn first; start, pause and
		// spiderFinished switch this item on and off.
		startMenuItem = new JMenuItem("Start trawl");
		startMenuItem.setIcon(IO.getImageIconForPlatformMenu("startMenuItem.png"));
		startMenuItem.setMnemonic('s');
		startMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, getPlaformControlKeyMask()));
		startMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				start();
			}
		});
		controlMenu.add(startMenuItem);

		pauseMenuItem = new JMenuItem("Pause trawl");
		pauseMenuItem.setEnabled(false);
		pauseMenuItem.setIcon(IO.getImageIconForPlatformMenu("pauseMenuItem.png"));
		pauseMenuItem.setMnemonic('p');
		pauseMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, getPlaformControlKeyMask()));
		pauseMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				pause();
			}
		});
		controlMenu.add(pauseMenuItem);

		stopMenuItem = new JMenuItem("Stop trawl");
		stopMenuItem.setEnabled(false);
		stopMenuItem.setIcon(IO.getImageIconForPlatformMenu("stopMenuItem.png"));
		stopMenuItem.setMnemonic('o');
		stopMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, getPlaformControlKeyMask()));
		stopMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Passing true suppresses the no-errors-found message after a stop made by hand.
				stop(true);
			}
		});
		controlMenu.add(stopMenuItem);
		controlMenu.addSeparator();
		
		if (isMTrawl() == false) {
			// The profile submenu comes ready-made from PSM and is left out in the isMTrawl
			// variant.
			controlMenu.add(PSM.getIns().getProfileMenuForDropdown());
		}

		JMenuItem timerManager = new JMenuItem("Timer Manager");
		timerManager.setIcon(IO.getImageIconForPlatformMenu("timerMenuItem.png"));
		timerManager.setMnemonic('t');
		timerManager.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new TimerManagerDialogue();
				setWaitCursor(false);
			}
		});
		if (isMTrawl() == false) {
			controlMenu.add(timerManager);
			controlMenu.addSeparator();
		}

		exitMenuItem = new JMenuItem("Exit " + (isMTrawl() ? "mTrawl" : "LanmeRen")); // NOTE_FOR_COPY_CHANGE
		exitMenuItem.setIcon(IO.getImageIconForPlatformMenu("exitMenuItem.png"));
		exitMenuItem.setMnemonic('x');
		if (!Utils.isMac()) {
			// Alt+F4 exits on other systems and Command+Q on Mac; both go through windowClosing,
			// so every exit check still applies.
			exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_MASK));
		} else {
			exitMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.META_MASK));
		}
		exitMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				windowClosing();
			}
		});
		controlMenu.add(exitMenuItem);

		JMenu settingsMenu = new JMenu("Settings");
		settingsMenu.setMnemonic('s');
		bar.add(settingsMenu);

		scopeMenu = new JMenu("Scope");
		scopeMenu.setIcon(IO.getImageIconForPlatformMenu("scopeMenuItem.png"));
		scopeMenu.setMnemonic('c');
		settingsMenu.add(scopeMenu);

		// ScopeDialogue takes false for HTTP scope and true for local scope; the combo picks the
		// same way with !scopeComboShowingItemsForWeb.
		JMenuItem networkScope = new JMenuItem("HTTP scope (for sites running on a server)");
		networkScope.setIcon(IO.getImageIconForPlatformMenu("networkScopeMenuItem.png"));
		networkScope.setMnemonic('w');
		networkScope.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ScopeDialogue(false);
			}
		});
		scopeMenu.add(networkScope);

		JMenuItem diskScope = new JMenuItem("Local scope (for pages on a local drive)");
		diskScope.setIcon(IO.getImageIconForPlatformMenu("diskScopeMenuItem.png"));
		diskScope.setMnemonic('d');
		diskScope.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ScopeDialogue(true);
			}
		});
		scopeMenu.add(diskScope);

		// Text and icon come from updateTurboControlsState rather than being set here; that call
		// is queued on the event dispatch thread.
		turboMenuItem = new JMenuItem();
		turboMenuItem.setMnemonic('u');
		turboMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, getPlaformControlKeyMask()));
		updateTurboControlsState();
		turboMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleTurboMode();
			}
		});
 
		if (isMTrawl() == false) {
			settingsMenu.add(turboMenuItem);
			settingsMenu.addSeparator();
		}

		addSearchTypeMenuItem = new JMenuItem("Add a new check");
		addSearchTypeMenuItem.setIcon(IO.getImageIconForPlatformMenu("addCheckTypeMenuItem.png"));
		addSearchTypeMenuItem.setMnemonic('n');
		addSearchTypeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, getPlaformControlKeyMask()));
		addSearchTypeMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				ChecksView.showAddCheckTypeDialogue();
			}
		});
		if (isMTrawl() == false)
			settingsMenu.add(addSearchTypeMenuItem);

		checkTypeSettingsMenu = new JMenu("Check settings");
		checkTypeSettingsMenu.setIcon(IO.getImageIconForPlatformMenu("checkTypeSettingsMenuItem.png"));
		checkTypeSettingsMenu.setMnemonic('t');
		// Added empty; populateCheckTypeSettingsMenu fills it in.
		settingsMenu.add(checkTypeSettingsMenu);

		settingsMenu.addSeparator();

		JMenuItem exportBranding = new JMenuItem("Html export branding");
		exportBranding.setIcon(IO.getImageIconForPlatformMenu("exportBranding.png"));
		exportBranding.setMnemonic('b');
		exportBranding.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new HtmlExportBrandingSettingsDialogue();
			}
		});
		if (isMTrawl() == false) {
			settingsMenu.add(exportBranding);
		}
		
		formActionManagerMenuItem = new JMenuItem("Form Action Manager");
		formActionManagerMenuItem.setIcon(IO.getImageIconForPlatformMenu("formMenuItem.png"));
		formActionManagerMenuItem.setMnemonic('f');
		formActionManagerMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new FormActionManager();
				setWaitCursor(false);
			}
		});
		if (isMTrawl() == false)
			settingsMenu.add(formActionManagerMenuItem);
		
		passwordProtectionManagerMenuItem = new JMenuItem("Basic Authentication Manager");
		passwordProtectionManagerMenuItem.setIcon(IO.getImageIconForPlatformMenu("passwordProtectionManagerMenuItem.png"));
		passwordProtectionManagerMenuItem.setMnemonic('h');
		passwordProtectionManagerMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new PasswordProtectionManager();
				setWaitCursor(false);
			}
		});
		if (isMTrawl() == false) {
			settingsMenu.add(passwordProtectionManagerMenuItem);
			settingsMenu.addSeparator();		
		}

		ignoreManagerMenuItem = new JMenuItem("Ignore Manager");
		ignoreManagerMenuItem.setIcon(IO.getImageIconForPlatformMenu("ignoreManagerMenuItem.png"));
		ignoreManagerMenuItem.setMnemonic('i');
		ignoreManagerMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new IgnoreManager();
				setWaitCursor(false);
			}
		});
		if (isMTrawl() == false) {
			settingsMenu.add(ignoreManagerMenuItem);
			settingsMenu.addSeparator();
		}

		JMenu alertMenu = new JMenu("E-mail alert");
		alertMenu.setIcon(IO.getImageIconForPlatformMenu("alertMenuItem.png"));
		alertMenu.setMnemonic('e');
		if (isMTrawl() == false)
			settingsMenu.add(alertMenu);

		// Ticking without a stored address opens AlertSettings. If there is still no address, a
		// warning shows and the box is cleared, so the last line stores false. Unticking simply
		// stores false.
		alertCheckBox = new JCheckBoxMenuItem("Automatically send alert e-mail after every trawl");
		alertCheckBox.setMnemonic('a');
		alertCheckBox.setSelected(PSM.getIns().getPRoot().isAlertOn());
		alertCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (alertCheckBox.isSelected()) {
					if ((PSM.getIns().getPRoot().getAlertEMail() == null)
							|| (PSM.getIns().getPRoot().getAlertEMail().length() == 0)) {
						// No e-mail set yet, ask for one
						setWaitCursor(true);
						new AlertSettings();
						setWaitCursor(false);
						if ((PSM.getIns().getPRoot().getAlertEMail() == null)
								|| (PSM.getIns().getPRoot().getAlertEMail().length() == 0)) {
							// Still none given
							new InfoDialogue("Alert e-mail feature has been disabled because no address was provided.",
									StyledDialogue2.WARNING);
							alertCheckBox.setSelected(false);
							PSM.getIns().getPRoot().setAlertOn(false);
						}
					}
				}
				PSM.getIns().getPRoot().setAlertOn(alertCheckBox.isSelected());
			}
		});
		alertMenu.add(alertCheckBox);

		JMenuItem alertSettings = new JMenuItem("Settings");
		alertSettings.setMnemonic('s');
		alertSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// After the dialogue the box is ticked only if alerts are on and an address
				// exists; alerts left on with no address are switched off with a warning.
				setWaitCursor(true);
				new AlertSettings();
				alertCheckBox.setSelected(
						PSM.getIns().getPRoot().isAlertOn() && (PSM.getIns().getPRoot().getAlertEMail() != null)
								&& (PSM.getIns().getPRoot().getAlertEMail().length() != 0));
				setWaitCursor(false);
				if ((PSM.getIns().getPRoot().isAlertOn())
						&& ((PSM.getIns().getPRoot().getAlertEMail() == null)
								|| (PSM.getIns().getPRoot().getAlertEMail().length() == 0))) {
					new InfoDialogue("Alert e-mail feature has been disabled because no address was provided",
							StyledDialogue2.WARNING);
					alertCheckBox.setSelected(false);
					PSM.getIns().getPRoot().setAlertOn(false);
				}
			}
		});
		alertMenu.add(alertSettings);

		JMenu automaticArchiveMenu = new JMenu("Automatic Archive");
		automaticArchiveMenu.setIcon(IO.getImageIconForPlatformMenu("autoArchiveMenuItem.png"));
		automaticArchiveMenu.setMnemonic('a');
		if (isMTrawl() == false) {
			settingsMenu.add(automaticArchiveMenu);
		}

		automaticArchiveCheckBox = new JCheckBoxMenuItem("Automatically archive results after every trawl");
		automaticArchiveCheckBox.setMnemonic('a');
		automaticArchiveCheckBox.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveOn());
		automaticArchiveCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The seen flag is set before the first wizard and reset if that wizard is
				// cancelled, so a cancelled first attempt brings the wizard back next time. A
				// cancel also unticks the box before its state is stored.
				if (PSM.getIns().getPRoot().isAutomaticArchiveSettingsWizardSeenBefore() == false) {
					PSM.getIns().getPRoot().setAutomaticArchiveSettingsWizardSeenBefore(true);
					setWaitCursor(true);
					AutomaticArchiveSettingsWizard aesw = new AutomaticArchiveSettingsWizard();
					setWaitCursor(false);
					if (aesw.wasCancel()) {
						automaticArchiveCheckBox.setSelected(false);
						PSM.getIns().getPRoot().setAutomaticArchiveSettingsWizardSeenBefore(false);
					}
				}
				PSM.getIns().getPRoot().setAutomaticArchiveOn(automaticArchiveCheckBox.isSelected());
			}
		});
		automaticArchiveMenu.add(automaticArchiveCheckBox);

		JMenuItem automaticArchiveSettings = new JMenuItem("Settings");
		automaticArchiveSettings.setMnemonic('s');
		automaticArchiveSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				AutomaticArchiveSettingsWizard aesw = new AutomaticArchiveSettingsWizard();
				// Only a completed wizard marks it as seen, so ticking the checkbox later does not
				// open the wizard again.
				if (aesw.wasCancel() == false) {
					PSM.getIns().getPRoot().setAutomaticArchiveSettingsWizardSeenBefore(true);
				}
				setWaitCursor(false);
			}
		});
		automaticArchiveMenu.add(automaticArchiveSettings);
		
		if (isMTrawl() == false) {
			settingsMenu.addSeparator();
		}

		proxyMenuItem = new JMenuItem("Proxy settings");
		proxyMenuItem.setIcon(IO.getImageIconForPlatformMenu("proxySettingsMenuItem.png"));
		proxyMenuItem.setMnemonic('p');
		proxyMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				IO.showProxyDialogue();
			}
		});
		settingsMenu.add(proxyMenuItem);

		advancedSettings = new JMenuItem("Advanced settings");
		advancedSettings.setIcon(IO.getImageIconForPlatformMenu("advancedSettingsMenuItem.png"));
		advancedSettings.setMnemonic('d');
		advancedSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Opens advanced settings on its SCOPE section.
				new AdvancedSettingsDialogue(AdvancedSettingsDialogue.SCOPE);
			}
		});

		if (isMTrawl() == false) {
			settingsMenu.add(advancedSettings);
		}

//----------------------

		JMenu resultsMenu = new JMenu("Results");
		// The Results menu stays off the bar in the isMTrawl variant, and its paging items are
		// added to View instead.
		resultsMenu.setMnemonic('r');
		if (isMTrawl() == false) {
			bar.add(resultsMenu);
		}

		nextPageMenuItem = new JMenuItem("Forward page");
		nextPageMenuItem.setIcon(IO.getImageIconForPlatformMenu("nextMenuItem.png"));
		nextPageMenuItem.setMnemonic('f');
		// Alt+Right, or Command+Right on Mac, with the same paging rule as the toolbar button;
		// disabled until updateInterface finds a page to go to.
		nextPageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, Utils.isMac() ? KeyEvent.META_MASK : KeyEvent.ALT_MASK));
		nextPageMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				ErrorsView selectedErrorsView = DtChromeTabs.getInstance().getSelectedErrorsView();
				if (DtChromeTabs.getInstance().isAllPagesTabSelected()
						&& DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().isForwardEnabled()) {
					DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().nextPage();
				} else if (selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isForwardEnabled()) {
					selectedErrorsView.getPagedResultHandler().nextPage();
				}
				setWaitCursor(false);
			}
		});
		nextPageMenuItem.setEnabled(false);

		if (isMTrawl() == false) {
			resultsMenu.add(nextPageMenuItem);
		}

		prevPageMenuItem = new JMenuItem("Back page");
		prevPageMenuItem.setIcon(IO.getImageIconForPlatformMenu("prevMenuItem.png"));
		prevPageMenuItem.setMnemonic('b');
		// Alt+Left, or Command+Left on Mac, mirroring the forward item with isBackEnabled and
		// previousPage.
		prevPageMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, Utils.isMac() ? KeyEvent.META_MASK : KeyEvent.ALT_MASK));
		prevPageMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				ErrorsView selectedErrorsView = DtChromeTabs.getInstance().getSelectedErrorsView();
				if (DtChromeTabs.getInstance().isAllPagesTabSelected()
						&& DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().isBackEnabled()) {
					DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().previousPage();
				} else if (selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isBackEnabled()) {
					selectedErrorsView.getPagedResultHandler().previousPage();
				}
				setWaitCursor(false);
			}
		});
		prevPageMenuItem.setEnabled(false);

		if (isMTrawl() == false) {
			resultsMenu.add(prevPageMenuItem);
		}

		resultsMenu.addSeparator();

		saveAsMenuItem = new JMenuItem("Save as / export");
		saveAsMenuItem.setEnabled(false);
		saveAsMenuItem.setIcon(IO.getImageIconForPlatformMenu("saveAsMenuItem.png"));
		saveAsMenuItem.setMnemonic('a');
		saveAsMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new ExportOnceWizard();
				setWaitCursor(false);
			}
		});
		resultsMenu.add(saveAsMenuItem);
		
		// OpenDTXManager supplies the plain save item, placed between save-as and load.
		resultsMenu.add(OpenDTXManager.getInstance().getSaveMenuItem());

		loadMenuItem = new JMenuItem("Load results");
		loadMenuItem.setIcon(IO.getImageIconForPlatformMenu("openDocumentMenuItem.png"));
		loadMenuItem.setMnemonic('l');
		loadMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new ResultsLoader();
				setWaitCursor(false);
			}
		});
		resultsMenu.add(loadMenuItem);

		resultsMenu.addSeparator();

		JMenuItem pageSettings = new JMenuItem("Printer page setup");
		pageSettings.setIcon(IO.getImageIconForPlatformMenu("printSettingsMenuItem.png"));
		pageSettings.setMnemonic('u');
		pageSettings.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				TextPrinter.formatDialogue();
				setWaitCursor(false);
			}
		});
		resultsMenu.add(pageSettings);

		printMenu = new JMenu("Print");
		printMenu.setMnemonic('p');
		printMenu.setIcon(IO.getImageIconForPlatformMenu("printMenuItem.png"));
		resultsMenu.add(printMenu);
		// printMenu must be assigned before this call, because createPrintMenuItems starts by
		// clearing it.
		createPrintMenuItems();

//-----------------------
		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('v');
		bar.add(viewMenu);

		// In the isMTrawl variant the paging items live here, since the Results menu is not on the
		// bar.
		if (isMTrawl()) {
			viewMenu.add(nextPageMenuItem);
			viewMenu.add(prevPageMenuItem);
			viewMenu.addSeparator();
		}

		JMenuItem editorMenuItem = new JMenuItem("New html editor");
		editorMenuItem.setIcon(IO.getImageIconForPlatformMenu("openEditorMenuItem.png"));
		editorMenuItem.setMnemonic('e');
		editorMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, getPlaformControlKeyMask()));
		editorMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TextViewer("");
			}
		});

		if (isMTrawl() == false) {
			viewMenu.add(editorMenuItem);
		}

		filterMenuItem = new JMenuItem("Create Filtered Errors Tab");
		filterMenuItem.setIcon(IO.getImageIconForPlatformMenu("filterMenuItem.png"));
		filterMenuItem.setMnemonic('l');
		filterMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, getPlaformControlKeyMask()));
		filterMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new CreateFilterDialogue();
				setWaitCursor(false);
			}
		});

		if (isMTrawl() == false) {
			viewMenu.add(filterMenuItem);
		}

		// Added in every variant; addAllPagesTab(true) opens the All HTML & CSS tab.
		allPagesMenuItem = new JMenuItem("Open All HTML & CSS Tab");
		allPagesMenuItem.setIcon(IO.getImageIconMenu("allPages.png"));
		allPagesMenuItem.setMnemonic('a');
		allPagesMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				DtChromeTabs.getInstance().addAllPagesTab(true);
				setWaitCursor(false);
			}
		});
		viewMenu.add(allPagesMenuItem);
		
		seoTabMenuItem = new JMenuItem("Open Keyword SEO Tab");
		seoTabMenuItem.setIcon(IO.getImageIconMenu("seo.png"));
		seoTabMenuItem.setMnemonic('s');
		seoTabMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				DtChromeTabs.getInstance().addSeoTab(true, true);
				setWaitCursor(false);
			}
		});

		// The SEO tab item appears only outside the isMTrawl variant, and only when SEO is enabled
		// or its deprecation is overridden; that is checked once, when the menu is built.
		if (isMTrawl() == false 
				&& (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation() || PSM.getIns().getPRoot().getSeo().isEnabled())) {
			viewMenu.add(seoTabMenuItem);
		}

		monitorMenuItem = new JMenuItem("Toggle Progress Bar");
		monitorMenuItem.setIcon(IO.getImageIconForPlatformMenu("monitorMenuItem.png"));
		monitorMenuItem.setMnemonic('p');
		monitorMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, getPlaformControlKeyMask()));
		monitorMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				statusMeter.toggleOpenClose();
			}
		});
		viewMenu.add(monitorMenuItem);
		

		// updateInterface enables tallies only when the default errors view has items and a trawl
		// has run since the last load.
		tallysMenuItem = new JMenuItem("Tallies for last trawl");
		tallysMenuItem.setEnabled(false);
		tallysMenuItem.setIcon(IO.getImageIconForPlatformMenu("viewTalliesMenuItem.png"));
		tallysMenuItem.setMnemonic('l');
		tallysMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new ViewTallys();
				setWaitCursor(false);
			}
		});

		if (isMTrawl() == false) {
			viewMenu.add(tallysMenuItem);
		}

		// updateInterface enables this item only while currentTimer is non-null.
		viewTrawlTimerDetails = new JMenuItem("Details of last timer");
		viewTrawlTimerDetails.setIcon(IO.getImageIconForPlatformMenu("timerInfoMenuItem.png"));
		viewTrawlTimerDetails.setMnemonic('d');
		viewTrawlTimerDetails.setEnabled(false);
		viewTrawlTimerDetails.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				if (currentTimer != null) {
					new TimerInfoDialog(currentTimer);
				}
				setWaitCursor(false);
			}
		});

		if (isMTrawl() == false) {
			viewMenu.add(viewTrawlTimerDetails);
		}

		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('h');
		bar.add(helpMenu);

		JMenuItem helpItem = new JMenuItem("Help");
		helpItem.setIcon(IO.getImageIconForPlatformMenu("helpMenuItem.png"));
		helpItem.setMnemonic('h');
		helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		helpItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Main.showHelpForResource("index");
			}
		});

		if (isMTrawl() == false) {
			helpMenu.add(helpItem);
		}

		if (isMTrawl() == false) {
			helpMenu.addSeparator();
		}

		JMenuItem aboutMenuItem = new JMenuItem("About " + (isMTrawl() ? "mTrawl" : "LanmeRen")); // NOTE_FOR_COPY_CHANGE
		aboutMenuItem.setIcon(IO.getImageIconForPlatformMenu("infoMenuItem.png"));
		aboutMenuItem.setMnemonic('a');
		aboutMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new AboutDialogue();
			}
		});
		helpMenu.add(aboutMenuItem);
	}

	/**
	 * Rebuilds the Print submenu from scratch: fixed all-pages and errors entries, then one
	 * FilterMenuItem per filter errors view, enabled only if that view has items. The new
	 * filterMenuItems list lets enableDisablePrintMenuItems recheck the entries later;
	 * resetAndUpdateScreenSettingsFromPSM calls this again after a reset.
	 */
	static void createPrintMenuItems() {
		printMenu.removeAll();
		printAll = new JMenuItem("Print all pages list");
		printAll.setMnemonic('a');
		printAll.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new ResultsPrinter(ResultsPrinter.ALL);
				setWaitCursor(false);
			}
		});
		printMenu.add(printAll);

		printProblems = new JMenuItem("Print errors list");
		printProblems.setMnemonic('p');
		printProblems.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setWaitCursor(true);
				new ResultsPrinter(ResultsPrinter.PROBLEMS);
				setWaitCursor(false);
			}
		});
		printMenu.add(printProblems);

		filterMenuItems = new ArrayList<FilterMenuItem>();
		for (final ErrorsView fm : DtChromeTabs.getInstance().getFilterErrorViews()) {
			FilterMenuItem menuItem = new FilterMenuItem("Print filter error views: " + fm.getFilterName(), fm);
			filterMenuItems.add(menuItem);
			menuItem.setBackground(Main.background);
			menuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					setWaitCursor(true);
					new ResultsPrinter(fm);
					setWaitCursor(false);
				}
			});
			menuItem.setEnabled(fm.getPagedResultHandler().getTotalItems() > 0);
			printMenu.add(menuItem);
		}
	}

	private static void enableDisablePrintMenuItems() {
		// With no results but one filter view holding 2 items, only that filter entry is enabled,
		// and so is the Print submenu, because it is enabled whenever any child is.
		if (filterMenuItems == null)
			return;
		boolean filterEnabled = false;
		// Filter menu items
		for (int i = 0; i < filterMenuItems.size(); i++) {
			FilterMenuItem fmi = filterMenuItems.get(i);
			fmi.setEnabled(fmi.getErrorsView().getPagedResultHandler().getTotalItems() > 0);
			if (fmi.isEnabled())
				filterEnabled = true;
		}

		// Print all
		printAll.setEnabled(DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems() > 0);

		// Print problems
		printProblems.setEnabled(
				DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler().getTotalItems() > 0);

		// Print menu
		printMenu.setEnabled(filterEnabled || printAll.isEnabled() || printProblems.isEnabled());
	}

	public static void populateCheckTypeSettingsMenu() {
		// Rebuilds Check settings from ChecksView's check types. Hidden deprecated checks are
		// skipped, and so, in the isMTrawl variant, are checks not available there. A check gets
		// an entry if it has settings or its class is exactly UserSearch, compared with equals so
		// subclasses are not matched; user searches open the editor, others their own settings.
		checkTypeSettingsMenu.removeAll();
		for (final Searcher searcher : ChecksView.getAllCheckTypes()) {
			// Attach to the settings menu item
			if ((searcher instanceof DeprecatedCheck)
					&& (((DeprecatedCheck) searcher).isDeprecatedCheckVisible() == false)){
				continue;
			}

			if (isMTrawl() && (searcher.isAvailableInMTrawl() == false)) {
				continue;
			}

			if (searcher.hasSettings() || searcher.getClass().equals(UserSearch.class)) {
				JMenuItem item = new JMenuItem(searcher.getOptionsListName());
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (searcher.getClass().equals(UserSearch.class)) {
							ChecksView.editUserSearch((UserSearch) searcher);
						} else {
							searcher.showSettings();
						}
					}
				});
				checkTypeSettingsMenu.add(item);
			}
		}
		// A Keyword SEO entry follows under the same condition as the SEO tab item.
		if ((isMTrawl() == false) && (PSM.getIns().getPRoot().getSeo().isForceOverrideDeprecation()
				|| PSM.getIns().getPRoot().getSeo().isEnabled())) {
			JMenuItem seoItem = new JMenuItem("Keyword SEO");
			seoItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					new SeoSettingsDialogue();
				}
			});
			checkTypeSettingsMenu.add(seoItem);
		}	
	}

	private static void addPrintButtonListener() {
		// The popup is rebuilt on every click, so its entries and their enabled states follow the
		// current result counts without createPrintMenuItems; it opens at the button's centre.
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JPopupMenu menu = new JPopupMenu();
				menu.setBackground(new Color(255, 255, 255));

				JMenuItem printAll = new JMenuItem("Print all pages list");
				printAll.setBackground(Main.background);
				printAll.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setWaitCursor(true);
						new ResultsPrinter(ResultsPrinter.ALL);
						setWaitCursor(false);
					}
				});
				printAll.setEnabled(
						DtChromeTabs.getInstance().getAllPagesView().getPagedResultHandler().getTotalItems() > 0);
				menu.add(printAll);

				JMenuItem printProblems = new JMenuItem("Print errors list");
				printProblems.setBackground(Main.background);
				printProblems.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						setWaitCursor(true);
						new ResultsPrinter(ResultsPrinter.PROBLEMS);
						setWaitCursor(false);
					}
				});
				printProblems.setEnabled(DtChromeTabs.getInstance().getDefaultErrorsView().getPagedResultHandler()
						.getTotalItems() > 0);
				menu.add(printProblems);

				for (final ErrorsView fm : DtChromeTabs.getInstance().getFilterErrorViews()) {
					JMenuItem menuItem = new JMenuItem("Print filter error views: " + fm.getFilterName());
					menuItem.setBackground(Main.background);
					menuItem.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							setWaitCursor(true);
							new ResultsPrinter(fm);
							setWaitCursor(false);
						}
					});
					menuItem.setEnabled(fm.getPagedResultHandler().getTotalItems() > 0);
					menu.add(menuItem);
				}

				Component button = (Component) e.getSource();
				menu.show(button, Math.round(button.getWidth() / 2), Math.round(button.getHeight() / 2));
			}
		};
		printToolBarButton.addActionListener(al);
	}

	public static void addBuyButtonListener() {
		// Attaches to buyToolBarButton, which must be assigned first. One shared listener tells
		// the two popup items apart by event source; entering a key is followed by
		// updateInterface, which enables the buy button only in trial mode.
		ActionListener al = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JPopupMenu menu = new JPopupMenu();
				menu.setBackground(new Color(255, 255, 255));

				JMenuItem purchaseButtonPurchaseMenuItem = new JMenuItem("Purchase a full LanmeRen licence key");
				purchaseButtonPurchaseMenuItem.setBackground(Main.background);
				menu.add(purchaseButtonPurchaseMenuItem);

				JMenuItem purchaseButtonEnterKeyMenuItem = new JMenuItem("Enter a key");
				purchaseButtonEnterKeyMenuItem.setBackground(Main.background);
				menu.add(purchaseButtonEnterKeyMenuItem);

				ActionListener al = new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						if (e.getSource() == purchaseButtonPurchaseMenuItem) {
							setWaitCursor(true);
							RegistrationManager2.showPurchasePage();
							setWaitCursor(false);
						} else if (e.getSource() == purchaseButtonEnterKeyMenuItem) {
							setWaitCursor(true);
							new EnterKeyRegistrationDialogue();
							updateInterface();
							setWaitCursor(false);
						}
					}
				};

				purchaseButtonPurchaseMenuItem.addActionListener(al);
				purchaseButtonEnterKeyMenuItem.addActionListener(al);

				Component button = (Component) e.getSource();
				menu.show(button, Math.round(button.getWidth() / 2), Math.round(button.getHeight() / 2));

			}
		};
		buyToolBarButton.addActionListener(al);
	}

	// **********************************

	public static void cliStart(String paramProfileName) {
		// Ignored in the isMTrawl variant and refused while the start item is disabled. Otherwise
		// it switches to the named profile and flags the run, so spiderFinished exits the program
		// when the trawl ends.
		if (isMTrawl())
			return;
		if (!startMenuItem.isEnabled()) {
			System.out.println("Unable to start, a trawl is already running");
			return;
		}
		PSM.getIns().switchToProfile(paramProfileName);
		trawlStartedByCLI = true;
		start();
	}

	public synchronized static void start() {
		// While paused, start only resumes: the controls go back to running and the pause length
		// is added, so pausing at 10,000 ms and resuming at 13,500 ms adds 3,500 ms. Otherwise a
		// new trawl begins below.
		if (pauseOn == true) { // Resuming from pause
			pauseOn = false;
			statusMeter.setPaused(false);
			startMenuItem.setEnabled(false);
			MediaControls.getInstance().setMode(MediaControls.MODE_RUNNING);
			pauseMenuItem.setEnabled(true);
			setTextStatus(SEARCHINGALL); // NOTE_FOR_COPY_CHANGE
			totalPauseTime += (System.currentTimeMillis() - pauseStartTime);
			return;
		}

		suppressNoErrorsFoundMessage = false;

		// Phrases are saved and OpenDTXManager is told before any check can return, so even a
		// start refused for missing keywords has already done both.
		SeoCheckView.savePhrases();
		
		OpenDTXManager.getInstance().aboutToStartNewTrawl();

		// A timer-started trawl skips both checks; a manual start needs keywords when SEO is on
		// and a URL that url validates and saves.
		if (currentTimer == null) {
			if ((PSM.getIns().getPRoot().getSeo().isEnabled()) 
					&& (PSM.getIns().getPRoot().getSeo().getKeyPhrases().size() == 0)) {
				DtChromeTabs.getInstance().getChecksView().grabFocusForKeywords();
				new InfoDialogue("Please enter the SEO keywords you want to check your site against.",
						InfoDialogue.WARNING);
				return;
			}

			if (!url.validateURLAndSave())
				return;
		}

		AfterTrawlIgnoreLists.getInstance().reset();
		
		IntroPopup.getIns().setVisible(false);
		setBusy(true);
		// The URL field is disabled for the whole trawl and enabled again by spiderFinished.
		url.setEnabled(false);

		for (ErrorsView errorsView : DtChromeTabs.getInstance().getAllErrorsViews())
			errorsView.reset();
		
		DtChromeTabs.getInstance().getAllPagesView().search(url.getText());
		if (PSM.getIns().getGRoot().getAdvancedSettingsUI().isSwitchBetweenPanes())
			DtChromeTabs.getInstance().selectDefaultErrorsTab();

		// Timing restarts here rather than on resume, so pauses add up across one trawl; stopTime
		// -1 marks the trawl as running.
		startTime = System.currentTimeMillis();
		totalPauseTime = 0;

		stopTime = -1;
		waitingToStop = false;

		updateTurboControlsState();
		MediaControls.getInstance().setMode(MediaControls.MODE_RUNNING);
		startMenuItem.setEnabled(false);
		pauseMenuItem.setEnabled(true);
		stopMenuItem.setEnabled(true);
		setTrawlSensitiveControlsEnabled(false);
		setProfileWarningCloseLinkEnabled(false);

		statusMeter.setRunning(true);
	}

	public static boolean isAdvancedSettingsEnabled() {
		return advancedSettings.isEnabled();
	}

	public synchronized static void pause() {
		// Does not check that a trawl is running; the pause item is enabled only while one runs.
		// pauseStartTime is later used by start, stop or spiderFinished to add the pause length.
		pauseOn = true;
		statusMeter.setPaused(true);
		MediaControls.getInstance().setMode(MediaControls.MODE_PAUSED);
		startMenuItem.setEnabled(true);
		pauseMenuItem.setEnabled(false);
		setTextStatus(PAUSED);
		pauseStartTime = System.currentTimeMillis();
	}

	public static void maxPagesForLicenseReached() {
		// MaxPagesForLicense is constructed on a new thread, so the calling thread returns at
		// once.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				new MaxPagesForLicense();
			}

		});
		t.start();
	}
	
	public static void stop(boolean suppressNoErrorsFoundMessage) {
		// The state change runs under the same Main.class lock that start, pause and
		// spiderFinished take. It returns if nothing is running or a stop is already pending; an
		// open pause is closed and counted, and all three run controls stay disabled until
		// spiderFinished.
		synchronized (Main.class) {
			if (isBusy() == false)
				return;

			if (waitingToStop)
				return;

			Main.suppressNoErrorsFoundMessage = suppressNoErrorsFoundMessage;
		
			if (pauseOn) {
				pauseOn = false;
				statusMeter.setPaused(false);
				totalPauseTime += (System.currentTimeMillis() - pauseStartTime);
			}

			waitingToStop = true;

			MediaControls.getInstance().setMode(MediaControls.MODE_WAITING_TO_STOP);

			startMenuItem.setEnabled(false);
			pauseMenuItem.setEnabled(false);
			stopMenuItem.setEnabled(false);

			setTextStatus(STOPPING);
		}

		// Created after the synchronized block ends, so spiderFinished can take the lock while the
		// dialogue exists.
		new StoppingDialogue();

	}

	public static boolean isSuppressNoErrorsFoundMessage() { // Used to suppress messages
												// telling you no errors found
												// after you've stopped a trawl
		return suppressNoErrorsFoundMessage;
	}

	public synchronized static void spiderFinished() {
		// Archives when automatic archive is on, passing the timer if there is one, then closes an
		// open pause, restores the controls, and stamps stopTime and finishDateTime. It beeps if
		// that setting is on and sends an alert if alerts are on.
		if (PSM.getIns().getPRoot().isAutomaticArchiveOn()) {
			statusMeter.setRunning(false);
			if (Main.currentTimer != null)
				new AutomaticArchiver(Main.currentTimer);
			else
				new AutomaticArchiver();
		}
		if (pauseOn) {
			pauseOn = false;
			statusMeter.setPaused(false);
			totalPauseTime += (System.currentTimeMillis() - pauseStartTime);
		}

		MediaControls.getInstance().setMode(MediaControls.MODE_READY);
		startMenuItem.setEnabled(true);
		pauseMenuItem.setEnabled(false);
		stopMenuItem.setEnabled(false);
		setTrawlSensitiveControlsEnabled(true);
		setProfileWarningCloseLinkEnabled(true);

		stopTime = System.currentTimeMillis();
		finishDateTime = (new Date(stopTime)).toString();
		waitingToStop = false;

		url.setEnabled(true);

		if (PSM.getIns().getGRoot().getAdvancedSettingsUI().isBeepWhenNeeded())
			Toolkit.getDefaultToolkit().beep();

		Utils.showEndOfTrawlPopup();

		if (trialHiddenWarning != null) {
			trialHiddenWarning.killUpdateThread();
		}

		if (PSM.getIns().getPRoot().isAlertOn()) {
			setWaitCursor(true);
			new Alert();
			setWaitCursor(false);
			// Shows again the status held before the latest setTextStatus call.
			revertToLastTextStatus();
		}

		statusMeter.setRunning(false);

		// currentTimer is cleared before setTextStatus(FINISHED), so the finished status has no
		// timer link and updateInterface disables the timer details item.
		currentTimer = null;
		setTextStatus(FINISHED);
		updateTurboControlsState();
		setBusy(false);
		updateInterface();
		
		// A command-line trawl ends the process here, with no exit dialogue.
		if (trawlStartedByCLI)
			hardStop();
	}

	public static boolean isTurboModeAllowed() {
		return true;
	}

	public static void updateTurboControlsState() {
		// Uses the constrained thread count from PSM, so the controls reflect the count the spider
		// settings allow.
		updateTurboControlsState(PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCountConstrained());
	}

	/**
	 * Work is queued on the event dispatch thread. Above NON_TURBO_MAX_THREADS the item shows the
	 * turboOn icon and offers to turn turbo OFF: 30 threads gives OFF, 3 gives ON. It is enabled
	 * only while not busy.
	 */
	public static void updateTurboControlsState(final int spiderThreadCount) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (turboMenuItem != null) { // Sometimes called before it gets
												// set up
					turboMenuItem.setEnabled(isTurboModeAllowed() && !Main.isBusy());
					turboMenuItem.setIcon(IO.getImageIconForPlatformMenu(
							"turbo" + (spiderThreadCount > NON_TURBO_MAX_THREADS ? "On" : "Off") + "MenuItem.png"));
					turboMenuItem.setText(
							spiderThreadCount > NON_TURBO_MAX_THREADS ? "Click to turn turbo mode OFF" : "Click to turn turbo mode ON");
				}
			}
		});
	}

	private static void toggleTurboMode() {
		// Compares the raw thread count: above 3 it drops to 3; otherwise it rises to 30, after a
		// TurboWarningDialogue when PSM says the warning is on. Declining the dialogue leaves the
		// count unchanged.
		if (PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().getThreadCount() > NON_TURBO_MAX_THREADS) {
			PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setThreadCount(NON_TURBO_MAX_THREADS);
		} else {
			if (PSM.getIns().getGRoot().isShowTurboWarning()) {
				TurboWarningDialogue twd = new TurboWarningDialogue("By default LanmeRen is set to go easy on bandwidth. Enabling Turbo mode will increase the\nuse of your site\u2019s bandwidth and other resources (e.g. your database). We recommend only\nenabling if you\u2019re confident your site can handle at least 30 simultaneous requests.", "Enable Turbo");
				if (!twd.isOKPressed())
					return;
			}
			PSM.getIns().getPRoot().getAdvancedSettings().getAdvancedSettingsSpider().setThreadCount(30);
		}
		updateTurboControlsState();
	}

	private static void file() {
		// A cancelled chooser returns null and leaves the URL text as it was; a chosen path
		// becomes the URL, which can switch the scope list to local.
		String fileName = new Utils().showHTMLFileChooser();
		if (fileName != null)
			url.setText(fileName);
	}

	public static boolean attemptCloseAllEditors() {
		// Works on a copy, so changes to onScreenEditors while an editor quits do not disturb the
		// loop. Each editor is brought to the front and made focusedFrame before quit; the first
		// refusal stops the loop, and editors already closed stay closed.
		List<TextViewer> editors = new ArrayList(onScreenEditors);
		// Try to close editors
		for (int i = 0; i < editors.size(); i++) {
			TextViewer editor = editors.get(i);
			editor.toFront();
			focusedFrame = editor;
			if (!editor.quit())
				return false; // as one of the editors hasn't closed
		}
		return true;
	}

	public static void quit() {
		// Asks for confirmation, then runs the full windowClosing sequence, so its checks can
		// still cancel the exit.
		YNRequestDialogue d = new YNRequestDialogue("Are you sure you wish to quit "
				+ (isMTrawl() ? "mTrawl" : "LanmeRen") + "?", StyledDialogue2.WARNING); // NOTE_FOR_COPY_CHANGE
		if (d.wasOK())
			windowClosing();
	}
	
	public static void hardStop() {
		// Saves settings, runs cleanup and exits with status 0, with no dialogues; spiderFinished
		// uses it after a command-line trawl.
		IO.saveSettings();
		cleanup();
		System.exit(0);
	}

	public static void windowClosing() {
	// Each step can cancel the exit by returning: the trial exit dialogue (outside the isMTrawl
	// variant), an editor that will not close, OpenDTXManager, and the timers warning.
	if (Main.isMTrawl() == false) {	
		if (isTrialMode()) {
			TrialExitDialogue feedbackDialogue2 = new TrialExitDialogue();
			if (!feedbackDialogue2.isQuit())
				return;
		}
	}

		// The isMTrawl variant shows AdSliderDialogue on every exit attempt, before any check.
		if (isMTrawl())
			new AdSliderDialogue();

		// --- Stop to save any editors first

		SeoCheckView.savePhrases();
		
		if (!attemptCloseAllEditors())
			return; // an editor wasn't closed, don't quit
		
		// ---

		if (!OpenDTXManager.getInstance().aboutToExitProgram()) {
			return;
		}

		if ((PSM.getIns().getGRoot().isDontShowTimersWontWorkWarning() == false)
				&& (PSM.getIns().getGRoot().getTimers().size() > 0)) {
			TimersWarning twww = new TimersWarning();
			if (!twww.isExit())
				return; // No exit, return to the program
		}

		// With timers and Java 6 or later, a running trawl is stopped and the default profile
		// restored before cleanup and the settings save below.
		if ((Utils.isJava6OrLater() == true && PSM.getIns().getGRoot().getTimers().size() > 0)) {
			stop(true);
			PSM.getIns().switchToDefaultProfile();
		}

		cleanup();
		IO.saveSettings();

		// The same condition decides the ending: stay in the system tray with the monitor stopped,
		// or exit with status 0.
		if ((Utils.isJava6OrLater() == true && PSM.getIns().getGRoot().getTimers().size() > 0)) {
			statusMeter.setRunning(false);
			Utils.runInSystemTray();
		} else {
			System.exit(0);
		}
	}

	public static void cleanup() {
		// Passes app folders and file extensions to safeDelete, including .pge files in filter
		// subfolders through safeDeleteDir. Browser-view .htm and .png files are included only
		// when the advanced setting asks for it, and the wait cursor covers the whole pass.
		setWaitCursor(true);
		IO io = new IO();
		io.safeDelete(new File("app/allPages"), ".pge");
		io.safeDelete(new File("app/problemPages"), ".pge");
		io.safeDelete(new File("app/SpiderStack"), ".stk");
		io.safeDeleteDir(new File("app/problemPages"), "_dtFilterDir", ".pge");

		if ((PSM.getIns().getGRoot().getAdvancedSettingsOther().isDeleteBrowserViewerFiles())) {
			io.safeDelete(new File("app/BrowserView"), ".htm");
			io.safeDelete(new File("app/BrowserView"), ".png");
		}
		setWaitCursor(false);
	}

	private static void setTrawlSensitiveControlsEnabled(boolean enabled) {
		// start turns these controls off and spiderFinished turns them back on. turboMenuItem is
		// also set by updateTurboControlsState, which uses isBusy.
		advancedSettings.setEnabled(enabled);
		loadMenuItem.setEnabled(enabled);
		loadToolBarButton.setEnabled(enabled);
		profilesToolBarButton.setEnabled(enabled);
		scopeCombo.setEnabled(enabled);
		turboMenuItem.setEnabled(enabled);
		formToolBarButton.setEnabled(enabled);
		formActionManagerMenuItem.setEnabled(enabled);
		passwordProtectionManagerMenuItem.setEnabled(enabled);
		proxyMenuItem.setEnabled(enabled);
		addSearchTypeMenuItem.setEnabled(enabled);
		checkTypeSettingsMenu.setEnabled(enabled);
		scopeMenu.setEnabled(enabled);
		ignoreManagerMenuItem.setEnabled(enabled);
	}

	public static void print(Object out) {
		// Output goes to standard out only when outputToPrompt is set; otherwise it is dropped.
		if (outputToPrompt)
			System.out.print(out);
	}

	public static void println(Object out) {
		if (outputToPrompt) {
			System.out.println(out);
		}
	}

	public static synchronized void timerRings(final PSTimer timer) {
		// A timer does not run if a trawl is busy, if its profile is gone, if OpenDTXManager
		// declines, or if the profile switch fails. Settings are saved before the switch.
		Utils.stopRunningInSystemTray();
		if (isBusy()) {
			String shortTimerName = TextUtils.limitTextLengthStartDotts(timer.getName(), 20);
			new InfoDialogue("The timer '" + shortTimerName + "' was cancelled because another trawl was running.",
					StyledDialogue2.WARNING, false);
			return;
		}
		if (!PSM.getIns().isProfileExists(timer.getProfileName())) {
			new InfoDialogue("Unable to run timer (" + timer.getName() + "), the associated profile no longer exists.",
					StyledDialogue2.WARNING, false);
			return;
		}
		
		if (!OpenDTXManager.getInstance().aboutToStartTimedTrawl(timer.getName())) {
			return;
		}

		IO.saveSettings();
		if (PSM.getIns().switchToProfile(timer.getProfileName()) == false) {
			return;
		}

		// A clone becomes currentTimer, so start skips the SEO keyword and URL checks and the
		// status shows the timer link.
		currentTimer = timer.clone();
		start();
	}

	private static void setupGlassPaneListeners() {
		// Created once at startup; recurseWaitCursor adds and removes these same instances, so
		// each removal matches what was added.
		glassPaneKeyListener = new KeyListener() { // Consume keyboard and
															// mouse actions
			@Override
			public void keyPressed(KeyEvent e) {
				e.consume();
			}
			@Override
			public void keyReleased(KeyEvent e) {
				e.consume();
			}
			@Override
			public void keyTyped(KeyEvent e) {
				e.consume();
			}
		};

		glassPaneMouseListener = new MouseListener() {
			@Override
			public void mouseClicked(MouseEvent e) {
				e.consume();
			}
			@Override
			public void mouseEntered(MouseEvent e) {
				e.consume();
			}
			@Override
			public void mouseExited(MouseEvent e) {
				e.consume();
			}
			@Override
			public void mousePressed(MouseEvent e) {
				e.consume();
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				e.consume();
			}
		};
	}

	public synchronized static void setWaitCursor(boolean wait) {
		// Starts at focusedFrame, so the wait cursor covers the frame last activated and every
		// window it owns.
		recurseWaitCursor(focusedFrame, wait);
	}

	public synchronized static void recurseWaitCursor(Window window, boolean wait) {
		// Finds a glass pane by trying a JFrame cast and then a JDialog cast, catching the
		// failure. Other windows get no cursor change, but their owned windows are still visited.
		// While waiting, the visible glass pane with the consuming listeners blocks clicks and
		// keys.
		Component glassPane = null;
		try {
			glassPane = ((JFrame) window).getGlassPane();
		} catch (Throwable t) {
			try {
				glassPane = ((JDialog) window).getGlassPane();
			} catch (Throwable e) {
			}
		}
		if (glassPane != null) {
			if (wait) {
				glassPane.setVisible(true);
				glassPane.setCursor(waitCursor);
				glassPane.addKeyListener(glassPaneKeyListener);
				glassPane.addMouseListener(glassPaneMouseListener);
			} else {
				glassPane.setVisible(false);
				glassPane.setCursor(defaultCursor);
				glassPane.removeKeyListener(glassPaneKeyListener);
				glassPane.removeMouseListener(glassPaneMouseListener);
			}
		}
		Window[] windows = window.getOwnedWindows();
		for (int i = 0; i < windows.length; i++) {
			recurseWaitCursor(windows[i], wait);
		}
	}

	public static void showTrialHiddenWarning() {
		// Only one trial warning at a time; a second call while it is shown does nothing.
		if (trialHiddenWarning != null)
			return;
		trialHiddenWarning = new TrialHiddenWarningSmall();
		trialHiddenWarningHolder.add(trialHiddenWarning);
		trialHiddenWarningHolder.setVisible(true);
	}

	public static void hideTrialHiddenWarning() {
		if (trialHiddenWarning == null)
			return;
		// Its update thread is stopped before removal, as spiderFinished also does at the end of a
		// trawl.
		trialHiddenWarning.killUpdateThread();
		trialHiddenWarningHolder.remove(trialHiddenWarning);
		trialHiddenWarningHolder.setVisible(false);
		trialHiddenWarning = null;
	}

	public static TrialHiddenWarningSmall getTrialHiddenWarning() {
		return trialHiddenWarning;
	}

	public static void showProfileWarning(int mode, String profileOrDTXName) {
		if (profileWarning != null) {
			hideTrialHiddenWarning();
		}
		
		// Adds a new ProfileWarning for the given mode and name and makes its holder visible.
		profileWarning = new ProfileWarning(mode, profileOrDTXName);
		profileWarningHolder.add(profileWarning);
		profileWarningHolder.setVisible(true);
	}

	public static void hideProfileWarning() {
		if (profileWarning == null)
			return;
		profileWarningHolder.remove(profileWarning);
		profileWarningHolder.setVisible(false);
		profileWarning = null;
	}

	public static void setProfileWarningCloseLinkEnabled(boolean enabled) {
		// Does nothing when no profile warning is shown; start disables the close link and
		// spiderFinished enables it again.
		if (profileWarning == null) {
			return;
		}
		profileWarning.setCloseLinkEnabled(enabled);
	}

	public static synchronized void setTextStatus(String newStatus) {
		// Wraps the text in a white 13px bold Arial span. With a timer current it appends an Info
		// link, which the status pane's listener turns into a TimerInfoDialog. The previous full
		// HTML moves to lastStatus, then updateInterface refreshes the controls.
		newStatus = "<span style='font-family:arial; font-size:13px; color:#FFFFFF;'><b>" + newStatus;

		if (currentTimer != null) {
			newStatus += " Started by timer (</span><span style='font-family:arial; font-size:13px; color:#4faeff;'><b><a href=\"TimerInfo\">Info</a>"
					+ "<span style='font-family:arial; font-size:13px; color:#FFFFFF;'>)";
		}
		txtTextStatus.setText(newStatus);
		lastStatus = currentStatus;
		currentStatus = newStatus;
		updateInterface();
	}

	public static boolean isFinished() {
		// Tests the rendered HTML for the FINISHED word, so it stays true until another status
		// replaces it.
		return txtTextStatus.getText().contains(FINISHED);
	}

	// ------------------------------------------------------------------------------------------------- Remote
	// control:

	public static void rcStartTrawl(String siteURL) {
		// Sets the URL on the calling thread, then blocks that thread until start has run on the
		// event dispatch thread; a failure is only printed.
		url.setText(siteURL);
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					start();
				}
			});
		} catch (Exception e) {
			System.out.println("RC: Couldn't start trawl, because: " + e);
		}
	}

	public static void rcStopTrawl() {
		// Queues stop(true), then polls isBusy every 100 ms until spiderFinished has called
		// setBusy(false).
		try {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					stop(true);
				}
			});
			while (isBusy()) {
				try {
					Thread.sleep(100); // wait for the trawl to finish stopping
				} catch (Exception e1) {
				}
			}
		} catch (Exception e1) {
			System.out.println("RC: Couldn't start trawl, because: " + e1);
		}
	}

	// -------------------------------------------------------------------------------------------------

	public static void resetAndUpdateScreenSettingsFromPSM() {
		// Refreshes the screen from PSM after a reset: tabs, print menu, URL text, turbo controls
		// and both checkboxes, and removes any trial warning.
		DtChromeTabs.getInstance().resetFromPSM();
		createPrintMenuItems();
		url.setLastFieldTextFromPSM();
		updateTurboControlsState();
		alertCheckBox.setSelected(PSM.getIns().getPRoot().isAlertOn());
		automaticArchiveCheckBox.setSelected(PSM.getIns().getPRoot().isAutomaticArchiveOn());
		hideTrialHiddenWarning();
	}

	public static void updateInterface() {
		// Returns early while the tabs are still being set up, because the views below are read
		// without null checks.
		if (DtChromeTabs.isInitializing())
			return;
		AllPagesView allPagesView = DtChromeTabs.getInstance().getAllPagesView();
		ErrorsView selectedErrorsView = DtChromeTabs.getInstance().getSelectedErrorsView();
		ErrorsView defaultErrorsView = DtChromeTabs.getInstance().getDefaultErrorsView();
		boolean allPagesTabSelected = DtChromeTabs.getInstance().isAllPagesTabSelected();

		viewTrawlTimerDetails.setEnabled(currentTimer != null);
		// Tallies need error results and a trawl run since the last load.
		tallysMenuItem.setEnabled(defaultErrorsView.getPagedResultHandler().getTotalItems() > 0 && isBusySinceLastLoad());
		printToolBarButton.setEnabled(printAll.isEnabled() || printProblems.isEnabled());

		// Save-as is enabled when either the all-pages view or the default errors view has items.
		saveAsToolBarButton.setEnabled(allPagesView.getPagedResultHandler().getTotalItems() > 0 || defaultErrorsView.getPagedResultHandler().getTotalItems() > 0);
		saveAsMenuItem.setEnabled(allPagesView.getPagedResultHandler().getTotalItems() > 0 || defaultErrorsView.getPagedResultHandler().getTotalItems() > 0);

		if (buyToolBarButton != null) {
			buyToolBarButton.setEnabled(isTrialMode());
		}
		// Paging items follow the same rule as the paging handlers: the All Pages tab if it is
		// selected, else the selected errors view if there is one.
		nextPageMenuItem.setEnabled((allPagesTabSelected && allPagesView.getPagedResultHandler().isForwardEnabled()) ||
				(selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isForwardEnabled()));
		nextPageToolBarButton.setEnabled((allPagesTabSelected && allPagesView.getPagedResultHandler().isForwardEnabled()) ||
				(selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isForwardEnabled()));
		prevPageMenuItem.setEnabled((allPagesTabSelected && allPagesView.getPagedResultHandler().isBackEnabled()) ||
				(selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isBackEnabled()));
		prevPageToolBarButton.setEnabled((allPagesTabSelected && allPagesView.getPagedResultHandler().isBackEnabled()) ||
				(selectedErrorsView != null && selectedErrorsView.getPagedResultHandler().isBackEnabled()));
		allPagesView.prevLink.setVisible(allPagesView.getPagedResultHandler().isBackEnabled());
		allPagesView.nextLink.setVisible(allPagesView.getPagedResultHandler().isForwardEnabled());
		
		OpenDTXManager.getInstance().updateControlState();

		if (selectedErrorsView != null) {
			selectedErrorsView.prevLink.setVisible(selectedErrorsView.getPagedResultHandler().isBackEnabled());
			selectedErrorsView.nextLink.setVisible(selectedErrorsView.getPagedResultHandler().isForwardEnabled());
		}
		enableDisablePrintMenuItems();

		// The progress toggles work only while a trawl is busy.
		monitorToolBarButton.setEnabled(isBusy());
		monitorMenuItem.setEnabled(isBusy());
	}

	public static void revertToLastTextStatus() {
		// Shows lastStatus again only if it is non-empty; currentStatus and lastStatus themselves
		// stay unchanged.
		if ((lastStatus != null) && (lastStatus.length() > 0)) {
			txtTextStatus.setText(lastStatus);
		}
	}

}
