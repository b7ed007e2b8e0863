/*
 * Runs ordered tests against one program connected to a device process whose values deviceValue
 * and setDeviceValue reach through dir. The order matters: the first test leaves SMV stored at 70,
 * and the second restarts the device with --restricted. restartDevice keeps the same dir, so
 * values stored before a restart are still there for the new process.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.MainFrame;


import javax.swing.JSlider;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 4, 5 and 6 with the module stand-in: Store keeps values over a restart of the module, the
 * watch shows new readings and finds a module again, restricted parameters follow the user
 * setting.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class StoreWatchTest extends WithDevice {

	@BeforeAll
	static void start() throws Exception {
		startConnected();
	}

	/**
	 * Waits until the program shows it has lost the old process before starting a new one, so the
	 * caller's waitForConnection sees the new connection and not the old one.
	 */
	private static void restartDevice(String... options) throws Exception {
		stopDevice(device);
		waitFor("the disconnection", () -> status(0).equals("Disconnected") && status(1).isEmpty());
		device = startDevice(dir, options);
	}

	@Test
	@Order(1)
	void storedValuesSurviveARestartOfTheModule() throws Exception {
		onEdt(() -> inRow("Smoke volume in %", JSlider.class).setValue(70));
		// Confirms the slider change reached the device before Store is pressed.
		waitFor("SMV=70", () -> "70".equals(deviceValue(dir, "SMV")));
		click(button("Store"));
		closeDialog("Store all parameters permanently?", "Yes");
		closeDialog("Parameters stored!", "OK");
		// Store ends with a reconnect, which must finish before the restart.
		waitForConnection();

		restartDevice();
		waitForConnection();
		// Reading 70 back after the restart shows the value came from the device, not from the
		// slider left over from before.
		assertEquals(70, inRow("Smoke volume in %", JSlider.class).getValue());
		assertEquals("70", deviceValue(dir, "SMV"));
	}

	@Test
	@Order(2)
	void theWatchShowsNewReadingsAndFindsTheModuleAgain() throws Exception {
		JTabbedPane tabs = onEdt(() -> find(MainFrame.get().getLayeredPane(), JTabbedPane.class, t -> true));
		onEdt(() -> tabs.setSelectedIndex(1));
		setDeviceValue(dir, "CSP", "-50");
		// A value written on the device side, here -50, must reach the Current speed slider on the
		// selected tab.
		waitFor("the new reading", () -> inRow("Current speed", JSlider.class).getValue() == -50);

		restartDevice("--restricted");
		closeDialog("doesn't allow changes", "OK");
		waitFor("restricted access", () -> status(1).equals("Restricted access"));
		// In restricted mode the Vehicle address slider is locked, while Smoke volume stays
		// editable.
		assertFalse(inRow("Vehicle address", JSlider.class).isEnabled());
		assertTrue(inRow("Smoke volume in %", JSlider.class).isEnabled());
	}
}
