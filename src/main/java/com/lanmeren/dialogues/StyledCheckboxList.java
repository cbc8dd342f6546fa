/*
 * Shows an array of checkboxes as a bordered, scrollable list whose rows alternate between two
 * grey backgrounds. The constructor builds the inner grid panel through createLayout and wraps it
 * in a scroll pane. createLayout puts a small strut in row 0, adds one row per checkbox through
 * addLine, and puts a stretching glue in the last row.
 */
package com.lanmeren.dialogues;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class StyledCheckboxList extends JPanel {
	private JScrollPane scroller;

	public StyledCheckboxList(JCheckBox [] checks) {
		scroller = new JScrollPane(createLayout(checks));
		// Scrolls 10 pixels per arrow click or wheel notch.
		scroller.getVerticalScrollBar().setUnitIncrement(10);
		scroller.setViewportBorder(null);
		scroller.setBorder(new LineBorder(new Color(170,170,170)));
		// Repaints the whole viewport on each scroll instead of copying pixels.
		scroller.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		setLayout(new BorderLayout());
		add(scroller, BorderLayout.CENTER);
	}

	public JScrollPane getScroller() { return scroller; }

	private JPanel createLayout(JCheckBox [] checks) {
		JPanel panel = new JPanel();
		panel.setOpaque(true);
		panel.setBackground(new Color(238,238,238));
		panel.setLayout(new GridBagLayout());

		// Row 0 holds the top strut, so the checkboxes take rows 1 to n and the glue goes in row
		// n+1. For example, three checks fill rows 1 to 3 and the glue goes in row 4.
		int lineNo = 1;
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createVerticalStrut(2), gbc);

		for(int i=0; i<checks.length; i++)
			addLine(panel, lineNo++, checks[i]);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = lineNo;
		gbc.fill = GridBagConstraints.VERTICAL;
		// The glue is the only component with vertical weight, so it takes up the extra height and
		// keeps the rows packed at the top.
		gbc.weighty = 1.0;
		panel.add(Box.createVerticalGlue(), gbc);

		return panel;
	}

	/**
	 * Toggled before each row, so the first row gets the lighter grey and the rows alternate after
	 * that.
	 */
	private boolean lineAlt = false;
	private void addLine(JPanel panel, int lineNo, JComponent selector) {
		lineAlt = !lineAlt;
		Color background = null;
		if(lineAlt) background = new Color(238,238,238);
		else background = new Color(221,221,221);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = lineNo;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;

		gbc.gridx = 0;
		JPanel selectorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		selectorPanel.setBackground(background);
		// Made transparent so the row panel's stripe colour shows behind the checkbox.
		selector.setOpaque(false);
		selectorPanel.add(selector);
		panel.add(selectorPanel, gbc);
	}

}
