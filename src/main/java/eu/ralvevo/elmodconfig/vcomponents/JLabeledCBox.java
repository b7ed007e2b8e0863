/*
 * Presents an element as a labelled combo box whose items come from the element's list, with value
 * = item index + offset. setValue checks the incoming value against the item range, colours the
 * label red on bad input and selects the matching item. User selections go back to the element
 * through actionPerformed, which passes the raw selected index.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JLabeledCBox extends JVComponent implements ActionListener {

	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JComboBox cBox;
	private JPanel boxPanel;
	private ElementEntry element;

	public JLabeledCBox(ElementEntry element) {
		GridBagConstraints c = new GridBagConstraints();
		this.element = element;		
		this.setLayout(new GridBagLayout());
		label = new JLabel(element.getName());
		label.setToolTipText(element.getHelp());
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setLeftSize(label);
		label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 10));
		
		if(element.isHidden()){
			label.setFont(new Font(label.getFont().getFontName(), Font.ITALIC, label.getFont().getSize()));
		}
		
		c.gridx = 0;
		add(label, c);

		boxPanel = new JPanel();
		this.setRightSize(boxPanel);
		boxPanel.setLayout(new BorderLayout());
		// The item count also bounds the accepted values in setValue.
		cBox = new JComboBox(element.getList());
		cBox.setOpaque(false);
		cBox.setBackground(Color.white);
		
		if(element.getAccess().isReadOnly())
		{
			cBox.setEditable(false);
		}
		
		// Registered before any setValue call, so a programmatic selection change in setValue can
		// also fire actionPerformed and reach element.action.
		cBox.addActionListener(this);
		boxPanel.add(cBox, BorderLayout.WEST);
		cBox.setBorder(BorderFactory.createEmptyBorder(5,0,5,0));
		c.gridx = 1;
		add(boxPanel, c);
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
	}

	@Override
	public void setValue(String sValue) {
		// Defaults to the offset so every fallback selects index 0; e.g. offset 1 with 4 items:
		// "3" selects index 2, while "5" (5-1=4 is not below 4) and "x" both turn the label red
		// and select index 0.
		int iValue = element.getOffset();
		try {
			iValue = Integer.parseInt(sValue);
			if ((iValue - element.getOffset() < 0) || (iValue - element.getOffset()  >= cBox.getItemCount())) {
				label.setForeground(Color.red);
				iValue = element.getOffset();
			} else {
				label.setForeground(Color.black);
			}
		} catch (NumberFormatException e) {
			label.setForeground(Color.red);
		}
		// The list must be non-empty, as setSelectedIndex(0) on an empty box throws
		// IllegalArgumentException.
		cBox.setSelectedIndex(iValue - element.getOffset());
	}

	@Override
	public void setValue(int iValue) {
		// Checked and flagged as the String overload does.
		setValue(Integer.toString(iValue));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		JComboBox source = (JComboBox) e.getSource();
		Logger.printDebug("CBOX ACTION [" + element.getName() + "/" + source.getSelectedIndex() +"]", DEBUGINFO);		
		// Sends the index as is; no offset is added back.
		element.action(source.getSelectedIndex());
	}
}
