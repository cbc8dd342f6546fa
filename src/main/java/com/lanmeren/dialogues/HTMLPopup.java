/*
 * Shows text or HTML in a scrollable, read-only pane with a single Close button. The content is
 * loaded either from a bundled license file or from a string passed in. Activated hyperlinks open
 * in the system browser through Utils.launchBrowser. Everything is built in the constructor, which
 * ends by calling setVisible().
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.Utils;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.StyledEditorPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLPopup extends StyledDialogue2 {
	public HTMLPopup(String title, String filenameOrContent, String contentType) {
		// Defaults getFromFile to true, so the second argument is read as a file name under
		// app/licenses/.
		this(title, filenameOrContent, contentType, true);
	}

	public HTMLPopup(String title, String filenameOrContent, String contentType, boolean getFromFile) {
		/*
		 * title - the title of the dialogue filenameOrContent - the filename of the license or the HTML content to show contentType -
		 * text/plain or text/html getFromFile - whether to load from a file called filenameOrContent (set false to display content
		 * passed in in filenameOrContent)
		 */

		super(Main.focusedFrame, true, false, title);
		getOK().addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		getOK().setText("Close");
		JPanel panel = getContentPanel(5, 5, 5, 5);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setOpaque(false);
		StyledEditorPane body = new StyledEditorPane();
		body.setContentType(contentType);
		if (getFromFile) {
			// The path is built by plain concatenation, so filenameOrContent is taken relative to
			// the app/licenses/ folder.
			body.setText(IO.getProgramText("app/licenses/" + filenameOrContent));
		}
		else {
			body.setText(filenameOrContent);
		}
		body.setEditable(false);

		body.setOpaque(true);
		body.setBackground(Color.white);
		body.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks act here. Hover enter and exit events also reach this listener and
				// are ignored.
				if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					Utils.launchBrowser(e.getURL().toString());
				}
			}
		});
		// With no horizontal scrollbar the pane is fitted to the viewport width, so long lines
		// wrap within the 600x500 preferred size.
		JScrollPane scroller = new JScrollPane(body, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setOpaque(false);
		scroller.setPreferredSize(new Dimension(600, 500));
		panel.add(scroller);
		// Resetting the caret after the text and scroller are in place makes the view start at the
		// top of the content, not wherever setText left the caret.
		body.setCaretPosition(0);
		setVisible();
	}
}
