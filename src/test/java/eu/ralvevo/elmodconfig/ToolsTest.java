/*
 * Runs the HTML list and gettext generators directly, without a window. @BeforeAll first builds
 * Ressources, Config and Lang and discards the objects, so only their side effects are used. Each
 * generator writes a file named after the config TT_FusECO1.08, and each test reads that file,
 * deletes it, then checks its text.
 */
package eu.ralvevo.elmodconfig;

import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.Config;
import eu.ralvevo.elmodconfig.main.Lang;
import eu.ralvevo.elmodconfig.main.ListGenerator;
import eu.ralvevo.elmodconfig.main.Ressources;
import eu.ralvevo.elmodconfig.main.XMLtoGettext;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 10 and 11 on the shipped config, run as their mains prepare them: without a window.
 */
public class ToolsTest {

	@BeforeAll
	static void prepare() {
		new Ressources();
		new Config();
		new Lang("en");
	}

	private static String readAndDelete(File file) throws Exception {
		// ISO-8859-1 maps each byte to one char, so the contains checks work whatever bytes the
		// file holds; the result of delete is ignored.
		String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		file.delete();
		return text;
	}

	@Test
	void theHtmlListHoldsTheMenuIndexAndEachVisibleParameter() throws Exception {
		new ListGenerator("TT_FusECO1.08");
		// The expected name joins the config name with the language "en" given to Lang.
		String html = readAndDelete(new File("TT_FusECO1.08_en.html"));
		assertTrue(html.contains("<a href=\"#main functions\">main functions</a>"));
		assertTrue(html.contains("<a href=\"#Weapons\">Weapons</a>"));
		assertTrue(html.contains("Smoke volume in %") && html.contains("number (0 - 100)"));
		assertTrue(html.contains("Current power level of the smoker unit in %"));
		assertTrue(html.contains(">test mode</li>"));
		assertTrue(html.contains("buttons") && html.contains(">Prop</li>"));
		assertTrue(html.contains("Submenu:") && html.contains("information"));
		// A parameter that is not shown must be left out of the list.
		assertFalse(html.contains("Buffer underruns"), "hidden parameter");
	}

	@Test
	void xmlToGettextWritesATrLineForEachNameHelpAndItem() throws Exception {
		// The output folder is created first, since the generator writes into misc/lang.
		new File("misc/lang").mkdirs();
		new XMLtoGettext("TT_FusECO1.08");
		String java = readAndDelete(new File("misc/lang/lang_TT_FusECO1.08.java"));
		// One check each for a menu name, a parameter name, a help text, an item and an
		// information entry.
		assertTrue(java.contains("i18n.tr(\"main functions\");"));
		assertTrue(java.contains("i18n.tr(\"Smoke volume in %\");"));
		assertTrue(java.contains("i18n.tr(\"Current power level of the smoker unit in %\");"));
		assertTrue(java.contains("i18n.tr(\"hard core\");"));
		assertTrue(java.contains("i18n.tr(\"Hardware revision\");"));
	}
}
