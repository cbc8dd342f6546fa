package com.lanmeren.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;

import org.junit.jupiter.api.Test;

import com.lanmeren.main.Main;
import com.lanmeren.main.PasswordProtectionManager;
import com.lanmeren.main.TextViewer;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSPasswordProtectionEntry;

/**
 * The table sorter as the Basic Authentication Manager wires it, the length-limited field as the
 * date boxes of the last-modified settings create it, and the line-number column of the html editor.
 */
public class WidgetsTest {

	@Test
	void authenticationManagerSortsByHeaderAndEditsTheEntryOfTheSelectedViewRow() throws Exception {
		PSM.getIns().getPRoot().setPasswordProtectionEntries(new ArrayList<PSPasswordProtectionEntry>(Arrays.asList(
				new PSPasswordProtectionEntry("http://beta.test/", "b", "pw"),
				new PSPasswordProtectionEntry("http://Gamma.test/", "g", "pw"),
				new PSPasswordProtectionEntry("http://alpha.test/", "a", "pw"))));
		// The program always has a focused frame: the manager and its wait cursor hang from it.
		final JFrame owner = onEdt(() -> Main.focusedFrame = new JFrame());
		SwingUtilities.invokeLater(() -> new PasswordProtectionManager());
		final StyledDialogue2 manager = waitForDialogue("HTTP Basic Authentication Manager");
		final JTable table = find(manager, JTable.class).get(0);

		assertEquals("alpha beta Gamma", onEdt(() -> hosts(table)));
		clickHeader(table);
		assertEquals("Gamma beta alpha", onEdt(() -> hosts(table)));

		SwingUtilities.invokeLater(() -> {
			table.changeSelection(0, 1, false, false);
			Rectangle cell = table.getCellRect(0, 1, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false));
		});
		final StyledDialogue2 edit = waitForDialogue("Edit username/password");
		assertEquals("http://Gamma.test/ g", onEdt(() -> {
			List<StyledTextField> fields = find(edit, StyledTextField.class);
			String shown = fields.get(0).getText() + " " + fields.get(1).getText();
			fields.get(0).setText("http://aardvark.test/");
			fields.get(1).setText("d");
			edit.getOK().doClick();
			return shown;
		}));
		// The renamed entry moves to its new place in the order.
		assertEquals("beta alpha aardvark", onEdt(() -> hosts(table)));
		assertEquals("d", onEdt(() -> table.getValueAt(2, 2)));
		// The third click shows the model's own order.
		clickHeader(table);
		assertEquals("beta aardvark alpha", onEdt(() -> hosts(table)));
		clickHeader(table);
		assertEquals("aardvark alpha beta", onEdt(() -> hosts(table)));

		onEdt(() -> {
			manager.getOK().doClick();
			owner.dispose();
			return null;
		});
		StringBuffer saved = new StringBuffer();
		for (PSPasswordProtectionEntry entry : PSM.getIns().getPRoot().getPasswordProtectionEntries())
			saved.append(entry.getUrl()).append(' ').append(entry.getUsername()).append(' ').append(entry.getPassword()).append(';');
		assertEquals("http://beta.test/ b pw;http://aardvark.test/ d pw;http://alpha.test/ a pw;", saved.toString());
	}

	@Test
	void lengthLimitedFieldRefusesTypedAndPastedTextPastItsMaximum() throws Exception {
		onEdt(() -> {
			LengthLimitedTextField year = new LengthLimitedTextField(4, 4);
			year.replaceSelection("20");
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("2468"), null);
			year.paste();
			assertEquals("2024", year.getText());
			year.replaceSelection("9");
			assertEquals("2024", year.getText());
			// A selection is replaced, so a full field still takes what is typed over it.
			year.select(2, 4);
			year.replaceSelection("13");
			assertEquals("2013", year.getText());
			year.setText("123456");
			assertEquals("1234", year.getText());
			return null;
		});
	}

	@Test
	void editorNumbersEachLineAndWidensForMoreDigits() throws Exception {
		final TextViewer viewer = onEdt(() -> new TextViewer("<html><head><title>lines</title></head>\n2\n3\n4\n5\n6\n7\n8\n9</html>"));
		final JTextArea editor = find(viewer, JTextArea.class).get(0);
		final JComponent numbers = (JComponent)find(viewer, JScrollPane.class).get(0).getRowHeader().getView();

		int nineLinesWidth = appendAndSettle(editor, numbers, "");
		int tenLinesWidth = appendAndSettle(editor, numbers, "\n10");
		assertTrue(tenLinesWidth > nineLinesWidth, nineLinesWidth + " -> " + tenLinesWidth);

		onEdt(() -> {
			BufferedImage image = new BufferedImage(numbers.getWidth(), numbers.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setClip(0, 0, image.getWidth(), image.getHeight());
			numbers.paint(g);
			g.dispose();
			Element root = editor.getDocument().getDefaultRootElement();
			assertEquals(10, root.getElementCount());
			int lineBottom = 0;
			for (int line = 0; line < root.getElementCount(); line++) {
				Rectangle2D bounds = editor.modelToView2D(root.getElement(line).getStartOffset());
				assertTrue(inked(image, (int)bounds.getY(), (int)bounds.getMaxY(), numbers), "no number on line " + (line + 1));
				lineBottom = (int)bounds.getMaxY();
			}
			assertTrue(!inked(image, lineBottom, image.getHeight(), numbers), "numbers past the last line");
			return null;
		});

		// Once the text outgrows the window, the column is as tall as the text so it scrolls with it.
		StringBuffer more = new StringBuffer();
		for (int line = 11; line <= 100; line++)
			more.append('\n').append(line);
		appendAndSettle(editor, numbers, more.toString());
		onEdt(() -> {
			assertTrue(editor.getHeight() > editor.getParent().getHeight());
			assertEquals(editor.getHeight(), numbers.getHeight());
			viewer.dispose();
			return null;
		});
	}

	private static String hosts(JTable table) {
		StringBuffer hosts = new StringBuffer();
		for (int row = 0; row < table.getRowCount(); row++)
			hosts.append(row == 0 ? "" : " ").append(((String)table.getValueAt(row, 1)).replaceAll("http://|\\.test/", ""));
		return hosts.toString();
	}

	/** Clicks the header of the URL column, as the user sorts it. */
	private static void clickHeader(final JTable table) throws Exception {
		onEdt(() -> {
			Rectangle rect = table.getTableHeader().getHeaderRect(1);
			table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED,
					System.currentTimeMillis(), 0, rect.x + 5, rect.y + 5, 1, false));
			return null;
		});
	}

	private static boolean inked(BufferedImage image, int top, int bottom, JComponent numbers) {
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < image.getWidth(); x++)
				if (image.getRGB(x, y) != numbers.getBackground().getRGB())
					return true;
		return false;
	}

	/** Appends the text to the editor, lets the layout settle and returns the numbers' width. */
	private static int appendAndSettle(JTextArea editor, JComponent numbers, String text) throws Exception {
		onEdt(() -> {
			editor.append(text);
			return null;
		});
		for (int i = 0; i < 2; i++)
			onEdt(() -> {
				SwingUtilities.getWindowAncestor(numbers).validate();
				return null;
			});
		return onEdt(() -> numbers.getWidth());
	}

	private static StyledDialogue2 waitForDialogue(String title) throws InterruptedException {
		for (int i = 0; i < 500; i++, Thread.sleep(20))
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog && title.equals(((JDialog)window).getTitle()))
					return (StyledDialogue2)window;
		throw new AssertionError("no dialogue " + title);
	}

	private static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container)child, type));
		}
		return found;
	}

	private static <T> T onEdt(Callable<T> callable) throws Exception {
		FutureTask<T> task = new FutureTask<T>(callable);
		SwingUtilities.invokeLater(task);
		return task.get();
	}
}
