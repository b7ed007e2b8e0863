/*
 * Starts the program once for the whole class, so every test shares one running instance and its
 * windows and drives it through Gui's static helpers. With no device attached, the first test
 * expects one connection error and then quiet retries. The other tests check Help, About and the
 * wrapping of long tool tips.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.vcomponents.MultiLineToolTipUI;

import java.awt.Window;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JToolTip;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Job 1 and 9 without a device: the program starts, reports the missing device once, and its
 * Help, About and tool tips work.
 */
public class StartTest {

	@BeforeAll
	static void start() {
		// The default locale must be set before startProgram, because the tests match English
		// texts such as "Check the connection".
		Locale.setDefault(Locale.ENGLISH);
		startProgram();
	}

	@Test
	void startsWithSplashThenWindowAndReportsTheMissingDeviceOnce() {
		// The splash has gone when the window shows.
		assertNull(onEdt(() -> showing(JLabel.class, l -> String.valueOf(l.getText()).startsWith("RalveVo Configurator Version 1.30"))));
		closeDialog("Check the connection", "OK");
		waitFor("a quiet retry", () -> status(0).equals("Checking..."));
		// The pause gives a retry time to run, so that a JDialog still showing afterwards counts
		// as a second error report.
		sleep(1500);
		assertFalse(onEdt(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					return true;
				}
			}
			return false;
		}), "no second error dialog");
		// Store stays disabled while no device is connected, but Help still works.
		assertFalse(button("Store").isEnabled());
		assertTrue(button("Help").isEnabled());
	}

	@Test
	void helpShowsTheLanguageFilesHelp() {
		click(button("Help"));
		closeHelp("Temporary changes");
	}

	@Test
	void aboutShowsTheLicenceWithTheVersion() {
		click(button("About"));
		assertTrue(dialog("GNU General Public License") != null);
		// The About dialog must hold the version text as well as the licence title.
		closeDialog("RalveVo Configurator Version 1.30, Program to configure", "OK");
	}

	@Test
	void longToolTipsAreWrappedAtThreeHundredPixels() {
		JToolTip tip = onEdt(() -> new JToolTip());
		// Three lines' worth of height is accepted only if the text is split, since a single line
		// would be as tall as one line.
		onEdt(() -> tip.setTipText("Current speed of the motor. The values are -125 for full backwards to 125 for full ahead, and this long help text goes on for several lines."));
		assertTrue(tip.getUI() instanceof MultiLineToolTipUI);
		int iWidth = onEdt(() -> tip.getPreferredSize().width);
		int iHeight = onEdt(() -> tip.getPreferredSize().height);
		int iLine = tip.getFontMetrics(tip.getFont()).getHeight();
		// A width above 200 shows the lines are filled up to the wrap width rather than cut short,
		// and at most 300 shows the text was wrapped at all.
		assertTrue(iWidth <= 300 && iWidth > 200, "width " + iWidth);
		assertTrue(iHeight >= 3 * iLine, "height " + iHeight);
	}
}
