/*
 * Serial link built on the jssc library. scanSpeed walks the port list, opening each port and
 * sending an identification request until a reply contains the expected token, and leaves that
 * port open. String transfers flush stale input, write the request plus a newline and poll until a
 * CR or LF arrives or a countdown of short waits runs out. A bulk request reads until a marker and
 * stores the whole reply in a static cache; later '?' queries are answered from it until closeBulk
 * clears the flag. Byte transfers write 48-byte pieces, then read one line.
 */
package eu.ralvevo.elmodconfig.communication;

import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Common;

import java.util.regex.Pattern;

import jssc.SerialPort;
import jssc.SerialPortList;

public class SerialByjssc extends Serial {

	/**
	 * open applies these with 8 data bits; nothing in this class reassigns them, so every port
	 * opens at LOWSPEED.
	 */
	private int iBaudRate = LOWSPEED;
	private int iStopBits = SerialPort.STOPBITS_1;
	private int iParity = SerialPort.PARITY_NONE;
	private int iFlowControl = SerialPort.FLOWCONTROL_NONE;

	/**
	 * Port last handed to open(SerialPort); close keeps the reference, so reopen opens the same
	 * port again.
	 */
	private SerialPort serialComm;

	public SerialByjssc()
	{
	
	}
	
	@Override
	public void open() throws SerialException {
		// Before any scan this field is null, so the call fails with a SerialException.
		open(this.serialComm);
	}

	public void open(SerialPort newSerialComm) throws SerialException {
		// A second open is refused so the held port is not replaced while still open; scanSpeed
		// closes each rejected candidate before trying the next.
		if ( bIsOpened )
			throw new SerialException("COM-Port already open");
		if ( newSerialComm == null )
			throw new SerialException("No serial port");
		this.serialComm = newSerialComm;
		try {
			if ( !serialComm.openPort() )
				throw new SerialException("Cannot open serial port");
			serialComm.setParams(iBaudRate, SerialPort.DATABITS_8, iStopBits, iParity);
			serialComm.setFlowControlMode(iFlowControl); // no flow control
			serialComm.readBytes(); // clear buffers
		} catch (Exception ex) {
			ex.printStackTrace();
			// On any setup failure the half-opened port is closed and bIsOpened stays false, so
			// the next candidate can be tried.
			try {
				if (serialComm.isOpened())
					serialComm.closePort();
			} catch (Exception e) {
			}
			throw new SerialException("Error while opening "+serialComm.getPortName());
		}
		bIsOpened = true;
		Logger.printDebug("SER OPEN: done ["+this.serialComm.getPortName()+"]", DEBUGINFO);
	}

	@Override
	public void close() {
		if (bIsOpened)
			try {
				if (serialComm != null) {
					serialComm.closePort(); // close the serial port
				}
			} catch (Exception ex) {
				bIsOpened = false;
			}
		// The flag is cleared even when closePort throws, so isOpened reports closed and a later
		// open is allowed.
		bIsOpened = false;
		Logger.printDebug("SER CLOSE: done", DEBUGINFO);
	}

	@Override
	public synchronized String dataTransfer(String request) throws SerialException {
		return dataTransfer(request,false);
	}
	
	@Override
	public synchronized String dataTransfer(String request, boolean bBulkRequest) throws SerialException {
		int iTime = 0;

		if (!isOpened())
			throw new SerialException("Not connected"); // not opened so report
														// a failure
		/* Empty all receiveBuffers */
		try {
			// A byte count of -1 counts as a broken port; otherwise pending input is discarded so
			// a stale reply is not read as this request's answer.
			if (serialComm.getInputBufferBytesCount() == -1)
				throw new SerialException("Internal error");
			serialComm.readBytes();
		} catch (Exception e) {
			throw new SerialException("Internal error");
		}

		try {
			Logger.printDebug("-> " + request, DEBUGINFO);
			// With bulk data held, a non-bulk query whose fifth character is '?' is answered from
			// the cache. Example: '&ABC?' gives the key '&ABC'; if bulkData holds
			// '...&ABC12\n...', the line '&ABC12' is returned and nothing is written to the port.
			// When the key or a line end is missing, the request goes to the device.
			if (bBulk && !bBulkRequest && request.charAt(4) == '?') {
				String sKey = request.substring(0, request.indexOf('?'));
				int i = bulkData.indexOf(sKey);
				if (i != -1) {
					String s = bulkData.substring(i);
					int j = s.indexOf('\n');
					if (j == -1)
						j = s.indexOf('\r');
					if (j != -1) {
						s = s.substring(0, j);
						Logger.printDebug("<- " + s+" [BULK]", DEBUGINFO);
						return (s);
					}
				}
			}

			request += "\n"; // line terminator
			serialComm.writeString(request);

		} catch (Exception e) {
			throw new SerialWriteException("cannot send data");
		}

		try {
			String response = new String();
			int iWait = TIMEOUT; // ~300 ms of timeout
			// Bulk requests use the longer LONGTIMEOUT countdown, both for the first byte and for
			// every later gap.
			if ( bBulkRequest )
				iWait = LONGTIMEOUT;
			/* Wait until data is receieved */
			while (--iWait > 0 && serialComm.getInputBufferBytesCount() == 0) { // wait
																				// until
																				// data is available
																				// or
																				// the
																				// timeout
																				// has
																				// passed
				Common.Wait(1);
				++iTime;
			}
			// iWait ends at 0 when the countdown ran out; it stays positive when the loop left
			// because input appeared.
			if (iWait == 0 || serialComm.getInputBufferBytesCount() == -1)
			{
				System.out.println(serialComm.getInputBufferBytesCount());
				throw new SerialReadException("data receieve timeout");
			}
			// The previous cache is emptied before reading, so a failed bulk read leaves no stale
			// entries to look up.
			if ( bBulkRequest ) 
				bulkData = new String();
			
			// Reading stops once the text holds a CR or LF, or, for bulk requests, only once
			// "&!!!1" has arrived.
			do {
				// Each pass appends what has arrived; a chunk can end mid-line, so the end test is
				// run on the accumulated text.
				response += serialComm.readString();
				if (bBulkRequest ? !response.contains("&!!!1") : !isEOL(response)) { // receive until we have a complete
										// line
					iWait = TIMEOUT;
					if ( bBulkRequest )
						iWait = LONGTIMEOUT;
					while (--iWait > 0 && serialComm.getInputBufferBytesCount() == 0) { // again
																						// wait
																						// until
																						// data
																						// is
																						// available
																						// or
																						// the
																						// timeout
																						// has
																						// passed
						Common.Wait(1);
						++iTime; // only here for measurement of time
					}
					if (iWait == 0 || serialComm.getInputBufferBytesCount() == -1)
						throw new SerialReadException("data receieve timeout");
				}
			} while (bBulkRequest ? !response.contains("&!!!1") : !isEOL(response)); // retry
			// until
			// CR
			// or
			// NL
			// appears
			if ( bBulkRequest ) {
				// Enables cache lookups for later queries; the caller gets a fixed '&!!!1' line
				// instead of the whole dump.
				bBulk = true;
				// Every CR becomes an LF, so each cached entry ends in the '\n' the lookup above
				// searches for.
				bulkData = response.replaceAll("(\\r|\\n)", "\n"); // do EOL
														// corrections
				response = "&!!!1\n";
			}
			else {
				// Every CR and LF is removed, including any in the middle, so the reply comes back
				// as one bare line.
				response = response.replaceAll("(\\r|\\n)", ""); // remove
														// line endings
			}
			Logger.printDebug("<- " + response + " [" + iTime + "ms]", DEBUGINFO);
			return (response);
		} catch (Exception e) {
			// The timeout exceptions thrown above are also caught here and rewrapped, so callers
			// only see a generic SerialReadException for any read failure.
			throw new SerialReadException("cannot receieve data");
		}
	}

	@Override
	public synchronized String dataTransfer(byte[] data, int iStart, int iLen) throws SerialException {
		int iChunk;
		int iTime = 0;
		int iPos;

		if (!isOpened())
			throw new SerialException("Not connected"); // not opened so report
														// a failure

		try {
			if (serialComm.getInputBufferBytesCount() == -1)
				throw new SerialException("Internal error");
			serialComm.readBytes();
			iPos = iStart;
			iChunk = iLen;
		} catch (Exception e) {
			throw new SerialException("Internal error");
		}

		try {

			// send the data in blocks of at most 48 bytes
			while (iLen > 0) {
				// Example: 200 bytes go out as 48, 48, 48, 48 and 8, with Common.Wait(1) after
				// each write.
				if (iLen > 48)
					iChunk = 48;
				else
					iChunk = iLen;
				byte[] tData = new byte[iChunk];
				for (int i=0; i < iChunk; i++) {
					tData[i]=data[i + iPos];
				}
				serialComm.writeBytes(tData);
				iPos += iChunk;
				iLen -= iChunk;
				Common.Wait(1);
			}

		} catch (Exception e) {
			throw new SerialWriteException("cannot send data");
		}

		try {
			String response = new String();
			// Only the wait for the first reply byte uses LONGTIMEOUT; gaps after that use the
			// shorter TIMEOUT.
			int iWait = LONGTIMEOUT; // ~1000 ms of timeout
			/* Wait until data is receieved */
			while (--iWait > 0 && serialComm.getInputBufferBytesCount() == 0) { // wait
																				// until
																				// data
																				// is
																				// available
																				// or
																				// 1000
																				// ms
																				// have
																				// passed
				Common.Wait(1);
				++iTime;
			}
			if (iWait == 0 || serialComm.getInputBufferBytesCount() == -1)
				throw new SerialReadException("data receieve timeout");
			do {
				response += serialComm.readString();
				if (!isEOL(response)) { // receive until we have a complete
										// line
					iWait = TIMEOUT;
					while (--iWait > 0 && serialComm.getInputBufferBytesCount() == 0) { // again
																						// wait
																						// until
																						// data
																						// is
																						// available
																						// or
																						// 300
																						// ms
																						// have
																						// passed
						Common.Wait(1);
						++iTime; // only here for measurement of time
					}
					if (iWait == 0 || serialComm.getInputBufferBytesCount() == -1)
						throw new SerialReadException("data receieve timeout");
				}
			} while (!isEOL(response)); // retry until CR or NL appears
			response = response.replaceAll("(\\r|\\n)", ""); // remove
			// line endings
			Logger.printDebug("<- " + response + " [" + iTime + "ms]", DEBUGINFO);
			return (response);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SerialReadException("cannot receieve data");
		}
	}

	/**
	 * Shared by all instances: the port list from the last getFirst and the cursor that getNext
	 * advances, so getNext must follow a getFirst.
	 */
	static String[] serialComms;
	static int iCommIdx = 0;
	/**
	 * Bulk reply cache, static and therefore shared by all instances; only a bulk dataTransfer
	 * writes it.
	 */
	static String bulkData;

	public static String getFirst() {
		// When Common.isMac() holds, only /dev entries matching the listed tty name patterns are
		// offered; otherwise jssc's full port list is used.
		if (Common.isMac())
			serialComms = SerialPortList.getPortNames("/dev/", Pattern.compile("tty.(serial|usbserial|usbmodem|SLAB).*"));
		else
			serialComms = SerialPortList.getPortNames();
		iCommIdx = 0;
		if (serialComms.length > 0)
			return (serialComms[0]);
		return (null);
	}

	public static String getNext() {
		// Returns null once the cursor passes the end of the list, which ends the scan loop.
		++iCommIdx;
		if (iCommIdx < serialComms.length)
			return (serialComms[iCommIdx]);
		return (null);
	}

	@Override
	public void scan() throws NoSerialPortException {
		scanSpeed(LOWSPEED);
	}
	
	public void scanSpeed(int iSpeed) throws NoSerialPortException {
		String sPort;
		String sResponse;
		// Each candidate is opened and sent '&????', and it stays open on the first reply that
		// contains 'ThinkTank'. Any other reply or any exception closes it before the next one; if
		// no port matches, NoSerialPortException is thrown.
		for (sPort = getFirst(); sPort != null; sPort = getNext()) {
			SerialPort newSerialComm;
			try {
				newSerialComm = new SerialPort(sPort);
				open(newSerialComm);
				sResponse = dataTransfer("&????");
				if (sResponse.contains("ThinkTank")) {
					return;
				}
				close();
			} catch (Exception e) {
				close();
			}
		}
		Logger.printDebug("SER SCAN: no interface", DEBUGERROR);
		throw new NoSerialPortException();
	}

	@Override
	public void closeBulk() {
		bBulk = false;
	}
	
	/**
	 * True once a CR or LF appears anywhere in s, not only at its end.
	 */
	private static boolean isEOL(String s) { // detect if line is complete
		if ((!s.contains("\n")) && (!s.contains("\r")))
			return false;
		else
			return true;
	}

}
