/*
 * Shows the translated help text as read-only HTML in a fixed-size, scrollable dialog that makes
 * itself visible when constructed.
 */
package eu.ralvevo.elmodconfig.main;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

import org.xnap.commons.i18n.I18n;

public class HelpDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static JDialog me;

	private I18n i18n = Lang.geti18n();

	public HelpDialog()
	{
		me = this;

		setTitle(i18n.tr("RalveVo Configurator Help"));

		setResizable(false);
		setPreferredSize(new Dimension(650, 480));
		setMinimumSize(new Dimension(650, 480));
		JTextPane textPane = new JTextPane();
		textPane.setContentType("text/html");
		textPane.setText(Lang.tr("_KEY Help"));
		textPane.setCaretPosition(0);
		textPane.setEditable(false);
		JScrollPane scrollPane = new JScrollPane(textPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		add(scrollPane);

		setVisible(true);
	}

	/**
	 * Opens a new dialog only when none has been created or the last one is no longer showing, so
	 * repeated clicks don't stack copies.
	 */
	public static void open()
	{
		if ((me == null) || (!me.isShowing())) {
			new HelpDialog();
		}
	}
}
