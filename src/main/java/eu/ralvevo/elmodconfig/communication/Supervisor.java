/*
 * Runs a daemon thread that loops over a small state machine to keep the device link alive. It
 * builds an EmNetComm, checks it every two seconds and, while connected, refreshes the
 * ElementRepository. Any thread can call refresh() to force a reconnect followed by a check
 * without the wait.
 */
package eu.ralvevo.elmodconfig.communication;

import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Constants;

public class Supervisor extends Thread implements Constants {

	private static final long serialVersionUID = 1L;
	private static final int 	SCANCOM = 0;
	private static final int 	CHECKCOM = 1;
	private static final int	REFRESH = 2;
	private static final int	CHECKCOMIMMEDIATE = 3;

	/**
	 * Static and volatile, so a refresh() call from another thread is seen by the loop on its next
	 * pass.
	 */
	private static volatile int iState = SCANCOM;
	private EmNetComm emNetCom;

	/**
	 * The thread starts as soon as the object is built, and as a daemon it does not keep the JVM
	 * running.
	 */
	public Supervisor() {
		setDaemon(true);
		start();
	}

	public static void refresh() {
		Logger.printDebug("SUPERV refresh request", DEBUGINFO);
		iState = REFRESH;
	}

	public void run() {

		while (true) {
			switch (iState) {
			case SCANCOM:
				try {
					// If construction fails on the first pass, emNetCom is still null, so check()
					// below throws and the state goes back to SCANCOM.
					emNetCom = new EmNetComm();
				} catch (SerialException e) {
				} catch (Exception e) {
					e.getMessage();
				}
				iState = CHECKCOM;
				break;
			case CHECKCOM:
				Common.Wait(2000);
				// A refresh requested during the wait is served first instead of being reset.
				if (iState == REFRESH)
					break;
			// CHECKCOM falls through to here after its wait; REFRESH comes here directly.
			case CHECKCOMIMMEDIATE:
				iState = CHECKCOM;
				try {
					emNetCom.check();
					if (emNetCom.isConnected()) {
						try {
							ElementRepository.get().refresh();
						} catch (Exception e) {
							Logger.printDebug("SV CHECKCOM failed ["+e.getMessage()+"]", DEBUGERROR);
						}
					}
				} catch (Exception e) {
					iState = SCANCOM;
				}
				break;
			case REFRESH:
				if (emNetCom != null && emNetCom.isConnected()) {
					emNetCom.reconnect();
				}
				iState = CHECKCOMIMMEDIATE;
				break;
			default:
				break;
			}
		}

	}
}
