/*
 * Static UI helpers: a flag for showing hidden items, a sleep, a yes/no string test, screen
 * centering, and modal message dialogs parented to MainFrame and serialized through one lock. Both
 * quit paths dispose the main frame and end the JVM. quitOnDemand does this only after the user
 * confirms, and it shuts down the EmNetComm connection first.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.communication.EmNetComm;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class Common implements Constants {

	private static Lock lock = new ReentrantLock();

	private static boolean bHidden = false;

	public static void showHidden() {
		bHidden = true;
	}

	public static boolean isShowHidden() {
		return bHidden;
	}

	/**
	 * Zero skips the sleep; an interrupt ends the sleep early and is swallowed.
	 */
	public static void Wait(int iMillis) {
		if (iMillis == 0) {
			return;
		}
		try {
			Thread.sleep(iMillis);
		} catch (Exception e) {
		}
	}

	/**
	 * The test ignores case. Besides the listed words, any string containing "1" counts, so "10"
	 * or "v1" is positive while "0" or null is not.
	 */
	public static boolean isPositive(String sValue) {
		if (sValue == null) {
			return false;
		}
		String sLower = sValue.toLowerCase();
		if (sLower.equals("yes") || sLower.equals("on") || sLower.equals("1") || sLower.equals("true")
				|| sLower.equals("activated") || sLower.equals("present") || sLower.contains("1")) {
			return true;
		} else {
			return false;
		}
	}

	public static Point getCenteredCoordinates(Dimension d) {
		Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();

		int iX = (int) d.getWidth();
		int iY = (int) d.getHeight();
		int idX = (int) screensize.getWidth();
		int idY = (int) screensize.getHeight();

		// Example: a 650x480 window on a 1920x1080 screen gives (635, 300). A window larger than
		// the screen gives negative coordinates.
		return new Point((idX - iX) / 2, (idY - iY) / 2);
	}

	public static void showError(String sMessage) {
		// The lock makes dialogs from different threads wait their turn, so these message boxes
		// appear one at a time.
		lock.lock();
		JOptionPane.showMessageDialog(MainFrame.get(), sMessage, Lang.geti18n().tr("Error"),
				JOptionPane.ERROR_MESSAGE,
				new ImageIcon(Ressources.get(RESICONS) + "warning.png"));
		lock.unlock();
	}

	public static void showWarning(String sMessage, String sTitle) {
		lock.lock();
		JOptionPane.showMessageDialog(MainFrame.get(), sMessage, sTitle, JOptionPane.WARNING_MESSAGE,
				new ImageIcon(Ressources.get(RESICONS) + "warning.png"));
		lock.unlock();
	}

	public static void showInfo(String sMessage, String sTitle) {
		lock.lock();
		JOptionPane.showMessageDialog(MainFrame.get(), sMessage, sTitle, JOptionPane.INFORMATION_MESSAGE,
				new ImageIcon(Ressources.get(RESICONS) + "ok.png"));
		lock.unlock();
	}

	public static void showProfileWarning() {
		// showWarning takes the same lock again; ReentrantLock lets the owning thread re-enter, so
		// this call does not block itself.
		lock.lock();
		showWarning(Lang.geti18n().tr("_KEY profile warning"), Lang.geti18n().tr("Wrong Profile"));
		lock.unlock();
	}

	public static void quitOnError(String sText) {
		JOptionPane.showMessageDialog(MainFrame.get(), sText, "Error", JOptionPane.ERROR_MESSAGE,
				new ImageIcon(Ressources.get(RESICONS) + "warning.png"));
		MainFrame.get().dispose();
		System.exit(0);
	}

	public static void quitOnDemand() {

		int iAnswer = JOptionPane.showConfirmDialog(MainFrame.get(), Lang.geti18n().tr("Quit programm?"),
				Lang.geti18n().tr("Quit"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
				new ImageIcon(Ressources.get(RESICONS) + "question.png"));

		if (iAnswer == JOptionPane.YES_OPTION) {
			EmNetComm.get().shutdown();
			MainFrame.get().dispose();
			System.exit(0);
		}
	}

	public static boolean isMac() {
		if (System.getProperty("os.name").equals("Mac OS X")) {
			return true;
		} else {
			return false;
		}
	}
}
