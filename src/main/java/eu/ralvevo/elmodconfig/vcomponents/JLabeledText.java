/*
 * Shows an element as a label next to a single-line text field. setValue copies the string into
 * the field, turning the "!" marker into "ERROR!" with a red label. The field is non-editable for
 * read-only elements; its action listener does nothing, and the element itself is not stored.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import eu.ralvevo.elmodconfig.elements.ElementEntry;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JLabeledText extends JVComponent implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JTextField text;

	
	public JLabeledText(ElementEntry element) {
		GridBagConstraints c = new GridBagConstraints();
		this.setOpaque(false);
		this.setLayout(new GridBagLayout());
		label = new JLabel(element.getName());
		label.setToolTipText(element.getHelp());
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setLeftSize(label);
		label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 10));
		
		// Hidden elements get an italic label.
		if(element.isHidden()){
			label.setFont(new Font(label.getFont().getFontName(), Font.ITALIC, label.getFont().getSize()));
		}
		
		c.gridx = 0;
		add(label, c);

		text = new JTextField();
		if (element.getAccess().isReadOnly()) {
			text.setEditable(false);
		}
		
		// Monospaced at size 16, keeping the field's current style.
		if(element.isFixedFont()){
			text.setFont(new Font("monospaced", text.getFont().getStyle(), 16));
		}
		
		text.addActionListener(this);
	    this.setRightSize(text);
		text.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		c.gridx = 1;
		add(text, c);
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
	}

	@Override
	public void setValue(String sValue) {
		// "!" is the error marker; any other string resets the label to black.
		if (sValue.equals("!")) {
			label.setForeground(Color.red);
			sValue = "ERROR!";
		} else {
			label.setForeground(Color.black);
		}
		text.setText(sValue);
	}
	
	
	@Override
	public void setValue(int iValue) {
		// Unlike the String overload, the label colour is left unchanged.
		text.setText(Integer.toString(iValue));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
