/*
 * Serial failure raised when writing a request or data block to the port throws.
 */
package eu.ralvevo.elmodconfig.communication;

public class SerialWriteException extends SerialException {
	private static final long serialVersionUID = 1L;

	SerialWriteException(String message) {
		super(message);
	}

	SerialWriteException() {
		super();
	}

}
