/*
 * Probes the element repository for a bootloader by reading the module name, version, block size
 * and target ID from entries IM0, IV0, IPS and IM1. It publishes itself as the static instance
 * only when every read and check succeeds. isValid and get expose that instance and discard clears
 * it. The current size is a separate value that callers set.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.logger.Logger;

public class Bootloader implements Constants {

	private String sModule;
	private int iBlockSize;
	private int iVersionMajor;
	private int iVersionMinor;
	private String sTargetID;
	private static Bootloader me;

	private int iCurrentSize;

	public static Bootloader get() {
		return me;
	}

	public Bootloader() {
		ElementRepository repo = ElementRepository.get();
		ElementEntry el;

		Logger.printDebug("BOOT creating", DEBUGINFO);
		// Cleared first so that a failed probe leaves no earlier instance valid.
		me = null;
		sModule = null;
		sTargetID = null;
		iVersionMajor = 0;
		iVersionMinor = 0;
		iBlockSize = 0;

		try {
			el = repo.getEntry("IM0");
			sModule = el.getStringValue();
			sModule = sModule.replaceFirst("Bootloader ", "");

			el = repo.getEntry("IV0");
			String sTemp = el.getStringValue();
			// Splits a version such as "1.03" at the first dot into major 1 and minor 3. A value
			// without a dot makes substring throw, and the probe fails.
			sTemp = sTemp.substring(0, sTemp.indexOf("."));
			iVersionMajor = Integer.parseInt(sTemp);
			sTemp = el.getStringValue();
			sTemp = sTemp.substring(sTemp.indexOf(".") + 1);
			iVersionMinor = Integer.parseInt(sTemp);

			el = repo.getEntry("IPS");
			iBlockSize = el.getValue();

			el = repo.getEntry("IM1");
			sTargetID = el.getStringValue();
			if (sTargetID == null) {
				throw new Exception();
			}

		} catch (Exception e) {
			Logger.printDebug("BOOT failed", DEBUGINFO);
			return;
		}
		if ((iVersionMajor == 0) && (iVersionMinor == 0)) {
			Logger.printDebug("BOOT failed", DEBUGINFO);
			return;
		}
		// Only block sizes of 128, 256 or 512 are accepted.
		if ((iBlockSize != 128) && (iBlockSize != 256) && (iBlockSize != 512)) {
			Logger.printDebug("BOOT failed", DEBUGINFO);
			return;
		}
		Logger.printDebug("BOOT found!", DEBUGINFO);
		me = this;
	}

	public int getBlockSize() {
		return iBlockSize;
	}
	
	public static boolean isValid() {
		if (me == null) {
			return false;
		}
		return true;
	}
	
	public String getTargetID() {
		return sTargetID;
	}

	public void setCurrentSize(int iSize) {
		iCurrentSize = iSize;
	}

	public int getCurrentSize() {
		return iCurrentSize;
	}
	
	public static void discard() {
		me = null;
	}
}
