/*
 * Checks a connected session in a fixed order, all against one program and one device process
 * prepared once in start(). The first test reads what the window built from the device; the second
 * edits through the window and polls the device's state file for each write; the third changes a
 * device value behind the program's back and sees it only after a reload. Window state is always
 * read on the event thread through the Gui helpers, and device state through deviceValue.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.MainFrame;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 3 and 5 with the module stand-in: connect, edit, refused writes, reload on change.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class ConnectEditTest extends WithDevice {

	@BeforeAll
	static void start() throws Exception {
		// The stand-in's own copy of the config allows a smoke volume of at most 60 only, so it
		// refuses what the program's slider offers above.
		File config = new File(dir, "config/TT_FusECO1.08.xml");
		// The config subfolder may not yet exist under dir, and Files.write does not create it.
		config.getParentFile().mkdirs();
		// Reading and writing with the same single-byte charset keeps every byte of the file as it
		// was, apart from the replaced element.
		String xml = new String(Files.readAllBytes(new File("data/config/TT_FusECO1.08.xml").toPath()), "ISO-8859-1");
		// replaceFirst changes only the first <max>100</max> in the file; any later element with
		// the same text keeps 100.
		Files.write(config.toPath(), xml.replaceFirst("<max>100</max>", "<max>60</max>").getBytes("ISO-8859-1"));
		// The edited copy is written before this call, so it is already in place when the program
		// and device start.
		startConnected("--data", dir.getPath());
	}

	@Test
	@Order(1)
	void connectShowsOneTabPerVisibleNodeWithTheDevicesValues() {
		// With a test that accepts anything, find gives the first tabbed pane in depth-first order
		// under the layered pane.
		JTabbedPane tabs = onEdt(() -> find(MainFrame.get().getLayeredPane(), JTabbedPane.class, t -> true));
		assertEquals(2, tabs.getTabCount());
		assertEquals("main functions", tabs.getTitleAt(0));
		assertEquals("Weapons", tabs.getTitleAt(1));
		assertEquals("FusECO 1.08", inRow("Firmware version", JTextField.class).getText());
		assertEquals("Rev.F or newer", inRow("Hardware revision", JTextField.class).getText());
		assertEquals("test mode", inRow("Mode", JComboBox.class).getSelectedItem());
		assertEquals("1 - 3 - ", inRow("Position channels 1 to 4", JTextField.class).getText());
		// row gives null when no row's label matches, so a hidden parameter gets no row at all,
		// not an empty one.
		assertNull(row("Buffer underruns"), "hidden parameter");
		assertNull(row("Serial number"), "parameter of a hidden node");
		assertEquals("Connected", status(0));
	}

	@Test
	@Order(2)
	void editsReachTheDeviceAndRefusedWritesShowTheDevicesValue() {
		JSlider slider = inRow("Smoke volume in %", JSlider.class);
		onEdt(() -> slider.setValue(55));
		// The write reaches the device asynchronously, so the state file is polled rather than
		// read once.
		waitFor("SMV=55", () -> "55".equals(deviceValue(dir, "SMV")));
		waitFor("temporary changes", () -> status(1).equals("Temporary changes"));

		onEdt(() -> inRow("Mode", JComboBox.class).setSelectedIndex(0));
		// The list's index plus an offset of 1 gives the device value: index 0 becomes 1.
		waitFor("MOD=1, index plus offset", () -> "1".equals(deviceValue(dir, "MOD")));

		AbstractButton prop = onEdt(() -> find(row("Aux functions"), AbstractButton.class, b -> b.getText().equals("Prop")));
		assertNull(onEdt(() -> find(row("Aux functions"), AbstractButton.class, b -> b.getText().equals("--"))));
		// Separate press and release events, not doClick, let the test see the value while the
		// button is held down (4) and again after release (0).
		onEdt(() -> prop.dispatchEvent(new MouseEvent(prop, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1)));
		waitFor("bit 3 set", () -> "4".equals(deviceValue(dir, "AUX")));
		onEdt(() -> prop.dispatchEvent(new MouseEvent(prop, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
		waitFor("bit 3 clear", () -> "0".equals(deviceValue(dir, "AUX")));

		// invokeLater, not onEdt: the refused write opens a dialog, and invokeAndWait would not
		// return while that dialog blocks the event thread, so closeDialog could never run.
		SwingUtilities.invokeLater(() -> slider.setValue(90));
		closeDialog("Write failed", "OK");
		// 90 is above the device's maximum of 60, so the slider falls back to the device's 55.
		waitFor("the device's value again", () -> slider.getValue() == 55);
		assertEquals("55", deviceValue(dir, "SMV"));
	}

	@Test
	@Order(3)
	void changingAReloadOnChangeParameterReloadsAllValues() throws Exception {
		setDeviceValue(dir, "BLI", "33");
		// During this pause the program is given time to poll; BLI must still show its old 80.
		sleep(2500);
		assertEquals(80, inRow("Brake light intensity %", JSlider.class).getValue(), "not an auto parameter");
		onEdt(() -> inRow("Aux light mode", JComboBox.class).setSelectedIndex(1));
		// The condition runs on the event thread, and inRow would itself wait there while the row
		// is missing. Testing row first avoids sleeping on that thread during the reload it waits
		// for.
		waitFor("the reload", () -> row("Brake light intensity %") != null
				&& inRow("Brake light intensity %", JSlider.class).getValue() == 33);
		assertEquals("1", deviceValue(dir, "ALM"));
	}
}
