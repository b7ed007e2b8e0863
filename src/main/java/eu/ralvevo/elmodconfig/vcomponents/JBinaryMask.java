/*
 * Shows an integer element as a row of bits. A writable element gets one momentary button per bit:
 * pressing it sets that bit in the element's value and releasing it clears the bit again. A
 * read-only element gets a text field that lists each bit as its 1-based number when set, or "-"
 * when clear. The constructor picks one layout from the element's access, and setValue writes only
 * in the read-only case.
 */
package eu.ralvevo.elmodconfig.vcomponents;

import eu.ralvevo.elmodconfig.elements.ElementEntry;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JBinaryMask extends JVComponent implements ActionListener, MouseListener {

	private static final long serialVersionUID = 1L;
	private JLabel label;
	private JTextField text;
	/**
	 * Bit count read from the element; it bounds the button loop and both rendering loops in
	 * setValue.
	 */
	private int iLength = 0;
	private ElementEntry element;
	
	public JBinaryMask(ElementEntry element) {
		this.element = element;		
		GridBagConstraints c = new GridBagConstraints();
		this.setOpaque(false);
		this.setLayout(new GridBagLayout());
		label = new JLabel(element.getName());
		label.setToolTipText(element.getHelp());
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setLeftSize(label);
		label.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 10));
		if (element.isHidden()) {
			label.setFont(new Font(label.getFont().getFontName(), Font.ITALIC, label.getFont().getSize()));
		}
		c.gridx = 0;
		add(label, c);

		iLength = element.getLength();
		if (!element.getAccess().isReadOnly()) {
			JPanel panel = new JPanel();
			// With a label list, only entries other than "--" are counted, so the grid has one
			// column per visible button plus one spare; e.g. list {"A","--","C"} with length 3
			// gives iFields 2 and a 1x3 grid. The list must hold at least iLength entries, since
			// it is indexed up to iLength-1.
			int iFields = 0;
			if ((element.getList() == null) || (element.getList().length == 0)) {
				iFields = iLength;
			} else {
				// "--" marks an unused bit that gets no button
				for (int i=1; i <= iLength; i++) {
					if (!element.getList()[i-1].equals("--")) {
						iFields++;						
					}
				}
			}
			panel.setLayout(new GridLayout(1, (iFields+1)));
			c.gridx = 1;
			this.add(panel, c);
			this.setRightSize(panel);
			// Every bit gets a listening button, but buttons labelled "--" are never added to the
			// panel, so those bits cannot be pressed.
			for (int i=1; i <= iLength; i++) {
				JButton button = new JButton();
				if ((element.getList() == null) || (element.getList().length == 0)) {
					button.setText("" + i);
				} else {
					button.setText(element.getList()[i-1]);
				}
				button.setMargin(new Insets(0,0,0,0));
				button.setFocusable(false);
				// The action command carries the 1-based bit number; the mouse handlers subtract
				// one to get the shift.
				button.setActionCommand("" + i);
				// A mouse listener rather than an action listener, so press and release arrive
				// separately and the bit stays set only while held.
				button.addMouseListener(this);
				if ((element.getList() == null) || (element.getList().length == 0)) {
					panel.add(button);
				} else if (!element.getList()[i-1].equals("--")) {
					panel.add(button);					
				}
			}
			// Fills the spare grid column reserved by iFields+1.
			panel.add(new JLabel());
		} else {
			// Read-only rows only: this is the sole place text is created, so it stays null for
			// writable rows.
			text = new JTextField();
			text.setEditable(false);
			text.addActionListener(this);
		    this.setRightSize(text);			
			text.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			c.gridx = 1;
			add(text, c);
		}		
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.lightGray));
	}

	@Override
	public void setValue(String sValue) {
		// "!" is an error marker; it becomes "ERROR!", which then fails parseInt and lands in the
		// catch, so both paths end red. Otherwise bits render from bit 0 up; e.g. "5" with length
		// 4 gives "1 - 3 - ".
		int iValue = 0;
		try {
			if (sValue.equals("!")) {
				label.setForeground(Color.red);
				sValue = "ERROR!";
			} else {
				label.setForeground(Color.black);
			}
			iValue = Integer.parseInt(sValue);
		} catch (NumberFormatException e) {
			sValue = "ERROR!";
			label.setForeground(Color.red);			
		}
		if (!sValue.equals("ERROR!")) {
			sValue = "";
			for (int i=0; i<iLength; i++) {
				if ((iValue &(1<<i)) != 0) {
					sValue += (i+1) + " ";
				}else {
					sValue += "- ";
				}
			}
		}
		// Guard needed because text is null in writable rows.
		if (element.getAccess().isReadOnly()) {
			text.setText(sValue);
		}
	}
	
	
	@Override
	public void setValue(int iValue) {
		// Same rendering as the String overload, without error checks; the label colour is left as
		// it was.
		String sValue = "";
		for (int i=0; i<iLength; i++) {
			if ((iValue &(1<<i)) != 0) {
				sValue = sValue + (i+1) + " ";
			} else {
				sValue = sValue + "- ";
			}
		}
		if (element.getAccess().isReadOnly()) {
			text.setText(sValue);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
        JButton source = (JButton) e.getSource();
        int iCommand = Integer.parseInt(source.getActionCommand()) - 1;
        // OR sets the pressed bit; e.g. value 0b0100 and button "2" gives shift 1 and 0b0110.
        element.action(element.getValue() |  (1<<iCommand));    	
	}

	@Override
	public void mouseReleased(MouseEvent e) {
        JButton source = (JButton) e.getSource();
        int iCommand = Integer.parseInt(source.getActionCommand()) - 1;
        // AND with the complement clears it on release; 0b0110 with button "2" returns to 0b0100.
        element.action(element.getValue() &  (~(1<<iCommand)));    	
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
