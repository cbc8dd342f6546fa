/*
 * A modal Swing dialogue that creates or edits one PSFormAction: its name, form page URL, submit
 * URL, GET or POST type, post data and trigger settings. Each of the three constructors prefills
 * fields differently and then calls init, which builds the panels, loads the existing values or
 * applies defaults, wires the listeners, syncs the enabled and visible state and shows the
 * dialogue. OK validates the input, and then saveDetails writes into formAction, either a new
 * object or the one passed in, and sets wasOK; callers read wasOK and getFormAction once the
 * dialogue closes. capture fetches the form page, parses its forms and fills the submit fields
 * from FormActionCaptureDialogue. test submits the form and opens the result in a browser.
 */
package com.lanmeren.main;

import com.lanmeren.dialogues.AdvancedSettingsDialogue;
import com.lanmeren.dialogues.CookiesWarningDialogue;
import com.lanmeren.dialogues.HTMLDownloadDialogue;
import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.persistence.impl.PSFormAction;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.StyledTextArea;
import com.lanmeren.widgets.StyledTextField;
import com.lanmeren.widgets.URLCombo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class FormActionManagerEditDialogue extends StyledDialogue2
{

	/**
	 * Set true only after OK passes every validation check and saveDetails has run; it stays false
	 * after Cancel or closing the window.
	 */
	private boolean wasOK = false;
	/**
	 * Null means a new action is being added; saveDetails then creates one. In edit mode the
	 * object passed in is changed in place by its setters.
	 */
	private PSFormAction formAction = null;

	private StyledTextField nameField = new StyledTextField(35);
	private URLCombo urlCombo = new URLCombo(false);
	private JCheckBox activated = new JCheckBox();
	/**
	 * Created in init rather than at declaration, since their icons come from
	 * IO.getImageIconForPlatform.
	 */
	private JButton captureButton, testButton;
	private JCheckBox editDetails = new JCheckBox("Edit Details");
	/**
	 * typePanel and the labels below are assigned in init, and hideShowDetails toggles them, so
	 * init must build them before it calls hideShowDetails.
	 */
	private JPanel typePanel;
	private JLabel typeLabel;
	private JRadioButton typeGetButton = new JRadioButton("GET");
	private JRadioButton typePostButton = new JRadioButton("POST");
	private JLabel actionURLLabel;
	private StyledTextField actionURLField = new StyledTextField(30);
	private JLabel postDataLabel;
	private StyledTextArea postDataArea = new StyledTextArea();
	private JScrollPane postScroller;
	/**
	 * Stays empty until capture runs, then shows a success or failure icon and text.
	 */
	private JLabel captureStatusString = new JLabel("");

	/**
	 * Grouped with performBeforeTrawl in a ButtonGroup inside init, so selecting one clears the
	 * other; a new action defaults to this one.
	 */
	private JRadioButton placeOnStack = new JRadioButton("Put Form Action in queue when form page is trawled");
	private JRadioButton performBeforeTrawl = new JRadioButton("Perform this Form Action before trawl starts");
	private JLabel performBeforeTrawlURLLabel = new JLabel("Use for trawls with start page URL: ");
	private URLCombo performBeforeTrawlURL = new URLCombo(false);
	private JLabel performBeforeTrawlDownloadFormPageFirstLabel = new JLabel("Trawl form page first:");
	private JCheckBox performBeforeTrawlDownloadFormPageFirst = new JCheckBox();

	/**
	 * True for both adding constructors and false when editing; after a successful OK it decides
	 * whether CookiesWarningDialogue is shown.
	 */
	private boolean warnAboutCookies;

	/** Adding new */
	public FormActionManagerEditDialogue(JFrame _frame)
	{
		super(_frame, true, true, "Edit Form Action");
		setModal(true);
		warnAboutCookies = true;
		init();
	}

	/** Editing an existing one */
	public FormActionManagerEditDialogue(JFrame _frame, PSFormAction _formAction)
	{
		super(_frame, true, true, "Edit Form Action");
		setModal(true);
		// Assigned before init so that init takes the loadDetails branch instead of applying
		// new-action defaults.
		formAction = _formAction;

		// Prefill fields from the existing form action
		nameField.setText(formAction.getName());
		urlCombo.setText(formAction.getFormPageURL());
		activated.setSelected(formAction.isActivated());
		actionURLField.setText(formAction.getActionURL());
		postDataArea.setText(formAction.getPostData());

		// Editing an existing action skips the cookie warning on OK.
		warnAboutCookies = false;
		init();
	}

	/** Adding new for the given page */
	public FormActionManagerEditDialogue(JFrame _frame, PageWrapper addForPW)
	{
		super(_frame, true, true, "Edit Form Action");
		setModal(true);

		//we got the pageWrapper, lets populate the form page url field
		urlCombo.setText(addForPW.getURL());

		warnAboutCookies = true;
		init();
	}

	/**
	 * Builds three titled sections (Details, Form Data, Trigger) in the outer BorderLayout's
	 * NORTH, CENTER and SOUTH, then fills values and shows the dialogue; each constructor calls it
	 * exactly once as its last step.
	 */
	public void init()
	{
		setHelpPage("editformaction");

		// Checks run in order and the first failure returns without saving, so nothing is written
		// and wasOK stays false until every check passes.
		getOK().addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				// Validation
				if (nameField.getText() == null || nameField.getText().trim().length() == 0)
				{
					new InfoDialogue("Please enter a name for this Form Action.", WARNING);
					return;
				}

				// A false result aborts silently here; this listener adds no message of its own.
				if (!urlCombo.validateURLAndSave())
				{
					return;
				}

				// The message depends on whether the details fields are visible: with Edit Details
				// unchecked the submit URL field is hidden, so the user is pointed at Capture
				// instead.
				if (actionURLField.getText() == null || actionURLField.getText().trim().length() == 0)
				{
					if (!editDetails.isSelected())
					{
						new InfoDialogue("Please press 'Capture Form Data' or edit form data manually.", WARNING);
					}
					else
					{
						new InfoDialogue("Please enter a Submit URL.", WARNING);
					}

					return;
				}

				// Post data is required only for POST. Unlike the name and submit URL it is not
				// trimmed, so a value of only spaces is accepted.
				if (typePostButton.isSelected() && (postDataArea.getText() == null || postDataArea.getText().length() == 0))
				{
					new InfoDialogue("Please add some Post Data.", WARNING);
					return;
				}

				// The trigger URL is validated only when "perform before trawl" is chosen;
				// otherwise whatever it holds is saved without checks.
				if (performBeforeTrawl.isSelected() && !performBeforeTrawlURL.validateURLAndSave())
				{
					return;
				}

				// Saving happens before wasOK is set and before dispose, so callers that see wasOK
				// true also see the saved formAction.
				saveDetails();
				wasOK = true;

				if (warnAboutCookies)
					new CookiesWarningDialogue();

				dispose();
			}
		});

		getCancel().addActionListener(new java.awt.event.ActionListener()
		{

			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				// Cancel disposes without calling saveDetails, so an edited formAction keeps its
				// old values and wasOK stays false.
				dispose();
			}
		});

		activated.setOpaque(false);

		postDataArea.setRows(3);
		postDataArea.setColumns(5);
		postDataArea.setLineWrap(true);
		// Line wrap plus no horizontal scrollbar keeps long post data inside the fixed 418x52 box
		// set by the three size calls below, so GridBagLayout cannot stretch it.
		postScroller = new JScrollPane(postDataArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		postScroller.setPreferredSize(new Dimension(418, 52));
		postScroller.setMinimumSize(new Dimension(418, 52));
		postScroller.setMaximumSize(new Dimension(418, 52));

		captureButton = new JButton("Capture Form Data", IO.getImageIconForPlatform("captureForm.png"));
		testButton = new JButton("Test Form Submission", IO.getImageIconForPlatform("testForm.png"));

		actionURLLabel = getLabel("Submit URL:");
		postDataLabel = getLabel("Post Data:");
		typeLabel = getLabel("Type:");

		// Makes GET and POST mutually exclusive; loadDetails, defaults and capture select one of
		// them.
		ButtonGroup bg = new ButtonGroup();
		bg.add(typeGetButton);
		bg.add(typePostButton);

		//Now for the creation of the panels etc
		JPanel outerPanel = getContentPanel(10, 5, 10, 5);
		outerPanel.setOpaque(false);
		outerPanel.setLayout(new BorderLayout());

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setOpaque(false);

		// This single constraints object is reused across all three panels, so each section resets
		// the fields it changes, such as insets and gridwidth, to avoid leaking settings into
		// later cells.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// ACTIVATED
		gbc.gridy = 0;
		gbc.gridx = 0;
		mainPanel.add(getLabel("Activated:"), gbc);

		gbc.gridx = 1;
		// Zero horizontal insets line the checkbox up with the text fields below it; the next
		// section restores 3-pixel insets.
		gbc.insets = new Insets(3, 0, 3, 0);
		mainPanel.add(activated, gbc);

		// NAME
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.gridy = 1;
		gbc.gridx = 0;
		mainPanel.add(getLabel("Name:"), gbc);

		gbc.gridx = 1;
		mainPanel.add(nameField, gbc);

		// URL
		gbc.gridy = 2;
		gbc.gridx = 0;
		mainPanel.add(getLabel("Form Page URL:"), gbc);

		gbc.gridx = 1;
		urlCombo.setMaximumSize(new Dimension(390, 28));
		urlCombo.setPreferredSize(new Dimension(390, 28));
		mainPanel.add(urlCombo, gbc);

		// padding
		gbc.gridx = 0;
		gbc.gridy = 3;
		mainPanel.add(Box.createVerticalStrut(3), gbc);

		outerPanel.add(Utils.makeTitlePanel(mainPanel, "Details"), BorderLayout.NORTH);

		JPanel formDataPanel = new JPanel(new GridBagLayout());
		formDataPanel.setOpaque(false);

		JPanel buttonLayout = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		buttonLayout.setOpaque(false);
		buttonLayout.add(captureButton);
		buttonLayout.add(Box.createHorizontalStrut(3));
		buttonLayout.add(testButton);
		buttonLayout.add(Box.createHorizontalStrut(3));

		editDetails.setOpaque(false);
		buttonLayout.add(editDetails);

		// fill NONE and gridwidth 2 let the button row span both columns at its natural width.
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 2;
		formDataPanel.add(buttonLayout, gbc);

		gbc.gridy = 1;
		gbc.gridx = 0;
		captureStatusString.setOpaque(false);
		formDataPanel.add(captureStatusString, gbc);

		gbc.gridy = 2;
		gbc.gridx = 0;
		formDataPanel.add(typeLabel, gbc);

		// The radio panel gets no horizontal insets; the next block restores 3 and resets fill and
		// gridwidth.
		gbc.insets = new Insets(3, 0, 3, 0);
		typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 3));
		typePanel.setOpaque(false);
		typeGetButton.setOpaque(false);
		typePanel.add(typeGetButton);
		typePostButton.setOpaque(false);
		typePanel.add(typePostButton);

		gbc.gridy = 2;
		gbc.gridx = 1;
		formDataPanel.add(typePanel, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(3, 3, 3, 3);
		gbc.gridwidth = 1;
		gbc.gridy = 3;
		gbc.gridx = 0;
		formDataPanel.add(actionURLLabel, gbc);

		gbc.gridy = 3;
		gbc.gridx = 1;
		formDataPanel.add(actionURLField, gbc);

		gbc.gridy = 4;
		gbc.gridx = 0;
		formDataPanel.add(postDataLabel, gbc);

		gbc.gridy = 4;
		gbc.gridx = 1;
		// This changes the shared Insets object in place, adding space under the post data box; it
		// is set back to 3 before the next panel uses gbc.
		gbc.insets.bottom = 7;
		formDataPanel.add(postScroller, gbc);

		gbc.insets.bottom = 3;
		gbc.gridy = 4;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		outerPanel.add(Utils.getSpacerPanel(Utils.makeTitlePanel(formDataPanel, "Form Data"), 10, 0, 10, 0), BorderLayout.CENTER);

		JPanel whenToUsePanel = new JPanel();
		whenToUsePanel.setLayout(new GridBagLayout());
		whenToUsePanel.setOpaque(false);

		// when to use
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		// A left inset of 7 indents the two trigger radio buttons; it goes back to 3 for the rows
		// below.
		gbc.insets.left = 7;
		placeOnStack.setOpaque(false);
		whenToUsePanel.add(placeOnStack, gbc);

		gbc.gridy = 1;
		performBeforeTrawl.setOpaque(false);
		whenToUsePanel.add(performBeforeTrawl, gbc);

		gbc.insets.left = 3;

		ButtonGroup bg2 = new ButtonGroup();
		bg2.add(placeOnStack);
		bg2.add(performBeforeTrawl);

		// when to use URL
		JPanel whenToUseURLPanel = new JPanel(new BorderLayout());
		whenToUseURLPanel.setOpaque(false);

		JPanel whenToUseURLPanelLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 6));
		whenToUseURLPanelLabelPanel.setOpaque(false);
		whenToUseURLPanelLabelPanel.add(Box.createHorizontalStrut(50));
		performBeforeTrawlURLLabel.setOpaque(false);
		whenToUseURLPanelLabelPanel.add(performBeforeTrawlURLLabel);
		whenToUseURLPanelLabelPanel.add(Box.createHorizontalStrut(3));

		whenToUseURLPanel.add(whenToUseURLPanelLabelPanel, BorderLayout.WEST);

		performBeforeTrawlURL.setMinimumSize(new Dimension(265, 28));
		performBeforeTrawlURL.setPreferredSize(new Dimension(265, 28));
		whenToUseURLPanel.add(performBeforeTrawlURL, BorderLayout.CENTER);

		// Rows 2 to 5 stay empty; GridBagLayout gives rows without components no height, so the
		// jump in gridy adds no gap.
		gbc.gridy = 6;
		whenToUsePanel.add(whenToUseURLPanel, gbc);

		// when to use: download form page first, and DnD panel
		JPanel whentoUseDownloadFormFirstPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		whentoUseDownloadFormFirstPanel.setOpaque(false);
		whentoUseDownloadFormFirstPanel.add(Box.createHorizontalStrut(50));
		performBeforeTrawlDownloadFormPageFirstLabel.setOpaque(false);
		whentoUseDownloadFormFirstPanel.add(performBeforeTrawlDownloadFormPageFirstLabel);
		whentoUseDownloadFormFirstPanel.add(Box.createHorizontalStrut(77));
		performBeforeTrawlDownloadFormPageFirst.setOpaque(false);
		whentoUseDownloadFormFirstPanel.add(performBeforeTrawlDownloadFormPageFirst);

		gbc.gridy = 7;
		whenToUsePanel.add(whentoUseDownloadFormFirstPanel, gbc);

		JPanel whentoUseAddDnDPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		whentoUseAddDnDPanel.setOpaque(false);
		whentoUseAddDnDPanel.add(Box.createHorizontalStrut(47));
		StyledEditorPane addDnDButton = new StyledEditorPane();
		addDnDButton.setOpaque(false);
		addDnDButton.setContentType("text/html");
		// A read-only HTML pane serves as a link-style button; the listener below reacts to the
		// href "launch" only through clicks.
		addDnDButton.setText("<HTML>" + Main.programLinkFont + "<A HREF=\"launch\">Add logout URL to Skip URLs list</A></FONT></HTML>");
		addDnDButton.setEditable(false);
		addDnDButton.addHyperlinkListener(new HyperlinkListener()
		{

			public void hyperlinkUpdate(HyperlinkEvent e)
			{
				// Only ACTIVATED (a click) acts; ENTERED and EXITED hover events are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				{
					// Advanced settings stay blocked while a trawl runs, so the user gets a
					// warning instead of the dialogue.
					if (!Main.isAdvancedSettingsEnabled())
					{
						new InfoDialogue("Advanced Settings cannot be edited while a trawl is running. Please try again when your trawl is complete.", WARNING);
						return;
					}

					new AdvancedSettingsDialogue(AdvancedSettingsDialogue.DND);
				}
			}
		});

		whentoUseAddDnDPanel.add(addDnDButton);

		whentoUseAddDnDPanel.add(Box.createHorizontalStrut(306));

		gbc.gridy = 8;
		whenToUsePanel.add(whentoUseAddDnDPanel, gbc);

		// padding
		gbc.gridy = 9;
		whenToUsePanel.add(Box.createVerticalStrut(3), gbc);

		outerPanel.add(Utils.makeTitlePanel(whenToUsePanel, "Trigger"), BorderLayout.SOUTH);

		// A new action starts activated, as GET and queued on trawl; editing loads every stored
		// value instead.
		if (formAction != null) //they clicked edit
		{
			loadDetails();
		}
		else //brand new form action, set sensible defaults
		{
			activated.setSelected(true);
			typeGetButton.setSelected(true);
			placeOnStack.setSelected(true);
		}

		// Listeners are attached before enableDisable and hideShowDetails sync the state, and
		// hideShowDetails packs, so the dialogue has its final size before setVisible shows it.
		setFirstFocus(nameField);
		setupListeners();
		enableDisable();
		hideShowDetails();

		setVisible();
	}

	/**
	 * Overwrites every field from formAction, including the ones the edit constructor already
	 * filled. Both radio pairs are set from one boolean each, so exactly one of each pair ends up
	 * selected.
	 */
	private void loadDetails()
	{
		activated.setSelected(formAction.isActivated());
		nameField.setText(formAction.getName());
		urlCombo.setText(formAction.getFormPageURL());
		editDetails.setSelected(formAction.isEditDetails());
		actionURLField.setText(formAction.getActionURL());
		postDataArea.setText(formAction.getPostData());
		typeGetButton.setSelected(!formAction.isPost());
		typePostButton.setSelected(formAction.isPost());
		placeOnStack.setSelected(!formAction.isPerformBeforeTrawl());
		performBeforeTrawl.setSelected(formAction.isPerformBeforeTrawl());
		performBeforeTrawlURL.setText(formAction.getPerformBeforeTrawlURL());
		performBeforeTrawlDownloadFormPageFirst.setSelected(formAction.isPerformBeforeTrawlDownloadFormPageFirst());
	}

	/**
	 * Every field is saved whether or not it is hidden or disabled; for example, post data typed
	 * earlier is still stored when GET is selected.
	 */
	private void saveDetails()
	{
		if (formAction == null)
			formAction = new PSFormAction(nameField.getText(), urlCombo.getText(), actionURLField.getText(),
					postDataArea.getText(), activated.isSelected(), editDetails.isSelected(), typePostButton.isSelected(),
					performBeforeTrawl.isSelected(), performBeforeTrawlURL.getText(), performBeforeTrawlDownloadFormPageFirst.isSelected());
		else
		{
			formAction.setActivated(activated.isSelected());
			formAction.setName(nameField.getText());
			formAction.setFormPageURL(urlCombo.getText());
			formAction.setEditDetails(editDetails.isSelected());
			formAction.setActionURL(actionURLField.getText());
			formAction.setPostData(postDataArea.getText());
			formAction.setPost(typePostButton.isSelected());
			formAction.setPerformBeforeTrawl(performBeforeTrawl.isSelected());
			formAction.setPerformBeforeTrawlURL(performBeforeTrawlURL.getText());
			formAction.setPerformBeforeTrawlDownloadFormPageFirst(performBeforeTrawlDownloadFormPageFirst.isSelected());
		}
	}

	private void setupListeners()
	{
		// Toggling Edit Details shows or hides the submit URL, type and post data rows.
		editDetails.addActionListener(new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				hideShowDetails();
			}
		});

		// keyReleased fires after the character is in the field, so the Test button's state
		// matches the current text. Text set by code does not fire this, which is why capture
		// calls enableDisable itself.
		actionURLField.addKeyListener(new KeyAdapter()
		{

			public void keyReleased(KeyEvent e)
			{
				enableDisable();
			}
		});

		// One listener serves all six controls and dispatches on the event source.
		ActionListener buttonListener = new ActionListener()
		{

			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource().equals(captureButton))
				{
					capture();
				}
				else if (e.getSource().equals(testButton))
				{
					test();
				}
				else if (e.getSource().equals(typeGetButton) || e.getSource().equals(typePostButton) ||
						e.getSource().equals(placeOnStack) || e.getSource().equals(performBeforeTrawl))
				{
					enableDisable();
				}
			}
		};

		captureButton.addActionListener(buttonListener);
		testButton.addActionListener(buttonListener);
		typeGetButton.addActionListener(buttonListener);
		typePostButton.addActionListener(buttonListener);
		placeOnStack.addActionListener(buttonListener);
		performBeforeTrawl.addActionListener(buttonListener);
	}

	/**
	 * pack runs after the visibility changes so the dialogue grows or shrinks to fit the shown
	 * rows.
	 */
	private void hideShowDetails()
	{
		actionURLLabel.setVisible(editDetails.isSelected());
		actionURLField.setVisible(editDetails.isSelected());
		postDataLabel.setVisible(editDetails.isSelected());
		postScroller.setVisible(editDetails.isSelected());
		typeLabel.setVisible(editDetails.isSelected());
		typePanel.setVisible(editDetails.isSelected());
		super.pack();
	}

	/**
	 * Test is enabled only when the submit URL is non-blank after trimming; post data follows
	 * POST; the trigger URL and "trawl form page first" controls follow performBeforeTrawl.
	 */
	private void enableDisable()
	{
		testButton.setEnabled(actionURLField.getText() != null && actionURLField.getText().trim().length() != 0);
		postDataArea.setEnabled(typePostButton.isSelected());
		postDataLabel.setEnabled(typePostButton.isSelected());
		performBeforeTrawlURLLabel.setEnabled(performBeforeTrawl.isSelected());
		performBeforeTrawlURL.setEnabled(performBeforeTrawl.isSelected());
		performBeforeTrawlDownloadFormPageFirstLabel.setEnabled(performBeforeTrawl.isSelected());
		performBeforeTrawlDownloadFormPageFirst.setEnabled(performBeforeTrawl.isSelected());
	}

	public PSFormAction getFormAction()
	{
		return formAction;
	}

	public boolean wasOK()
	{
		return wasOK;
	}

	/**
	 * Gets the form page HTML either by download or from a local file, parses it for forms, and on
	 * a successful capture fills type, submit URL and post data.
	 */
	private void capture()
	{
		String pageText = null;

		if (!urlCombo.validateURLAndSave()) return;

		String url = urlCombo.getText();
		String downloadedEncoding = null;
		if (!url.toLowerCase().startsWith("file://"))
		{
			HTMLDownloadDialogue htmlDD = new HTMLDownloadDialogue(Main.focusedFrame, url);
			PageWrapper downloadedPW = htmlDD.getContent();
			// A null result means the download produced no page, so capture stops with the fields
			// unchanged.
			if (downloadedPW == null)
				return;
			pageText = downloadedPW.getContent();
			// The URL and encoding the download reports are used from here on, in place of the
			// typed URL.
			url = downloadedPW.getURL();
			downloadedEncoding = downloadedPW.getEncoding();
		}
		else
		{
			File file = new File(url.substring(7, url.length()));
			pageText = EncodingAwareLocalDocumentFileHandler.loadWithErrorHandling(file);
		}

		// Local loads can also give null; the loader handles its own errors, so this method just
		// stops.
		if (pageText == null)
			return;

		PageWrapper pw = new PageWrapper();
		pw.setContent(pageText);
		pw.setURL(url);
		if (downloadedEncoding != null)
			pw.setEncoding(downloadedEncoding);
		// The ParserPrep is attached before FormParser is built from this PageWrapper.
		pw.setParserPrep(new ParserPrep(pageText));

		FormParser formParser = new FormParser(pw);
		List<String> formIds = formParser.getFormIds();
		// With no forms there is nothing to capture, so the user is warned and the fields stay as
		// they were.
		if (formIds.size() == 0)
		{
			new InfoDialogue("LanmeRen could not detect any forms in this page.", WARNING);
			return;
		}

		// Open up capture dialogue (which is canned to detect form actions)
		FormActionCaptureDialogue fac = new FormActionCaptureDialogue(Main.focusedFrame, pw);
		if (fac.wasSuccess())
		{
			// Both branches set the radio pair directly; for GET the post data is cleared so no
			// stale POST body remains.
			if (fac.isPOST())
			{
				typeGetButton.setSelected(false);
				typePostButton.setSelected(true);
				actionURLField.setText(fac.getResourceString());
				postDataArea.setText(fac.getPostData());
			}
			else
			{
				typePostButton.setSelected(false);
				typeGetButton.setSelected(true);
				actionURLField.setText(fac.getResourceString());
				postDataArea.setText("");
			}

			// Needed because setText does not fire the key listener that normally refreshes the
			// Test button.
			enableDisable();
			captureStatusString.setIcon(IO.getImageIconForPlatform("formActionCaptureSuccess.png"));
			captureStatusString.setText("Form Action Capture was successful");
		}
		else
		{
			captureStatusString.setIcon(IO.getImageIconForPlatform("formActionCaptureFail.png"));
			captureStatusString.setText("Form Action Capture failed");
		}

		// Repacks so the dialogue fits the new status text and icon.
		pack();
	}

	/**
	 * Fetches the form page first, then sends the submission, as GET or as POST with the post
	 * data, and shows the result page in the system browser.
	 */
	private void test()
	{
		HTMLDownloadDialogue htmlDD = new HTMLDownloadDialogue(Main.focusedFrame, urlCombo.getText());
		PageWrapper downloadedPW = htmlDD.getContent();
		// If either download returns null, the test stops and no preview is written.
		if (downloadedPW == null)
			return;
		String pageContent = downloadedPW.getContent();

		if (typePostButton.isSelected())
		{
			htmlDD = new HTMLDownloadDialogue(Main.focusedFrame, actionURLField.getText(), postDataArea.getText());
		}
		else
		{
			htmlDD = new HTMLDownloadDialogue(Main.focusedFrame, actionURLField.getText());
		}

		PageWrapper resultPW = htmlDD.getContent();
		if (resultPW == null)
			return;
		pageContent = resultPW.getContent();
		Qualifier qualifier = new Qualifier();
		// Links are made absolute against the result page's URL so that the saved local copy can
		// still load its linked files.
		String qualifiedContent = qualifier.fullyQualifyLinkedFiles(resultPW.getURL(), pageContent);
		IO.saveText(new File("app/BrowserView/browserPreview.htm"), qualifiedContent);
		// Backslashes become forward slashes so the path works in a file URL; for example a
		// Windows path C:\x\ becomes C:/x/.
		Utils.launchBrowser(new TextUtils().replaceAll("file://" + IO.getAbsPath() + "app/"
				+ "BrowserView/browserPreview.htm", '\\', "/"));
		// Cookies are cleared after the test, once the preview is written and the browser
		// launched.
		CookieHandler.clear();
	}

}
