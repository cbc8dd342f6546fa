package com.lanmeren.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmeren.searchers.DeprecatedCheck;
import com.lanmeren.searchers.FormActionSearcher;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.widgets.TrialExitDialogue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program from Main.main in a child JVM (closing it ends that JVM), twice on the same
 * settings: the main window opens with a row for each check, and closing it in the trial shows the
 * trial exit dialogue, then saves the settings and exits.
 */
public class MainWindowTest {

	@Test
	public void startsShowsEveryCheckAndSavesSettingsOnClose(@TempDir Path home) throws Exception {
		for (int run = 1; run <= 2; run++) {
			Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), MainWindowTest.class.getName())
					.redirectErrorStream(true).start();
			String output = new String(child.getInputStream().readAllBytes());
			assertTrue(child.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, child.exitValue(), output);
			assertTrue(output.contains("WINDOW READY, CHECK ROWS OK"), output);
			assertTrue(output.contains("TRIAL EXIT DIALOGUE SHOWN"), output);
			assertTrue(!output.contains("Exception"), output);
			assertTrue(Files.exists(home.resolve("LanmeRen settings/4.5/lanmeren_general_settings.xml")));
		}
	}

	private static boolean showsText(Container container, String text) {
		for (Component component : container.getComponents()) {
			if ((component instanceof JEditorPane && ((JEditorPane) component).getText().contains(text))
					|| (component instanceof Container && showsText((Container) component, text))) {
				return true;
			}
		}
		return false;
	}

	/** The child: runs the program, checks the window, then closes it as the user would. */
	public static void main(String[] args) throws Exception {
		Main.main(new String[0]);
		long end = System.currentTimeMillis() + 40000;
		while ((Main.getMainFrame() == null || !Main.getMainFrame().isShowing()) && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		Thread.sleep(1000);
		final JFrame frame = Main.getMainFrame();
		final StringBuffer report = new StringBuffer();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				boolean rowsOk = frame.getJMenuBar().getMenuCount() == 5 && showsText(frame, Main.READY);
				for (Searcher searcher : ChecksView.getHardCodedSearchers()) {
					boolean shown = !(searcher instanceof DeprecatedCheck) && !(searcher instanceof FormActionSearcher);
					if (shown && !SwingUtilities.isDescendingFrom(searcher.getButton(), DtChromeTabs.getInstance().getChecksView().getView())) {
						rowsOk = false;
						System.out.println("No row for " + searcher.getClass().getSimpleName());
					}
				}
				System.out.println(rowsOk ? "WINDOW READY, CHECK ROWS OK" : "WINDOW NOT AS EXPECTED");
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		while (System.currentTimeMillis() < end + 20000) {
			for (final Window window : Window.getWindows()) {
				if (window instanceof TrialExitDialogue && window.isShowing()) {
					System.out.println("TRIAL EXIT DIALOGUE SHOWN");
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							((TrialExitDialogue) window).getOK().doClick();
						}
					});
					Thread.sleep(20000);
				}
			}
			Thread.sleep(200);
		}
		System.exit(3);
	}
}
