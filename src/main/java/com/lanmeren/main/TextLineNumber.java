package com.lanmeren.main;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Row header for a text component's scroll pane that shows the number of each line, right
 * aligned, beside the line's first row. It is as tall as the text component and wide enough for
 * the largest line number, or for the minimum digits if more. The caret's line is numbered in the
 * text component's own foreground colour, the others in this panel's.
 */
public class TextLineNumber extends JPanel {

	private JTextComponent component;
	private boolean updateFont = false;
	private int minimumDisplayDigits = 3;

	private int lastDigits;
	private int lastCaretLine = -1;

	public TextLineNumber(JTextComponent _component) {
		component = _component;
		setFont(component.getFont());
		setBorder(new EmptyBorder(0, 5, 0, 5));
		lastDigits = getDigits();

		component.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				documentChanged();
			}
			public void removeUpdate(DocumentEvent e) {
				documentChanged();
			}
			public void changedUpdate(DocumentEvent e) {
				documentChanged();
			}
		});

		component.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent e) {
				int caretLine = getCaretLine();
				if (caretLine != lastCaretLine) {
					lastCaretLine = caretLine;
					repaint();
				}
			}
		});

		component.addPropertyChangeListener("font", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				if (updateFont) {
					setFont(component.getFont());
					revalidate();
				}
				repaint();
			}
		});

		// The height follows the text component's, so the header scrolls the whole text.
		component.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				revalidate();
				repaint();
			}
		});
	}

	/**
	 * When true, this panel takes the text component's font whenever that changes.
	 */
	public void setUpdateFont(boolean _updateFont) {
		updateFont = _updateFont;
	}

	public void setMinimumDisplayDigits(int _minimumDisplayDigits) {
		minimumDisplayDigits = _minimumDisplayDigits;
		revalidate();
	}

	/**
	 * Only a change in the number of digits of the last line number changes the width.
	 */
	private void documentChanged() {
		int digits = getDigits();
		if (digits != lastDigits) {
			lastDigits = digits;
			revalidate();
		}
		repaint();
	}

	private int getDigits() {
		int lineCount = component.getDocument().getDefaultRootElement().getElementCount();
		return Math.max(String.valueOf(lineCount).length(), minimumDisplayDigits);
	}

	private int getCaretLine() {
		return component.getDocument().getDefaultRootElement().getElementIndex(component.getCaretPosition());
	}

	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		int width = insets.left + insets.right + getDigits() * getFontMetrics(getFont()).charWidth('0');
		return new Dimension(width, component.getHeight());
	}

	/**
	 * Numbers only the lines within the clip. Each number shares the baseline of its line's first
	 * row in the text component.
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		FontMetrics fontMetrics = getFontMetrics(getFont());
		int ascent = component.getFontMetrics(component.getFont()).getAscent();
		Insets insets = getInsets();
		int availableWidth = getWidth() - insets.left - insets.right;
		Rectangle clip = g.getClipBounds();

		Element root = component.getDocument().getDefaultRootElement();
		int firstLine = root.getElementIndex(component.viewToModel2D(new Point(0, clip.y)));
		int lastLine = root.getElementIndex(component.viewToModel2D(new Point(0, clip.y + clip.height)));
		int caretLine = getCaretLine();

		for (int line = firstLine; line <= lastLine; line++) {
			Rectangle2D lineBounds;
			try {
				lineBounds = component.modelToView2D(root.getElement(line).getStartOffset());
			} catch (BadLocationException e) {
				break;
			}
			if (lineBounds == null)
				break;
			String number = String.valueOf(line + 1);
			g.setColor(line == caretLine ? component.getForeground() : getForeground());
			g.drawString(number, insets.left + availableWidth - fontMetrics.stringWidth(number), (int)lineBounds.getY() + ascent);
		}
	}
}
