/*
 * Tells the user that the first page of a run could not be downloaded, either the trawl start page
 * or the form action pre-process page. It shows the URL cut to 65 characters and one reason read
 * from the PageWrapper. The dialogue is not modal, OK just closes it, and it beeps when the beep
 * setting is on.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.PSM;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;

import javax.net.ssl.SSLException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class FirstPageErrorDialogue extends StyledDialogue2 {

    public FirstPageErrorDialogue(PageWrapper pw, boolean isFormActionPrepProcess) {
        super(Main.focusedFrame, true, false, "Download Error", WARNING);
        setModal(false);

        JPanel panel = getContentPanel(0, 10, 10, 10);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panel.setOpaque(false);

        panel.add(Box.createVerticalStrut(25));
        if (!isFormActionPrepProcess) {
            panel.add(getLabel("The trawl start page:"));
        } else {
            panel.add(getLabel("The form action pre-process page:"));
        }
        panel.add(Box.createVerticalStrut(5));
        panel.add(getLabel(TextUtils.limitTextLengthEndDotts(pw.getURL(), 65)));
        panel.add(Box.createVerticalStrut(5));
        panel.add(getLabel("Could not be downloaded because of the following error:"));
        panel.add(Box.createVerticalStrut(5));

        // Checks run in order and the first match wins, so a 404 that also raised a
        // FileNotFoundException reads 'File not found', not the HTTP code. A download time of
        // Integer.MAX_VALUE marks a timeout. The FileNotFoundException test compares the exact
        // class, so its subclasses fall through, while any SSLException subclass matches. Codes -1
        // and 200 are not reported as HTTP errors; a 503 gives 'HTTP error code: 503', plus the
        // text from Utils when Utils knows the code.
        String errorText = null;
        if (pw.getDownloadTimeMS() == Integer.MAX_VALUE) {
            errorText = "Download timed out";
        } else if (pw.isRedirectionLimitExceeded()) {
            errorText = "Maximum chained redirections limit exceeded";
        } else if (pw.isRedirectedToMalformedURL()) {
            errorText = "Redirected to a malformed URL";
        } else if (pw.getDownloadException() != null && pw.getDownloadException().getClass().equals(FileNotFoundException.class)) {
            errorText = "File not found";
        } else if (pw.getDownloadException() != null && pw.getDownloadException() instanceof SSLException) {
            errorText = "Error processing SSL certificate";
        } else if (pw.getHTTPCode() != -1 && pw.getHTTPCode() != 200) {
            errorText = "HTTP error code: " + pw.getHTTPCode();
            if (Utils.isHTTPErrorCode(pw.getHTTPCode())) {
                errorText += " (" + Utils.getHTTPErrorCodeText(pw.getHTTPCode()) + ")";
            }
        } else if (pw.getDownloadException() != null) {
            errorText = "Could not contact server";
        }

        panel.add(getLabel(errorText));
        // For a 401 the dialogue gets a fixed size of 581 by 191 and two extra lines pointing to
        // the Basic Authentication Manager.
        if (pw.getHTTPCode() == 401) {
            this.setSize(581, 191);
            panel.add(Box.createVerticalStrut(5));
            panel.add(getLabel("You can stop this error from appearing by adding a login/password"));
            panel.add(getLabel("for the page(s) using the Settings > Basic Authentication Manager."));
        }
        getOK().addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        if (PSM.getIns().getGRoot().getAdvancedSettingsUI().isBeepWhenNeeded()) {
            Toolkit.getDefaultToolkit().beep();
        }

        setVisible();
    }
}
