/*
 * Warning dialogue saying the selected file is not HTML; the no-argument form is modal, and a
 * non-null prefix is placed before the message with a space between.
 */
package com.lanmeren.dialogues;

import com.lanmeren.widgets.StyledDialogue2;

public class FileWasNotHTML extends InfoDialogue {

    public FileWasNotHTML() {
        super("Selected file is not html", StyledDialogue2.WARNING, true);
    }

    public FileWasNotHTML(boolean modal) {
        super("Selected file is not html", StyledDialogue2.WARNING, modal);
    }

    public FileWasNotHTML(boolean modal, String prependText) {
        super((prependText != null ? (prependText+" ") : "")+"Selected file is not html", StyledDialogue2.WARNING, modal);
    }
}
