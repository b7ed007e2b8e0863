/*
 * Saves and loads profiles through the main window's buttons on one connected session. A plain
 * Save writes every storable parameter; a Ctrl-click on Save leaves out the system parameters.
 * After changing two values on the device, loading the first profile must restore them on the
 * device and then in the window.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 7 with the module stand-in: Save profile and Load profile through the window's buttons.
 */
public class ProfileTest extends WithDevice {

	@BeforeAll
	static void start() throws Exception {
		startConnected();
	}

	/** A click on the button with Ctrl held down. */
	private static void ctrlClick(AbstractButton button) {
		// The button is given events with the Ctrl modifier; doClick would carry none. Posting to
		// the queue instead of dispatching directly returns at once, so the file chooser the click
		// opens does not block this thread.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(button, id,
					System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
					false, MouseEvent.BUTTON1));
		}
	}

	private static String read(File file) throws Exception {
		// The file may appear before it is fully written, so the wait for a non-zero length is
		// followed by a short pause.
		waitFor(file + " written", () -> file.length() > 0);
		sleep(200);
		return new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
	}

	@Test
	void aSavedProfileLoadsItsValuesBackOntoTheDevice() throws Exception {
		click(button("Save"));
		File folder = chooseFile("all");
		assertEquals(new File("target/data/profiles/TT_FusECO1.08").getCanonicalFile(), folder.getCanonicalFile());
		// The name was typed as "all", and the file found is all.xml.
		String all = read(new File(folder, "all.xml"));
		assertTrue(all.contains("<ident>TT_FusECO1.08</ident>"));
		assertTrue(all.contains("<id>SMV</id>") && all.contains("<value>40</value>"));
		assertTrue(all.contains("<id>BLI</id>"), "system parameter saved");
		assertFalse(all.contains("<id>CDT</id>"), "nostore parameter left out");
		assertFalse(all.contains("<id>FWV</id>"), "read-only parameter left out");

		ctrlClick(button("Save"));
		chooseFile("user.xml");
		String user = read(new File(folder, "user.xml"));
		assertTrue(user.contains("<id>SMV</id>"));
		assertFalse(user.contains("<id>BLI</id>"), "Ctrl leaves out system parameters");

		onEdt(() -> inRow("Smoke volume in %", JSlider.class).setValue(20));
		onEdt(() -> inRow("Mode", JComboBox.class).setSelectedIndex(2));
		// Index 2 plus the offset of 1 gives device value 3.
		waitFor("the changes", () -> "20".equals(deviceValue(dir, "SMV")) && "3".equals(deviceValue(dir, "MOD")));

		click(button("Load"));
		chooseFile("all.xml");
		// The profile holds MOD 2, from the earlier state, which the window shows as "test mode".
		waitFor("the profile's values", () -> "40".equals(deviceValue(dir, "SMV")) && "2".equals(deviceValue(dir, "MOD")));
		waitFor("the values read again", () -> inRow("Smoke volume in %", JSlider.class).getValue() == 40
				&& "test mode".equals(inRow("Mode", JComboBox.class).getSelectedItem()));
	}
}
