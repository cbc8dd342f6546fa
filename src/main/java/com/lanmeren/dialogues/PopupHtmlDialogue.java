/*
 * Loads an HTML page from a url into an uneditable editor pane inside a scroll pane sized to the
 * given width and height, within a non-modal info dialogue. The dialogue is made visible from the
 * pane's "page" listener after loading, unless setPage threw, which sets a flag that keeps it
 * hidden. The Cancel button, relabelled Close, disposes it.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PopupHtmlDialogue extends StyledDialogue2 {
	/**
	 * Read by the page listener so that a failed load never shows the dialogue.
	 */
	private volatile boolean downloadException = false;

	public PopupHtmlDialogue(String url, int width, int height) {
		super(Main.focusedFrame, false, true, "", StyledDialogue2.INFO);
		System.out.println("PopupHtmlDialogue; url=" + url + " width=" + width + " height=" + height);
		JPanel panel = getContentPanel(0, 0, 0, 0);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);

		StyledEditorPane html = new StyledEditorPane();
		html.setContentType("text/html");
		Utils.setHTMLTextAreaAsUnEditable(html);
		html.setOpaque(false);
		panel.add(html);
		JScrollPane scroller = new JScrollPane(html, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scroller.setOpaque(false);
		scroller.getViewport().setOpaque(false);
		// The scroller, not the pane, gets the size, so a popup line of "url,400,300" gives a 400
		// by 300 viewport that scrolls longer pages.
		scroller.setPreferredSize(new Dimension(width, height));
		panel.add(scroller);

		// show the dialogue once the page has loaded
		html.addPropertyChangeListener("page", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if (downloadException) {
					return;
				}
				setVisible();
			}
		});

		// The listener is registered above before this call, so a load that finishes at once still
		// reaches it.
		try {
			html.setPage(url);
		} catch (IOException e) {
			downloadException = true;
			return;
		}

		// finish up
		getCancel().setText("Close");
		getCancel().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
	}
}
