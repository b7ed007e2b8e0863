/*
 * Shows an element as an editable slider row: a label, a slider over min..max, and a bold label
 * with the current number. setValue validates and clamps incoming values before moving the slider.
 * While dragging, the number label follows every change, but the element gets the value only when
 * the drag settles. Column widths are overridden to 10% right and 37% middle of the parameter
 * panel.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.main.ParamPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JLabeledSlider extends JVComponent implements ChangeListener {

	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JLabel value;
	private JSlider slider;
	private ElementEntry element;

	
	public JLabeledSlider(ElementEntry element) {
		GridBagConstraints c = new GridBagConstraints();		
		this.element = element;
		this.setLayout(new GridBagLayout());
		this.label = new JLabel(element.getName());
		this.label.setToolTipText(element.getHelp());
		this.label.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setLeftSize(this.label);
		this.label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 10));		
		
		if(element.isHidden()){
			this.label.setFont(new Font(this.label.getFont().getFontName(), Font.ITALIC, this.label.getFont().getSize()));
		}
		
		c.gridx = 0;
		add(this.label, c);		
		
		slider = new JSlider(element.getMin(), element.getMax(), element.getMin());
		slider.addChangeListener(this);
		slider.setBackground(Color.white);
		Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
		// Unlike the gauge, the min label is always shown, including when min is 0; e.g. 0..255
		// labels 0 and 255.
		JLabel label = new JLabel("" + element.getMin());
		label.setFont(new Font("Dialog", Font.PLAIN, 9));
		table.put(element.getMin(), label);
		// Zero is added only when it lies strictly inside the range, e.g. -5..5 gives -5, 0, 5.
		if ((element.getMin() < 0) && (element.getMax() > 0)) {
			label = new JLabel("0");
			label.setFont(new Font("Dialog", Font.PLAIN, 9));
			table.put(0, label);
		}
		label = new JLabel("" + element.getMax());
		label.setFont(new Font("Dialog", Font.PLAIN, 9));
		table.put(element.getMax(), label);		
		slider.setLabelTable(table);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(false);
		slider.setPaintTicks(true);
		this.setMiddleSize(slider);
		c.gridx++;
		add(slider, c);
		
		// Initial text comes from the element, while the slider itself sits at min.
		value = new JLabel(element.getStringValue());
		value.setHorizontalAlignment(SwingConstants.RIGHT);
		value.setFont(new Font("Dialog", Font.BOLD, 14));
		value.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 25));
		this.setRightSize(value);
		c.gridx++;
		add(value, c);
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 15, Color.lightGray));
	}
	
	@Override
	public void setValue(String sValue) {
		// Bad or out-of-range input falls back to min and turns the label red; e.g. range 1..8
		// with "9" or "" gives 1.
		int iValue = element.getMin();
		try {
			iValue = Integer.parseInt(sValue);
			if ((iValue < element.getMin()) || (iValue > element.getMax())) {
				label.setForeground(Color.red);
				iValue = element.getMin();
			} else {
				label.setForeground(Color.black);
			}
		} catch (NumberFormatException e) {
			label.setForeground(Color.red);
		}
		slider.setValue(iValue);
	}
	
	
	@Override
	public void setValue(int iValue) {
		// Same clamping as the String overload, for values already parsed.
		if ((iValue < element.getMin()) || (iValue > element.getMax())) {
			label.setForeground(Color.red);
			iValue = element.getMin();
		} else {
			label.setForeground(Color.black);
		}
		slider.setValue(iValue);
	}	

	@Override
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider) e.getSource();
		// The text is updated on every event so it tracks the knob mid-drag.
		value.setText(Integer.toString(source.getValue()));
		// The element receives one value per drag, not every intermediate one.
		if (!source.getValueIsAdjusting()) {
			element.action(source.getValue());
		}
	}

	@Override
	protected void setRightSize(JComponent component) {
		// 10% of the panel width, e.g. 800 gives 80 px, height 43.
		Dimension d = ParamPanel.get().getSize();		
		d.width *= 10;
		d.width /= 100;
		d.height = 43;
		component.setPreferredSize(d);
	}
	
	protected void setMiddleSize(JComponent component) {
		// 37% of the panel width, e.g. 800 gives 296 px, height 43.
		Dimension d = ParamPanel.get().getSize();		
		d.width *= 37;
		d.width /= 100;
		d.height = 43;
		component.setPreferredSize(d);
	}
}
