/*
 * Builds an empty row that keeps the left column's width and the 43 px height, used by JNodePanel
 * to fill unused rows. It takes no value, so setValue does nothing.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class JSpaceHolder extends JVComponent {

	private static final long serialVersionUID = 1L;
	private JLabel label;

	
	public JSpaceHolder() {
		GridBagConstraints c = new GridBagConstraints();
		this.setLayout(new GridBagLayout());
		label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setLeftSize(label);
		this.setOpaque(false);
		this.add(label, c);		    
	}

	@Override
	public void setValue(String sValue) {
		
	}
	
	
	@Override
	public void setValue(int iValue) {
		
	}

}
