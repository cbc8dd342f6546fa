/*
 * Shows a form for creating a new user-defined text check or editing an existing one. The
 * constructor sets defaults, copies any given check's stored values into the widgets, lays out the
 * grid and shows the dialogue, while updateView keeps the explanation text and enabled states in
 * step with the "On" box and the check type. OK runs save, which validates the form and then
 * writes every widget value into a persistence object, either a new one or the edited check's own.
 * Callers read wasSave() and getUserSearch() after the dialogue closes.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.BooleanTextSearcher;
import com.lanmeren.main.Main;
import com.lanmeren.main.TextUtils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSUserSearch;
import com.lanmeren.searchers.UserSearch;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;
import com.lanmeren.widgets.StyledTextField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.PatternSyntaxException;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class SearchEditor extends StyledDialogue2
{
	private JCheckBox				chkOn				= new JCheckBox();

	private JLabel					lblTitle				= new JLabel("Title");
	private LLTextField			txtTitle				= new LLTextField(15, 100);

	private JLabel					lblDescription		= new JLabel("Checks tab description");
	private LLTextField			txtDescription		= new LLTextField(40, 200);

	private JLabel					lblNotes				= new JLabel("Notes");
	private StyledTextArea		txtNotes				= new StyledTextArea();

	private JLabel					lblFiletypes		= new JLabel("Check file types");
	private JRadioButton			btnHTMLAndCSS		= new JRadioButton("html & css");

	private JRadioButton			btnHTMLOnly			= new JRadioButton("html only");

	private JRadioButton			btnCSSOnly			= new JRadioButton("css only");

	private JLabel					lblCaseSense		= new JLabel("Case sensitive");
	private JCheckBox				chkCaseSense		= new JCheckBox();

	private JLabel					lblCheckType		= new JLabel("Check type");
	private JRadioButton			btnBasicBoolean	= new JRadioButton("Basic Boolean");
	private JRadioButton			btnRegex				= new JRadioButton("Regular Expression");
	private JLabel					lblCheckTypeExplain = getInfoHTMLLabel("");

	private JLabel					lblExpression		= new JLabel("Search terms");
	private StyledTextField		txtExpression		= new StyledTextField(48);

	/**
	 * Null means a new check is being created; save() replaces it with the newly built UserSearch,
	 * so after a successful save it is never null.
	 */
	private UserSearch			searcher				= null;
	/**
	 * Set only at the end of a save() that passes every validation step; Cancel leaves it false.
	 */
	private boolean				wasSave				= false;

	public SearchEditor(UserSearch _searcher)
	{
		super(Main.focusedFrame, true, true, "Check editor");

		searcher = _searcher;

		setHelpPage("addnewchecktype");

		getOK().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				save();
			}
		});

		getCancel().addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		// These defaults are set before initializePersistedValues() so that an edited check's
		// stored values override them.
		chkOn.setSelected(true);

		btnHTMLAndCSS.setSelected(true);
		btnBasicBoolean.setSelected(true);

		initializePersistedValues();

		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new GridBagLayout());

		// Starts at -1 because each row increments y before use, so the first row lands on grid
		// row 0.
		int y = -1;

		y++;
		panel.add(new JLabel("On"), GBH.gbcE(0, y));
		chkOn.setOpaque(false);
		panel.add(chkOn, GBH.gbcWidthLeftInsets(1, y, 1));

		y++;
		panel.add(lblFiletypes, GBH.gbcE(0, y));

		JPanel pnlFiletypes = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlFiletypes.setOpaque(false);

		btnHTMLAndCSS.setOpaque(false);
		pnlFiletypes.add(btnHTMLAndCSS);
		pnlFiletypes.add(Box.createHorizontalStrut(5));
		btnHTMLOnly.setOpaque(false);
		pnlFiletypes.add(btnHTMLOnly);
		pnlFiletypes.add(Box.createHorizontalStrut(5));
		btnCSSOnly.setOpaque(false);
		pnlFiletypes.add(btnCSSOnly);

		panel.add(pnlFiletypes, GBH.gbcWidthLeftInsets(1, y, 1));
		// The group makes the three file-type buttons mutually exclusive, so save() sees exactly
		// one selected.
		ButtonGroup bgFiletypes = new ButtonGroup();
		bgFiletypes.add(btnHTMLAndCSS);
		bgFiletypes.add(btnHTMLOnly);
		bgFiletypes.add(btnCSSOnly);

		y++;
		panel.add(lblCheckType, GBH.gbcE(0, y));

		JPanel pnlChecktype = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		pnlChecktype.setOpaque(false);

		btnBasicBoolean.setOpaque(false);
		pnlChecktype.add(btnBasicBoolean);
		pnlChecktype.add(Box.createHorizontalStrut(5));
		btnRegex.setOpaque(false);
		pnlChecktype.add(btnRegex);

		panel.add(pnlChecktype, GBH.gbcWidthLeftInsets(1, y, 1));
		ButtonGroup bgChecktype = new ButtonGroup();
		bgChecktype.add(btnBasicBoolean);
		bgChecktype.add(btnRegex);

		y++;
		panel.add(lblCheckTypeExplain, GBH.gbcWidthLeftInsets(1, y, 5));

		y++;
		panel.add(lblExpression, GBH.gbcE(0, y));
		panel.add(txtExpression, GBH.gbcWidthLeftInsets(1, y, 5));

		y++;
		panel.add(lblCaseSense, GBH.gbcE(0, y));
		chkCaseSense.setOpaque(false);
		panel.add(chkCaseSense, GBH.gbcWidthLeftInsets(1, y, 1));

		y++;
		// Blank 20-pixel row that separates the search definition from the title, description and
		// notes.
		panel.add(Box.createVerticalStrut(20), GBH.gbc(0, y));

		y++;
		panel.add(lblTitle, GBH.gbcE(0, y));
		panel.add(txtTitle, GBH.gbcWidthLeftInsets(1, y, 5));

		y++;
		panel.add(lblDescription, GBH.gbcE(0, y));
		panel.add(txtDescription, GBH.gbcWidthLeftInsets(1, y, 5));

		y++;
		panel.add(lblNotes, GBH.gbcE(0, y));
		txtNotes.setRows(5);
		// Only vertical scrolling is offered, so the 500x100 viewport sets the width of the notes
		// area.
		JScrollPane scrollerNotes = new JScrollPane(txtNotes, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollerNotes.setPreferredSize(new Dimension(500, 100));
		panel.add(scrollerNotes, GBH.gbcWidthLeftInsets(1, y, 5));

		ActionListener alView = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updateView();
			}
		};

		// Only the check type and the On box change the view; file-type and case buttons need no
		// listener.
		btnBasicBoolean.addActionListener(alView);
		btnRegex.addActionListener(alView);
		chkOn.addActionListener(alView);

		// Run once by hand so the initial explanation and enabled states match the values just
		// loaded.
		updateView();

		setFirstFocus(txtTitle);
		setVisible();
	}

	private void updateView()
	{
		String basicBooleanExplain = "<html>" +
		"Enter one or more words which if found in a file will cause an error to be shown." +
		"<br />" +
		"OR, AND, NOT and double quotes (\"\") can be used."+
		"</html>";

		String regexExplain = "<html>"+
		"Enter a regular expression to be run against each file. If the expression evaluates to"+
		"<br />"+
		"true an error will be shown for the file."+
		"</html>";

		lblCheckTypeExplain.setText(btnBasicBoolean.isSelected() ? basicBooleanExplain : regexExplain);

		// Unticking On greys out every other field but leaves chkOn itself enabled so the check
		// can be switched back on; the greyed values are still saved.
		boolean enabled = chkOn.isSelected();

		lblTitle.setEnabled(enabled);
		txtTitle.setEnabled(enabled);

		lblDescription.setEnabled(enabled);
		txtDescription.setEnabled(enabled);

		lblNotes.setEnabled(enabled);
		txtNotes.setEnabled(enabled);

		lblFiletypes.setEnabled(enabled);
		btnHTMLAndCSS.setEnabled(enabled);
		btnHTMLOnly.setEnabled(enabled);
		btnCSSOnly.setEnabled(enabled);

		lblCaseSense.setEnabled(enabled);
		chkCaseSense.setEnabled(enabled);

		lblCheckType.setEnabled(enabled);
		btnBasicBoolean.setEnabled(enabled);
		btnRegex.setEnabled(enabled);
		lblCheckTypeExplain.setEnabled(enabled);

		lblExpression.setEnabled(enabled);
		txtExpression.setEnabled(enabled);
	}

	private void initializePersistedValues()
	{
		if (searcher == null)
			return;

		txtTitle.setText(searcher.getOptionsListName());
		txtDescription.setText(searcher.getShortDescription());

		TextUtils tu = new TextUtils();
		// The long description is stored with "<BR>" in place of newlines; this turns it back for
		// editing, and save() reverses it, so "a<BR>b" shows as two lines.
		txtNotes.setText(tu.replaceAll(searcher.getLongDescription(), "<BR>", '\n'));

		chkOn.setSelected(searcher.isOn());

		chkCaseSense.setSelected(searcher.getPersistanceObject().isCaseSensitive());
		btnRegex.setSelected(searcher.getPersistanceObject().isRegex());
		btnBasicBoolean.setSelected(!searcher.getPersistanceObject().isRegex());
		txtExpression.setText(searcher.getPersistanceObject().getSearchTerms());

		// The two stored flags map onto the radios: both true gives html & css, HTML alone gives
		// html only, CSS alone gives css only.
		btnHTMLAndCSS.setSelected(searcher.getPersistanceObject().isCheckCSS() && searcher.getPersistanceObject().isCheckHTML());
		btnHTMLOnly.setSelected(searcher.getPersistanceObject().isCheckHTML() && !searcher.getPersistanceObject().isCheckCSS());
		btnCSSOnly.setSelected(searcher.getPersistanceObject().isCheckCSS() && !searcher.getPersistanceObject().isCheckHTML());
	}

	private void save()
	{
		if (txtTitle.getText() == null || txtTitle.getText().length() == 0)
		{
			new InfoDialogue("Please enter a title to continue",StyledDialogue2.WARNING); 
			txtTitle.grabFocus();
			return;
		}

		// Titles are compared exactly, case included, against the stored checks, and only when
		// creating a new check.
		if (searcher == null)
		{
			for (PSUserSearch userSearcher : PSM.getIns().getPRoot().getUserSearchers())
			{
				if (userSearcher.getOptionsListName().equals(txtTitle.getText()) )
				{
					new InfoDialogue("A check type with this title already exists", StyledDialogue2.WARNING);
					return;
				}
			}
		}

		if (txtExpression.getText() == null || txtExpression.getText().length() == 0)
		{
			new InfoDialogue("Please enter some search terms",StyledDialogue2.WARNING); 
			txtExpression.grabFocus();
			return;
		}

		if (btnRegex.isSelected())
		{
			// String.matches compiles the expression, so an invalid pattern throws
			// PatternSyntaxException here before anything is written; the match result against the
			// empty string is discarded.
			try
			{
				"".matches(txtExpression.getText());
			}
			catch (PatternSyntaxException e)
			{
				new InfoDialogue("Regular expression syntax error: " + e.getMessage(),StyledDialogue2.WARNING); 
				txtExpression.grabFocus();
				return;
			}
		}

		PSUserSearch psUserSearch;

		// Create new one
		if (searcher == null)
		{
			psUserSearch = new PSUserSearch();
		}
		// Use existing one (editing)
		else
		{
			// Editing writes straight into the existing persistence object, so its fields change
			// in place even before the caller acts.
			psUserSearch = searcher.getPersistanceObject();
		}

		psUserSearch.setOptionsListName(txtTitle.getText());
		psUserSearch.setShortDescription(txtDescription.getText());
		// Newlines become "<BR>", the reverse of the conversion in initializePersistedValues().
		psUserSearch.setLongDescription(new TextUtils().replaceAll(txtNotes.getText(), '\n', "<BR>"));
		psUserSearch.setOn(chkOn.isSelected());

		psUserSearch.setCaseSensitive(chkCaseSense.isSelected());
		psUserSearch.setRegex(btnRegex.isSelected());
		psUserSearch.setSearchTerms(txtExpression.getText());
		// Each radio sets both flags: html & css gives true/true, html only gives true/false, css
		// only gives false/true.
		psUserSearch.setCheckHTML(btnHTMLAndCSS.isSelected() || btnHTMLOnly.isSelected());
		psUserSearch.setCheckCSS(btnHTMLAndCSS.isSelected() || btnCSSOnly.isSelected());

		// Create new one - otherwise update current one
		if (searcher == null)
		{
			searcher = new UserSearch(psUserSearch);
		}
		else
		{
			// The existing check's text searcher is rebuilt from the new terms so the edited
			// expression is used from now on.
			searcher.setBooleanTextSearcher(new BooleanTextSearcher(txtExpression.getText(), true));
		}

		wasSave = true;
		dispose();
	}

	/**
	 * True once OK has saved the check.
	 */
	public boolean wasSave()
	{
		return wasSave;
	}

	/**
	 * Returns null if a new check was never saved, otherwise the created or edited check.
	 */
	public UserSearch getUserSearch()
	{
		return searcher;
	}
}
