/*
 * Checks the config-to-translation converter, first through main and then through the constructor
 * for one ident, by reading the files it writes.
 */
package eu.ralvevo.elmodconfig;

import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.ConvertToi18n;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Job 12: ConvertToi18n writes data/lang/<ident>_i18n.xml from data/config/<ident>.xml.
 */
public class ConvertToi18nTest {

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), "ISO-8859-1");
	}

	@Test
	void convertsTheListedAndTheShippedConfigs() throws Exception {
		// The old file is removed, so the check below can only pass on a freshly written one.
		new File("target/data/lang/TT_Bootloader1.03_i18n.xml").delete();
		ConvertToi18n.main(new String[0]);
		assertTrue(read("target/data/lang/TT_Bootloader1.03_i18n.xml").contains("<command>IPS</command>"));

		new ConvertToi18n("TT_FusECO1.08");
		String xml = read("target/data/lang/TT_FusECO1.08_i18n.xml");
		assertTrue(xml.contains("<name>Hardware revision</name>"));
		assertTrue(xml.contains("<item>Rev.F or newer</item>"));
		// The English output holds none of the German texts and no lang attributes.
		assertFalse(xml.contains("Hardwarerevision") || xml.contains("vor Rev.F") || xml.contains("lang="));
		// The declared encoding matches the charset that read uses.
		assertTrue(xml.startsWith("<?xml version='1.0' encoding='ISO-8859-1'?>"));
	}
}
