package com.lanmeren.searchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmeren.main.ChecksView;
import com.lanmeren.main.DtChromeTabs;
import com.lanmeren.main.IO;
import com.lanmeren.main.Main;
import com.lanmeren.main.PageWrapper;
import com.lanmeren.main.ParserPrep;
import com.lanmeren.main.Problem;
import com.lanmeren.seo.SeoEngine;
import com.lanmeren.persistence.PSM;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The program files the checks read at run time: the spelling lexicons in app/spelling, the XHTML
 * DTDs in app/DTD, the check icons the Checks tab caches and the images of image-only buttons.
 */
public class ProgramFilesTest
{
	private static PageWrapper page(String content)
	{
		PageWrapper pw = new PageWrapper();
		pw.setURL("http://127.0.0.1/page.html");
		pw.setHTML(true);
		pw.setEncoding("UTF-8");
		pw.setContent(content);
		pw.setParserPrep(new ParserPrep(pw.getContent(), true));
		return pw;
	}

	private static Set<String> misspelt(Spelling spelling)
	{
		PageWrapper pw = spelling.cloneMe().checkHTMLDocument(
				page("<html><head><title>x</title></head><body><p>the colour of teh color</p></body></html>"));
		Set<String> words = new HashSet<String>();
		for (Problem problem : pw.getProblems())
			words.add(problem.getWronglySpelledWord());
		return words;
	}

	@Test
	public void spellingFollowsTheDictionaryChosenInTheChecksTab() throws Exception
	{
		final Spelling spelling = new Spelling();
		final JComboBox[] combo = new JComboBox[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				combo[0] = find(spelling.getInlineControls(), JComboBox.class).get(0);
				combo[0].setSelectedIndex(0);
			}
		});
		assertEquals(0, PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained());
		Set<String> us = misspelt(spelling);
		assertTrue(us.contains("colour") && us.contains("teh"), "US flags " + us);
		assertFalse(us.contains("color") || us.contains("the") || us.contains("of"), "US flags " + us);

		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				combo[0].setSelectedIndex(1);
			}
		});
		assertEquals(1, PSM.getIns().getPRoot().getCheckTypeSpelling().getDictionaryConstrained());
		Set<String> uk = misspelt(spelling);
		assertTrue(uk.contains("color") && uk.contains("teh"), "UK flags " + uk);
		assertFalse(uk.contains("colour") || uk.contains("the") || uk.contains("of"), "UK flags " + uk);
	}

	@Test
	public void xhtmlCheckValidatesAgainstTheBundledStrictDtd()
	{
		final String head = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>t</title></head>\n<body>\n";
		final List<Problem> valid = new ArrayList<Problem>();
		final List<Problem> invalid = new ArrayList<Problem>();
		assertTimeoutPreemptively(Duration.ofSeconds(15), new Executable()
		{
			public void execute()
			{
				valid.addAll(new XValidate().checkHTMLDocument(
						page(head + "<p>caf&eacute; &amp; &euro;&nbsp;&alpha;</p>\n</body></html>")).getProblems());
				invalid.addAll(new XValidate().checkHTMLDocument(
						page(head + "<p>a</p>\n<p colour=\"red\">b<p>c</p></p>\n</body></html>")).getProblems());
			}
		}, "the check stopped at its error dialogue: a file in app/DTD is missing");
		assertEquals(0, valid.size(), names(valid));
		String names = names(invalid);
		assertEquals(2, invalid.size(), names);
		assertTrue(names.contains("Attribute \"colour\" must be declared for element type \"p\""), names);
		assertTrue(names.contains("The content of element type \"p\" must match"), names);
	}

	@Test
	public void checksTabHasARowAndA16pxIconForEveryCheck() throws Exception
	{
		PSM.getIns().getPRoot().getCheckTypeXValidate().setOn(true);
		PSM.getIns().getPRoot().getCheckTypeUntidy().setOn(false);
		PSM.getIns().getPRoot().getSeo().setEnabled(true);
		final ChecksView[] view = new ChecksView[1];
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				Main.focusedFrame = new JFrame();
				Main.addDropDownMenu();
				view[0] = DtChromeTabs.getInstance().getChecksView();
			}
		});

		Set<String> rows = new HashSet<String>();
		for (JLabel label : find(view[0].getView(), JLabel.class))
			if (label.getFont().getSize() == 16 && label.getFont().getStyle() == Font.BOLD)
				rows.add(label.getText());

		List<Searcher> checks = ChecksView.getHardCodedSearchers();
		assertEquals(ChecksView.getAllCheckTypes().size(), checks.size());
		for (Searcher check : checks)
		{
			boolean shown = !(check instanceof FormActionSearcher)
					&& (!(check instanceof DeprecatedCheck) || ((DeprecatedCheck) check).isDeprecatedCheckVisible());
			assertEquals(shown, rows.contains(check.getOptionsListName()), check.getOptionsListName() + " in " + rows);
			assert16(check.hashCode(), check.getOptionsListName());
		}
		assertTrue(rows.contains(new XValidate().getOptionsListName()), rows.toString());
		assertFalse(rows.contains(new Untidy().getOptionsListName()), rows.toString());
		assertTrue(rows.contains("Keyword SEO"), rows.toString());
		assert16(SeoEngine.getInstance().getSeoCheckHashCode(), "Keyword SEO");
	}

	@Test
	public void buttonImagesAndTheTrialExitImageLoad()
	{
		for (String name : new String[] { "checkAllAgain.png", "spellCheckAgain.png", "validateAgain.png", "checkSeoAgain.png",
				"dialogHelp.png", "back.png", "forward.png", "startSmall.png", "closePopup.png", "profiles.png", "timer.png", "form.png",
				"filter.png", "prevLarge.png", "nextLarge.png", "saveAs.png", "openDocument.png", "print.png", "openEditor.png",
				"monitor.png", "help.png", "save.png" })
		{
			ImageIcon icon = IO.getImageIconForPlatform(name);
			assertTrue(icon.getIconWidth() > 0 && icon.getIconWidth() <= 30 && icon.getIconHeight() > 0 && icon.getIconHeight() <= 30, name);
		}
		ImageIcon exit = IO.getImageIcon("exit.png");
		assertTrue(exit.getIconWidth() >= 540 && exit.getIconHeight() >= 633, "exit.png");
	}

	private static void assert16(int hash, String name)
	{
		BufferedImage icon = ChecksView.getCheckImagesEnabled().get(hash);
		assertNotNull(icon, name);
		assertEquals(16, icon.getWidth(), name);
	}

	private static String names(List<Problem> problems)
	{
		StringBuffer sb = new StringBuffer();
		for (Problem problem : problems)
			sb.append(problem.getPlainTextName()).append('\n');
		return sb.toString();
	}

	private static <T> List<T> find(Component component, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component))
			found.add(type.cast(component));
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				found.addAll(find(child, type));
		return found;
	}
}
