/*
 * Shows an element as a display-only gauge: a right-aligned label, a disabled slider spanning the
 * element's min..max, and a bold label with the current number. setValue checks and clamps the
 * input, then moves the slider. The slider's change listener updates the number label and forwards
 * the value to the element once it is settled. The right and middle column widths are resized here
 * to 10% and 37% of the parameter panel's width.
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

public class JLabeledGauge extends JVComponent implements ChangeListener {

	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JLabel value;
	private JSlider slider;
	private ElementEntry element;

	public JLabeledGauge(ElementEntry element) {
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
		
		// The slider starts at min, whatever the element currently holds.
		slider = new JSlider(element.getMin(), element.getMax(), element.getMin());		
		slider.addChangeListener(this);
		slider.setBackground(Color.white);
		// Tick labels: min unless it is 0, zero only when the range straddles it, and max always;
		// e.g. -10..10 gives -10, 0, 10, while 0..100 gives only 100.
		Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
		if (element.getMin() != 0) {
			JLabel label = new JLabel("" + element.getMin());
			label.setFont(new Font("Dialog", Font.PLAIN, 9));
			table.put(element.getMin(), label);
		}
		if ((element.getMin() < 0) && (element.getMax() > 0)) {
			JLabel label = new JLabel("0");
			label.setFont(new Font("Dialog", Font.PLAIN, 9));
			table.put(0, label);
		}
		JLabel label = new JLabel("" + element.getMax());
		label.setFont(new Font("Dialog", Font.PLAIN, 9));
		table.put(element.getMax(), label);
		slider.setLabelTable(table);
		slider.setPaintLabels(true);
		slider.setSnapToTicks(false);
		slider.setPaintTicks(true);
		this.setMiddleSize(slider);
		c.gridx++;
		add(slider, c);

		// Starts from the element's string value, not the slider's min, until the first settled
		// change event rewrites it.
		value = new JLabel(element.getStringValue());
		value.setHorizontalAlignment(SwingConstants.RIGHT);
		value.setFont(new Font("Dialog", Font.BOLD, 14));
		value.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 25));
		this.setRightSize(value);
		c.gridx++;
		add(value, c);
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 15, Color.lightGray));
		
		// Disabled, so the slider moves only through setValue.
		slider.setEnabled(false);
	}
	
	@Override
	public void setValue(String sValue) {
		// Out-of-range or unparsable input falls back to min with a red label; e.g. range 0..100:
		// "150" and "abc" both give 0, while "40" gives 40 in black.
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
		// A changed slider value fires stateChanged, which rewrites the number label and calls
		// element.action.
		slider.setValue(iValue);
	}

	@Override
	public void setValue(int iValue) {
		// Same range check as the String overload.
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
		// Both the text and the element update wait until the value is settled.
		if (!source.getValueIsAdjusting()) {
			value.setText(Integer.toString(source.getValue()));
			element.action(source.getValue());
		}
	}

	@Override
	protected void setRightSize(JComponent component) {
		// Multiplying before dividing keeps integer precision; a panel 805 wide gives 8050/100 =
		// 80 px, with a fixed height of 43.
		Dimension d = ParamPanel.get().getSize();		
		d.width *= 10;
		d.width /= 100;
		d.height = 43;
		component.setPreferredSize(d);
	}
	
	/**
	 * 37% of the panel width, e.g. 800 gives 296; with the 50% label column, the row takes 97% of
	 * the width.
	 */
	protected void setMiddleSize(JComponent component) {
		Dimension d = ParamPanel.get().getSize();		
		d.width *= 37;
		d.width /= 100;
		d.height = 43;
		component.setPreferredSize(d);
	}
	
}
