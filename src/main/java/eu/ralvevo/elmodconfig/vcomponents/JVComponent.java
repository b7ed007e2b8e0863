/*
 * Base for every value row. It provides the two setValue overloads subclasses implement, and
 * sizing helpers that derive a column size from the parameter panel's current size. Its add
 * overloads make each child non-opaque, and repaint and setEnabled are passed on to the children.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.ParamPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class JVComponent extends JPanel implements Constants {

	private static final long serialVersionUID = 1L;
	
	public JVComponent() {
	}

	public JVComponent(ElementEntry element) {
	}

	public abstract void setValue(String sValue);
	public abstract void setValue(int iValue);
	
	protected void setRightSize(JComponent component) {
		// Half the panel width at a fixed 43 px height, set only as the preferred size, so layouts
		// may still stretch it.
		Dimension d = ParamPanel.get().getSize();
		d.width *= 50;
		d.width /= 100;
		d.height = 43;
		component.setPreferredSize(d);
	}

	protected void setLeftSize(JComponent component) {
		// Like setRightSize, but minimum and maximum are set too, so the label column keeps its
		// width.
		Dimension d = ParamPanel.get().getSize();
		d.width *= 50;
		d.width /= 100;
		d.height = 43;
		component.setPreferredSize(d);
		component.setMinimumSize(d);
		component.setMaximumSize(d);
	}
	
    public void add(JComponent comp) {
        // Each child is made non-opaque, so the row's background shows through.
        super.add(comp);
        comp.setOpaque(false);
    }
    
    public void add(JComponent comp, int c) {
        super.add(comp, c);
        comp.setOpaque(false);
    }

    public void add(JComponent comp, GridBagConstraints c) {
        super.add(comp, c);
        comp.setOpaque(false);
    }		    
    
    @Override
    public void repaint() {
    	// Children are repainted first, then the row itself.
    	for (int i=0; i<getComponentCount(); i++) {
    		getComponent(i).repaint();
    	}
    	super.repaint();
    }
    
    @Override
    public void setEnabled(boolean bValue) {
    	super.setEnabled(bValue);
    	for (int i=0; i<getComponentCount(); i++) {
    		// The cast requires every direct child to be a JComponent.
    		JComponent component = (JComponent)getComponent(i);
    		component.setEnabled(bValue);
    		// combo boxes nested in a child panel are not reached by the panel's setEnabled
    		for (int j=0; j<component.getComponentCount(); j++) {
    			if (component.getComponent(j) instanceof JComboBox) {
    				component.getComponent(j).setEnabled(bValue);
    			}    			
    		}
    	}
    }
    
}
