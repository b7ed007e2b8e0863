package eu.ralvevo.elmodconfig;

import eu.ralvevo.elmodconfig.main.Config;
import eu.ralvevo.elmodconfig.main.MainFrame;
import eu.ralvevo.elmodconfig.main.Ressources;
import eu.ralvevo.elmodconfig.main.StatusPanel;
import eu.ralvevo.elmodconfig.vcomponents.JVComponent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Test helpers: drive the program's windows as a user would, and run the module stand-in.
 */
public class Gui {

	public static final String PORT = "/dev/ttyUSB91";

	static {
		// MouseEvent is initialized here, before a window shows. Its initialization takes the AWT
		// lock; the toolkit, holding that lock while the pointer crosses a new window, waits for the
		// same initialization, so a test's first own MouseEvent could hang the JVM. The call must
		// be to a static method MouseEvent itself declares; one it inherits from InputEvent
		// initializes InputEvent only.
		MouseEvent.getMouseModifiersText(0);
	}

	/** The program as it starts (MainFrame.main), on its own thread like a launch. */
	public static void startProgram() {
		startProgram("auto");
	}

	/** The program with this language in its config, the other settings at their defaults. */
	public static void startProgram(String language) {
		File config = new File("target/data/config.properties");
		config.delete();
		new Ressources();
		new Config();
		try {
			Files.write(config.toPath(), new String(Files.readAllBytes(config.toPath()), "ISO-8859-1")
					.replace("language=auto", "language=" + language).getBytes("ISO-8859-1"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		new Thread(() -> MainFrame.main(new String[0])).start();
		waitFor("the main window", () -> MainFrame.get() != null && MainFrame.get().isShowing());
	}

	/** Waits until the program has connected and built all rows of the shipped config. */
	public static void waitForConnection() {
		waitFor("the connection", () -> status(1).equals("No changes") && row("Cool down time in mins.") != null);
		sleep(300);
	}

	/** Runs the stand-in with these options; its files live in dir. */
	public static Process startDevice(File dir, String... options) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add("python3");
		command.add("stubs/ralvevo_device.py");
		command.add("--port");
		command.add(PORT);
		command.add("--stored");
		command.add(new File(dir, "stored").getPath());
		command.add("--state");
		command.add(new File(dir, "state").getPath());
		command.add("--image-out");
		command.add(new File(dir, "image.bin").getPath());
		for (String option : options) {
			command.add(option);
		}
		Process device = new ProcessBuilder(command).redirectErrorStream(true).start();
		String line = new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
		if (line == null || !line.contains("ready")) {
			throw new IllegalStateException("stand-in did not start: " + line);
		}
		return device;
	}

	public static void stopDevice(Process device) throws Exception {
		device.destroy();
		device.waitFor();
	}

	/** A value the stand-in holds now, from its state file. */
	public static String deviceValue(File dir, String command) {
		try {
			for (String line : Files.readAllLines(new File(dir, "state").toPath())) {
				if (line.startsWith(command + "=")) {
					return line.substring(command.length() + 1);
				}
			}
		} catch (IOException e) {
		}
		return null;
	}

	/** Changes a reading of the stand-in, as a person editing its state file. */
	public static void setDeviceValue(File dir, String command, String value) throws Exception {
		File state = new File(dir, "state");
		List<String> lines = new ArrayList<String>();
		for (String line : Files.readAllLines(state.toPath())) {
			lines.add(line.startsWith(command + "=") ? command + "=" + value : line);
		}
		Thread.sleep(20);
		Files.write(state.toPath(), lines);
	}

	public static void waitFor(String what, Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!onEdt(() -> condition.get())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(50);
		}
	}

	public static void sleep(int iMillis) {
		try {
			Thread.sleep(iMillis);
		} catch (InterruptedException e) {
		}
	}

	public static <T> T onEdt(Callable<T> call) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Exception e) {
					error.set(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null) {
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	public static void onEdt(Runnable run) {
		onEdt(() -> {
			run.run();
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test((T) child)) {
				return (T) child;
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** On the event thread: the first component of the type that passes the test in a showing window, or null. */
	public static <T extends Component> T showing(Class<T> type, Predicate<T> test) {
		for (Window window : Window.getWindows()) {
			T found = window.isShowing() ? find(window, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until a showing window holds a component of the type that passes the test; gives it. */
	public static <T extends Component> T waitForShowing(String what, Class<T> type, Predicate<T> test) {
		AtomicReference<T> found = new AtomicReference<T>();
		waitFor(what, () -> {
			found.set(showing(type, test));
			return found.get() != null;
		});
		return found.get();
	}

	/** The showing dialog whose option pane message holds the text. */
	public static JDialog dialog(String text) {
		JOptionPane pane = waitForShowing("a dialog with \"" + text + "\"", JOptionPane.class,
				p -> String.valueOf(p.getMessage()).contains(text));
		return onEdt(() -> (JDialog) SwingUtilities.getWindowAncestor(pane));
	}

	/** Presses the button with this text in the window, as a click does. */
	public static void press(Container window, String text) {
		click(onEdt(() -> find(window, AbstractButton.class, b -> text.equals(b.getText()))));
	}

	/** Clicks the button without waiting for what the click opens. */
	public static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Finds the dialog with the text and closes it with its button. */
	public static void closeDialog(String text, String button) {
		JDialog dialog = dialog(text);
		press(dialog, button);
		waitFor("the dialog to close", () -> !dialog.isShowing());
	}

	/** In the file chooser that shows, types the file name and approves; gives its folder. */
	public static File chooseFile(String name) {
		JFileChooser chooser = waitForShowing("a file chooser", JFileChooser.class, c -> true);
		File folder = onEdt(() -> chooser.getCurrentDirectory());
		onEdt(() -> find(chooser, JTextField.class, t -> true).setText(name));
		press(chooser, onEdt(() -> chooser.getUI().getApproveButtonText(chooser)));
		return folder;
	}

	/** Closes the help window, as its title bar does, once it shows the text. */
	public static void closeHelp(String text) {
		JTextPane help = waitForShowing("the help with \"" + text + "\"", JTextPane.class,
				t -> t.getText().contains(text));
		onEdt(() -> {
			Window window = SwingUtilities.getWindowAncestor(help);
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		});
	}

	/** A button of the main window by its name (Load, Save, Store, Help, About, Quit). */
	public static AbstractButton button(String name) {
		return onEdt(() -> find(MainFrame.get().getLayeredPane(), AbstractButton.class, b -> name.equals(b.getName())));
	}

	/** The status line's text: 0 info, 1 status. */
	public static String status(int i) {
		return onEdt(() -> {
			StatusPanel panel = find(MainFrame.get().getLayeredPane(), StatusPanel.class, p -> true);
			return panel == null ? "" : ((JLabel) panel.getComponent(i)).getText();
		});
	}

	/** The parameter row whose label reads name, or null. */
	public static JVComponent row(String name) {
		return onEdt(() -> find(MainFrame.get().getLayeredPane(), JVComponent.class,
				c -> c.getComponentCount() > 0 && c.getComponent(0) instanceof JLabel
						&& name.equals(((JLabel) c.getComponent(0)).getText())));
	}

	/** The first component of the type in the row whose label reads name. */
	public static <T extends Component> T inRow(String name, Class<T> type) {
		waitFor("the row " + name, () -> row(name) != null);
		return onEdt(() -> find(row(name), type, c -> true));
	}
}
