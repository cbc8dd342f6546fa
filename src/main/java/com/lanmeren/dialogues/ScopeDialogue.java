/*
 * Edits the trawl scope held in PSM's root settings: which pages to include, chosen by one of six
 * radio buttons, and a list of URL fragments to exclude. The constructor builds an Include tab and
 * an Exclude tab, both preloaded from PSScope, then shows the dialogue. On OK, ok() validates the
 * input and stores the chosen button's index as the local or network scope type, depending on the
 * disk flag. It also stores the include text, the case flag and the exclude list, after which
 * wasOK reports true. Each radio button's position in buttons is the stored scope number, and
 * scopeNames uses the same order.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSScope;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;
import com.lanmeren.widgets.StyledTextArea;
import com.lanmeren.widgets.StyledTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ScopeDialogue extends StyledDialogue2 {

  private boolean ok = false;
  /**
   * True for a disk trawl, where the domain and includes-text options are disabled and the
   * selection is read and stored as the local scope type.
   */
  private boolean disk;
  private final JRadioButton domainAnySub = new JRadioButton("The domain of the start page and any sub-domain");
  private final JRadioButton domainOnly = new JRadioButton("The domain / sub-domain of the start page only");
  private final JRadioButton dirAndSubs = new JRadioButton("The directory of the start page and all sub-directories");
  private final JRadioButton dirOnly = new JRadioButton("The directory of the start page only");
  private final JRadioButton pageOnly = new JRadioButton("The start page only");
  private final JRadioButton includesString = new JRadioButton("Any page whose URL includes the text below:");
  private final StyledTextField includeStringTextField = new StyledTextField(20);
  private final JCheckBox caseSense = new JCheckBox("Case sensitive");
  /**
   * The index in this array is the scope type number stored in PSScope, so reordering it changes
   * which option each stored number selects; dirOnly, for example, is 3.
   */
  private final JRadioButton buttons[] = {domainAnySub,domainOnly,dirAndSubs,dirOnly,pageOnly,includesString};
  
  /**
   * Same order as buttons; getScopeName looks entries up by scope number.
   */
  private static String scopeNames[] = {
    "The domain of the start page and any sub-domain.",
    "The domain / sub-domain of the start page only.", 
    "The directory of the start page and all sub-directories.", 
    "The directory of the start page only.",
    "The start page only.",
    "Any page whose URL includes specified text."
  };
  
  private StyledTextArea exclude;
  
  public ScopeDialogue(boolean _disk) {
	  super(Main.focusedFrame,true,true,"Scope");
	  init(_disk);
  }
  
  private void init(boolean _disk) {
  
	  disk = _disk;
	  
	  setHelpPage("scope");
	  setModal(true);

	  getOK().addActionListener(new ActionListener() {		  
		  @Override
		  public void actionPerformed(ActionEvent e) {
			  // When validation fails the dialogue stays open, so the user can correct the entry.
			  if (ok()) {
				  ok=true;
				  dispose();
				  // Called after ok() has stored the new scope, so it reads the updated values.
				  Main.updateScopeComboSelection();
			  }
		  }
	  });
	  getCancel().addActionListener(new ActionListener() {		  
		  @Override
		  public void actionPerformed(ActionEvent e) {
			  ok=false; dispose();
		  }		  
	  });
	  
	  JPanel panel = getContentPanel(5,5,5,5);	  
	  panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
	  
	  JTabbedPane tabbs = new JTabbedPane();
	  tabbs.addTab("Include",IO.getImageIconForPlatform("scopeTabSmall.png"),Utils.getSpacerPanel(getIncludeLayout(),0,100,100,0));
	  tabbs.addTab("Exclude",IO.getImageIconForPlatform("excludeTabSmall.png"),getExcludeLayout());
	  panel.add(tabbs);
	 
	  setVisible();

  }
  
  private JPanel getExcludeLayout() {
	  
	  JPanel panel = new JPanel();
	  panel.setOpaque(false);
	  panel.setLayout(new BorderLayout());
	  
	  JLabel lblHeader = getInfoHTMLLabel("Enter full or part URLs one per line to exclude them from the scope.");  
	  panel.add(Utils.getSpacerPanel(lblHeader,5,5,5,5),BorderLayout.NORTH);
	  
	  exclude = new StyledTextArea();
	  // The lines are joined with "\n" and no trailing newline, so ["a","b"] shows as "a\nb".
	  if (PSM.getIns().getPRoot().getScope().getExclude()!=null) {
		  StringBuffer sb = new StringBuffer();
		  for (int i=0; i<PSM.getIns().getPRoot().getScope().getExclude().size(); i++) {
			  sb.append(PSM.getIns().getPRoot().getScope().getExclude().get(i));
			  if (i!=PSM.getIns().getPRoot().getScope().getExclude().size()-1) sb.append("\n");
		  }
		  exclude.setText(sb.toString());		  
	  }
	  
	  JScrollPane scroller = new JScrollPane(exclude);
	  panel.add(Utils.getSpacerPanel(scroller,5,5,5,5),BorderLayout.CENTER);
	  
	  return panel;
	  
  }
  
  private JPanel getIncludeLayout() {
	  
	  JPanel fieldPanel = new JPanel();
	  fieldPanel.setOpaque(false);
	  fieldPanel.setLayout(new BoxLayout(fieldPanel,BoxLayout.Y_AXIS));
	  
	  fieldPanel.add(Box.createVerticalStrut(10));
	  fieldPanel.add(layoutToLeftAndInABit(getLabel("Trawl all pages within:")));
	  fieldPanel.add(Box.createVerticalStrut(3));
	  
	  // The buttons have no ButtonGroup, so this listener keeps a single selection by clearing
	  // them all and reselecting the source. The text field and the case box are enabled only for
	  // the includes-text option.
	  ActionListener al = new ActionListener() {
		  public void actionPerformed(ActionEvent ae) {
			  for (int i=0; i<buttons.length; i++) {
				  buttons[i].setSelected(false);
			  }
			  JRadioButton source = (JRadioButton)ae.getSource();
			  source.setSelected(true);		  
			  boolean includesStringSelected = source.equals(includesString);  
			  includeStringTextField.setEnabled(includesStringSelected);
			  includeStringTextField.setOpaque(includesStringSelected);
			  caseSense.setEnabled(includesStringSelected);
		  }
	  };
	  
	  for (int i=0; i<buttons.length; i++) {
		  buttons[i].addActionListener(al);
		  buttons[i].setOpaque(false);
		  buttons[i].setFocusPainted(false);
	  }
	  caseSense.setOpaque(false);
	  caseSense.setFocusPainted(false);
	  
	  // For a disk trawl, the index from getLocalScopeTypeConstrained selects the matching button
	  // directly.
	  if (disk) {
		  domainAnySub.setEnabled(false);
		  domainOnly.setEnabled(false);
		  includesString.setEnabled(false);
		  includeStringTextField.setEnabled(false);
		  includeStringTextField.setOpaque(false);
		  caseSense.setEnabled(false);
		  // Set the selected scope type based on local scope type
		  setSelected(PSM.getIns().getPRoot().getScope().getLocalScopeTypeConstrained());
	  } else {
		  // Set the selected scope type based on the network scope type 
		  setSelected(PSM.getIns().getPRoot().getScope().getNetworkScopeTypeConstrained());
		  // Disable the includes string if its not selected
		  includeStringTextField.setEnabled(PSM.getIns().getPRoot().getScope().getNetworkScopeTypeConstrained()==PSScope.INCLUDES_STRING);
		  includeStringTextField.setOpaque(PSM.getIns().getPRoot().getScope().getNetworkScopeTypeConstrained()==PSScope.INCLUDES_STRING);
		  caseSense.setEnabled(PSM.getIns().getPRoot().getScope().getNetworkScopeTypeConstrained()==PSScope.INCLUDES_STRING);
	  }
	  // The text and case flag are loaded in both modes, even when the field is disabled, so the
	  // stored value is kept and written back on OK.
	  includeStringTextField.setText(PSM.getIns().getPRoot().getScope().getNetworkIncludesStringConstrained());
	  caseSense.setSelected(PSM.getIns().getPRoot().getScope().isNetworkCaseSensitive());
		
	  fieldPanel.add(layoutToLeftAndInABit(domainAnySub,0));
	  fieldPanel.add(layoutToLeftAndInABit(domainOnly,1));
	  fieldPanel.add(layoutToLeftAndInABit(dirAndSubs,2));
	  fieldPanel.add(layoutToLeftAndInABit(dirOnly,3));
	  fieldPanel.add(Box.createVerticalStrut(3));
      
	  fieldPanel.add(layoutToLeftAndInABit(getLabel("Trawl:")));
	  fieldPanel.add(Box.createVerticalStrut(3));
	  fieldPanel.add(layoutToLeftAndInABit(pageOnly,4));
	  fieldPanel.add(layoutToLeftAndInABit(includesString,5));
	  	  
	  JPanel stringPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	  stringPanel.setOpaque(false);
	  stringPanel.add(Box.createHorizontalStrut(26));
	  stringPanel.add(includeStringTextField);
	  stringPanel.add(caseSense);
	  fieldPanel.add(stringPanel);
	  
	  StyledEditorPane advancedButton = new StyledEditorPane();
	  advancedButton.setOpaque(false);
	  advancedButton.setContentType("text/html");
	  advancedButton.setText("<HTML>"+Main.programLinkFont+"<A HREF=\"launch\">Advanced scope settings</A></FONT></HTML>");
	  advancedButton.setEditable(false);
	  advancedButton.addHyperlinkListener(new HyperlinkListener() {		  
		  @Override
		  public void hyperlinkUpdate(HyperlinkEvent e) {
			  if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED) {
				  new AdvancedSettingsDialogue(AdvancedSettingsDialogue.SCOPE);				  
			  }		  
		  }		  
	  });
	  
	  // The advanced settings link is left out when Main.isMTrawl() is true.
	  if (!Main.isMTrawl()) fieldPanel.add(layoutToLeftAndInABit(advancedButton));
	  fieldPanel.add(Box.createVerticalStrut(5));
	
	  return fieldPanel;
	  
  }
  
  private JPanel layoutToLeftAndInABit(Component p) {
	  
	  JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
	  panel.setOpaque(false);
	  panel.add(Box.createHorizontalStrut(5));
	  panel.add(p);
	  return panel;
	  
  }
  
  private JPanel layoutToLeftAndInABit(Component p, int typeNo) {
	  
	  JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
	  panel.setOpaque(false);
	  panel.add(Box.createHorizontalStrut(5));
	  panel.add(p);
	  return panel;
	  
  }
  
  private void setSelected(int sel) {
	  // sel indexes buttons directly, so a value outside 0..5 throws
	  // ArrayIndexOutOfBoundsException.
	  for (int i=0; i<buttons.length; i++) buttons[i].setSelected(false);
	  buttons[sel].setSelected(true);	 
  }
  
  private boolean ok() {

	  // OK is blocked only when the includes-text option is chosen and the field is empty.
	  if (includesString.isSelected() && (includeStringTextField.getText()==null || includeStringTextField.getText().length()==0)) {
		  new InfoDialogue("Please enter some text to check for in the url or select another scope setting",StyledDialogue2.WARNING,true);
		  return false;
	  }

	  // Get the constrained scope number related to the button selected
	  int selectedButton = 0;
	  // The loop keeps the last selected index and falls back to 0 if none is selected; the
	  // listener and setSelected keep exactly one button selected.
	  for (int i=0; i<buttons.length; i++) {
		  if (buttons[i].isSelected()) {
			  selectedButton = i;
		  }
	  }	  
	  
	  // Written in both modes, so a disk dialogue also saves back the network include text and
	  // case flag it loaded.
	  PSM.getIns().getPRoot().getScope().setNetworkIncludesString(includeStringTextField.getText());
	  PSM.getIns().getPRoot().getScope().setNetworkCaseSensitive(caseSense.isSelected());
	  
	  if (disk) {
		  PSM.getIns().getPRoot().getScope().setLocalScopeType(selectedButton);
	  } else {		  
		  PSM.getIns().getPRoot().getScope().setNetworkScopeType(selectedButton);
	  }
	  
	  // Both \n and \r act as delimiters and empty tokens are skipped, so "a\r\n\r\nb" becomes
	  // ["a","b"] and blank lines are dropped.
	  StringTokenizer st = new StringTokenizer(exclude.getText(),"\n\r");
	  ArrayList<String> newExclude = new ArrayList<String>();
	  while (st.hasMoreTokens()) newExclude.add(st.nextToken());	  
	  PSM.getIns().getPRoot().getScope().setExclude(newExclude);
	  
	  return true;
	  
  }
  
  /**
   * True only after OK passed validation and the settings were stored; Cancel leaves it false.
   */
  public boolean wasOK() {
	  return ok;
  }
  
  /**
   * Throws ArrayIndexOutOfBoundsException for numbers outside 0..5.
   */
  public static String getScopeName(int scope) {
	  return scopeNames[scope];
  }
  
}
