/*
 * Edits three link-spamming check settings held under PSM's PRoot: the maximum number of repeats
 * per URL, whether a match needs the entire URL or only the domain, and whether links to the
 * trawled page's own domain are ignored. The constructor copies the current values into the
 * widgets and then shows the dialogue. Nothing is written back until OK calls save(), and Cancel
 * only disposes the dialogue, which discards any edits.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class CopiedLinksSettingsDialogue extends StyledDialogue2 {
	private JSpinner maxRepeats;
	private JRadioButton entireURL, domainOnly;
	private JCheckBox ignoreSameDomain;

	public CopiedLinksSettingsDialogue() {
		super(Main.focusedFrame, true, true, "Multiple identical / similar hyperlinks settings");

		// save() reads fields that are assigned further down. This works because the button can
		// only be pressed once the dialogue is shown at the end of the constructor.
		getOK().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
				dispose();
			}
		});
		
		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		
		JPanel panel = getContentPanel(10, 10, 10, 10);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		
		panel.add(Box.createVerticalStrut(10));
		JPanel maxRepeatsPanel = new JPanel();
		maxRepeatsPanel.setLayout(new BoxLayout(maxRepeatsPanel, BoxLayout.X_AXIS));
		maxRepeatsPanel.setOpaque(false);
		maxRepeatsPanel.add(getLabel("The maximum amount of repeated links allowed for each URL"));
		maxRepeatsPanel.add(Box.createHorizontalStrut(10));
		// The spinner allows 0 to 40 in steps of 1 and starts at the stored constrained value.
		// SpinnerNumberModel throws IllegalArgumentException if that starting value lies outside
		// the range.
		maxRepeats = new JSpinner(new SpinnerNumberModel(PSM.getIns().getPRoot().getCheckTypeLinkSpamming().getMaxRepeatsConstrained(), 0, 40, 1));
		maxRepeatsPanel.add(maxRepeats);
		panel.add(layoutToLeftAndInABit(maxRepeatsPanel));
		
		panel.add(Box.createVerticalStrut(10));
		entireURL = new JRadioButton("Only match identical URLs");
		entireURL.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isMustBeEntireURL());
		entireURL.setOpaque(false);
		panel.add(layoutToLeftAndInABit(entireURL));
		
		domainOnly = new JRadioButton("Match URLs which have the same Domain name");
		// Both buttons are set from the same flag, one negated, so exactly one starts selected.
		domainOnly.setSelected(!PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isMustBeEntireURL());
		domainOnly.setOpaque(false);		
		panel.add(layoutToLeftAndInABit(domainOnly));
		panel.add(Box.createVerticalStrut(10));
		
		// There is no ButtonGroup, so this listener keeps the buttons exclusive. A click on
		// entireURL selects it and clears domainOnly, and any other source does the reverse.
		// Clicking the already selected button toggles it off, and the listener selects it again.
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if(e.getSource() == entireURL) {
					entireURL.setSelected(true);
					domainOnly.setSelected(false);
				} else {
					entireURL.setSelected(false);
					domainOnly.setSelected(true);
				}
			}
		};
		entireURL.addActionListener(al);
		domainOnly.addActionListener(al);
		
		ignoreSameDomain = new JCheckBox("Ignore URLs which have the same domain as the page being trawled");
		ignoreSameDomain.setSelected(PSM.getIns().getPRoot().getCheckTypeLinkSpamming().isIgnoreLinksToDomainBeingTrawled());
		ignoreSameDomain.setOpaque(false);
		
		panel.add(layoutToLeftAndInABit(ignoreSameDomain));
		
		setVisible();
	}
	
	/**
	 * Wraps a component in a left-aligned FlowLayout with zero gaps, so each row of the vertical
	 * BoxLayout sits at the left edge.
	 */
	private JPanel layoutToLeftAndInABit(Component component) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.setOpaque(false);
		panel.add(component);
		return panel;
	}
	
	public void save() {
		// The Integer cast matches the int-based SpinnerNumberModel. Only entireURL's state is
		// saved, because the listener keeps domainOnly as its opposite.
		PSM.getIns().getPRoot().getCheckTypeLinkSpamming().setMaxRepeats((Integer) maxRepeats.getValue());
		PSM.getIns().getPRoot().getCheckTypeLinkSpamming().setMustBeEntireURL(entireURL.isSelected());
		PSM.getIns().getPRoot().getCheckTypeLinkSpamming().setIgnoreLinksToDomainBeingTrawled(ignoreSameDomain.isSelected());
	}
}
