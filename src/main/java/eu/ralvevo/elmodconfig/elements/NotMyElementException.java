/*
 * Checked exception thrown by identify when a tag belongs to another element class.
 */
package eu.ralvevo.elmodconfig.elements;

public class NotMyElementException extends Exception {
	private static final long serialVersionUID = 1L;

	NotMyElementException() {
		super();
	}

	NotMyElementException(String msg) {
		super(msg);
	}

}
