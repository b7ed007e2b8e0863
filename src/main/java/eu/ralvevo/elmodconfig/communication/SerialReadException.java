/*
 * Serial failure raised when a reply does not arrive before the countdown ends, or reading fails.
 */
package eu.ralvevo.elmodconfig.communication;

public class SerialReadException extends SerialException {
	private static final long serialVersionUID = 1L;

	SerialReadException(String message) {
		super(message);
	}

	SerialReadException() {
		super();
	}

}
