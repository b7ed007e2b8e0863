/*
 * Checked exception for device replies without the expected framing or length.
 */
package eu.ralvevo.elmodconfig.communication;

public class ProtocolException extends Exception {
	private static final long serialVersionUID = 1L;

	ProtocolException() {
		super();
	}

	ProtocolException(String message) {
		super(message);
	}

}
