/*
 * Tests the program's classes directly, with no window: response parsing, translation bundles,
 * keyword parsing, value mapping of entries and the bootloader's checks. Ressources, Config and
 * Lang are set up once before all tests. Lang and ElementRepository are read through static
 * getters, so each test first creates the Lang or ElementHandler it relies on; none relies on
 * another test having run first.
 */
package eu.ralvevo.elmodconfig;

import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.communication.EmNetComm;
import eu.ralvevo.elmodconfig.communication.ProtocolException;
import eu.ralvevo.elmodconfig.elements.Access;
import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.elements.ElementHandler;
import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.elements.Type;
import eu.ralvevo.elmodconfig.elements.UnknownValueException;
import eu.ralvevo.elmodconfig.main.Bootloader;
import eu.ralvevo.elmodconfig.main.Config;
import eu.ralvevo.elmodconfig.main.Lang;
import eu.ralvevo.elmodconfig.main.Ressources;
import eu.ralvevo.elmodconfig.main.XMLtoGettext;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules that connect, edit and update rest on, through the program's own classes.
 */
public class RulesTest {

	@BeforeAll
	static void prepare() {
		new Ressources();
		new Config();
		new Lang("en");
		// Configs are read as the tools read them, so that no window is needed.
		new XMLtoGettext("TT_FusECO1.08");
		// The file under misc/lang is deleted right after the constructor runs, so the run leaves
		// nothing there.
		new File("misc/lang/lang_TT_FusECO1.08.java").delete();
	}

	@Test
	void parseResponseRefusesAnswersThatAreNotAmpersandLinesOfFiveCharacters() throws Exception {
		// An ampersand and three command characters come first, and the rest is the value:
		// "&???ThinkTank" gives "ThinkTank".
		assertEquals("ThinkTank", EmNetComm.parseResponse("&???ThinkTank"));
		assertEquals("7", EmNetComm.parseResponse("&ADR7"));
		// "ADR17" has no leading ampersand; "&ADR" has only four characters and no value.
		assertThrows(ProtocolException.class, () -> EmNetComm.parseResponse("ADR17"));
		assertThrows(ProtocolException.class, () -> EmNetComm.parseResponse("&ADR"));
	}

	@Test
	void everyKeyOfTheMessagesBundlesIsFoundByItsOwnBundle() throws Exception {
		for (String lng : new String[] { "de", "en" }) {
			new Lang(lng);
			ResourceBundle bundle = Lang.geti18n().getResources();
			// The bundle class's static "table" field is read by reflection, which is why get
			// takes null. Keys sit at even indices with their texts at the next index, and null
			// slots are skipped.
			Field field = bundle.getClass().getDeclaredField("table");
			field.setAccessible(true);
			String[] table = (String[]) field.get(null);
			for (int i = 0; i < table.length; i += 2) {
				if (table[i] != null) {
					// tr must find each key through its own bundle and return the text stored
					// beside it.
					assertEquals(table[i + 1], Lang.geti18n().tr(table[i]), lng + " key at " + i);
				}
			}
		}
		new Lang("de");
		for (int n = 1; n <= 8; n++) {
			assertEquals("Signalwert Kanal " + n + " in us", Lang.geti18n().tr("Channel " + n + " signal value in us"));
		}
	}

	@Test
	void accessAndTypeRefuseUnknownWords() throws Exception {
		assertTrue(new Access("readwrite").isReadWrite());
		// Words are matched exactly: "ReadOnly" is refused, "readwrite" is accepted.
		assertThrows(UnknownValueException.class, () -> new Access("ReadOnly"));
		assertTrue(new Type("binarymask").isMask());
		assertThrows(UnknownValueException.class, () -> new Type("slider"));
	}

	@Test
	void entriesMapDeviceValuesThroughOffsetAndListIndex() throws Exception {
		new ElementHandler("TT_FusECO1.08");
		ElementRepository repo = ElementRepository.get();

		ElementEntry mode = repo.getEntry("MOD");
		mode.setValue("3");
		// Device value 3 less the offset of 1 gives list index 2.
		assertEquals(2, mode.getValue(), "device 3 less offset 1");

		ElementEntry revision = repo.getEntry("HWR");
		revision.setValue("0");
		assertEquals("before Rev.F", revision.getStringValue(), "read-only list shows the item");
		// Index 2 lies beyond this read-only list, so it is refused.
		assertThrows(IndexOutOfBoundsException.class, () -> revision.setValue("2"));
		// "!" is the device's error marker and shows as ERR, both for a list entry and, below, for
		// a text entry.
		revision.setValue("!");
		assertEquals("ERR", revision.getStringValue(), "read-only list with the device's error marker");

		ElementEntry firmware = repo.getEntry("FWV");
		firmware.setValue("!");
		assertEquals("ERR", firmware.getStringValue());
	}

	@Test
	void theBootloaderAcceptsOnlyBlocksOf128_256And512() throws Exception {
		// Bootloader reads the entries set below from the repository, so each new Bootloader()
		// sees the values set just before it.
		new ElementHandler("TT_Bootloader1.03");
		ElementRepository repo = ElementRepository.get();
		repo.getEntry("IM0").setValue("Bootloader FusECO");
		repo.getEntry("IV0").setValue("1.03");
		repo.getEntry("IM1").setValue("FusECO");

		repo.getEntry("IPS").setValue("512");
		new Bootloader();
		assertTrue(Bootloader.isValid());
		assertEquals("FusECO", Bootloader.get().getTargetID());

		// 300 is not one of 128, 256 and 512, so the bootloader is invalid.
		repo.getEntry("IPS").setValue("300");
		new Bootloader();
		assertFalse(Bootloader.isValid());

		repo.getEntry("IPS").setValue("256");
		repo.getEntry("IV0").setValue("0.0");
		new Bootloader();
		// A valid block size of 256 is not enough on its own; version 0.0 is also refused.
		assertFalse(Bootloader.isValid(), "version 0.0");
	}
}
