/*
 * Signals that scanning found no serial port answering the identification request.
 */
package eu.ralvevo.elmodconfig.communication;

public class NoSerialPortException extends SerialException {
	private static final long serialVersionUID = 1L;

	NoSerialPortException() {
		super();
	}

	NoSerialPortException(String message) {
		super(message);
	}

}
