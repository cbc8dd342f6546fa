package com.lanmeren.main;

import static com.lanmeren.main.ManagersTest.clickTo;
import static com.lanmeren.main.ManagersTest.open;
import static com.lanmeren.main.ManagersTest.type;
import static com.lanmeren.main.TrawlDriver.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmeren.dialogues.*;
import com.lanmeren.persistence.PSM;
import com.lanmeren.persistence.impl.PSPasswordProtectionEntry;
import com.lanmeren.searchers.LinkValidator;
import com.lanmeren.searchers.Searcher;
import com.lanmeren.widgets.ScopeCombo;
import com.lanmeren.widgets.StyledDialogue2;
import com.lanmeren.widgets.YNRequestDialogue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.swing.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Profiles from Control > Profiles: create, switch and go back to the default, each
 * profile keeping its own scope, checks and manager entries; the Profile Manager's export, import
 * under a new name (the way to rename) and delete.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProfilesTest {

	@TempDir
	static Path exports;

	@BeforeAll
	static void start() throws Exception {
		page("/index.html", "<a href='page2.html'>2</a> <a href='missing.html'>gone</a>");
		page("/page2.html", "Two.");
		startSiteAndProgram();
		PSM.getIns().getGRoot().getAdvancedSettingsUI().setUseCrossPlatformFileDialogs(true);
	}

	@AfterAll
	static void stop() {
		stopSite();
	}

	private static Searcher linkCheck() {
		return ChecksView.getAllCheckTypes().stream().filter(s -> s instanceof LinkValidator).findFirst().get();
	}

	private static Object scope() {
		return find(Main.getMainFrame(), ScopeCombo.class, null).getSelectedItem();
	}

	/** Picks a profile from the menu, not saving the results shown when asked. */
	private static void switchTo(String item, boolean resultsShown) throws Exception {
		flush();
		clickLater(menuItem(item));
		if (resultsShown) {
			click(find(waitForWindow(SaveNeededWarning.class), JButton.class, "Don't save"));
		}
		flush();
	}

	private static void trawlSeesStartPageOnlyOrBrokenLink(boolean startPageOnly) throws Exception {
		trawl(root + "/index.html", START_FROM_MENU);
		assertEquals(startPageOnly ? "[/index.html]" : "[/index.html, /page2.html]", new TreeSet<String>(allPages()).toString());
		assertEquals(!startPageOnly, errors().toString().contains("Broken link: 404"), "" + errors());
	}

	@Test
	@Order(1)
	void createdProfileKeepsItsOwnScopeChecksAndManagersApartFromTheDefault() throws Exception {
		if (!linkCheck().isOn()) {
			click(linkCheck().getButton());
		}
		NewProfileDialog create = open("Create trawl settings Profile", NewProfileDialog.class);
		type(find(create, JTextField.class, null), "Site A");
		click(create.getOK());
		flush();
		assertEquals(PSM.getIns().getProfileFilename("Site A"), PSM.getIns().getCurrentProfileSettingsFileName());
		onEdt(() -> find(Main.getMainFrame(), ScopeCombo.class, null).setSelectedItem(Main.SCOPE_DESC_START_PAGE));
		click(linkCheck().getButton());
		PSM.getIns().getPRoot().getPasswordProtectionEntries().add(new PSPasswordProtectionEntry("127.0.0.1/private", "alice", "pw"));
		trawlSeesStartPageOnlyOrBrokenLink(true);

		switchTo("Default Profile", true);
		assertEquals(PSM.DEFAULT_PROFILE_FILENAME, PSM.getIns().getCurrentProfileSettingsFileName());
		assertEquals(Main.SCOPE_DESC_DOMAIN_ANY_SUB, scope());
		assertTrue(linkCheck().getButton().isSelected());
		assertTrue(PSM.getIns().getPRoot().getPasswordProtectionEntries().isEmpty());
		trawlSeesStartPageOnlyOrBrokenLink(false);

		switchTo("Site A", true);
		assertEquals(Main.SCOPE_DESC_START_PAGE, scope());
		assertFalse(linkCheck().getButton().isSelected());
		assertEquals("alice", PSM.getIns().getPRoot().getPasswordProtectionEntries().get(0).getUsername());
		trawlSeesStartPageOnlyOrBrokenLink(true);
		switchTo("Default Profile", true);
	}

	private static Window shown(Predicate<Window> which, String what) throws Exception {
		waitUntil(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && which.test(w)), what);
		return Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && which.test(w)).findFirst().get();
	}

	/** Chooses the file in the file chooser the program shows. */
	private static void choose(File file) throws Exception {
		Predicate<Window> chooserShown = w -> w instanceof JDialog && find((JDialog) w, JFileChooser.class, null) != null;
		JFileChooser chooser = find((JDialog) shown(chooserShown, "a file chooser"), JFileChooser.class, null);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		flush();
	}

	@Test
	@Order(2)
	void profileManagerExportsImportsUnderANewNameAndDeletes() throws Exception {
		ProfileManager manager = open("Manage Profiles", ProfileManager.class);
		JList<?> list = find(manager, JList.class, null);
		JButton delete = find(manager, JButton.class, "Delete");
		onEdt(() -> list.setSelectedValue("default", false));
		assertFalse(delete.isEnabled());
		onEdt(() -> list.setSelectedValue("Site A", false));
		assertTrue(delete.isEnabled());
		clickLater(find(manager, JButton.class, "Export"));
		choose(exports.resolve("siteA").toFile());
		String xml = Files.readString(exports.resolve("siteA.xml"));
		assertTrue(xml.contains("profileSettingsRoot") && xml.contains("alice"), xml);

		clickLater(find(manager, JButton.class, "Import"));
		choose(exports.resolve("siteA.xml").toFile());
		StyledDialogue2 name = (StyledDialogue2) shown(w -> w instanceof StyledDialogue2 && "New profile name".equals(((StyledDialogue2) w).getTitle()), "the name entry");
		type(find(name, JTextField.class, null), "Site A");
		click(clickTo(name.getOK(), InfoDialogue.class).getOK());
		type(find(name, JTextField.class, null), "Site B");
		click(name.getOK());
		flush();

		onEdt(() -> list.setSelectedValue("Site A", false));
		click(clickTo(delete, YNRequestDialogue.class).getOK());
		flush();
		assertEquals("[Site B, default]", new TreeSet<String>(PSM.getIns().getAllProfileNames()).toString());
		click(manager.getOK());

		switchTo("Site B", false);
		assertEquals(PSM.getIns().getProfileFilename("Site B"), PSM.getIns().getCurrentProfileSettingsFileName());
		assertEquals(Main.SCOPE_DESC_START_PAGE, scope());
		assertEquals("alice", PSM.getIns().getPRoot().getPasswordProtectionEntries().get(0).getUsername());
		switchTo("Default Profile", false);
	}
}
