/*
 * Guides a firmware update: the user confirms two warnings and picks an .enc file, then a
 * non-modal dialog shows a progress bar while the file is sent to the device. Two daemon threads
 * share the dialog. ProgressThread shows it, polls the bootloader's transferred size every 100 ms
 * and disposes it. UpdateThread performs the transfer, reports the result, then interrupts and
 * joins ProgressThread. If either warning is declined or no file is chosen, the constructor
 * returns early and nothing is shown or started.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.communication.EmNetComm;
import eu.ralvevo.elmodconfig.logger.Logger;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.filechooser.FileFilter;

import org.xnap.commons.i18n.I18n;

public class UpdateDialog extends JDialog implements Constants {
  private static final long serialVersionUID=1L;
  
  private File updFile;
  private ProgressThread progressThread;

  private JProgressBar progressBar;
  
  /**
   * Field initializers run before the constructor body, so this is ready when showWarnings uses
   * it.
   */
  private I18n i18n=Lang.geti18n();
  
  //### Konstruktor UpdateDialog #################################################
  public UpdateDialog() {
    super(MainFrame.get(), Lang.geti18n().tr("Programming"), false);
    
    if (!showWarnings()) return;

    updFile=getFile();
    // A null result means the chooser was cancelled; getFile has already informed the user, so the
    // constructor just stops.
    if (updFile==null) return;
    
    // The maximum is the file's byte count, on the same scale as the bootloader's current size;
    // e.g. a 65536-byte file fills the bar when 65536 bytes are reported.
    progressBar=new JProgressBar(0, (int)updFile.length());
    progressBar.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    
    setLayout(new BorderLayout());

    add("Center", progressBar);
 
    // The close button does nothing, so the dialog stays until ProgressThread disposes it.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    setResizable(false);
    
    setSize(300, 75);
    setLocationRelativeTo(MainFrame.get());

    //Threads starten
    progressThread=new ProgressThread();
    new UpdateThread();
  }

  //### Update Programmierbalken ##############################################
  private void update() {
    progressBar.setValue(Bootloader.get().getCurrentSize());
  }

  //### Warnungen ausgeben ###############################################
  private boolean showWarnings() {
    int iAnswer=JOptionPane.showConfirmDialog(MainFrame.get(), i18n.tr("_KEY FWUpdate1"), null, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(Ressources.get(RESICONS)+"question.png"));
    if (iAnswer!=JOptionPane.YES_OPTION) {
      Common.showInfo(i18n.tr("Update aborted. Please restart the RalveVo module"), null);
      Logger.printDebug("UPDDIALOG showWarnings: aborted", DEBUGINFO);
      return false;
    }
    
    iAnswer=JOptionPane.showConfirmDialog(MainFrame.get(), i18n.tr("_KEY FWUpdate2"), null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, new ImageIcon(Ressources.get(RESICONS)+"warning.png"));
    if (iAnswer!=JOptionPane.OK_OPTION) {
      Common.showInfo(i18n.tr("Update aborted. Please restart the RalveVo module"), null);
      Logger.printDebug("UPDDIALOG showWarnings: aborted", DEBUGINFO);
      return false;
    }
    
    Logger.printDebug("UPDDIALOG showWarnings: approved", DEBUGINFO);
    return true;
  }
  
  //### Datei öffnen ###############################################
  private File getFile() {
    // The start folder is the firmware resource folder plus the target ID; mkdir creates only that
    // last level and just returns false if it already exists.
    File filHome=new File(Ressources.get(RESFIRMWARE)+Bootloader.get().getTargetID()+"/");
    filHome.mkdir();
    JFileChooser fc=new JFileChooser();
    FileFilter_enc filter=new FileFilter_enc();   
    fc.setFileFilter(filter);
    fc.setCurrentDirectory(filHome);
    int returnVal=fc.showOpenDialog(MainFrame.get());
    if (returnVal==JFileChooser.APPROVE_OPTION) {
      File file=fc.getSelectedFile();
      Logger.printDebug("UPDDIALOG openFile ["+file.getName()+"]", DEBUGINFO);
      return file;
    }
    
    Common.showInfo(i18n.tr("Update aborted. Please restart the RalveVo module"), null);
    Logger.printDebug("UPDDIALOG openFile: aborted", DEBUGINFO);
    return null;
  }

  //### Filter für enc File Extension ###############################################
  private class FileFilter_enc extends FileFilter {
    public boolean accept(File f) {
      // Directories are accepted so the user can browse; file names must end in ".enc", and the
      // match is case-sensitive.
      if (f.isDirectory()) return true;
      if (f.getName().endsWith(".enc")) return true;
      return false;
    }
     
    public String getDescription() {
      return "Firmware file";
    }
  }
  
  //### UpdateThread #################################################################
  private class UpdateThread extends Thread {
    private UpdateThread() {
      setDaemon(true);
      start();
    }
    
    public void run() {
      try {
        EmNetComm.get().updateFW(updFile);
        Common.showInfo(i18n.tr("Firmware update successful!"), "Update");
        Logger.printDebug("UPDTHREAD successful", DEBUGINFO);
      }
      catch (Exception ex) {
        Common.showError(i18n.tr("Firmware update failed!"));
        Logger.printDebug("UPDTHREAD failed", DEBUGERROR);
      }
      finally {
        if (progressThread!=null) {
          progressThread.interrupt();
          // Joining waits until the progress dialog is hidden and disposed before this thread logs
          // its end.
          try { progressThread.join(); } catch (Exception ex2) {}
        }
        Logger.printDebug("UPDTHREAD terminated", DEBUGINFO);
      } 
    } //run
  } //class UpdateThread 

  //### ProgressThread #################################################################
  private class ProgressThread extends Thread {
    private ProgressThread() {
      setDaemon(true);
      start();
    }
    
    public void run() {
      UpdateDialog.this.setVisible(true);
      
      try {
        // Ends by itself once the bootloader is no longer valid, or early when UpdateThread
        // interrupts the sleep.
        while (Bootloader.isValid()) {
          update();
          sleep(100);  // 10x/sec
        }
      } catch (InterruptedException ex) {}

      UpdateDialog.this.setVisible(false);
      UpdateDialog.this.dispose();

      Logger.printDebug("PROGTHREAD terminated", DEBUGINFO);
    } //run
  } //class ProgressThread 
}
