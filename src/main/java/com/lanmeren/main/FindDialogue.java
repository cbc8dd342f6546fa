package com.lanmeren.main;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledTextField;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
class FindDialogue extends StyledDialogue2 
{
	private TextUtils tu = new TextUtils();

	private StyledTextField findText = new StyledTextField(35); 
	private StyledTextField replaceText = new StyledTextField(35);
	private final JRadioButton forward = new JRadioButton("Forward"); 
	private final JRadioButton backward = new JRadioButton("Backward");
	private JCheckBox caseSense = new JCheckBox("Case Sensitive");
	private JTextArea editor;
	
	private JButton findButton = new JButton("Find");
	private JButton replaceButton = new JButton("Replace");
	private JButton replaceAllButton = new JButton("Replace All");

	private boolean lastOperationWasReplace = false;

	public FindDialogue(TextViewer tv) {
		super(tv, false, true, "Find / Replace text");

		editor = tv.getEditor();
		
		// Set up cancel button so that if the cancel button or esc key is pressed
		// it removes the find dialogue.
		this.getCancel().addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				save();
				dispose();
			}
		});
		getCancel().setText("Close");
		getOK().setEnabled(false);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				save();
			}
		});
		// Add replace all button
		addButton(replaceAllButton, 0);
		replaceAllButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				replaceAll();
			}
		});

		// Add replace button
		addButton(replaceButton, 0);
		replaceButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				replace();
			}
		});
		replaceButton.setEnabled(false);

		// Add find button
		addButton(findButton, 0);
		findButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				find(true);
			}
		});

		KeyListener kl = 
			new KeyAdapter(){
			public void keyReleased(KeyEvent e){
				if (e.getSource().equals(findText) &&
						(findText.getText() != null) &&
						(!findText.getText().equals("")) &&
						(e.getKeyCode() == KeyEvent.VK_ENTER)){
					find(true);
				}
				else if (e.getKeyCode() == KeyEvent.VK_ESCAPE){
					save();
					dispose();
				}
				enableDisable();
			}
		};

		findText.addKeyListener(kl);
		replaceText.addKeyListener(kl);
		forward.addKeyListener(kl);
		backward.addKeyListener(kl);
		caseSense.addKeyListener(kl);
		findButton.addKeyListener(kl);
		replaceButton.addKeyListener(kl);
		replaceAllButton.addKeyListener(kl);

		forward.setOpaque(false); 
		backward.setOpaque(false);
		caseSense.setOpaque(false);
		ButtonGroup bg = new ButtonGroup();
		bg.add(forward);
		bg.add(backward);
		forward.setSelected(true);

		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;
		// "Find: " label
		panel.add(getLabel("Find: "), gbc);
		gbc.gridx++;
		// find text
		panel.add(findText, gbc);
		gbc.gridx = 0;
		gbc.gridy++;
		panel.add(Box.createVerticalStrut(3), gbc);
		gbc.gridy++;
		// 'replace with' label
		panel.add(getLabel("Replace with: "), gbc);
		gbc.gridx++;
		// replace field
		panel.add(replaceText, gbc);
	
		JPanel settingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		settingPanel.setOpaque(false);
		settingPanel.add(forward);
		settingPanel.add(Box.createHorizontalStrut(5));
		settingPanel.add(backward);
		settingPanel.add(Box.createHorizontalStrut(5));
		settingPanel.add(caseSense);
		gbc.gridy++;
		panel.add(settingPanel, 
				GBH.gbcWidthLeftInsets(1, gbc.gridy, 0));

		caseSense.setSelected(PSM.getIns().getGRoot().getEditorSettings().
				isFindCaseSense());
		findText.setText(PSM.getIns().getGRoot().getEditorSettings().
				getFindText());
		replaceText.setText(PSM.getIns().getGRoot().getEditorSettings().
				getReplaceText());
		if (!PSM.getIns().getGRoot().getEditorSettings().
				isFindForward()){
			forward.setSelected(false);
			backward.setSelected(true);
		}

		setFirstFocus(findText);
		enableDisable();
		findText.selectAll();
		
		setVisible();
	}

	public boolean isVetoExitKeyListeners(){
		return true;
	}

	private void enableDisable(){
		this.findButton.setEnabled(
				(findText.getText() != null) && 
				(!findText.getText().equals("")));
		this.replaceAllButton.setEnabled(
				(findText.getText() != null) && 
				(!findText.getText().equals("")));
	}

	private boolean find(boolean showError){
		String text = new TextUtils().convertToUnixNewlines(editor.getText());
		lastOperationWasReplace = false;
		if (forward.isSelected()){
			int searchStartPos = editor.getCaretPosition();
			if ((editor.getSelectedText() != null) &&
					(editor.getSelectedText().length() > 0))
				searchStartPos = editor.getSelectionEnd();
			int pos = tu.findNextStringIgnoreQuotes(text, searchStartPos, 
					findText.getText(), !caseSense.isSelected());
			if (pos == -1){
				if (showError) findFailed();
				return false;
			}
			else {
				editor.select(pos, pos + findText.getText().length());
				replaceButton.setEnabled(true);
				return true;
			}
		}
		else {
			int pos = -1;
			int searchEndPos = editor.getCaretPosition();
			if ((editor.getSelectedText() != null) &&
					(editor.getSelectedText().length() > 0))
				searchEndPos = editor.getSelectionStart();
			
			
			// Need to iterate through until either no more are found or the next
			// is found past the search start pos
			while (pos < searchEndPos) {
				int newPos = tu.findNextStringIgnoreQuotes(text, pos + 1, 
					findText.getText(), !caseSense.isSelected());
				if (newPos != -1){
					if (newPos < searchEndPos) pos = newPos;
					else break;
				}
				else break;
			}
			
			if (pos == -1){
				if (showError) findFailed();
				return false;
			}
			else {
				editor.select(pos, pos + findText.getText().length());
				replaceButton.setEnabled(true);
				return true;
			}
		}		
	}

	private void replace(){
		if (lastOperationWasReplace) find(true);
		int selectionStart = editor.getSelectionStart();
		editor.replaceSelection(replaceText.getText());
		editor.select(selectionStart, 
				selectionStart + replaceText.getText().length());
		lastOperationWasReplace = true;
	}

	private void replaceAll(){
		TextUtils tu = new TextUtils();
		String text = new TextUtils().convertToUnixNewlines(editor.getText());
		String newText = tu.replaceAll(text, findText.getText(), 
				replaceText.getText(), !caseSense.isSelected());
		editor.setText(newText);
		editor.setCaretPosition(0);
		lastOperationWasReplace = false;
		replaceButton.setEnabled(false);
	}

	private void findFailed(){
		new InfoDialogue("Specified text could not be found", 
				StyledDialogue2.WARNING);
	}

	private void save(){
		PSM.getIns().getGRoot().getEditorSettings().
			setFindText(findText.getText());
		PSM.getIns().getGRoot().getEditorSettings().
			setReplaceText(replaceText.getText());
		PSM.getIns().getGRoot().getEditorSettings().
			setFindForward(forward.isSelected());
		PSM.getIns().getGRoot().getEditorSettings().
			setFindCaseSense(caseSense.isSelected());		
	}

}
