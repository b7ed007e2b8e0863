/*
 * Builds a one-column panel with three language buttons, a nearly invisible text field and a close
 * button, meant to sit in a JDialog. Clicking a button or leaving the text field disposes that
 * dialog, and the chosen value stays in a static field that getParam returns once the dialog is
 * gone.
 */
package eu.ralvevo.elmodconfig.splash;

import eu.ralvevo.elmodconfig.main.Lang;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.xnap.commons.i18n.I18n;

/**
 * Class Menu
 * Provides a menu dialog to choose a start parameter.
 *
 */
public class Menu  extends JPanel implements ActionListener, FocusListener
{	
	private static final long serialVersionUID = 1L;

	/**
	 * Static and initially empty, so getParam returns "" if nothing was chosen, and a value from
	 * an earlier Menu carries over.
	 */
	private static String sParam = "";

	public Menu()
	{
		I18n i18n =Lang.geti18n();
		setLayout(new GridLayout(0, 1));
		
		JButton button = new JButton(i18n.tr("run english"));
		button.setActionCommand("en");
		button.addActionListener(this);
		add(button);
		
		button = new JButton(i18n.tr("run german"));
		button.setActionCommand("de");
		button.addActionListener(this);
		add(button);
		
		button = new JButton(i18n.tr("run french"));
		button.setActionCommand("fr");
		button.addActionListener(this);
		add(button);
		
		JTextField txtField = new JTextField();
		txtField.addFocusListener(this);
		txtField.setOpaque(false);
		txtField.setBorder(null);
		txtField.setHorizontalAlignment(JTextField.CENTER);
		txtField.setCaretColor(new Color(220, 220, 220));
		txtField.setForeground(Color.LIGHT_GRAY);
		add(txtField);
		
		button = new JButton(i18n.tr("close"));
		button.setActionCommand("close");
		button.addActionListener(this);
		add(button);	
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The close button reaches here too but leaves sParam as it was.
		JButton btn = (JButton) e.getSource();
		String sCmd = btn.getActionCommand();
		if (sCmd.equals("en") || sCmd.equals("de") || sCmd.equals("fr") )
		{
			sParam = sCmd;
		}
		((JDialog)SwingUtilities.getRoot(this)).dispose();
	}

	@Override
	public void focusGained(FocusEvent e)
	{		
	}

	@Override
	public void focusLost(FocusEvent e)
	{		
		JTextField txtField = (JTextField) e.getSource();
		// Whatever is typed, even empty text, replaces the parameter.
		sParam = txtField.getText();
		((JDialog)SwingUtilities.getRoot(this)).dispose();
	}
	
	public static String getParam()
	{
		return sParam;
	}
}
