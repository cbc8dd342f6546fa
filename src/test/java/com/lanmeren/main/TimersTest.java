package com.lanmeren.main;

import static com.lanmeren.main.CommandLineTest.texts;
import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lanmeren.dialogues.InfoDialogue;
import com.lanmeren.dialogues.SaveNeededWarning;
import com.lanmeren.dialogues.TimerInfoDialog;
import com.lanmeren.dialogues.TimerManagerDialogue;
import com.lanmeren.dialogues.TimerSettingsDialogue;
import com.lanmeren.dialogues.TimersWarning;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSTimer;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.TrialExitDialogue;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.Container;
import java.awt.SystemTray;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Timers: Control > Timer Manager adds, edits and deletes timers and warns of a clash.
 * Then the program runs in a child JVM on these settings with its clock at the timer's time: the
 * timer starts its profile's trawl, shown in the status and View > Details of last timer, and
 * closing the window with timers set parks the program in the system tray, or exits where there is
 * none (as under Xvfb).
 */
class TimersTest {

	/** Twelve hours away, so the timer never rings in this JVM. */
	static final int HOUR = (new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + 12) % 24;

	@BeforeAll
	static void start() throws Exception {
		page("/t/index.html", "<a href='slow.html'>slow</a>");
		site.put("/t/slow.html", new String[] { "text/html", "<html><head><title>s</title></head><body>s</body></html>", "3000", null });
		startSiteAndProgram();
	}

	@AfterAll
	static void stop() throws Exception {
		PSM.getIns().getGRoot().setTimers(new ArrayList<PSTimer>());
		IO.saveSettings();
		stopSite();
	}

	@Test
	void managerAddsEditsDeletesAndWarnsOfClashesThenTheTimerStartsItsTrawl(@TempDir Path tmp) throws Exception {
		trawl(root + "/t/index.html", START_FROM_MENU);
		later(new Runnable() {
			public void run() {
				menuItem("Timer Manager").doClick();
			}
		});
		final TimerManagerDialogue manager = waitForWindow(TimerManagerDialogue.class);
		press(manager, "Add", -1);
		fill(waitForWindow(TimerSettingsDialogue.class), 1, "Nightly", 0);
		press(manager, "Add", -1);
		TimerSettingsDialogue weekly = waitForWindow(TimerSettingsDialogue.class);
		fill(weekly, 2, "Weekly", 0);
		InfoDialogue clash = waitForWindow(InfoDialogue.class);
		assertTrue(texts(clash).contains("Clashes with timer named: Nightly"), texts(clash));
		click(clash.getOK());
		fill(weekly, -1, null, 1);
		press(manager, "Edit", 0);
		TimerSettingsDialogue edit = waitForWindow(TimerSettingsDialogue.class);
		assertEquals("Nightly", find(edit, JTextField.class, null).getText());
		fill(edit, -1, "Nightly run", 0);
		press(manager, "Delete", 1);
		click(waitForWindow(YNRequestDialogue.class).getOK());
		click(manager.getOK());
		List<PSTimer> timers = PSM.getIns().getGRoot().getTimers();
		assertEquals(1, timers.size());
		PSTimer timer = timers.get(0);
		assertEquals("Nightly run default " + PSTimer.INTERVAL_TYPE_DAILY + " " + HOUR + " 0",
				timer.getName() + " " + timer.getProfileName() + " " + timer.getIntervalType() + " " + timer.getHour() + " " + timer.getMinute());

		IO.saveSettings();
		Path settings = Files.createDirectories(tmp.resolve("home/LanmeRen settings/4.5"));
		for (File file : new File(PSM.getIns().getSettingsDirPath()).listFiles()) {
			Files.copy(file.toPath(), settings.resolve(file.getName()));
		}
		while (System.currentTimeMillis() / 1000 % 60 > 40) {
			Thread.sleep(500);
		}
		// A time zone in which this minute is the timer's, for the child's start-up.
		int offset = (int) ((HOUR * 60 - System.currentTimeMillis() / 60000 % 1440 + 2160) % 1440) - 720;
		String zone = String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
		String output = new CommandLineTest.Child(tmp.resolve("home"), CommandLineTest.workDir(tmp.resolve("work")), vendor.getPort(),
				TimersTest.class, zone).finish();
		assertTrue(output.contains("STARTED BY TIMER, STATUS SAYS SO true, URL " + root + "/t/index.html"), output);
		assertTrue(output.contains("DETAILS Type: Daily Title: Nightly run Pofile Name:  default Time:  " + HOUR + ":00"), output);
		assertTrue(output.contains("TIMERS WARNING You currently have one or more timers set"), output);
		assertTrue(output.contains("SYSTEM TRAY false") || output.contains("PARKED IN TRAY"), output);
	}

	private static JButton button(Container container, String text) {
		for (JButton button : all(container, JButton.class)) {
			if (text.equals(button.getText().trim())) {
				return button;
			}
		}
		return null;
	}

	/** Selects the timer at the index unless it is -1, then presses the manager's button. */
	private static void press(final TimerManagerDialogue manager, final String button, final int index) {
		later(new Runnable() {
			public void run() {
				if (index != -1) {
					manager.timerClicked(manager.getTimerListItems().get(index), false);
				}
				button(manager, button).doClick();
			}
		});
	}

	/** Sets the type (with the default profile and HOUR) unless it is -1, the name unless null, and the minute; then presses OK. */
	private static void fill(final TimerSettingsDialogue dialogue, final int type, final String name, final int minute) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				List<JComboBox> combos = all(dialogue, JComboBox.class);
				if (type != -1) {
					combos.get(0).setSelectedIndex(type);
					combos.get(1).setSelectedItem("default");
					combos.get(2).setSelectedIndex(HOUR);
				}
				combos.get(3).setSelectedIndex(minute);
				if (name != null) {
					find(dialogue, JTextField.class, null).setText(name);
				}
			}
		});
		later(new Runnable() {
			public void run() {
				dialogue.getOK().doClick();
			}
		});
		onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	/** The child: runs the program in the time zone given. */
	public static void main(String[] args) throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone(args[0]));
		CommandLineTest.startProgram(new String[0]);
		long end = System.currentTimeMillis() + 20000;
		while (!texts(Main.getMainFrame()).contains("Started by timer (Info)") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		System.out.println("STARTED BY TIMER, STATUS SAYS SO " + texts(Main.getMainFrame()).contains("Started by timer (Info)") + ", URL " + Main.url.getText());
		later(new Runnable() {
			public void run() {
				menuItem("Details of last timer").doClick();
			}
		});
		TimerInfoDialog details = waitForWindow(TimerInfoDialog.class);
		System.out.println("DETAILS " + texts(details).trim());
		click(details.getOK());
		while (Main.isBusy()) {
			Thread.sleep(100);
		}
		System.out.println("SYSTEM TRAY " + SystemTray.isSupported());
		later(new Runnable() {
			public void run() {
				Main.getMainFrame().dispatchEvent(new WindowEvent(Main.getMainFrame(), WindowEvent.WINDOW_CLOSING));
			}
		});
		end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			for (final Window window : Window.getWindows()) {
				if (window.isShowing() && (window instanceof TrialExitDialogue || window instanceof SaveNeededWarning || window instanceof TimersWarning)) {
					System.out.println(window instanceof TimersWarning ? "TIMERS WARNING " + texts(window) : "");
					onEdt(new Runnable() {
						public void run() {
							(window instanceof SaveNeededWarning ? button(window, "Don't save") : ((StyledDialogue2) window).getOK()).doClick();
						}
					});
				}
			}
			if (Utils.isRunningInSystemTray() && !Main.getMainFrame().isShowing()) {
				System.out.println("PARKED IN TRAY");
				System.exit(0);
			}
			Thread.sleep(200);
		}
		System.exit(3);
	}
}
