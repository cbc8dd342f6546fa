/*
 * Styled editor pane that ignores scrollRectToVisible requests, so caret or content changes do not
 * scroll an enclosing viewport.
 */
package com.lanmeren.main;

import com.lanmeren.widgets.StyledEditorPane;

import java.awt.Rectangle;

class NoScrollStyledEditorPane extends StyledEditorPane {

	public NoScrollStyledEditorPane() {
	}

	//We do no scrolling

	public void scrollRectToVisible(Rectangle aRect) {
	}

}
