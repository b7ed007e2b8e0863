/*
 * Starts the program with German set in its config on a JVM with an English default locale, so any
 * German text must come from the config setting. It checks button labels, status, tab title, a
 * list item, a parameter name and the help text.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.MainFrame;

import java.util.Locale;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 1: "language" = de in the config, on a JVM whose own language is English, gives German
 * buttons, status, parameter names and help.
 */
public class GermanTest extends WithDevice {

	@BeforeAll
	static void start() throws Exception {
		device = startDevice(dir);
		// With English as the JVM default, German cannot come from the locale.
		Locale.setDefault(Locale.ENGLISH);
		startProgram("de");
		// Same as waitForConnection, but with the German status and row name.
		waitFor("the connection", () -> status(1).equals("Keine Änderungen") && row("Abkühlzeit in Min.") != null);
	}

	@Test
	void germanGivesGermanButtonsNamesAndHelp() {
		assertEquals("Profil laden", button("Load").getText());
		assertEquals("Übernehmen", button("Store").getText());
		assertEquals("Verbunden", status(0));
		JTabbedPane tabs = onEdt(() -> find(MainFrame.get().getLayeredPane(), JTabbedPane.class, t -> true));
		assertEquals("Hauptfunktionen", tabs.getTitleAt(0));
		assertEquals("Rev.F und neuer", inRow("Hardwarerevision", JTextField.class).getText());
		assertNotNull(row("Rauchstärke in %"));

		click(button("Help"));
		// closeHelp waits until the help shows this German text before closing it.
		closeHelp("Profil speichern");
	}
}
