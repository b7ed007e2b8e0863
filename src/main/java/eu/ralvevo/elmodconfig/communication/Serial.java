/*
 * Abstract serial link that holds the port name, the opened state and a bulk-cache flag, leaving
 * opening, closing, transfers and port scanning to subclasses. reopen runs close and then open, so
 * a subclass's open must be able to reuse the port it last held.
 */
package eu.ralvevo.elmodconfig.communication;

import eu.ralvevo.elmodconfig.main.Constants;

public abstract class Serial implements Constants {
	protected String sComPort = null;
	protected boolean bIsOpened = false;
	/**
	 * Set by a subclass after a bulk transfer and cleared by closeBulk; while true, subclasses may
	 * answer queries from cached data.
	 */
	protected boolean bBulk = false;

	@Override
	public void finalize() throws Throwable {
		if (bIsOpened)
			close();
		super.finalize();
	}

	public abstract void open() throws SerialException;

	public abstract void close();

	public void reopen() throws SerialException {
		close();
		open();
	}

	public boolean isOpened() {
		return bIsOpened;
	}

	public abstract String dataTransfer(String request, boolean bulk) throws SerialException;
	
	public abstract String dataTransfer(String request) throws SerialException;

	public abstract String dataTransfer(byte[] data, int start, int length) throws SerialException;

	public abstract void scan() throws NoSerialPortException;

	public abstract void closeBulk();
	
	public String getPort() {
		return sComPort;
	}
}
