package eu.ralvevo.elmodconfig;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test class that runs the module stand-in, its files in a folder of its own.
 */
public abstract class WithDevice {

	@TempDir
	static File dir;
	static Process device;

	/** The stand-in with these options, then the program in English, connected to it. */
	static void startConnected(String... options) throws Exception {
		device = Gui.startDevice(dir, options);
		Locale.setDefault(Locale.ENGLISH);
		Gui.startProgram();
		Gui.waitForConnection();
	}

	@AfterAll
	static void stop() throws Exception {
		Gui.stopDevice(device);
	}
}
