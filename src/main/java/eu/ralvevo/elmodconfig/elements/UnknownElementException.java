/*
 * Checked exception with an optional message, constructible only from within this package.
 */
package eu.ralvevo.elmodconfig.elements;

public class UnknownElementException extends Exception {
	private static final long serialVersionUID = 1L;

	UnknownElementException() {
		super();
	}

	UnknownElementException(String msg) {
		super(msg);
	}

}
