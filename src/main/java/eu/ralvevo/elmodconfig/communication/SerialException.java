/*
 * Base checked exception for serial failures such as an unopened port or internal errors.
 */
package eu.ralvevo.elmodconfig.communication;

public class SerialException extends Exception {
	private static final long serialVersionUID = 1L;

	SerialException(String message) {
		super(message);
	}

	SerialException() {
		super();
	}

}
