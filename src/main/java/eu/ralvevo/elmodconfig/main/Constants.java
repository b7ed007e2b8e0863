/*
 * Holds shared constants that classes take in by implementing this interface: version text, debug
 * levels, file names, UI colours and images, two speed values, timeouts, and resource folder names
 * passed to Ressources.get.
 */
package eu.ralvevo.elmodconfig.main;

import java.awt.Color;

public interface Constants {
	/**
	 * Replaces $VER$ in the About dialog text.
	 */
	public final static String VERSION = new String("Version 1.30");

	public final static String APPLINAME = "RalveVoConfig";

	public final static boolean ON = true;

	public final static boolean OFF = false;

	/**
	 * Debug levels in order of severity. Logger prints a message whose level is at or above the
	 * configured debuglevel.
	 */
	public final static int DEBUGALL = 0;

	public final static int DEBUGINFO = 3;

	public final static int DEBUGWARNING = 4;

	public final static int DEBUGERROR = 5;

	public final static String CONFIGFILE = "config.xml";

	public static final String DEBUGFILE = "log.txt";

	public final static Color BACKGROUND = new Color(238, 238, 238);

	public final static String BACKGROUNDIMAGE = "ralvevo_bkg.gif";

	public final static String SPLASHBACKGROUNDIMAGE = "ralvevo_logo_imp.gif";

	public static final String LANGPREFIX = "lang_";

	public final static int LOWSPEED = 38400;

	public final static int HIGHSPEED = 57600;

	public final static int TIMEOUT = 300;

	public final static int LONGTIMEOUT = 1000;

	public static final String RESICONS = "data/icons";

	public static final String RESPROFILES = "data/profiles";

	public static final String RESFIRMWARE = "data/firmware";

	public static final String RESCONFIG = "data/config";

	public static final String RESLANG = "data/lang";

	public static final String RESROOT = "";

	public static final String RESPROPERTIES = "data";

	/**
	 * Empty, so the log path is Ressources.get of an empty folder name followed by log.txt.
	 */
	public static final String RESLOG = "";
}
