/*
 * Shows every profile name from PSM in a list and, on OK, hands the selected name to
 * PSM.profileSelected before closing; Cancel just closes. OK stays disabled until a row is
 * selected, so select is only reachable with a selection present.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ProfileSelectorDialogue extends StyledDialogue2 {

  private JList list;

  public ProfileSelectorDialogue() {
	  
	  super(Main.focusedFrame,true,true,"Select Profile");

	  getCancel().addActionListener(new ActionListener() {		  
		  @Override
		  public void actionPerformed(ActionEvent e) {
			  dispose();
		  }		  
	  });
	  getOK().addActionListener(new ActionListener() {		  
		  @Override
		  public void actionPerformed(ActionEvent e) {
			  // The choice is applied first, and only then is the dialogue closed.
			  select();
			  dispose();
		  }
	  });

	  JPanel panel = getContentPanel(5,5,5,5);	  
	  panel.setLayout(new BorderLayout());
	  
	  list = new JList();
	  JScrollPane scroller = new JScrollPane(list);
	  scroller.setPreferredSize(new Dimension(250,250));
	  panel.add(scroller, BorderLayout.CENTER);
	  
	  list.addListSelectionListener(new ListSelectionListener() {		  
		  @Override
		  public void valueChanged(ListSelectionEvent e) {
			  updateButtonStates();			  
		  }		  
	  });
	  
	  // The list opens with nothing selected, so updateButtonStates disables OK at first.
	  populateList();	  
	  updateButtonStates();
	  
	  setVisible();
	  
  }
  
  private void populateList() {
	  
	  List<String> allNames = PSM.getIns().getAllProfileNames();
	  String items[] = new String[allNames.size()];
	  for (int i=0; i<items.length; i++) {
		  items[i] = allNames.get(i);
	  }
	  // Replaces the whole list contents with the names copied above, in the order PSM returns
	  // them.
	  list.setListData(items);
	  	  
  }
  
  private void updateButtonStates() {  
	  getOK().setEnabled(list.getSelectedIndex()!=-1);	  
  }
  
  private void select() {
	  
	 PSM.getIns().profileSelected((String)list.getSelectedValue());
	  
  }
  
}
