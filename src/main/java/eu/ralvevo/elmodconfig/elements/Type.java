/*
 * Turns a type attribute value into one of six private int codes and reports which kind it is
 * through the is-methods, while show converts the code back to its string. Matching is exact and
 * case-sensitive. Any other string is logged and rejected with UnknownValueException, so a
 * constructed Type always holds one of the six codes.
 */
package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Constants;

public class Type implements Constants {
	private int iVal;

	private static final int TSTRING = 0;
	private static final int TNUMBER = 1;
	private static final int TLIST = 2;
	private static final int TACTION = 3;
	private static final int TGAUGE = 4;
	private static final int TMASK = 5;

	public Type(String sValue) throws UnknownValueException {

		if (sValue.equals("string"))
			this.iVal = TSTRING;
		else if (sValue.equals("number"))
			this.iVal = TNUMBER;
		else if (sValue.equals("list"))
			this.iVal = TLIST;
		else if (sValue.equals("action"))
			this.iVal = TACTION;
		else if (sValue.equals("gauge"))
			this.iVal = TGAUGE;
		else if (sValue.equals("binarymask"))
			this.iVal = TMASK;
		else { // not supported values are rejected

			Logger.printDebug("TYPE unknown type [" + sValue + "]", DEBUGERROR);
			throw new UnknownValueException();
		}
	}

	public boolean isString() {
		if (iVal == TSTRING)
			return true;
		return false;
	}

	public boolean isNumber() {
		if (iVal == TNUMBER)
			return true;
		return false;
	}

	public boolean isList() {
		if (iVal == TLIST)
			return true;
		return false;
	}
	public boolean isAction() {
		if (iVal == TACTION)
			return true;
		return false;
	}
	public boolean isGauge() {
		if (iVal == TGAUGE)
			return true;
		return false;
	}
	public boolean isMask() {
		if (iVal == TMASK)
			return true;
		return false;
	}

	public String show() {
		if (this.isString())
			return "string";
		else if (this.isNumber())
			return "number";
		else if (this.isList())
			return "list";
		else if (this.isAction())
			return "action";
		else if (this.isGauge())
			return "gauge";
		else if (this.isMask())
			return "binarymask";

		// Reached only if iVal held none of the six codes, a state the constructor never leaves;
		// for example, Type("gauge") stores 4 and show returns "gauge".
		return "unknown";
	}

}
