package eu.ralvevo.elmodconfig.vcomponents;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Virtual joystick: a field with a knob. Pressing and dragging the mouse moves the knob within the
 * field; releasing lets it spring back to the centre.
 */
public class VJoystick extends JPanel {

	private static final long serialVersionUID = 1L;
	private static final int KNOB = 20;

	/**
	 * Offset of the knob from the centre of the field.
	 */
	private Point knob = new Point(0, 0);

	public VJoystick() {
		setBackground(Color.white);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				moveKnob(e.getPoint());
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				moveKnob(e.getPoint());
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				knob = new Point(0, 0);
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/**
	 * The knob follows the mouse, kept inside the field.
	 */
	private void moveKnob(Point p) {
		int iHalfWidth = getWidth() / 2 - KNOB;
		int iHalfHeight = getHeight() / 2 - KNOB;
		int x = Math.max(-iHalfWidth, Math.min(iHalfWidth, p.x - getWidth() / 2));
		int y = Math.max(-iHalfHeight, Math.min(iHalfHeight, p.y - getHeight() / 2));
		knob = new Point(x, y);
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		int iCenterX = getWidth() / 2;
		int iCenterY = getHeight() / 2;
		g.setColor(Color.lightGray);
		g.drawRect(KNOB, KNOB, getWidth() - 2 * KNOB, getHeight() - 2 * KNOB);
		g.drawLine(KNOB, iCenterY, getWidth() - KNOB, iCenterY);
		g.drawLine(iCenterX, KNOB, iCenterX, getHeight() - KNOB);
		g.setColor(Color.red);
		g.fillOval(iCenterX + knob.x - KNOB, iCenterY + knob.y - KNOB, 2 * KNOB, 2 * KNOB);
	}
}
