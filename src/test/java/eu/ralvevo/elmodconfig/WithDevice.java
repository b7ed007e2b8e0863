package eu.ralvevo.elmodconfig;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * A test class that runs the module stand-in, its files in a folder of its own.
 */
public abstract class WithDevice {

	@TempDir
	static File dir;
	static Process device;

	@AfterAll
	static void stop() throws Exception {
		Gui.stopDevice(device);
	}
}
