/*
 * Builds the row of main-window buttons and routes their clicks to profile loading and saving, to
 * storing parameters or starting a firmware update, and to help, about and quit. Each button is
 * identified by its component name, which both actionPerformed and update compare against. A
 * daemon thread calls update on the event thread every 100 ms, so button state follows the
 * EmNetComm connection and bootloader status without explicit notification. The static get returns
 * the panel constructed last.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.communication.EmNetComm;
import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.profile.Profile;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.xnap.commons.i18n.I18n;

public class CtrlPanel extends JPanel implements ActionListener, Constants {

	private static final long serialVersionUID = 1L;

	/**
	 * Set in the constructor; refers to the most recently built panel.
	 */
	static CtrlPanel me;

	/**
	 * Static so that a new panel can stop the poller of the panel it replaces.
	 */
	private static UpdateThread updThread;

	private I18n i18n = Lang.geti18n();

	public CtrlPanel() {

		me = this;

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// All buttons share one row. weightx is 2 for Load, Save, Store and Help, with Save and
		// Store inheriting it, and 1 for About and Quit, so each of the first four gets twice the
		// share of extra width.
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.weightx = 2;
		JButton button = new JButton(i18n.tr("Load profile"));
		// update and actionPerformed match on this name, not on the translated label, so it must
		// stay the same across languages.
		button.setName("Load");
		button.setEnabled(true);
		button.addActionListener(this);
		add(button, c);

		c.gridx++;
		button = new JButton(i18n.tr("Save profile"));
		button.setName("Save");
		button.addActionListener(this);
		add(button, c);

		c.gridx++;
		button = new JButton(i18n.tr("Store"));
		button.setName("Store");
		button.addActionListener(this);
		add(button, c);

		c.gridx++;
		c.weightx = 2;
		button = new JButton(i18n.tr("Help"));
		button.setName("Help");
		button.addActionListener(this);
		add(button, c);

		c.gridx++;
		c.weightx = 1;
		button = new JButton(i18n.tr("About"));
		button.setName("About");
		button.addActionListener(this);
		add(button, c);

		c.gridx++;
		button = new JButton(i18n.tr("Quit"));
		button.setName("Quit");
		button.addActionListener(this);
		add(button, c);

		// Stops the previous panel's poller before starting a new one, so only one thread keeps
		// updating buttons.
		if ((updThread != null) && (updThread.isAlive())) {
			updThread.interrupt();
		}
		updThread = new UpdateThread();
	}

	public static CtrlPanel get() {
		return me;
	}

	/**
	 * Help, About and Quit are never touched. With no connection, the other buttons are disabled.
	 * In bootloader mode, Store becomes an enabled red Update button, and Load and Save are
	 * disabled and hidden under auto-store. In normal mode, Store gets its label back and is
	 * hidden under auto-store, and all three buttons are enabled.
	 */
	public void update() {

		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof JButton) {
				JButton button = (JButton) getComponent(i);
				if (!button.getName().equals("Quit") && !button.getName().equals("Help")
						&& !button.getName().equals("About")) {
					if ((EmNetComm.get() != null) && (EmNetComm.get().isConnected())) {
						if (EmNetComm.get().isBootloaderActive()) {
							if (button.getName().equals("Store")) {
								button.setEnabled(true);
								button.setText(i18n.tr("Update"));
								button.setForeground(Color.red);
								button.setVisible(true);
							} else {
								if (ElementRepository.get().isAutoStore()) {
									button.setVisible(false);
								} else {
									button.setVisible(true);
								}
								button.setEnabled(false);
							}
						} else {
							if (button.getName().equals("Store")) {
								button.setText(i18n.tr("Store"));
								button.setForeground(Color.black);
								if (ElementRepository.get().isAutoStore()) {
									button.setVisible(false);
								} else {
									button.setVisible(true);
								}
							}
							button.setEnabled(true);
						}
					} else {
						button.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * Dispatches on the clicked button's name. The source is cast to JButton because every
	 * listener registered here sits on one.
	 */
	public void actionPerformed(ActionEvent e) {

		JButton clickedButton = (JButton) e.getSource();

		if (clickedButton.getName().equals("Load")) {
			// Creates the profile folder for the current repository ident if needed, so the
			// chooser opens there.
			File dir = new File(Ressources.get(RESPROFILES) + ElementRepository.get().getIdent() + "/");
			dir.mkdir();
			Logger.printDebug("CTRLPAN LOAD", DEBUGINFO);
			JFileChooser fc = new JFileChooser();
			FileFilter_xml filter = new FileFilter_xml();
			fc.setFileFilter(filter);
			fc.setCurrentDirectory(dir);
			int returnVal = fc.showOpenDialog(MainFrame.get());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				Logger.printDebug("CTRLPAN LOAD file [" + file.getName() + "]", DEBUGINFO);
				Profile profile = new Profile(file.getAbsolutePath());
				profile.load();
			}
		} else if (clickedButton.getName().equals("Save")) {
			boolean bCtrlPressed = false;
			// Holding Ctrl, Meta or Alt while clicking makes the save pass false instead of true.
			if ((e.getModifiers() & (InputEvent.CTRL_MASK | InputEvent.META_MASK | InputEvent.ALT_MASK)) != 0) {
				bCtrlPressed = true;
			}
			File dir = new File(Ressources.get(RESPROFILES) + ElementRepository.get().getIdent() + "/");
			dir.mkdir();
			Logger.printDebug("CTRLPAN SAVE", DEBUGINFO);
			JFileChooser fc = new JFileChooser();
			FileFilter_xml filter = new FileFilter_xml();
			fc.setFileFilter(filter);
			fc.setCurrentDirectory(dir);
			int returnVal = fc.showSaveDialog(MainFrame.get());
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				Logger.printDebug("CTRLPAN SAVE file [" + file.getName() + "]", DEBUGINFO);
				// Appends the extension when it is missing, so "test" becomes "test.xml". The
				// check ignores case, so "Test.XML" is kept as is.
				if (!(file.getName().toLowerCase().endsWith(".xml"))) {
					file = new File(file.getAbsolutePath() + ".xml");
				}
				if (bCtrlPressed) {
					Profile profile = new Profile(file.getAbsolutePath());
					profile.save(false);
				} else {
					Profile profile = new Profile(file.getAbsolutePath());
					profile.save(true);
				}
			}
		} else if (clickedButton.getName().equals("Store")) {
			// With the bootloader active, this button acts as Update and opens the update dialog
			// instead of storing.
			if (EmNetComm.get().isBootloaderActive()) {
				new UpdateDialog();
			} else {
				int iAnswer = JOptionPane.showConfirmDialog(MainFrame.get(),
						i18n.tr("Store all parameters permanently?"), null, JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						new ImageIcon(Ressources.get(RESICONS) + "question.png"));
				Logger.printDebug("CTRLPAN STORE", DEBUGINFO);
				if (iAnswer == JOptionPane.YES_OPTION) {
					// After storing, the connection is re-established before the confirmation
					// appears.
					EmNetComm.storeData();
					EmNetComm.get().reconnect();
					JOptionPane.showMessageDialog(MainFrame.get(), i18n.tr("Parameters stored!"), "",
							JOptionPane.INFORMATION_MESSAGE,
							new ImageIcon(Ressources.get(RESICONS) + "ok.png"));
				}
			}
		} else if (clickedButton.getName().equals("Refresh")) {
			Logger.printDebug("CTRLPAN REFRESH", DEBUGINFO);
			EmNetComm.get().reconnect();
		} else if (clickedButton.getName().equals("Help")) {
			Logger.printDebug("CTRLPAN HELP", DEBUGINFO);
			HelpDialog.open();
		} else if (clickedButton.getName().equals("About")) {
			Logger.printDebug("CTRLPAN ABOUT", DEBUGINFO);
			JOptionPane.showMessageDialog(MainFrame.get(),
					i18n.tr("_KEY License").replace("$VER$", VERSION), i18n.tr("About"),
					JOptionPane.INFORMATION_MESSAGE,
					new ImageIcon(Ressources.get(RESICONS) + "warning.png"));
		} else if (clickedButton.getName().equals("Quit")) {
			Logger.printDebug("CTRLPAN QUIT", DEBUGINFO);
			Common.quitOnDemand();
		}
	}

	/**
	 * The constructor marks the thread as a daemon and starts it, so the thread never keeps the
	 * JVM running.
	 */
	private class UpdateThread extends Thread {

		private UpdateThread() {
			setDaemon(true);
			start();
		}

		public void run() {

			try {
				while (true) {
					Thread.sleep(100);
					// An interrupt during sleep throws and is caught below, so either path ends
					// the loop. The buttons are updated on the event thread.
					if (isInterrupted()) {
						return;
					}
					SwingUtilities.invokeLater(CtrlPanel.this::update);
				}
			} catch (Exception e) {
			}
		}
	}

	private class FileFilter_xml extends FileFilter {

		/**
		 * Directories are accepted so the user can browse into them. The name test is
		 * case-sensitive, so "a.XML" is not listed.
		 */
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}
			if (f.getName().endsWith(".xml")) {
				return true;
			}
			return false;
		}

		public String getDescription() {
			return "Configurator file";
		}
	}
}
