package com.lanmeren.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanmeren.main.HTMLUtils;
import com.lanmeren.main.IO;
import com.lanmeren.persistence.impl.PSColorAndSymbol;
import com.lanmeren.persistence.impl.PSEditorSettings;
import com.lanmeren.persistence.impl.PSFTPConnection;
import com.lanmeren.persistence.impl.PSFilter;
import com.lanmeren.persistence.impl.PSGeneralSettingsRoot;
import com.lanmeren.persistence.impl.PSPasswordProtectionEntry;
import com.lanmeren.persistence.impl.PSProfileSettingsRoot;
import com.lanmeren.persistence.impl.PSRectangle;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Settings saved as the program saves them (IO.saveSettings) and read back by a new PSM from the
 * files on disk, as at start-up. A load error would open a modal dialogue, hence the timeout.
 */
@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class PersistenceTest
{
	private static final File[] PROGRAM_FILES = { new File("app", PSM.SECURE_SETTINGS_FILENAME), new File("app", "serializedSettings.ser") };
	private static final byte[][] programFilesBefore = new byte[PROGRAM_FILES.length][];

	/**
	 * PSM makes only the last two levels of its settings directory, so user.home must exist (the
	 * build's user.home is not made until something writes there). The files IO.saveSettings
	 * writes in app/ are put back as they were.
	 */
	@BeforeAll
	public static void prepareHomeAndKeepProgramFiles() throws Exception
	{
		new File(System.getProperty("user.home")).mkdirs();
		for (int i = 0; i < PROGRAM_FILES.length; i++)
			programFilesBefore[i] = PROGRAM_FILES[i].exists() ? Files.readAllBytes(PROGRAM_FILES[i].toPath()) : null;
	}

	@AfterAll
	public static void restoreProgramFiles() throws Exception
	{
		for (int i = 0; i < PROGRAM_FILES.length; i++)
			if (programFilesBefore[i] == null)
				PROGRAM_FILES[i].delete();
			else
				Files.write(PROGRAM_FILES[i].toPath(), programFilesBefore[i]);
	}

	private static PSM freshPSM() throws Exception
	{
		Field instance = PSM.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return PSM.getIns();
	}

	@BeforeEach
	@AfterEach
	public void removeSettingsFiles()
	{
		File dir = new File(PSM.getIns().getSettingsDirPath());
		new File(dir, PSM.DEFAULT_PROFILE_FILENAME).delete();
		new File(dir, PSM.GENERAL_SETTINGS_FILENAME).delete();
	}

	@Test
	public void newSettingsClassesSurviveSaveAndStartUpLoad() throws Exception
	{
		PSProfileSettingsRoot p = freshPSM().getPRoot();
		PSFilter filter = new PSFilter();
		filter.setName("Broken links");
		filter.setFilterOn(new ArrayList<Integer>(Arrays.asList("LinkValidator.java".hashCode(), 42)));
		filter.setFilterOnErrorsEnabled(true);
		filter.setHideOtherErrors(true);
		filter.setFilterOnURLEnabled(true);
		filter.setUrlMustInclude("/shop");
		p.addFilters(filter);
		List<PSPasswordProtectionEntry> entries = new ArrayList<PSPasswordProtectionEntry>();
		entries.add(new PSPasswordProtectionEntry("http://127.0.0.1/private", "ann", "s3cr{e}t]x"));
		entries.add(new PSPasswordProtectionEntry("http://127.0.0.1/open", "", ""));
		p.setPasswordProtectionEntries(entries);
		p.getHtmlExportBranding().getBodyBackgroundColor().setColor(new Color(12, 34, 56));
		p.addColorsAndSymbols(new PSColorAndSymbol("Test.java".hashCode(), 1, 2, 254, 10004));

		PSGeneralSettingsRoot g = PSM.getIns().getGRoot();
		g.setFrameBounds(new PSRectangle(new Rectangle(15, 25, 1024, 700)));
		g.setProxyPassword("pr0xy}pass");
		PSEditorSettings e = g.getEditorSettings();
		e.setTextSize(PSEditorSettings.LARGE);
		e.setTextFont(PSEditorSettings.SERIF);
		e.addRecentlyUsedFiles(0, "/tmp/page.html");
		e.addFtpConnectionSettings(new PSFTPConnection("127.0.0.1", 2121, "bob", "ftp[pw]{1}", false));
		String savedProfile = PSM.getIns().getSavedPRootAsString();

		IO.saveSettings();
		PSM psm = freshPSM();
		PSProfileSettingsRoot p2 = psm.getPRoot();
		PSGeneralSettingsRoot g2 = psm.getGRoot();
		assertNotSame(p, p2);
		assertNotSame(g, g2);

		assertEquals(savedProfile, psm.getSavedPRootAsString());
		PSFilter f2 = p2.getFilters().get(0);
		assertEquals(filter.getUid(), f2.getUid());
		assertEquals("Broken links", f2.getName());
		assertEquals(Arrays.asList("LinkValidator.java".hashCode(), 42), f2.getFilterOn());
		assertTrue(f2.isFilterOnErrorsEnabled() && f2.isHideOtherErrors() && f2.isFilterOnURLEnabled());
		assertEquals("/shop", f2.getUrlMustInclude());
		assertEquals(2, p2.getPasswordProtectionEntries().size());
		PSPasswordProtectionEntry pe = p2.getPasswordProtectionEntries().get(0);
		assertEquals("http://127.0.0.1/private|ann|s3cr{e}t]x", pe.getUrl() + "|" + pe.getUsername() + "|" + pe.getPassword());
		assertEquals("", p2.getPasswordProtectionEntries().get(1).getPassword());
		assertEquals(new Color(12, 34, 56), p2.getHtmlExportBranding().getBodyBackgroundColor().getColor());
		assertEquals("#0102fe", HTMLUtils.getColorForProblemHash("Test.java".hashCode()));

		assertEquals(new Rectangle(15, 25, 1024, 700), g2.getFrameBounds().getRectangle());
		assertEquals("pr0xy}pass", g2.getProxyPassword());
		PSEditorSettings e2 = g2.getEditorSettings();
		assertEquals(PSEditorSettings.LARGE, e2.getTextSizeConstrained());
		assertEquals(PSEditorSettings.SERIF, e2.getTextFontConstrained());
		assertEquals(Arrays.asList("/tmp/page.html"), e2.getRecentlyUsedFiles());
		PSFTPConnection c = e2.getFtpConnectionSettings().get(0);
		assertEquals("127.0.0.1:2121 bob ftp[pw]{1}", c.getHost() + ":" + c.getPort() + " " + c.getUsername() + " " + c.getPassword());
		assertFalse(c.isActive());
	}

	@Test
	public void handEditedOutOfRangeValuesAreConstrainedOnLoad() throws Exception
	{
		PSM psm = freshPSM();
		psm.getPRoot();
		psm.getGRoot();
		psm.saveAllSettings();
		File dir = new File(psm.getSettingsDirPath());
		Path profile = new File(dir, PSM.DEFAULT_PROFILE_FILENAME).toPath();
		Path general = new File(dir, PSM.GENERAL_SETTINGS_FILENAME).toPath();
		edit(profile, "defaultDTD", "9");
		edit(general, "textSize", "-3");
		edit(general, "textColor", "12");
		edit(general, "textFont", "Comic Sans");

		psm = freshPSM();
		assertEquals(3, psm.getPRoot().getCheckTypeXValidate().getDefaultDTDConstrained());
		PSEditorSettings e = psm.getGRoot().getEditorSettings();
		assertEquals(PSEditorSettings.SMALL, e.getTextSizeConstrained());
		assertEquals(PSEditorSettings.BLUE, e.getTextColorConstrained());
		assertEquals(PSEditorSettings.MONOSPACED, e.getTextFontConstrained());
	}

	private static void edit(Path file, String element, String value) throws Exception
	{
		String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		String edited = xml.replaceFirst("(<" + element + "\\b[^>]*>)[^<]*(</" + element + ">)", "$1" + value + "$2");
		assertFalse(xml.equals(edited), element + " not found in " + file);
		Files.write(file, edited.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The first commit's checkers list the PS*.java names in a fixed relative directory, so each
	 * runs in its own JVM from a directory holding that path with a file per compiled PS class.
	 */
	@Test
	public void firstCommitPersistenceCheckersPassOverAllClasses(@TempDir Path work) throws Exception
	{
		File implDir = new File(work.toFile(), "X:/workspace/lanmeren/com/lanmeren/persistence/impl");
		assertTrue(implDir.mkdirs());
		int concrete = 0, abstracts = 0;
		for (String name : new File(PSFilter.class.getResource("").toURI()).list())
		{
			if (name.startsWith("PS") && name.endsWith(".class") && !name.contains("$"))
			{
				String simpleName = name.substring(0, name.length() - 6);
				assertTrue(new File(implDir, simpleName + ".java").createNewFile());
				if (Modifier.isAbstract(Class.forName("com.lanmeren.persistence.impl." + simpleName).getModifiers()))
					abstracts++;
				else
					concrete++;
			}
		}
		assertTrue(concrete > 60);
		String summary = "Persistance classes processed: " + concrete + ", " + abstracts + " abstract classe(s) skipped.";
		assertEquals(summary + "\n0 warnings found.", runChecker("CheckPersistanceSettersHavePSMs", work.toFile()));
		assertEquals(summary + "\n0 errors found.", runChecker("CheckPersistancePSMsSupported", work.toFile()));
	}

	private static String runChecker(String name, File dir) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder pb = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "com.lanmeren.test." + name);
		pb.directory(dir).redirectErrorStream(true);
		Process proc = pb.start();
		String out = new String(proc.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim().replace("\r\n", "\n");
		assertTrue(proc.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, proc.exitValue(), out);
		return out;
	}
}
