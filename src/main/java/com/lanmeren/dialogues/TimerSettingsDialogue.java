package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.TimerListItem;
import com.lanmeren.main.TimerPredictor;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSProfileSettingsRoot;
import com.lanmeren.persistence.impl.PSTimer;
import com.lanmeren.widgets.LengthLimitedTextField;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * This dialogue displays the panel where the user can set the settings for a timer.
 */
public class TimerSettingsDialogue extends StyledDialogue2{
	
	/** Please select a profile to trawl combo */
	private static final String NO_PROFILE_SELECTED = "Please select a profile to trawl";
	
	/** Indicates that OK was pressed */
	private boolean wasOK = false;

	/** Contains the date and time settings for this timer */
	private PSTimer psTimer;
	
	/** The parent timer manager dialogue */
	private TimerManagerDialogue timerManagerDialogue;
	
	/** An instance for accessing utility methods */
	private Utils utils = new Utils();
	
	
	/** Timer type options */
	private final JComboBox type = new JComboBox();
	
	/** JTextField that will hold the name for a timer */
	private final LengthLimitedTextField title = new LengthLimitedTextField(44);
	
	/** The drop down list that holds the hours */
	private final JComboBox hour = new JComboBox();

	/** The drop down list that houses the minutes */
	private final JComboBox minute = new JComboBox();
	
	/** The drop down list that houses the days of the week */
	private final JComboBox dayOfWeek = new JComboBox();
	
	/** The drop down list that houses the dates of the month */
	private final JComboBox date = new JComboBox();
	
	/** The drop down list that retains this instances chosen month */
	private final JComboBox month = new JComboBox();
	
	/** The drop down list that retains this instances year selection */
	private final JComboBox year = new JComboBox();
	
	/** The list of labels in this dialogue */
	private List<JComponent> labelList = new ArrayList<JComponent>();
	
	/** The text area that displays profile information */
	private StyledTextArea profileInfo = new StyledTextArea();

	/** The drop down list that will hold the profiles this PC has */
	private JComboBox cmbProfiles = new JComboBox();
	
	/** Indicates if getting the selected profile's information failed */
	private boolean profileHasError;
	
	/**Indicates if the selected profile has no URL */
	private boolean profileHasNoURL;

	/** Call this dialogue to create a Timer */
	public TimerSettingsDialogue(TimerManagerDialogue timerManagerDialogue, PSTimer psTimer){
		// Modal parent is the timer manager, whose timer list clashes() reads while this dialogue
		// is open.
		super(timerManagerDialogue, true, true, "Timer settings"); 
		this.setHelpPage("timersettings");
		this.psTimer = psTimer;
		this.timerManagerDialogue = timerManagerDialogue;

		setModal(true);
		
		//Setup OK/Cancel buttons
		getOK().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				ok();
			}
		});
		getCancel().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				wasOK = false;
				dispose();
			}
		});
		
		//Create the main panel for this dialogue
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		//Populate drop down lists with values
		fillDateTimeOptions();
		fillInTypes();

		//Fill in the values with this instances details
		load();
		
		//Declare height spacing
		int verticalSep = 7;
		
		//Start inner panel for timer type, name, profile and profile info
		JPanel generalPanel = new JPanel();
		generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
		generalPanel.setOpaque(false);
		
		//Start panel to contain the Timer name type and profiles
		generalPanel.add(getHorizontalLayout("Timer type: ", type));
		generalPanel.add(Box.createVerticalStrut(verticalSep));
		generalPanel.add(getHorizontalLayout("Name: ", title));
		generalPanel.add(Box.createVerticalStrut(verticalSep));
		
		//Start panel to setup the profiles to trawl
		JPanel profilePanel = new JPanel();
		profilePanel.setOpaque(false);
		profilePanel.setLayout(new BorderLayout());
		cmbProfiles.setMaximumSize(new Dimension(470, 26));
		cmbProfiles.setPreferredSize(new Dimension(470, 26));
		cmbProfiles.setMaximumRowCount(15);
		// Added after load() so the initial selection does not run this; it is run once explicitly
		// at the end of the constructor.
		cmbProfiles.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent e){
			updateProfileInfo();
		}});
		profilePanel.add(cmbProfiles, BorderLayout.CENTER);
		
		generalPanel.add(getHorizontalLayout("Profile: ", profilePanel));
		
		Utils.setStyledTextAreaAsUnEditable(profileInfo);
		generalPanel.add(Box.createVerticalStrut(verticalSep));
		generalPanel.add(getHorizontalLayout("Profile Info: ", profileInfo));
		profileInfo.setPreferredSize(new Dimension(Utils.isMac() ? 550 : 470, 135));
		profileInfo.setLineWrap(true);
		profileInfo.setWrapStyleWord(true);
		profileInfo.setBorder(BorderFactory.createEtchedBorder());
		generalPanel.add(Box.createVerticalStrut(verticalSep));
		
		panel.add(generalPanel);
		
		panel.add(Box.createVerticalStrut(5));
		
		JPanel timeInfoPanel = new JPanel();
		timeInfoPanel.setLayout(new BoxLayout(timeInfoPanel, BoxLayout.Y_AXIS));
		timeInfoPanel.setOpaque(false);

		//Start panel to contain the time panel with left floating area with space on right
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		timePanel.setOpaque(false);
		//Add hour and minutes combo box
		timePanel.add(hour);
		timePanel.add(getLabel(" : "));
		timePanel.add(minute);
		timeInfoPanel.add(getHorizontalLayout("Time: ", timePanel));
		timeInfoPanel.add(Box.createVerticalStrut(verticalSep));
		
		//Start day Of Week panel
		timeInfoPanel.add(getHorizontalLayout("Day of week: ", dayOfWeek));
		timeInfoPanel.add(Box.createVerticalStrut(verticalSep));
		
		//Start date panel
		JPanel datePanel = new JPanel();
		datePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		datePanel.setOpaque(false);
		datePanel.add(month);
		datePanel.add(getLabel(" / "));
		datePanel.add(date);
		datePanel.add(getLabel(" / "));
		datePanel.add(year);
		
		timeInfoPanel.add(getHorizontalLayout("Date: ", datePanel));
		timeInfoPanel.add(Box.createVerticalStrut(verticalSep));
		
		panel.add(timeInfoPanel);
		
		// Needs every label already created through getHorizontalLayout(), since only those are in
		// labelList.
		equalizeLabelSize();
		
		//Add content panel to dialogue
		getContentPanel(10, 10, 10, 10).add(panel);
		
		//Setup listeners
		addDropDownListeners();
		enableDateDropDowns();
		
		//Check dates
		addDateListeners();
		// Normalises the date list for the loaded type, e.g. a monthly timer's list is cut to 28
		// days here.
		checkDates();
		
		setFirstFocus(title);
		updateProfileInfo();
		
		setVisible();
	}
	
	/**
	 * Method used to set the details about the selected profile.
	 * This tells the user about the profile's details e.g. whether the profile has never been
	 * used, whether e-mail alert is set and whether it automatically archives.
	 */
	private void updateProfileInfo(){
		//Check if no profile selected
		if(cmbProfiles.getSelectedItem() == NO_PROFILE_SELECTED){
			profileInfo.setText("");
			return;
		}
		
		//Get alternate profile details
		String url = null;
		boolean isAutoExportSet = false;
		boolean isAlertSet = false;
		// Sets profileHasNoURL and profileHasError, which ok() checks before accepting the timer.
		try{			
			PSProfileSettingsRoot alternateProfile = PSM.getIns().getAlternatePRoot((String) cmbProfiles.getSelectedItem());
			profileHasNoURL = alternateProfile.getUsedURLs().size() == 0 ? true : false;
			if(!profileHasNoURL){
				// The first entry of the used URL list is shown as the start page the timer will
				// trawl.
				url = alternateProfile.getUsedURLs().get(0);
				isAutoExportSet = alternateProfile.isAutomaticArchiveOn();
				isAlertSet = alternateProfile.isAlertOn();
				profileHasError = false;
			}
		}catch(Exception e){
			// Any failure reading the profile blocks OK until another profile is chosen.
			profileHasError = true;
			profileInfo.setText("There was an error getting information for the selected profile. Please select another profile.");
			return;
		}
	
		StringBuffer sb = new StringBuffer();
		if(profileHasNoURL)
			sb.append("The selected profile has never been used. Please use the profile to trawl a site before using it for a timer.");
		else{
			//Setup what this profile is set to do
			if(!isAutoExportSet)
				sb.append("The selected profile doesn't have automatic archive set. Results will not be archived.");
			if(!isAlertSet){
				// Newline only between two warnings, so a single warning has no leading blank
				// line.
				if(sb.toString().length() != 0) sb.append("\n");
				sb.append("The selected profile doesn't have e-mail alert set. No alert will be sent after the trawl.");
			}
			if(sb.toString().length() != 0) sb.append("\n\n");
			sb.append("The most recently trawled start page for the selected profile was:\n");
			// Long start pages are cut to 50 characters so they fit the info area.
			sb.append(TextUtils.limitTextLengthEndDotts(url, 50) + "\n\n");
			sb.append("If another site is trawled with this profile before the timer runs; the newer start page will be trawled instead of the one above.");
		}
		
		profileInfo.setText(sb.toString());
	}
	
	/** Init the drop down list listeners */
	private void addDropDownListeners(){
		type.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				enableDateDropDowns();
			}
		});
	}

	/** Enable the correct date drop down based on type selected */
	private void enableDateDropDowns(){
		//Clear out all
		hour.setEnabled(false);
		minute.setEnabled(false);
		dayOfWeek.setEnabled(false);
		date.setEnabled(false);
		month.setEnabled(false);
		year.setEnabled(false);
		
		//based on type enable required drop downs
		if(type.getSelectedIndex() == 0){//once
			hour.setEnabled(true);
			minute.setEnabled(true);
			date.setEnabled(true);
			month.setEnabled(true);
			year.setEnabled(true);
		}
		else if(type.getSelectedIndex() == 1){
			hour.setEnabled(true);
			minute.setEnabled(true);
		}
		else if(type.getSelectedIndex() == 2){//weekly	
			hour.setEnabled(true);
			minute.setEnabled(true);
			dayOfWeek.setEnabled(true);
		}
		else if(type.getSelectedIndex() == 3){//monthly
			hour.setEnabled(true);
			minute.setEnabled(true);
			date.setEnabled(true);
		}
	}
	
	/** 
	 * Method used to createJPanel to contain a horizontal layout with left pad fixed 
	 * @param labelString The label's name
	 * @param component The component to display next to the label
	 * @return The JPanel containing the filled with the specified values
	 */
	private JPanel getHorizontalLayout(String labelString, JComponent component){
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);
		
		JComponent label = getLabel(labelString);
		labelList.add(label);
		panel.add(label);
		panel.add(component);
		return panel;
	}
	
	/** Method used to make all labels equal */
	private void equalizeLabelSize(){
		double maxWidth = 0;
		double height = labelList.get(0).getPreferredSize().getHeight();
		for(JComponent label : labelList)
			if(label.getPreferredSize().getWidth() > maxWidth)
				maxWidth = label.getPreferredSize().getWidth();
		
		for(JComponent label : labelList){
			label.setMaximumSize(new Dimension((int)maxWidth, (int)height));
			label.setMinimumSize(new Dimension((int)maxWidth, (int)height));
			label.setPreferredSize(new Dimension((int)maxWidth, (int)height));
		}
	}

	/** Populate the date and time drop down lists with their values */
	private void fillDateTimeOptions(){
		for(int i = 0; i < utils.getHourTexts().length; ++i)
			hour.addItem(utils.getHourTexts()[i]);
		
		for(int i = 0; i < utils.getMinuteTexts().length; ++i)
			minute.addItem(utils.getMinuteTexts()[i]);
		
		for(int i = 0; i < utils.getDayOfWeekTexts().length; ++i)
			dayOfWeek.addItem(utils.getDayOfWeekTexts()[i]);
		
		for(int i = 0; i < utils.getMonthTexts().length; ++i)
			month.addItem(utils.getMonthTexts()[i]);
		
		for(int i = 0; i < utils.getYearTexts().length; ++i)
			year.addItem(utils.getYearTexts()[i]);
	}
	
	/** Method used to fill in the type drop down list items */
	private void fillInTypes(){
		for(int i = 0; i < PSTimer.INTERVAL_TYPE_NAMES.length; ++i)
			type.addItem(PSTimer.INTERVAL_TYPE_NAMES[i]);
	}
	
	/** Method used to fill and assign existing names */
	private void load(){
		//Get loaded profile names
		cmbProfiles.addItem(NO_PROFILE_SELECTED);
		for(String profileName : PSM.getIns().getAllProfileNames())
			cmbProfiles.addItem(profileName);
		
		//Select profile
		if(psTimer.getProfileName() != null){
			for(int i = 0; i < cmbProfiles.getItemCount(); ++i){
				if(cmbProfiles.getItemAt(i).equals(psTimer.getProfileName())){
					cmbProfiles.setSelectedIndex(i);
					break;
				}
			}
		}		
		
		//Setup time now if this is a new timer
		if(psTimer.getName() == null || psTimer.getName().length() == 0){
			//Populate for current dates
			replaceDateListItems(31);
			setCurrentDateTimeTrawlLevel();
		}
		//Else use pre-existing timer items
		else{
			type.setSelectedIndex(psTimer.getIntervalTypeConstrained());
			title.setText(psTimer.getName());
			for(int i = 0; i < cmbProfiles.getItemCount(); ++i){
				cmbProfiles.getItemAt(i).equals(psTimer.getProfileName());
			}
			
			hour.setSelectedIndex(psTimer.getHourConstrained());
			minute.setSelectedIndex(psTimer.getMinuteConstrained());
			//Set day Of Week if weekly
			if(psTimer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_WEEKLY)
				dayOfWeek.setSelectedIndex(psTimer.getDayOfWeekConstrained());
			//set month if this timer runs once
			if(psTimer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_ONCE)
				month.setSelectedIndex(psTimer.getMonthConstrained());
			//Set the Year
			for(int i = 0; i < year.getItemCount(); ++i){
				String yearString = (String)year.getItemAt(i);
				if(yearString.equals(psTimer.getYearConstrained()))
					year.setSelectedIndex(i);
			}
			
			//Cannot just check date Constrained; need to populate list items for this timers month and year
			String yearAsString = (String)year.getItemAt(year.getSelectedIndex());
			// Year items must be numeric strings or this conversion throws.
			int yearAsInt = new Integer(yearAsString);
			// Month index is zero-based, as GregorianCalendar expects: year 2024 with index 1
			// gives February with 29 days.
			GregorianCalendar gc = new GregorianCalendar(yearAsInt, month.getSelectedIndex(), 1);
			int daysInMonth = gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			//Put items in dropdown
			replaceDateListItems(daysInMonth);
			//Set date if this is a once or monthly trawl
			if(psTimer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_ONCE || psTimer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_MONTHLY)
				date.setSelectedIndex(psTimer.getDateConstrained());
		}
	}
	
	/** The method used to select the current date and time */
	private void setCurrentDateTimeTrawlLevel(){
		GregorianCalendar nowGC = new GregorianCalendar();
		hour.setSelectedIndex(nowGC.get(GregorianCalendar.HOUR_OF_DAY));
		if(nowGC.get(GregorianCalendar.MINUTE) >= 45)
			minute.setSelectedIndex(3);
		else if(nowGC.get(GregorianCalendar.MINUTE) >= 30)
			minute.setSelectedIndex(2);
		else if(nowGC.get(GregorianCalendar.MINUTE) >= 15)
			minute.setSelectedIndex(1);
		date.setSelectedIndex(nowGC.get(GregorianCalendar.DATE) - 1);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so the list index is one less.
		dayOfWeek.setSelectedIndex(nowGC.get(GregorianCalendar.DAY_OF_WEEK) - 1);
		month.setSelectedIndex(nowGC.get(GregorianCalendar.MONTH));
		// If the current year is not listed, the year selection is left unchanged.
		for(int i = 0; i < year.getItemCount(); ++i){
			if(((String)year.getItemAt(i)).equals(new Integer(nowGC.get(GregorianCalendar.YEAR)).toString())){
				year.setSelectedIndex(i);
				break;
			}
		}
	}
	
	/** Method used to add the listeners that will check dates */
	private void addDateListeners(){
		ActionListener al = new ActionListener(){
			public void actionPerformed(ActionEvent e){
				checkDates();
			}
		};
				
		type.addActionListener(al);
		month.addActionListener(al);
		year.addActionListener(al);
	}

	/** Method used to check date integrity */
	private void checkDates(){
		//Once
		if(type.getSelectedIndex() == 0){
			//Get year integer from choice object
			String yearAsString = (String)year.getItemAt(year.getSelectedIndex());
			int yearAsInt = new Integer(yearAsString);
			GregorianCalendar gc = new GregorianCalendar(yearAsInt, month.getSelectedIndex(), 1);
			int daysInMonth = gc.getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
			int preselectedDay = date.getSelectedIndex();
			replaceDateListItems(daysInMonth);
			//If the preselected day was too great
			if((preselectedDay + 1) > daysInMonth){
				date.setSelectedIndex(daysInMonth - 1);
				new InfoDialogue("The date has been lowered because it was too great for the month/year.", INFO);
			}
			else
				date.setSelectedIndex(preselectedDay);
		}
		//monthly
		else if(type.getSelectedIndex() == 3){
			int preselectedDay = date.getSelectedIndex();
			// Monthly timers are limited to days 1 to 28, which exist in every month.
			replaceDateListItems(28);
			if(preselectedDay > 27){
				date.setSelectedIndex(27);
				new InfoDialogue("The date has been lowered because the maximum guaranteed days in a month is 28.", INFO);
			}
			else
				date.setSelectedIndex(preselectedDay);
		}
	}
	
	/** 
	 * Method used to replace the list items with a new list 
	 * @param daysInMonth The days to display
	 */
	private void replaceDateListItems(int daysInMonth){
		date.removeAllItems();
		for(int i = 0; i < daysInMonth; ++i)
			date.addItem(i + 1);
	}
	
	/** 
	 * Method used to check if the date specified has passed
	 * @return true if in past else false
	 */
	private boolean inPast(){
		//Passed checks - only need to do in 'once' type
		if(type.getSelectedIndex() != 0)
			return false;
		else{
			int thisMinute = 0;
			//Determine minute value
			if(minute.getSelectedIndex() == 1) thisMinute = 15;
			if(minute.getSelectedIndex() == 2) thisMinute = 30;
			if(minute.getSelectedIndex() == 3) thisMinute = 45;
			
			//Check user selected previous date
			GregorianCalendar thisGC = new GregorianCalendar(
				new Integer((String)year.getSelectedItem()).intValue(),
				month.getSelectedIndex(),
				date.getSelectedIndex() + 1,
				hour.getSelectedIndex(),
				thisMinute
			);
			GregorianCalendar nowGC = new GregorianCalendar();
			// Compared to the millisecond, so the current quarter hour counts as past once it has
			// begun.
			if(thisGC.getTimeInMillis() < nowGC.getTimeInMillis()){//in the past
				new InfoDialogue("The selected date/time has already passed.", WARNING);
				return true;
			}
			//Not In past
			else
				return false;
		}
	}
	
	/** 
	 * Method used to check if there is a time clash
	 * @return true if a time clash was found
	 */
	private boolean clashes(){
		// Every return path must reset the wait cursor.
		Main.setWaitCursor(true);
		
		//Get curretly active timers
		List<TimerListItem> timerListItems = timerManagerDialogue.getTimerListItems();
		
		//Setup This timer predictor
		TimerPredictor thisTP = new TimerPredictor(
			type.getSelectedIndex(),
			hour.getSelectedIndex(),
			minute.getSelectedIndex(),
			dayOfWeek.getSelectedIndex(),
			date.getSelectedIndex(),
			month.getSelectedIndex(),
			(String)year.getSelectedItem()
		);
		
		//Loop through current timers to see if any would ring at sametime as this one
		for(TimerListItem timerListItem : timerListItems){		
			//Get object from list
			PSTimer psTimerFromManager = timerListItem.getPSTimer();
			
			//Setup timer predictors
			TimerPredictor compareTP = new TimerPredictor(
				psTimerFromManager.getIntervalTypeConstrained(), 
				psTimerFromManager.getHourConstrained(),
				psTimerFromManager.getMinuteConstrained(), 
				psTimerFromManager.getDayOfWeekConstrained(), 
				psTimerFromManager.getDateConstrained(), 
				psTimerFromManager.getMonthConstrained(), 
				psTimerFromManager.getYearConstrained() 
			);
			
			//Setup this month, year
			GregorianCalendar now = new GregorianCalendar();
			int currentYear = now.get(GregorianCalendar.YEAR);
			int currentMonth = now.get(GregorianCalendar.MONTH);
			int currentDate = now.get(GregorianCalendar.DATE);

			//First check year that we are in
			for(int month = currentMonth; month < 12; ++month){
				int daysInMonth = new GregorianCalendar(currentYear, month, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
				//Only the current month starts from today
				for(int date = (month == currentMonth ? currentDate - 1 : 0); date < daysInMonth; ++date){
					if(
						compareTP.wouldRing(hour.getSelectedIndex(), minute.getSelectedIndex(), date, month, new Integer(currentYear).toString()) &&
						thisTP.wouldRing(hour.getSelectedIndex(), minute.getSelectedIndex(), date, month, new Integer(currentYear).toString()) &&
						psTimerFromManager != psTimer
					){
						Main.setWaitCursor(false);
						new InfoDialogue("Clashes with timer named: " + psTimerFromManager.getName(), WARNING);
						return true;
					}
				}
			}
			
			//Check years after this year until 2050
			for(int year = currentYear + 1; year <= 2050; ++year)
				for(int month = 0; month < 12; ++month){
					int daysInMonth = new GregorianCalendar(year, month, 1).getActualMaximum(GregorianCalendar.DAY_OF_MONTH);
					for(int date = 0; date < daysInMonth; ++date){
						if(
							compareTP.wouldRing(hour.getSelectedIndex(), minute.getSelectedIndex(), date, month, new Integer(year).toString()) &&
							thisTP.wouldRing(hour.getSelectedIndex(), minute.getSelectedIndex(), date, month, new Integer(year).toString()) &&
							psTimerFromManager != psTimer
						){
							Main.setWaitCursor(false);
							new InfoDialogue("Clashes with timer named: " + psTimerFromManager.getName(), WARNING);
							return true;
						}
					}
				}
		}//end of for loop
		
		Main.setWaitCursor(false);
		return false;
	}
	
	/** The method used when OK is pressed */
	private void ok(){
		//Check a name was entered
		if(title.getText().length() == 0){
			new InfoDialogue("Please enter a name for this timer.", WARNING);
			return;
		}
		else if(cmbProfiles.getSelectedItem() == NO_PROFILE_SELECTED){
			new InfoDialogue("Select a Profile for this timer to trawl.",WARNING);
			return;
		}
		else if(profileHasNoURL){
			new InfoDialogue("The selected profile has never been used. Please use the profile to trawl a site before using it for a timer.", WARNING);
			return;
		}
		else if(profileHasError){
			new InfoDialogue("There was an error getting information for the selected profile. Please select another profile.", WARNING);
			return;
		}
		else if(this.inPast())
			return;
		else if(clashes())
			return;
			
		//Populate Instance
		psTimer.setIntervalType(type.getSelectedIndex());
		psTimer.setName(title.getText());
		psTimer.setProfileName((String)cmbProfiles.getSelectedItem());
		psTimer.setHour(hour.getSelectedIndex());
		psTimer.setMinute(minute.getSelectedIndex());
		psTimer.setDate(date.getSelectedIndex());
		psTimer.setMonth(month.getSelectedIndex());
		psTimer.setYear((String)year.getSelectedItem());
		psTimer.setDayOfWeek(dayOfWeek.getSelectedIndex());
		
		//Ok pressed
		wasOK = true;
				
		dispose();
	}

	/** 
	 * Method used to return this timers object
	 * @return The PSTimer object
	 */
	public PSTimer getPSTimer(){
		return psTimer;
	}

	/** 
	 * Method used to check if OK was pressed
	 * @return true if OK was successfully pressed else false
	 */
	public boolean wasOK(){
		return wasOK;
	}
}
