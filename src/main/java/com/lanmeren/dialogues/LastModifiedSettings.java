/*
 * Edits the last-modified check settings held by
 * PSM.getIns().getPRoot().getCheckTypeLastModified(). The constructor copies the stored mode, the
 * two timeframes, five mm/dd/yyyy dates and the no-date flag into six grouped radio rows, then
 * lays them out and shows the dialog. Clicking any radio reruns enableDisableComponents, so only
 * that row's combo or date fields stay editable. OK runs save, which checks every date and both
 * ranges and only then writes every value back and disposes. A failed check shows a warning and
 * leaves the dialog open, while Cancel disposes without writing anything.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSCheckTypeLastModified;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.LengthLimitedTextField;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The dialog reads its initial state straight from the shared settings object and writes back into
 * the same object, so nothing is stored until save passes every check.
 */
public class LastModifiedSettings extends StyledDialogue2
{
	/**
	 * One radio per check mode; each radio is paired with the editor fields beside it in its row,
	 * and enableDisableComponents ties those fields' enabled state to the radio.
	 */
	private JRadioButton chkModifiedTimeframe                 = new JRadioButton("Modified in the last");
	/**
	 * This initial combo is replaced in the constructor by a new instance filled from
	 * TIME_FRAME_LIST; the replacement is the one laid out and read by save.
	 */
	private JComboBox    cmbModifiedTimeframe                 = new JComboBox();
	private JRadioButton chkNotModifiedTimeframe              = new JRadioButton("NOT Modified in the last");
	private JComboBox    cmbNotModifiedTimeframe              = new JComboBox();
	private JRadioButton chkModifiedSince                     = new JRadioButton("Modified since");
	private JLabel       lblModifiedSinceMM                   = new JLabel("start of mm:");
	/**
	 * Month fields are built with (2,2), like the day fields, and year fields with (4,4);
	 * validateDate still checks lengths itself rather than relying on the field.
	 */
	private LengthLimitedTextField txtModifiedSinceMM         = new LengthLimitedTextField(2,2);
	private JLabel       lblModifiedSinceDD                   = new JLabel(" dd:");
	private LengthLimitedTextField txtModifiedSinceDD         = new LengthLimitedTextField(2,2);
	private JLabel       lblModifiedSinceYYYY                 = new JLabel(" yyyy:");
	private LengthLimitedTextField txtModifiedSinceYYYY       = new LengthLimitedTextField(4,4);
	private JRadioButton chkNotModifiedSince                  = new JRadioButton("NOT Modified since");
	private JLabel       lblNotModifiedSinceMM                = new JLabel("start of mm:");
	private LengthLimitedTextField txtNotModifiedSinceMM      = new LengthLimitedTextField(2,2);
	private JLabel       lblNotModifiedSinceDD                = new JLabel(" dd:");
	private LengthLimitedTextField txtNotModifiedSinceDD      = new LengthLimitedTextField(2,2);
	private JLabel       lblNotModifiedSinceYYYY              = new JLabel(" yyyy:");
	private LengthLimitedTextField txtNotModifiedSinceYYYY    = new LengthLimitedTextField(4,4);
	private JRadioButton chkModifiedInRange                   = new JRadioButton("Modified between");
	private JLabel       lblModifiedInRangeStartMM            = new JLabel("start of mm:");
	private LengthLimitedTextField txtModifiedInRangeStartMM  = new LengthLimitedTextField(2,2);
	private JLabel       lblModifiedInRangeStartDD            = new JLabel(" dd:");
	private LengthLimitedTextField txtModifiedInRangeStartDD  = new LengthLimitedTextField(2,2);
	private JLabel       lblModifiedInRangeStartYYYY          = new JLabel(" yyyy:");
	private LengthLimitedTextField txtModifiedInRangeStartYYYY= new LengthLimitedTextField(4,4);
	private JLabel       lblModifiedInRangeEndMM              = new JLabel(" and end of mm:");
	private LengthLimitedTextField txtModifiedInRangeEndMM    = new LengthLimitedTextField(2,2);
	private JLabel       lblModifiedInRangeEndDD              = new JLabel(" dd:");
	private LengthLimitedTextField txtModifiedInRangeEndDD    = new LengthLimitedTextField(2,2);
	private JLabel       lblModifiedInRangeEndYYYY            = new JLabel(" yyyy:");
	private LengthLimitedTextField txtModifiedInRangeEndYYYY  = new LengthLimitedTextField(4,4);
	private JRadioButton chkNotModifiedInRange                = new JRadioButton("NOT Modified between");
	private JLabel       lblNotModifiedInRangeStartMM         = new JLabel("start of mm:");
	private LengthLimitedTextField txtNotModifiedInRangeStartMM  = new LengthLimitedTextField(2,2);
	private JLabel       lblNotModifiedInRangeStartDD         = new JLabel(" dd:");
	private LengthLimitedTextField txtNotModifiedInRangeStartDD  = new LengthLimitedTextField(2,2);
	private JLabel       lblNotModifiedInRangeStartYYYY       = new JLabel(" yyyy:");
	private LengthLimitedTextField txtNotModifiedInRangeStartYYYY= new LengthLimitedTextField(4,4);
	private JLabel       lblNotModifiedInRangeEndMM           = new JLabel(" and end of mm:");
	private LengthLimitedTextField txtNotModifiedInRangeEndMM    = new LengthLimitedTextField(2,2);
	private JLabel       lblNotModifiedInRangeEndDD           = new JLabel(" dd:");
	private LengthLimitedTextField txtNotModifiedInRangeEndDD    = new LengthLimitedTextField(2,2);
	private JLabel       lblNotModifiedInRangeEndYYYY         = new JLabel(" yyyy:");
	private LengthLimitedTextField txtNotModifiedInRangeEndYYYY  = new LengthLimitedTextField(4,4);
	/**
	 * Built with no text because its caption is a separate JLabel placed in column 0 of the same
	 * layout row.
	 */
	private JCheckBox    chkErrorIfNoDate                     = new JCheckBox();



	/**
	 * Order matters: values are loaded before the ButtonGroup is built, the layout is assembled,
	 * and listeners are attached before setVisible, so the first enable pass sees the loaded
	 * selection.
	 */
	public LastModifiedSettings()
	{
		super(Main.focusedFrame,true,true,"Modified date settings");
		// OK only triggers save; the dialog closes from inside save, and only when validation
		// succeeds.
		getOK().addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { save(); } });
		getCancel().addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { dispose(); } });

		// Each radio is selected only if the stored mode equals its constant; if the mode matches
		// none of the six, no radio starts selected.
		int mode = PSM.getIns().getPRoot().getCheckTypeLastModified().getMode();
		chkModifiedTimeframe.setSelected(mode == PSCheckTypeLastModified.MODE_ERROR_MODIFIED_TIMEFRAME);
		chkNotModifiedTimeframe.setSelected(mode == PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_TIMEFRAME);
		chkModifiedSince.setSelected(mode == PSCheckTypeLastModified.MODE_ERROR_MODIFIED_SINCE);
		chkNotModifiedSince.setSelected(mode == PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_SINCE);
		chkModifiedInRange.setSelected(mode == PSCheckTypeLastModified.MODE_ERROR_MODIFIED_IN_RANGE);
		chkNotModifiedInRange.setSelected(mode == PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_IN_RANGE);

		// Swing selects the first item added, so if no item equals the stored timeframe, the combo
		// shows the first TIME_FRAME_LIST entry.
		cmbModifiedTimeframe = new JComboBox();
		for (int i = 0; i < PSCheckTypeLastModified.TIME_FRAME_LIST.length; i++) cmbModifiedTimeframe.addItem(PSCheckTypeLastModified.TIME_FRAME_LIST[i]);
		// The loop does not stop at a match, so if several items equal the stored value, the last
		// one stays selected.
		for (int i = 0; i < cmbModifiedTimeframe.getItemCount(); i++)
		{
			if (cmbModifiedTimeframe.getItemAt(i).equals(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedTimeframe()))
			{
				cmbModifiedTimeframe.setSelectedIndex(i);
			}
		}

		cmbNotModifiedTimeframe = new JComboBox();
		for (int i = 0; i < PSCheckTypeLastModified.TIME_FRAME_LIST.length; i++) cmbNotModifiedTimeframe.addItem(PSCheckTypeLastModified.TIME_FRAME_LIST[i]);
		for (int i = 0; i < cmbNotModifiedTimeframe.getItemCount(); i++)
		{
			if (cmbNotModifiedTimeframe.getItemAt(i).equals(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedTimeframe()))
			{
				cmbNotModifiedTimeframe.setSelectedIndex(i);
			}
		}

		// The date fields get the stored strings as they are; they are not checked until save, so
		// a bad stored value only surfaces when OK is pressed.
		txtModifiedSinceMM.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedSinceMM());
		txtModifiedSinceDD.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedSinceDD());
		txtModifiedSinceYYYY.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedSinceYYYY());
		txtNotModifiedSinceMM.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedSinceMM());
		txtNotModifiedSinceDD.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedSinceDD());
		txtNotModifiedSinceYYYY.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedSinceYYYY());
		txtModifiedInRangeStartMM.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeStartMM());
		txtModifiedInRangeStartDD.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeStartDD());
		txtModifiedInRangeStartYYYY.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeStartYYYY());
		txtModifiedInRangeEndMM.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeEndMM());
		txtModifiedInRangeEndDD.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeEndDD());
		txtModifiedInRangeEndYYYY.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getModifiedInRangeEndYYYY());
		txtNotModifiedInRangeStartMM.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeStartMM());
		txtNotModifiedInRangeStartDD.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeStartDD());
		txtNotModifiedInRangeStartYYYY.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeStartYYYY());
		txtNotModifiedInRangeEndMM.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeEndMM());
		txtNotModifiedInRangeEndDD.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeEndDD());
		txtNotModifiedInRangeEndYYYY.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getNotModifiedInRangeEndYYYY());

		chkErrorIfNoDate.setSelected(PSM.getIns().getPRoot().getCheckTypeLastModified().isShowProblemIfNoDate());

		// When the isNewSettingsV4 flag is false, the selection and fields set above are
		// overridden from the other getters here. save always sets the flag to true, so this
		// branch stops running after the first successful save.
		if (!PSM.getIns().getPRoot().getCheckTypeLastModified().isNewSettingsV4())
		{
			chkModifiedTimeframe.setSelected(false);
			// isUseTimeFrame picks exactly one of two rows: true selects the NOT-modified
			// timeframe row, and false selects the NOT-modified-since row. The other four radios
			// are cleared.
			chkNotModifiedTimeframe.setSelected(PSM.getIns().getPRoot().getCheckTypeLastModified().isUseTimeFrame());
			chkModifiedSince.setSelected(false);
			chkNotModifiedSince.setSelected(!PSM.getIns().getPRoot().getCheckTypeLastModified().isUseTimeFrame());
			chkModifiedInRange.setSelected(false);
			chkNotModifiedInRange.setSelected(false);

			// The NOT-modified combo is reselected from getTimeFrameConstrained, with the same
			// no-match and last-match behaviour as the loops above.
			for (int i = 0; i < cmbNotModifiedTimeframe.getItemCount(); i++)
			{
				if (cmbNotModifiedTimeframe.getItemAt(i).equals(PSM.getIns().getPRoot().getCheckTypeLastModified().getTimeFrameConstrained()))
				{
					cmbNotModifiedTimeframe.setSelectedIndex(i);
				}
			}
			// The month, day and year getters used here fill only the NOT-modified-since fields;
			// the other date rows keep what was loaded earlier.
			txtNotModifiedSinceMM.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getMonthConstrained());
			txtNotModifiedSinceDD.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getDayConstrained());
			txtNotModifiedSinceYYYY.setText(PSM.getIns().getPRoot().getCheckTypeLastModified().getYearConstrained());
		}

		// Grouping the radios makes them mutually exclusive for user clicks; it is done after the
		// setSelected calls above, so the loaded selection is already in place.
		ButtonGroup bg = new ButtonGroup();
		bg.add(chkModifiedTimeframe);
		bg.add(chkNotModifiedTimeframe);
		bg.add(chkModifiedSince);
		bg.add(chkNotModifiedSince);
		bg.add(chkModifiedInRange);
		bg.add(chkNotModifiedInRange);


		// The content panel is used as a two-column grid: each radio sits in column 0 and its
		// editors sit in column 1 of the same row counter y.
		JPanel panel = getContentPanel(20,20,20,20);
		panel.setLayout(new GridBagLayout());

		Utils.setOpaque(false
			,chkModifiedTimeframe
			,chkNotModifiedTimeframe
			,chkModifiedSince
			,chkNotModifiedSince
			,chkModifiedInRange
			,chkNotModifiedInRange
			,chkErrorIfNoDate
		);


		// y is incremented after each complete row, so a row's label or radio and its editors
		// share one y value; a new row added anywhere must keep this pattern.
		int y = 0;
		panel.add(new JLabel("Show error for page if:")                                   ,GBH.gbcWithInsets(0,y,3,3,5,3));y++;
		panel.add(chkModifiedTimeframe                                                    ,GBH.gbcWithInsets(0,y,5,20,5,0));
			panel.add(cmbModifiedTimeframe                                            ,GBH.gbcWithInsets(1,y,5,5,5,0));y++;
		panel.add(chkNotModifiedTimeframe                                                 ,GBH.gbcWithInsets(0,y,5,20,5,0));
			panel.add(cmbNotModifiedTimeframe                                         ,GBH.gbcWithInsets(1,y,5,5,5,0));y++;
		panel.add(chkModifiedSince                                                        ,GBH.gbcWithInsets(0,y,5,20,5,0));
			// Each date row bundles label and field pairs into one left-flowing panel, so the
			// whole mm/dd/yyyy group occupies a single grid cell in column 1.
			panel.add(Utils.getLeftFlow(0,3
							,lblModifiedSinceMM,txtModifiedSinceMM
							,lblModifiedSinceDD,txtModifiedSinceDD
							,lblModifiedSinceYYYY,txtModifiedSinceYYYY)       ,GBH.gbcWithInsets(1,y,5,5,5,0));y++;
		panel.add(chkNotModifiedSince                                                     ,GBH.gbcWithInsets(0,y,5,20,5,0));
			panel.add(Utils.getLeftFlow(0,3
							,lblNotModifiedSinceMM,txtNotModifiedSinceMM
							,lblNotModifiedSinceDD,txtNotModifiedSinceDD
							,lblNotModifiedSinceYYYY,txtNotModifiedSinceYYYY) ,GBH.gbcWithInsets(1,y,5,5,5,0));y++;
		panel.add(chkModifiedInRange                                                      ,GBH.gbcWithInsets(0,y,5,20,5,0));
			// The range rows put the start and end dates, six label and field pairs, into one flow
			// panel, which makes column 1 as wide as its longest row.
			panel.add(Utils.getLeftFlow(0,3
							,lblModifiedInRangeStartMM,txtModifiedInRangeStartMM
								,lblModifiedInRangeStartDD,txtModifiedInRangeStartDD
								,lblModifiedInRangeStartYYYY,txtModifiedInRangeStartYYYY
								,lblModifiedInRangeEndMM,txtModifiedInRangeEndMM
							,lblModifiedInRangeEndDD,txtModifiedInRangeEndDD
							,lblModifiedInRangeEndYYYY,txtModifiedInRangeEndYYYY),GBH.gbcWithInsets(1,y,5,5,5,0));y++;
		panel.add(chkNotModifiedInRange                                                   ,GBH.gbcWithInsets(0,y,5,20,5,0));
			panel.add(Utils.getLeftFlow(0,3
							,lblNotModifiedInRangeStartMM,txtNotModifiedInRangeStartMM
								,lblNotModifiedInRangeStartDD,txtNotModifiedInRangeStartDD
								,lblNotModifiedInRangeStartYYYY,txtNotModifiedInRangeStartYYYY
								,lblNotModifiedInRangeEndMM,txtNotModifiedInRangeEndMM
							,lblNotModifiedInRangeEndDD,txtNotModifiedInRangeEndDD
							,lblNotModifiedInRangeEndYYYY,txtNotModifiedInRangeEndYYYY),GBH.gbcWithInsets(1,y,5,5,5,0));y++;

		// The final row is not part of the radio group, and y is not incremented after it because
		// nothing follows.
		panel.add(new JLabel("Error if no last-modified header")                          ,GBH.gbcWithInsets(0,y,5,3,5,0));

		panel.add(chkErrorIfNoDate                                                        ,GBH.gbcWithInsets(1,y,5,1,5,0));


		// One shared listener serves all six radios; it ignores the event and just recomputes
		// every enabled state from the current selection.
		ActionListener radioListener = new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				enableDisableComponents();
			}
		};
		chkModifiedTimeframe.addActionListener(radioListener);
		chkNotModifiedTimeframe.addActionListener(radioListener);
		chkModifiedSince.addActionListener(radioListener);
		chkNotModifiedSince.addActionListener(radioListener);
		chkModifiedInRange.addActionListener(radioListener);
		chkNotModifiedInRange.addActionListener(radioListener);
		// Called once directly because setSelected does not fire ActionListeners, so without this
		// call all editors would start enabled whatever the loaded mode.
		enableDisableComponents();

		setVisible();
	}

	/**
	 * Sets each combo, label and field enabled exactly when its own row's radio is selected, so at
	 * most one row is editable. If no radio is selected, everything is disabled. Disabled fields
	 * keep their text, and save still reads and checks them.
	 */
	private void enableDisableComponents()
	{
		cmbModifiedTimeframe.setEnabled(chkModifiedTimeframe.isSelected());
		cmbNotModifiedTimeframe.setEnabled(chkNotModifiedTimeframe.isSelected());
		lblModifiedSinceMM.setEnabled(chkModifiedSince.isSelected());
		txtModifiedSinceMM.setEnabled(chkModifiedSince.isSelected());
		lblModifiedSinceDD.setEnabled(chkModifiedSince.isSelected());
		txtModifiedSinceDD.setEnabled(chkModifiedSince.isSelected());
		lblModifiedSinceYYYY.setEnabled(chkModifiedSince.isSelected());
		txtModifiedSinceYYYY.setEnabled(chkModifiedSince.isSelected());
		lblNotModifiedSinceMM.setEnabled(chkNotModifiedSince.isSelected());
		txtNotModifiedSinceMM.setEnabled(chkNotModifiedSince.isSelected());
		lblNotModifiedSinceDD.setEnabled(chkNotModifiedSince.isSelected());
		txtNotModifiedSinceDD.setEnabled(chkNotModifiedSince.isSelected());
		lblNotModifiedSinceYYYY.setEnabled(chkNotModifiedSince.isSelected());
		txtNotModifiedSinceYYYY.setEnabled(chkNotModifiedSince.isSelected());
		lblModifiedInRangeStartMM.setEnabled(chkModifiedInRange.isSelected());
		txtModifiedInRangeStartMM.setEnabled(chkModifiedInRange.isSelected());
		lblModifiedInRangeStartDD.setEnabled(chkModifiedInRange.isSelected());
		txtModifiedInRangeStartDD.setEnabled(chkModifiedInRange.isSelected());
		lblModifiedInRangeStartYYYY.setEnabled(chkModifiedInRange.isSelected());
		txtModifiedInRangeStartYYYY.setEnabled(chkModifiedInRange.isSelected());
		lblModifiedInRangeEndMM.setEnabled(chkModifiedInRange.isSelected());
		txtModifiedInRangeEndMM.setEnabled(chkModifiedInRange.isSelected());
		lblModifiedInRangeEndDD.setEnabled(chkModifiedInRange.isSelected());
		txtModifiedInRangeEndDD.setEnabled(chkModifiedInRange.isSelected());
		lblModifiedInRangeEndYYYY.setEnabled(chkModifiedInRange.isSelected());
		txtModifiedInRangeEndYYYY.setEnabled(chkModifiedInRange.isSelected());
		lblNotModifiedInRangeStartMM.setEnabled(chkNotModifiedInRange.isSelected());
		txtNotModifiedInRangeStartMM.setEnabled(chkNotModifiedInRange.isSelected());
		lblNotModifiedInRangeStartDD.setEnabled(chkNotModifiedInRange.isSelected());
		txtNotModifiedInRangeStartDD.setEnabled(chkNotModifiedInRange.isSelected());
		lblNotModifiedInRangeStartYYYY.setEnabled(chkNotModifiedInRange.isSelected());
		txtNotModifiedInRangeStartYYYY.setEnabled(chkNotModifiedInRange.isSelected());
		lblNotModifiedInRangeEndMM.setEnabled(chkNotModifiedInRange.isSelected());
		txtNotModifiedInRangeEndMM.setEnabled(chkNotModifiedInRange.isSelected());
		lblNotModifiedInRangeEndDD.setEnabled(chkNotModifiedInRange.isSelected());
		txtNotModifiedInRangeEndDD.setEnabled(chkNotModifiedInRange.isSelected());
		lblNotModifiedInRangeEndYYYY.setEnabled(chkNotModifiedInRange.isSelected());
		txtNotModifiedInRangeEndYYYY.setEnabled(chkNotModifiedInRange.isSelected());
	}

	/**
	 * Checks run in a fixed order: six single-date checks joined by &&, then two range checks,
	 * then the writes. Because && stops at the first false, the user sees one warning at a time.
	 * Every date must be valid even when its row is not selected, since all fields are written
	 * back regardless of mode.
	 */
	public void save()
	{
		if (
			validateDate("modified since",txtModifiedSinceMM,txtModifiedSinceDD,txtModifiedSinceYYYY)
			&& validateDate("NOT modified since",txtNotModifiedSinceMM,txtNotModifiedSinceDD,txtNotModifiedSinceYYYY)
			&& validateDate("modified between (start)",txtModifiedInRangeStartMM,txtModifiedInRangeStartDD,txtModifiedInRangeStartYYYY)
			&& validateDate("modified between (end)",txtModifiedInRangeEndMM,txtModifiedInRangeEndDD,txtModifiedInRangeEndYYYY)
			&& validateDate("NOT modified between (start)",txtNotModifiedInRangeStartMM,txtNotModifiedInRangeStartDD,txtNotModifiedInRangeStartYYYY)
			&& validateDate("NOT modified between (end)",txtNotModifiedInRangeEndMM,txtNotModifiedInRangeEndDD,txtNotModifiedInRangeEndYYYY)
		)
		{
			// The range checks run only after all six dates have passed validateDate, so the
			// Integer parsing inside validateDateRange gets digit-only, non-empty text.
			if (!validateDateRange("modified between",txtModifiedInRangeStartMM,txtModifiedInRangeStartDD,txtModifiedInRangeStartYYYY,txtModifiedInRangeEndMM,txtModifiedInRangeEndDD,txtModifiedInRangeEndYYYY)) return;
			if (!validateDateRange("NOT modified between",txtNotModifiedInRangeStartMM,txtNotModifiedInRangeStartDD,txtNotModifiedInRangeStartYYYY,txtNotModifiedInRangeEndMM,txtNotModifiedInRangeEndDD,txtNotModifiedInRangeEndYYYY)) return;

			// Setting this flag first means the next constructor skips its isNewSettingsV4-false
			// branch and loads the values written below.
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNewSettingsV4(true);
			// If no radio is selected, none of these branches runs and the stored mode keeps its
			// previous value while every other value is still overwritten.
			if      (chkModifiedTimeframe.isSelected())    PSM.getIns().getPRoot().getCheckTypeLastModified().setMode(PSCheckTypeLastModified.MODE_ERROR_MODIFIED_TIMEFRAME);
			else if (chkNotModifiedTimeframe.isSelected()) PSM.getIns().getPRoot().getCheckTypeLastModified().setMode(PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_TIMEFRAME);
			else if (chkModifiedSince.isSelected())        PSM.getIns().getPRoot().getCheckTypeLastModified().setMode(PSCheckTypeLastModified.MODE_ERROR_MODIFIED_SINCE);
			else if (chkNotModifiedSince.isSelected())     PSM.getIns().getPRoot().getCheckTypeLastModified().setMode(PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_SINCE);
			else if (chkModifiedInRange.isSelected())      PSM.getIns().getPRoot().getCheckTypeLastModified().setMode(PSCheckTypeLastModified.MODE_ERROR_MODIFIED_IN_RANGE);
			else if (chkNotModifiedInRange.isSelected())   PSM.getIns().getPRoot().getCheckTypeLastModified().setMode(PSCheckTypeLastModified.MODE_ERROR_NOT_MODIFIED_IN_RANGE);
			// Both timeframes and all five dates are saved whatever mode is chosen, so switching
			// modes later restores the other rows' values.
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedTimeframe((String)cmbModifiedTimeframe.getSelectedItem());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedTimeframe((String)cmbNotModifiedTimeframe.getSelectedItem());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedSinceMM(txtModifiedSinceMM.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedSinceDD(txtModifiedSinceDD.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedSinceYYYY(txtModifiedSinceYYYY.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedSinceMM(txtNotModifiedSinceMM.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedSinceDD(txtNotModifiedSinceDD.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedSinceYYYY(txtNotModifiedSinceYYYY.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedInRangeStartMM(txtModifiedInRangeStartMM.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedInRangeStartDD(txtModifiedInRangeStartDD.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedInRangeStartYYYY(txtModifiedInRangeStartYYYY.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedInRangeEndMM(txtModifiedInRangeEndMM.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedInRangeEndDD(txtModifiedInRangeEndDD.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setModifiedInRangeEndYYYY(txtModifiedInRangeEndYYYY.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedInRangeStartMM(txtNotModifiedInRangeStartMM.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedInRangeStartDD(txtNotModifiedInRangeStartDD.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedInRangeStartYYYY(txtNotModifiedInRangeStartYYYY.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedInRangeEndMM(txtNotModifiedInRangeEndMM.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedInRangeEndDD(txtNotModifiedInRangeEndDD.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setNotModifiedInRangeEndYYYY(txtNotModifiedInRangeEndYYYY.getText());
			PSM.getIns().getPRoot().getCheckTypeLastModified().setShowProblemIfNoDate(chkErrorIfNoDate.isSelected());
			
			// Disposing only here means any failed check returns without closing, leaving the
			// user's input in place for correction.
			dispose();
		}
	}

	/**
	 * Returns false and shows one warning naming dateName for the first failing step: missing or
	 * too-long parts, then non-digit characters, then a month or day out of range for that month
	 * and year. Zero-padding is optional because "1" and "01" both parse to 1.
	 */
	private boolean validateDate(String dateName, LengthLimitedTextField mm, LengthLimitedTextField dd,LengthLimitedTextField yyyy)
	{
		// Empty parts fail here, which also keeps the Integer constructors below from throwing
		// NumberFormatException on empty text.
		if (yyyy.getText().length() > 4 || dd.getText().length() > 2 || mm.getText().length() > 2
			|| yyyy.getText().length() == 0 || dd.getText().length() == 0 || mm.getText().length() == 0)
		{
			new InfoDialogue("Invalid date: '"+dateName+"'",StyledDialogue2.WARNING);
			return false;
		}
		if (fieldContainsNonDigits(yyyy) || fieldContainsNonDigits(dd) || fieldContainsNonDigits(mm))
		{
			new InfoDialogue("Invalid date: '"+dateName+"'",StyledDialogue2.WARNING);
			return false;
		}
		int intYear  = new Integer(yyyy.getText());
		// Calendar months are zero-based, so the month is reduced by one: "02" becomes 1, which is
		// February, and "00" becomes -1, which the range test below rejects.
		int intMonth = new Integer(mm.getText()) - 1;
		int intDate  = new Integer(dd.getText());
		// The calendar is set to day 1 of the month only to ask how many days that month has. It
		// is lenient, so building it with month 12 does not throw, and the test below still
		// rejects that month.
		GregorianCalendar gc = new GregorianCalendar(intYear,intMonth,1);
		// Example: 02/29/2023 gives intMonth 1; February 2023 has a maximum of 28, so 29 fails.
		// 02/29/2024 passes because 2024's February has 29. Day "00" fails the minimum test, since
		// the minimum is 1.
		if (intMonth < 0 || intMonth > 11 || intDate > gc.getActualMaximum(Calendar.DAY_OF_MONTH) || intDate < gc.getActualMinimum(Calendar.DAY_OF_MONTH))
		{
			new InfoDialogue("Invalid date: '"+dateName+"'",StyledDialogue2.WARNING);
			return false;
		}
		return true;
	}

	/**
	 * Requires the end date to be strictly later than the start: both calendars are built at
	 * midnight of their dates, so equal dates, such as 03/05/2024 to 03/05/2024, give equal millis
	 * and are rejected. It relies on validateDate having already accepted all six fields.
	 */
	private boolean validateDateRange(String dateName, LengthLimitedTextField mmStart, LengthLimitedTextField ddStart, LengthLimitedTextField yyyyStart,LengthLimitedTextField mmEnd, LengthLimitedTextField ddEnd, LengthLimitedTextField yyyyEnd)
	{
		int intStartYear  = new Integer(yyyyStart.getText());
		int intStartMonth = new Integer(mmStart.getText()) - 1;
		int intStartDate  = new Integer(ddStart.getText());
		// The month was already checked to be 1 to 12 and the day to fit that month, so this
		// calendar is not rolled over into another date before the millis comparison.
		GregorianCalendar gcStart = new GregorianCalendar(intStartYear,intStartMonth,intStartDate);
		int intEndYear  = new Integer(yyyyEnd.getText());
		int intEndMonth = new Integer(mmEnd.getText()) - 1;
		int intEndDate  = new Integer(ddEnd.getText());
		GregorianCalendar gcEnd = new GregorianCalendar(intEndYear,intEndMonth,intEndDate);
		// The comparison is on absolute milliseconds, so a start year larger than the end year
		// fails even when month and day are smaller. For example, 01/01/2025 to 12/31/2024 is
		// rejected.
		if (gcStart.getTimeInMillis() >= gcEnd.getTimeInMillis())
		{
			new InfoDialogue("Invalid dates: '"+dateName+"', end date must be after start date",StyledDialogue2.WARNING);
			return false;
		}
		return true;
	}

	/**
	 * Scans character by character and returns true at the first non-digit. Empty text returns
	 * false, which is why validateDate rejects empty fields before calling this.
	 */
	private boolean fieldContainsNonDigits(StyledTextField field)
	{
		String string = field.getText();
		// Character.isDigit accepts any Unicode decimal digit, not only ASCII 0 to 9; the Integer
		// constructor also accepts such digits, so parsing after this check does not throw.
		for (int i = 0; i < string.length(); i++) if(!Character.isDigit(string.charAt(i))) return true;
		return false;
	}
}
