/*
 * Shows a three-part status bar: an info text, a colour-coded connection and edit state, and a
 * data text. The labels are static, so the static setInfo, setData and update reach them from
 * anywhere, and each new panel replaces the labels the previous one filled. The constructor also
 * starts a daemon poller that queues update on the event thread every 100 ms. update derives the
 * state from the network connection, the element repository and the bootloader.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.communication.EmNetComm;
import eu.ralvevo.elmodconfig.elements.ElementRepository;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.xnap.commons.i18n.I18n;

/**
* <b>Status Panel - Anzeigefläche Status Nachrichten<b>
* <p>
*/
public class StatusPanel extends JPanel {
  private static final long serialVersionUID=1L;
  
  /**
   * Assigned only in the constructor, so setInfo, setData and update need a StatusPanel to have
   * been built first; until then these fields are null.
   */
  private static JLabel lblInfo;
  private static JLabel lblStatus;
  private static JLabel lblData;
  
  private static UpdateThread updThread;
  
  //### Konstruktor StatusPanel ##################################################
  public StatusPanel() {
    super();
    setLayout(new GridLayout(1, 3));
    setPreferredSize(new Dimension(640, 15));
    setBorder(BorderFactory.createLineBorder(Color.gray));

    lblInfo=new JLabel("");
    lblInfo.setBorder(BorderFactory.createLineBorder(Color.gray));
    lblInfo.setFont(new Font("SansSerif", Font.PLAIN, 10));
    add(lblInfo);
    
    lblStatus=new JLabel("");
    lblStatus.setBorder(BorderFactory.createLineBorder(Color.gray));
    lblStatus.setFont(new Font("SansSerif", Font.PLAIN, 10));
    // Opaque so that the background colours set in update actually paint; the other two labels
    // stay transparent on the white panel.
    lblStatus.setOpaque(true);
    add(lblStatus);
    
    lblData=new JLabel("");
    lblData.setBorder(BorderFactory.createLineBorder(Color.gray));
    lblData.setFont(new Font("SansSerif", Font.PLAIN, 10));
    add(lblData);

    setBackground(Color.white);
    
    //Start StatusThread
    if (updThread!=null && updThread.isAlive()) updThread.interrupt();
    updThread=new UpdateThread();
  }
  
  //### setInfo - Update für Info Label ##############################################
  public static void setInfo(String strMessage) {
    lblInfo.setText(strMessage);
    lblInfo.repaint();
  }

//### setData - Update für Data Label ##################################################
  public static void setData(String strMessage) {
    lblData.setText(strMessage);
    lblData.repaint();
  }

  //### update - Update für Status Label #########################################################
  public static void update() {
    // Checks run in priority order: no connection or no repository gives a blank white field, then
    // bootloader mode (red), restricted user settings (orange), auto-store (blank), unsaved
    // changes (yellow), otherwise no changes (green). For example, a connected repository with
    // changes, user settings active and no auto-store shows yellow "Temporary changes".
    I18n i18n=Lang.geti18n();

    if (EmNetComm.get()!=null && EmNetComm.get().isConnected()) {
      if (ElementRepository.get()==null) {
        lblStatus.setForeground(Color.black);
        lblStatus.setText("");
        lblStatus.setBackground(Color.white);
        lblStatus.repaint();
      }
      else if (Bootloader.isValid()) {
        // The text is compared first so the poll only rewrites and repaints when the state
        // changes; the blank states are reset on every call.
        if (!lblStatus.getText().equals(i18n.tr("UPDATE MODE ACTIVE"))) { 
          lblStatus.setForeground(Color.white);
          lblStatus.setBackground(Color.red);
          lblStatus.setText(i18n.tr("UPDATE MODE ACTIVE"));
          lblStatus.repaint();
        }
      } 
      else if (!ElementRepository.get().isUserSettingActive()) {
        if (!lblStatus.getText().equals(i18n.tr("Restricted access"))) {
          lblStatus.setForeground(Color.black);
          lblStatus.setText(i18n.tr("Restricted access"));
          lblStatus.setBackground(Color.orange);
          lblStatus.repaint();
        }
      }
      else if (ElementRepository.get().isAutoStore()) {
        lblStatus.setForeground(Color.black);
        lblStatus.setText("");
        lblStatus.setBackground(Color.white);
        lblStatus.repaint();
      }
      else if (ElementRepository.get().isChanged()) {
        if (!lblStatus.getText().equals(i18n.tr("Temporary changes"))) {
          lblStatus.setForeground(Color.black);
          lblStatus.setText(i18n.tr("Temporary changes"));
          lblStatus.setBackground(Color.yellow);
          lblStatus.repaint();
        }
      }
      else {
        if (!lblStatus.getText().equals(i18n.tr("No changes"))) {
          lblStatus.setForeground(Color.black);
          lblStatus.setText(i18n.tr("No changes"));
          lblStatus.setBackground(Color.green);
          lblStatus.repaint();
        }
      }
    }
    else {
      lblStatus.setForeground(Color.black);
      lblStatus.setText("");
      lblStatus.setBackground(Color.white);
      lblStatus.repaint();
    }
  }
  
  //### UpdateThread #################################################################
  private class UpdateThread extends Thread {
    private UpdateThread() {
      // Daemon, so the poller never keeps the JVM running at exit.
      setDaemon(true);
      start();
    }
    
    public void run() {
      try {
        while (true) {
          sleep(100);  //10er pro sec > 600er pro min

          // Either this return or the InterruptedException from sleep ends the loop once a newer
          // panel's constructor interrupts this thread.
          if (isInterrupted()) return;

          // On the event thread, so an exception in update does not end this poller.
          SwingUtilities.invokeLater(StatusPanel::update);
        } //while
      }
      catch (Exception ex) { return; }
    } //run
  } //class UpdateThread 

}
