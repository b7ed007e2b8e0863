/*
 * Stacks value rows in one GridBag column, seeded with 11 placeholders so a node always spans at
 * least 11 rows. Each add removes the leading placeholder, if any, and places the component in the
 * next row, counting from row 0.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import eu.ralvevo.elmodconfig.elements.ElementNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class JNodePanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private GridBagConstraints c = new GridBagConstraints();

	public JNodePanel(ElementNode element) {
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL; 
		c.anchor = GridBagConstraints.NORTH;
		this.setOpaque(false);
		this.setLayout(new GridBagLayout());		
		// fill the rows with placeholders, replaced one by one as components are added
		for (int i=0; i<11; i++) {
			c.gridy = i;
			this.add(new JSpaceHolder(), c);
		}
		// Reset so the first real component lands in row 0, replacing the placeholder removed from
		// index 0.
		c.gridy  = 0;
	}

	public void add(JVComponent comp) {
		// After the 11th add, index 0 holds a real component, so nothing more is removed.
		if (this.getComponent(0) instanceof JSpaceHolder) {
			this.remove(0);
		}		
		comp.setOpaque(false);
		this.add(comp, c);
		c.gridy++;
	}	
}
