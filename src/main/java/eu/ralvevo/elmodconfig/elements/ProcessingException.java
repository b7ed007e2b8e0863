/*
 * Checked exception that always carries a message, constructible only within this package.
 */
package eu.ralvevo.elmodconfig.elements;

public class ProcessingException extends Exception {
	private static final long serialVersionUID = 1L;

	ProcessingException(String msg) {
		super(msg);
	}

}
