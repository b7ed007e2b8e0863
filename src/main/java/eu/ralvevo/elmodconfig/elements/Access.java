/*
 * Parses a configuration access string into one of three modes and answers which mode it is;
 * show() turns the mode back into the same text.
 */
package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Constants;

public class Access implements Constants {
	
	// 0 = read only, 1 = read/write, 2 = write only
	private int iVal;
	
	/**
	 * Only the exact lower-case words are accepted; anything else is logged and thrown as
	 * UnknownValueException, so no Access object is made.
	 */
	public Access(String sValue) throws UnknownValueException {

		if (sValue.equals("readonly")) {
			iVal = 0;
		} else if (sValue.equals("readwrite")) {
			iVal = 1;
		} else if (sValue.equals("writeonly")) {
			iVal = 2;
		} else {
			Logger.printDebug("ACCESS wrong value ["+sValue+"]", DEBUGERROR);
			throw new UnknownValueException();
		}
	}

	public boolean isReadOnly() {

		if (iVal == 0) {
			return true;
		}
		return false;
	}

	public boolean isWriteOnly() {

		if (iVal == 2) {
			return true;
		}
		return false;
	}

	public boolean isReadWrite() {

		if (iVal == 1) {
			return true;
		}
		return false;
	}

	public String show() {
		if (isReadOnly()) {
			return "readonly";
		} else if (isWriteOnly()) {
			return "writeonly";
		} else {
			return "readwrite";
		}
	}
	
}
