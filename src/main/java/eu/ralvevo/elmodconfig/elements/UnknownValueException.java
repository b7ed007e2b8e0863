/*
 * Thrown by the Type constructor for unsupported type strings; only this package constructs it.
 */
package eu.ralvevo.elmodconfig.elements;

public class UnknownValueException extends Exception {
	private static final long serialVersionUID = 1L;

	UnknownValueException() {
		super();
	}

	UnknownValueException(String msg) {
		super(msg);
	}

}
