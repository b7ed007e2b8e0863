package eu.ralvevo.elmodconfig.communication;

/**
 * scan() throws this when the open port does not identify as RalveVo.
 */
public class NoRalveVoDeviceException extends ProtocolException {
	private static final long serialVersionUID = 1L;

	NoRalveVoDeviceException() {
		super();
	}

	NoRalveVoDeviceException(String message) {
		super(message);
	}

}
