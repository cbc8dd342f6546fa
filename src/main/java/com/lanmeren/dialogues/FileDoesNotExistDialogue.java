/*
 * Warning dialogue saying a file does not exist; it is modal unless told otherwise, and a non-null
 * prefix comes first with a space, so 'page.html' gives 'page.html File does not exist'.
 */
package com.lanmeren.dialogues;

import com.lanmeren.widgets.StyledDialogue2;

public class FileDoesNotExistDialogue extends InfoDialogue {

    public FileDoesNotExistDialogue() {
        super("File does not exist", StyledDialogue2.WARNING, true);
    }

    public FileDoesNotExistDialogue(boolean modal) {
        super("File does not exist", StyledDialogue2.WARNING, modal);
    }

    public FileDoesNotExistDialogue(boolean modal, String prependText) {
        super((prependText != null ? (prependText+" ") : "")+"File does not exist", StyledDialogue2.WARNING, modal);
    }
}
