package eu.ralvevo.elmodconfig.communication;

import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.elements.ElementHandler;
import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Bootloader;
import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Config;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.Lang;
import eu.ralvevo.elmodconfig.main.MainFrame;
import eu.ralvevo.elmodconfig.main.StatusPanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xnap.commons.i18n.I18n;

@SuppressWarnings("unused")
public class EmNetComm implements Constants {
	private static Serial serial;
	private boolean bConnected = false;
	private boolean bIdentified = false;
	private static EmNetComm me;
	private static Lock lock = new ReentrantLock();
	private boolean bErrorAlreadyOccured = false;
	private Bootloader bootloader; // File transfer supported by this object
	private I18n i18n = Lang.geti18n();
	private static boolean bError = false;

	public EmNetComm() throws Exception {
		Logger.printDebug("EMC: creating", DEBUGINFO);
		StatusPanel.setInfo(i18n.tr("Connecting..."));
		// Must be set before open(), because the static helpers called from there go through
		// get().
		me = this;
		open();
	}

	public static EmNetComm get() {
		return me;
	}

	/**
	 * Opens and configures the serial port
	 * 
	 * @throws Exception
	 */
	public void open() throws Exception {
		// Marks the link disconnected first, so send() refuses requests while the port is being
		// probed.
		disconnect();
		if (serial != null && serial.isOpened()) { // is the port still open?
			try {
				scan(); // if yes, scan again
			} catch (NoRalveVoDeviceException noRalveVoDeviceException) {
				Logger.printDebug("EMC OPEN: no RalveVo device", DEBUGINFO);
				return; // not connected, check() scans again
			}
		} else {
			serial = new SerialByjssc(); // create new Serial
			// Blocks until an RalveVo device is identified. Only exceptions other than the two
			// caught here leave the loop.
			do {
				try {
					// After a failed round, pause 500 ms so ports are not rescanned in a tight
					// loop.
					if (bError) {
						try {
							Thread.sleep(500);
						} catch (Exception e) {
						}
					}
					StatusPanel.setInfo(i18n.tr("Checking..."));
					serial.scan();
					bError = false;
				} catch (final NoSerialPortException noCommException) {
					Logger.printDebug("EMC open failed " + noCommException.getMessage(), DEBUGERROR);
					// bError is static, so the dialog appears once per run of failures; a
					// successful port scan resets it.
					if (!bError)
						Common.showError(i18n.tr("_KEY No supported RalveVo device"));
					bError = true;
				}
				if (serial.isOpened()) { // is something on serial open and
											// working?
					try {
						scan(); // yes, lets scan for RalveVo
					} catch (NoRalveVoDeviceException noRalveVoDeviceException) {
						Logger.printDebug("EMC open failed " + noRalveVoDeviceException.getMessage(), DEBUGERROR);
						// Closed so the next serial.scan() starts clean; SerialByjssc.open refuses
						// a port that is already open.
						serial.close(); // no RalveVo, lets close the port and
										// try again
					}
				}
			} while (!bIdentified); // still no RalveVo device identified? try
									// again
		}
		Logger.printDebug("EMC OPEN: connected to " + serial.getPort(), DEBUGINFO);
		connect();
	}

	public void close() {
		disconnect();
	}

	/**
	 * Parses responses received from Serial
	 * 
	 * @param response
	 *            String with response
	 * @return String with data content
	 * @throws ProtocolException
	 */
	public static String parseResponse(String response) throws ProtocolException {
		I18n i18n = Lang.geti18n();
		if (!response.startsWith("&")) {
			// receieved data does not start with &
			Logger.printDebug("EMC PARSERESPONCE: Received data malformed: [" + response + "]", DEBUGERROR);
			throw new ProtocolException(i18n.tr("Protocol error"));
		}
		if (response.length() < 5) {
			// receieved data is shorter than 5 characters
			Logger.printDebug("EMC PARSERESPONCE: Received data malformed: [" + response + "]", DEBUGERROR);
			throw new ProtocolException(i18n.tr("Protocol error"));
		}
		return response.substring(4); // return everything after the 4th character
	}

	/**
	 * Identify an RalveVo device by simple ping-pong communication
	 * 
	 * @return true on success
	 */
	private static boolean identifyRalveVo() {
		// The same lock guards send() and updateFW, so requests never interleave on the port.
		lock.lock();
		try {
			// After the header is removed, the reply data must be exactly "ThinkTank".
			String sResponse = parseResponse(serial.dataTransfer("&????"));
			if (!sResponse.equals("ThinkTank"))
				return false;

		} catch (SerialException serialException) {
			Logger.printDebug("EMC IDENTIFY: " + serialException.getMessage(), DEBUGERROR);
			return false;
		} catch (ProtocolException protocolException) {
			Logger.printDebug("EMC IDENTIFY: " + protocolException.getMessage(), DEBUGERROR);
			return false;
		} finally {
			lock.unlock();
		}
		return true;

	}

	/**
	 * Any failure disconnects and is rethrown as SerialException, so callers see only that type.
	 * The returned text selects the parameter set for ElementHandler in connect().
	 */
	public static String getIdentString() throws Exception {
		String sIdentification = new String();
		lock.lock();
		try {
			String sResponse = serial.dataTransfer("&***?");
			sIdentification = parseResponse(sResponse);
		} catch (SerialException serialException) {
			Logger.printDebug("EMC GETIDENTSTRING: " + serialException.getMessage(), DEBUGERROR);
			get().disconnect();
			throw new SerialException("Communication failed");
		} catch (ProtocolException protocolException) {
			Logger.printDebug("EMC GETIDENTSTRING: " + protocolException.getMessage(), DEBUGERROR);
			get().disconnect();
			throw new SerialException("Communication failed");
		} finally {
			lock.unlock();
		}
		return sIdentification;

	}

	public static boolean isUserSettingActive() {
		String sResponse = send("&$$$?");
		return Common.isPositive(sResponse);
	}

	public static void storeData() {
		send("&%%%1"); // trigger a store event, ignore the response
	}

	/**
	 * Sends "&" + command + value. Returns null when send fails.
	 */
	public static String sendRequest(ElementEntry entry, String sValue) {
		return send("&" + entry.getCommand() + sValue);
	}

	/**
	 * The trailing "?" makes this a query. The entry is set to null if send fails.
	 */
	public static void sendRequest(ElementEntry entry) {
		String sResponse = send("&" + entry.getCommand() + "?");
		entry.setValue(sResponse);
	}

	public static synchronized String send(String request) {
		return send(request, false);
	}
	
	/**
	 * Makes at least one attempt, and up to commretries in total, pausing commdelay after each
	 * failure. Returns null without trying when disconnected, and disconnects after the last
	 * failure.
	 */
	public static synchronized String send(String request, boolean bulk) {
		String sResponse = null;
		String sRaw = null;
		I18n i18n = Lang.geti18n();
		int i = 0;
		if (!get().isConnected())
			return null;
		lock.lock();
		do {
			if (i != 0)
				Logger.printDebug("EMC SEND: retrying", DEBUGWARNING);
			try {
				sRaw = serial.dataTransfer(request, bulk);
				sResponse = parseResponse(sRaw);
			} catch (final SerialException serialException) {
				Logger.printDebug("EMC SEND: serial exception [" + serialException.getMessage() + "/" + sRaw + "]",
						DEBUGERROR);
				sResponse = null;
			} catch (final ProtocolException protocolException) {
				Logger.printDebug("EMC SEND: protocol exception [" + protocolException.getMessage() + "/" + sRaw + "]",
						DEBUGERROR);
				sResponse = null;
			}
			if (sResponse == null) {
				StatusPanel.setInfo(i18n.tr("Retrying..."));
				Common.Wait(Config.getInt("commdelay"));
			}
			i++;
		} while (i < Config.getInt("commretries") && sResponse == null);
		// Released before disconnecting and showing the error dialog.
		lock.unlock();
		if (sResponse == null) {
			Logger.printDebug("EMC SEND: failed no response", DEBUGERROR);
			get().disconnect();
			Common.showError(i18n.tr("Data transfer error"));
		} else
			StatusPanel.setInfo(i18n.tr("Connected"));
		return sResponse;
	}

	/**
	 * Scan for RalveVo device
	 * 
	 * @throws NoRalveVoDeviceException
	 */
	private void scan() throws Exception {
		bIdentified = identifyRalveVo();
		if (!bIdentified) {
			Logger.printDebug("EMC SCAN: no RalveVo device found", DEBUGERROR);
			StatusPanel.setInfo(i18n.tr("No RalveVo device"));
			close();
			throw new NoRalveVoDeviceException();
		}
		Logger.printDebug("EMC SCAN: RalveVo device found", DEBUGINFO);
		StatusPanel.setInfo(i18n.tr("Connected"));
	}

	/**
	 * Check if connection still alive
	 * 
	 * @throws Exception
	 */
	public void check() throws Exception {
		Logger.printDebug("CHECK: checking", DEBUGINFO);
		StatusPanel.setInfo(i18n.tr("Checking..."));
		try {
			if (bConnected && bIdentified)
				scan();
			else {
				if (!serial.isOpened())
					try {
						serial.reopen();
					} catch (final SerialException serialException) {
						Logger.printDebug("EMC CHECK: reopening serial failed", DEBUGERROR);
					}
				scan(); // still scanning
				if (bIdentified)
					open();
				else
					serial.reopen();
			}
		} catch (Exception e) {
			Logger.printDebug("CHECK: not found", DEBUGINFO);
			if (serial != null && serial.isOpened())
				try {
					serial.reopen();
				} catch (final SerialException serialException) {
					Logger.printDebug("EMC CHECK: reopening serial failed", DEBUGERROR);
				}
			else
				close();
		}
	}

	/**
	 * Close the connection and reindentify
	 */
	public void reconnect() {
		disconnect();
	}

	/**
	 * Create an parameter cache
	 */
	private void connect() {

		String sIdent = new String();
		// Set before loading parameters; every failure path below resets it through disconnect().
		bConnected = true;
		try {
			sIdent = getIdentString();
		} catch (Exception e) {
			Logger.printDebug("EMC CONNECT falied to get ident string", DEBUGERROR);
			disconnect();
			return; // something went wrong
		}
		MainFrame.get().clear(); // clear the window
		try {
			new ElementHandler(sIdent); // create ElementHandler, this will give
										// us all parameters
		} catch (FileNotFoundException e) {
			Logger.printDebug("EMC CONNECT failed to open config file (not found)", DEBUGERROR);
			// Per instance, the unknown-firmware dialog is shown once, even across repeated
			// connects.
			if (!bErrorAlreadyOccured) {
				Common.showError(i18n.tr("_KEY Unknown Firmware"));
				bErrorAlreadyOccured = true;
			}
			disconnect();
			return; // something went wrong
		} catch (Exception e) {
			Logger.printDebug("EMC CONNECT failed to get parameters", DEBUGERROR);
			disconnect();
			return; // something went wrong
		}
		bootloader = new Bootloader();
		if (Bootloader.isValid())
			Logger.printDebug("EMC bootloader found", DEBUGINFO);
		if (!ElementRepository.get().isUserSettingActive()) {
			Common.showProfileWarning();
		}
	}

	public boolean isBootloaderActive() {
		if (bootloader != null && Bootloader.isValid())
			return true;
		else
			return false;
	}

	/**
	 * "&GO ?" must answer "1". The first 4 bytes are sent as a header, answered "&GO 1". Then come
	 * blocks of getBlockSize: each must answer "1", and the last must answer "2". Example: a
	 * 1000-byte file with 256-byte blocks sends 4, then 256, 256, 256, 228. The link is
	 * disconnected after the transfer on both success and failure; a missing file fails before it.
	 */
	public void updateFW(File file) throws Exception
	{
		int iByte;

		if (!file.exists()) {
			Logger.printDebug("EMC fw read " + file.getName() + " doesn't exist", DEBUGERROR);
			throw new Exception();
		}

		// The whole image is held in memory; its length is cast to int.
		byte[] data = new byte[(int) file.length()];
		bootloader.setCurrentSize(0);

		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int iTotalLen = 0;
			int iRemainingData = 0;
			int iCurrentPos = 0;
			boolean bLastChunk = false;

			// Held for the whole transfer, so no other request can reach the device mid-update.
			lock.lock();
			while ((iByte = in.read()) != -1) {
				data[iTotalLen++] = (byte) (iByte); // read whole file by byte
			}
			iRemainingData = iTotalLen;
			Logger.printDebug("EMC fw read " + file.getName() + " " + iTotalLen + " bytes", DEBUGINFO);
			String sResponse;
			sResponse = parseResponse(serial.dataTransfer("&GO ?"));
			if (!sResponse.equals("1")) {
				Logger.printDebug(
						"EMC UPDATE failed. Wrong response (" + sResponse + ") at " + iTotalLen, DEBUGERROR);
				throw new Exception();
			}
			Logger.printDebug("EMC UPDATE transfer header", DEBUGINFO);
			sResponse = serial.dataTransfer(data, 0, 4);
			iRemainingData -= 4;
			iCurrentPos = 4;
			do {
				// On later passes this re-checks the previous block's raw reply, so every
				// non-final block must answer exactly "&GO 1".
				if (!sResponse.equals("&GO 1")) {
					Logger.printDebug(
							"EMC UPDATE failed. Wrong response (" + sResponse + ") at " + iRemainingData,
							DEBUGERROR);
					throw new Exception();
				}
				int iChunk;
				// A remainder equal to the block size is sent as a full block and flagged as the
				// last one.
				if (iRemainingData <= bootloader.getBlockSize()) {
					iChunk = iRemainingData;
					bLastChunk = true;
				} else
					iChunk = bootloader.getBlockSize();
				Logger.printDebug("EMC UPDATE transfer block @" + iCurrentPos + " of " + iTotalLen + " len:" + iChunk,
						DEBUGINFO);
				sResponse = serial.dataTransfer(data, iCurrentPos, iChunk);
				if (!bLastChunk) {
					if (!parseResponse(sResponse).equals("1")) {
						Logger.printDebug(
								"EMC UPDATE failed. Wrong response (" + sResponse + ") at " + iRemainingData,
								DEBUGERROR);
						throw new Exception();
					}
				}
				if (bLastChunk) {
					if (!parseResponse(sResponse).equals("2")) {
						Logger.printDebug(
								"EMC UPDATE failed. Wrong response (" + sResponse + ") at " + iRemainingData,
								DEBUGERROR);
						throw new Exception();
					}
				}
				// Progress is reported as the number of bytes sent so far.
				bootloader.setCurrentSize(iCurrentPos);
				iCurrentPos += iChunk;
				iRemainingData -= iChunk;
				bootloader.setCurrentSize(iCurrentPos);
			} while (!bLastChunk);
		} catch (Exception e) {
			Logger.printDebug("EMC fw read failed", DEBUGERROR);
			if (in != null)
				in.close();
			if (((ReentrantLock) lock).isHeldByCurrentThread())
				lock.unlock();
			disconnect();
			throw new Exception();
		}
		try {
			in.close();
			lock.unlock();
			disconnect();
		} catch (Exception e) {
		}
	}

	/**
	 * Resets state and the UI only; the serial port stays open, so open() can scan it again.
	 */
	private void disconnect() {
		bConnected = false;
		Bootloader.discard();
		MainFrame.get().clear(); // clear the window
		StatusPanel.setInfo(i18n.tr("Disconnected"));
	}

	/**
	 * Unlike close(), this also releases the serial port.
	 */
	public void shutdown() {
		disconnect();
		serial.close();
	}

	/**
	 * Returns connection state
	 * 
	 * @return true when connected
	 */
	public boolean isConnected() {
		return bConnected;
	}

}
