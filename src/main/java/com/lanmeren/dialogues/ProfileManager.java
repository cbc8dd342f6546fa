/*
 * Lets the user import, export and delete stored profiles, listed by name from PSM. Each profile
 * is an XML file in the settings directory, and PSM derives its file name from the profile name
 * with getProfileFilename. Every action therefore maps the selected list name to that path before
 * it reads, writes or deletes. After any change the list is rebuilt by refreshList, which keeps
 * the old selection, and updateButtonStates runs again so Export and Delete match that selection.
 * The directory chosen in the file dialogues is stored through IO for the next import or export.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.FileNameChecker;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProfileManager extends StyledDialogue2 {

  /**
   * Holds profile names as Strings; every handler casts getSelectedValue back to String and passes
   * it to PSM.
   */
  private JList list;
  private JButton btnImport = new JButton("Import",IO.getImageIconForPlatform("importProfile.png"));
  private JButton btnExport = new JButton("Export",IO.getImageIconForPlatform("exportProfile.png"));
  private JButton btnDelete = new JButton("Delete",IO.getImageIconForPlatform("deleteProfile.png"));

  public ProfileManager() {
	  
	  super(Main.focusedFrame,true,false,"Profile Manager");
	  
	  setHelpPage("profilemanager");
	  getOK().setText("Close");	  
	  getOK().addActionListener(new ActionListener() {		  
		  @Override
		  public void actionPerformed(ActionEvent e) {
			  dispose();
		  }		  
	  });

	  JPanel panel = getContentPanel(5,5,5,5);	  
	  panel.setLayout(new BorderLayout());
	  panel.setOpaque(false);
	  
	  list = new JList();
	  JScrollPane scroller = new JScrollPane(list);
	  scroller.setPreferredSize(new Dimension(400,300));
	  panel.add(scroller, BorderLayout.CENTER);
	  
	  list.addListSelectionListener(new ListSelectionListener() {		  
		  @Override
		  public void valueChanged(ListSelectionEvent e) {
			  updateButtonStates();			  
		  }		  
	  });
	  
	  // button panel
	  JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
	  buttonPanel.setOpaque(false);
	  buttonPanel.add(btnImport);
	  buttonPanel.add(btnExport);
	  buttonPanel.add(btnDelete);
	  // One shared listener routes each click by comparing the event source with each button
	  // field.
	  ActionListener al = new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			  if (e.getSource() == btnImport) {
				  importProfile();
			  } else if (e.getSource() == btnExport) {
				  exportProfile();
			  } else if (e.getSource() == btnDelete) {
				  deleteProfile();
			  }
		  }
	  };
	  btnImport.addActionListener(al);
	  btnExport.addActionListener(al);
	  btnDelete.addActionListener(al);
	  panel.add(buttonPanel, BorderLayout.SOUTH);
	  
	  // The list is filled before the button states are set, because Export and Delete depend on
	  // the selection; with nothing selected yet, both start disabled.
	  refreshList();
	  updateButtonStates();
	  setVisible();
	  
  }

  private void importProfile() {

	  // Get the name of the xml file that contains the profile.
	  FduTuple fduTuple = FileDialogUtils.getNewLoadFile(IO.getProfileExportImportDir(),"Import profile");
	  // Null means the file dialogue was cancelled.
	  if (fduTuple==null) return;
	  IO.setProfileExportImportDir(fduTuple.getDirectory());
	  String filename = fduTuple.getDirectory()+fduTuple.getFile();

	  // Load the xml file (ensure it has an 'xml' extension) and check it appears to be a Deep Trawl profile.
	  if (!filename.toLowerCase().endsWith(".xml")) {
		  new InfoDialogue("Cannot import, selected file doesn't appear to be xml.",StyledDialogue2.WARNING);
		  return;
	  }
	  String xml = IO.loadTextSystem(new File(filename),"UTF-8");
	  // This is only a substring check for the root element name; the text is not parsed, so any
	  // file containing that word passes.
	  if (!xml.contains("profileSettingsRoot")) {
		  new InfoDialogue("Cannot import, selected file isn't a LanmeRen profile.",StyledDialogue2.WARNING);
		  return;
	  }
	  
	  // Name the profile.	  
	  NameEntryDialogue ned = new NameEntryDialogue();
	  if (!ned.wasOK()) return;
	  
	  // The imported text is written unchanged into the settings directory, under the file name
	  // PSM derives from the entered name, so it shows up in getAllProfileNames on the next
	  // refresh.
	  IO.saveText(new File(PSM.getIns().getSettingsDirPath()+PSM.getIns().getProfileFilename(ned.getText())),xml,"UTF-8");
	  
	  // Update profile selector
	  refreshList();
	  updateButtonStates();
	  
  }
  
  private void exportProfile() {
	  
	  // Get the name of the file to export as
	  FduTuple fduTuple = FileDialogUtils.getSaveFileDirOnly(IO.getProfileExportImportDir(),"Export profile");
	  if (fduTuple==null) return;
	  IO.setProfileExportImportDir(fduTuple.getDirectory());
	  // appendedExtension tells FileNameChecker whether ".xml" was added here. For example,
	  // "backup" becomes "backup.xml" with the flag true, while "backup.XML" is kept as typed with
	  // the flag false.
	  String saveFilename; boolean appendedExtension;
	  if (fduTuple.getFile().toLowerCase().endsWith(".xml")) {
		  saveFilename = fduTuple.getDirectory()+fduTuple.getFile();
		  appendedExtension = false;
	  } else {
		  saveFilename = fduTuple.getDirectory()+fduTuple.getFile()+".xml";
		  appendedExtension = true;
	  }
	  FileNameChecker fnc = new FileNameChecker();
	  fnc.setMaxFileNameLength(200);
	  // A failed check ends the export without writing anything.
	  if (!fnc.check(saveFilename,true,appendedExtension,false)) return;
	  
	  // Get the name of the corresponding xml file to send.
	  String selectedName = (String)list.getSelectedValue();
	  String storeFilename = PSM.getIns().getProfileFilename(selectedName);  
	  String xml = IO.loadTextSystem(new File(PSM.getIns().getSettingsDirPath()+storeFilename),"UTF-8");
	  
	  IO.saveText(new File(saveFilename),xml,"UTF-8");
	  
  }
  
  private void deleteProfile() {
	  
	  String selectedName = (String)list.getSelectedValue();
	  YNRequestDialogue d = new YNRequestDialogue("Are you sure you wish to delete profile '"+selectedName+"'?",StyledDialogue2.QUESTION);
	  if (!d.wasOK()) return;

	  File profileFile = new File(PSM.getIns().getSettingsDirPath()+PSM.getIns().getProfileFilename(selectedName));
	  // File.delete returns false rather than throwing, so this warning is the only sign of
	  // failure, and the list is left unchanged.
	  if (!profileFile.delete()) {
		  new InfoDialogue("Sorry, LanmeRen was unable to delete file: "+PSM.getIns().getProfileFilename(selectedName),InfoDialogue.WARNING );
		  return;
	  }
	  
	  // Update profile selector
	  refreshList();
	  updateButtonStates();
	  
  }

  private void refreshList() {
	  
	  // The old selection is remembered because setListData replaces the list contents, and the
	  // selection would otherwise be lost.
	  String oldSelectedItem = (String)list.getSelectedValue();
	  
	  List<String> allNames = PSM.getIns().getAllProfileNames();
	  String items[] = new String[allNames.size()];
	  int selectedItemIndex = -1;
	  for (int i=0; i<items.length; i++) {
		  items[i] = allNames.get(i);
		  // Matching is by name. After a deletion the name is gone, so selectedItemIndex stays -1
		  // and nothing is selected.
		  if (oldSelectedItem!=null && items[i].equals(oldSelectedItem)) {
			  selectedItemIndex = i;
		  }
	  }
	  
	  list.setListData(items);
	  if (selectedItemIndex!=-1) list.setSelectedIndex(selectedItemIndex);
	  
  }
  
  private void updateButtonStates() {
	  
	  btnExport.setEnabled(list.getSelectedIndex()!=-1);
	  if (list.getSelectedIndex()!=-1) {
		  String selectedName = (String)list.getSelectedValue();
		  // Delete is blocked for the profile in use and for the default profile. Selecting the
		  // current profile, for instance, leaves Delete disabled while Export stays enabled.
		  boolean isCurrentProfile = PSM.getIns().getCurrentProfileSettingsFileName().equals(PSM.getIns().getProfileFilename(selectedName));
		  boolean isDefaultProfile = PSM.getIns().getProfileFilename(selectedName).equals(PSM.DEFAULT_PROFILE_FILENAME);
		  btnDelete.setEnabled(!isCurrentProfile && !isDefaultProfile);
	  } else {
		  btnDelete.setEnabled(false);	    
	  }
	  
  }
  
}
