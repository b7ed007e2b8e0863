/*
 * Runs firmware updates through the window against a device process in bootloader mode, in a fixed
 * order on one running program. A successful update ends update mode (the Store button reads
 * "Store" again), so tests 2 and 3 first restart the device to get update mode back. Each test
 * writes its own firmware file, goes through both confirmations and the file chooser, and then
 * compares image.bin with what the device should have received.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.Bootloader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import javax.swing.JProgressBar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Job 8 with the module stand-in in bootloader mode: the firmware update through the window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class FirmwareTest extends WithDevice {

	@BeforeAll
	static void start() throws Exception {
		device = startDevice(dir, "--bootloader");
		// The default locale is set before the program starts, so that with language=auto the
		// dialog texts matched below are English.
		Locale.setDefault(Locale.ENGLISH);
		startProgram();
		// Both the status text and the Store button's label change in update mode, so the wait
		// checks both.
		waitFor("update mode", () -> status(1).equals("UPDATE MODE ACTIVE") && button("Store").getText().equals("Update"));
	}

	/** Writes data/firmware/FusECO/name: a header promising iLength bytes, then the image. */
	private static File firmware(String name, int iLength, byte[] image) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writeInt writes the promised length as four big-endian bytes, which need not match the
		// size of the image.
		new DataOutputStream(bytes).writeInt(iLength);
		bytes.write(image);
		File file = new File("target/data/firmware/FusECO", name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	/** A fresh stand-in in bootloader mode, and the program in update mode again. */
	private static void restartInUpdateMode() throws Exception {
		// stopDevice waits for the old process to end, so two device processes never run at once.
		stopDevice(device);
		device = startDevice(dir, "--bootloader");
		waitFor("update mode", () -> status(1).equals("UPDATE MODE ACTIVE") && button("Store").getText().equals("Update"));
	}

	/** Update, both confirmations, the file chooser in the target's firmware folder. */
	private static void update(String name) throws Exception {
		click(button("Store"));
		closeDialog("discard your current user settings", "Yes");
		closeDialog("battery is charged", "OK");
		File folder = chooseFile(name);
		assertEquals(new File("target/data/firmware/FusECO").getCanonicalFile(), folder.getCanonicalFile());
	}

	@Test
	@Order(1)
	void aFirmwareFileReachesTheModuleWhole() throws Exception {
		byte[] image = new byte[3 * 256];
		// The fixed seed gives the same 768 bytes on every run.
		new Random(7).nextBytes(image);
		File file = firmware("good.enc", image.length, image);
		Bootloader bootloader = Bootloader.get();

		update("good.enc");
		closeDialog("Firmware update successful!", "OK");
		// image.bin holds exactly the image, without the four header bytes.
		assertArrayEquals(image, Files.readAllBytes(new File(dir, "image.bin").toPath()));
		// getCurrentSize counts the whole file: 768 image bytes plus the 4-byte header gives 772.
		assertEquals(file.length(), bootloader.getCurrentSize());
		waitForConnection();
		assertEquals("Store", button("Store").getText());
	}

	@Test
	@Order(2)
	void aHeaderPromisingTooFewBytesFailsTheUpdate() throws Exception {
		restartInUpdateMode();
		byte[] image = new byte[2 * 256 + 100];
		// The header promises 256 bytes of a 612-byte image (2 * 256 + 100).
		firmware("short.enc", 256, image);

		update("short.enc");
		closeDialog("Firmware update failed!", "OK");
		// Only the first 256 bytes reach the device before the update fails.
		assertArrayEquals(Arrays.copyOf(image, 256), Files.readAllBytes(new File(dir, "image.bin").toPath()));
	}

	@Test
	@Order(3)
	void aMissingFileFailsTheUpdateAndClosesTheProgress() throws Exception {
		restartInUpdateMode();

		update("missing.enc");
		closeDialog("Firmware update failed!", "OK");
		// showing gives null once no showing window holds a progress bar.
		waitFor("the progress window to close", () -> showing(JProgressBar.class, b -> true) == null);
		assertEquals("Update", button("Store").getText());
	}
}
