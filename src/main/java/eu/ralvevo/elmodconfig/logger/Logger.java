/*
 * Writes debug messages to standard output, to a log file, or to both, as the debug settings read
 * from Config on every call decide. The file is opened on the first message that needs it and held
 * in static fields shared with closeLog. closeLog releases the file, so a later message opens it
 * again. Each file line starts with the time of day.
 */
package eu.ralvevo.elmodconfig.logger;

import eu.ralvevo.elmodconfig.main.Config;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.Ressources;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logger implements Constants {

	private static File file;

	private static FileWriter output = null;

	private static BufferedWriter fileWriter = null;

	public final static String DATE_FORMAT_NOW = "HH:mm:ss.SSS";

	/**
	 * Config must be constructed first. A message passes only if its level is at or above
	 * debuglevel; for example, debuglevel 3 keeps DEBUGINFO (3) and DEBUGERROR (5) but drops
	 * DEBUGALL (0).
	 */
	public static void printDebug(String sMessage, int iLevel) {
		if (iLevel < Config.getInt("debuglevel")) {
			return;
		}
		if (Config.getBool("debug")) {
			if (Config.getBool("debugtostdout")) {
				System.out.println(sMessage);
			}
			if (Config.getBool("debugtofile")) {
				if (file == null) {
					file = new File(Ressources.get(RESLOG) + DEBUGFILE);
					try {
						// A FileWriter opened without append truncates, so each opening starts the
						// log afresh.
						output = new FileWriter(file);
						fileWriter = new BufferedWriter(output);
					} catch (IOException e) {
						System.out.println("Cannot open " + file + " :" + e.getMessage());
						return;
					}
				}
				try {
					fileWriter.write(now() + " - " + sMessage);
					fileWriter.newLine();
					// Flushed after every line so written messages reach the file even if closeLog
					// is never called.
					fileWriter.flush();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void closeLog() {
		if (file != null) {
			try {
				fileWriter.flush();
				fileWriter.close();
			} catch (IOException e) {
			}
			try {
				output.close();
			} catch (IOException e) {
			}
			file = null;
		}
	}

	private static String now() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		return sdf.format(cal.getTime());
	}
}
