/*
 * Builds a full-width heading row for a separator element: a centred, bold 14-point label pinned
 * to the parameter panel's width and 43 px high. It holds no value, so both setValue overloads and
 * actionPerformed ignore their input.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import eu.ralvevo.elmodconfig.elements.ElementSeparator;
import eu.ralvevo.elmodconfig.main.ParamPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class JSeparatorText  extends JVComponent implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	private JLabel label;
	
	public JSeparatorText(ElementSeparator element ) {
		this.setOpaque(false);
		this.setLayout(new GridLayout(1, 1));		
		label = new JLabel(element.getName());
		label.setFont(new Font("SansSerif", Font.BOLD, 14));
		label.setToolTipText(element.getHelp());
		label.setHorizontalAlignment(SwingConstants.CENTER);
		
		if(element.isHidden()){
			// This font replaces the style with italic alone, so hidden separators lose the bold.
			label.setFont(new Font(label.getFont().getFontName(), Font.ITALIC, label.getFont().getSize()));
		}
		
		// Preferred, minimum and maximum size are all set, so layouts cannot resize the row.
		Dimension d = ParamPanel.get().getSize();		
		d.height = 43;		
		this.setPreferredSize(d);
		this.setMinimumSize(d);
		this.setMaximumSize(d);
		
		this.add(label);		
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
	}
	
	@Override
	public void setValue(String sValue) {
	}
	
	
	@Override
	public void setValue(int iValue) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {		
	}

}
