/*
 * Starts the program as a launch would, with the config file deleted, so it runs on default
 * settings. A double click on the splash opens the start menu. The word "hid" is entered, and the
 * test then waits for the connection and checks that the hidden parameter's row appears with an
 * italic label while an ordinary row stays upright.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.MainFrame;
import eu.ralvevo.elmodconfig.splash.GIFLabel;
import eu.ralvevo.elmodconfig.splash.Menu;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Job 2: a double click on the splash opens the start menu; the typed word "hid" shows hidden
 * parameters.
 */
public class SplashMenuTest extends WithDevice {

	private static JDialog showingDialogWith(Class<? extends Component> type) {
		Component found = waitForShowing("a dialog with a " + type.getSimpleName(), type, c -> true);
		return onEdt(() -> (JDialog) SwingUtilities.getWindowAncestor(found));
	}

	@Test
	void hidShowsTheHiddenParameterInItalics() throws Exception {
		// The device process runs before the program starts, so the program can connect to it.
		device = startDevice(dir);
		Locale.setDefault(Locale.ENGLISH);
		new File("target/data/config.properties").delete();
		// main runs on its own thread so that this thread can go on driving the splash and menu.
		new Thread(() -> MainFrame.main(new String[0])).start();

		JDialog splash = showingDialogWith(GIFLabel.class);
		// A click count of 2 makes this a double click.
		onEdt(() -> splash.dispatchEvent(new MouseEvent(splash, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 50, 2, false, MouseEvent.BUTTON1)));
		JDialog menu = showingDialogWith(Menu.class);
		JTextField word = onEdt(() -> find(menu, JTextField.class, t -> true));
		onEdt(() -> word.requestFocusInWindow());
		// Text is set only once the field really holds focus.
		waitFor("the word field's focus", () -> word.hasFocus());
		onEdt(() -> word.setText("hid"));
		// Moving focus to the close button, not a key press, is how the word is submitted here.
		onEdt(() -> find(menu, javax.swing.JButton.class, b -> b.getText().equals("close")).requestFocusInWindow());

		waitForConnection();
		JLabel hidden = onEdt(() -> (JLabel) row("Buffer underruns").getComponent(0));
		assertTrue((hidden.getFont().getStyle() & Font.ITALIC) != 0);
		assertEquals("7", inRow("Buffer underruns", JTextField.class).getText());
		// The ordinary row's label has no italic bit, so italics mark hidden rows only.
		assertEquals(0, inRow("Cool down time in mins.", JLabel.class).getFont().getStyle() & Font.ITALIC);
	}
}
