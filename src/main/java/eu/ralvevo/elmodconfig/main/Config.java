/*
 * Loads the application settings from config.properties in the data resource folder into one
 * instance that the static getters read. If the file is missing or unreadable, the code sets
 * defaults and writes them back to that file, so the next start finds it.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.logger.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class Config extends Properties implements Constants {

	private static final long serialVersionUID = 1L;

	private static Properties me;

	public Config() {

		FileInputStream in = null;
		// Set before loading because create logs through Logger, which reads the debug settings
		// back through the static getters.
		me = this;
		try {
			in = new FileInputStream(Ressources.get(RESPROPERTIES) + "config.properties");
			load(in);
		} catch (FileNotFoundException e) {
			create();
		} catch (IOException e) {
			create();
			Logger.printDebug("CFG cannot read properties  [" + e.getMessage() + "]", DEBUGERROR);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void create() {

		setProperty("debug", "true");
		setProperty("debugtofile", "true");
		setProperty("debugtostdout", "true");
		// DEBUGALL is 0, so by default every message passes the level filter.
		setProperty("debuglevel", Integer.toString(DEBUGALL));
		setProperty("commretries", Integer.toString(5));
		setProperty("commdelay", Integer.toString(500));
		setProperty("bulktransfer", "true");
		setProperty("slowupdate", "false");
		setProperty("longwait", "false");
		setProperty("language", "auto");

		Logger.printDebug("CFG properties to defaults", DEBUGINFO);
		save();
	}

	private void save() {

		OutputStream out = null;

		Logger.printDebug("CFG saving properties", DEBUGINFO);

		try {
			out = new FileOutputStream(Ressources.get(RESPROPERTIES) + "config.properties");
			store(out, null);
		} catch (IOException e) {
			Logger.printDebug("CFG cannot create properties  [" + e.getMessage() + "]", DEBUGERROR);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static String getString(String key) {
		return me.getProperty(key);
	}

	public static int getInt(String key) {
		// A missing key makes parseInt throw NumberFormatException. getBool instead yields false
		// for a missing key.
		return Integer.parseInt(me.getProperty(key));
	}

	public static boolean getBool(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
