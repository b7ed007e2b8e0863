/*
 * Checked exception with an optional message that only this package can construct.
 */
package eu.ralvevo.elmodconfig.elements;

public class ElementNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	ElementNotFoundException() {
		super();
	}

	ElementNotFoundException(String msg) {
		super(msg);
	}

}
