/*
 * Starts VJoyTest's own main and finds its joystick on screen, then feeds mouse events straight to
 * the component and checks where the knob is drawn. knobAt tells the knob apart by pure red pixels
 * in an off-screen copy. The checks run in order: centred at start, following a drag, held at the
 * edge when dragged outside, and centred again after release.
 */
package eu.ralvevo.elmodconfig;

import static eu.ralvevo.elmodconfig.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import eu.ralvevo.elmodconfig.main.VJoyTest;
import eu.ralvevo.elmodconfig.vcomponents.VJoystick;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Job 13: VJoyTest shows one virtual joystick; the knob follows a drag and springs back.
 */
public class VJoyTestTest {

	/**
	 * Paints the joystick into an image of its own size and tests one pixel; x and y must lie
	 * inside that size, or getRGB throws.
	 */
	private static boolean knobAt(VJoystick joystick, int x, int y) {
		BufferedImage image = new BufferedImage(joystick.getWidth(), joystick.getHeight(), BufferedImage.TYPE_INT_RGB);
		joystick.paint(image.getGraphics());
		return image.getRGB(x, y) == Color.red.getRGB();
	}

	private static void mouse(VJoystick joystick, int id, int x, int y) {
		// Events dispatched this way carry button 1 held down, as during a real drag.
		joystick.dispatchEvent(new MouseEvent(joystick, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	void draggingMovesTheKnobAndReleasingRecentresIt() {
		// As in Gui: MouseEvent initialized before the window shows.
		MouseEvent.getMouseModifiersText(0);
		VJoyTest.main(new String[0]);
		VJoystick joystick = onEdt(() -> showing(VJoystick.class, j -> true));
		assertNotNull(joystick);
		// For a 400 by 400 joystick the centre is (200, 200).
		int cx = joystick.getWidth() / 2;
		int cy = joystick.getHeight() / 2;
		assertTrue(onEdt(() -> knobAt(joystick, cx, cy)));

		onEdt(() -> {
			mouse(joystick, MouseEvent.MOUSE_PRESSED, cx + 10, cy);
			// The knob must follow the drag point, 150 right and 100 up from the centre, not the
			// point where the press began.
			mouse(joystick, MouseEvent.MOUSE_DRAGGED, cx + 150, cy - 100);
		});
		assertTrue(onEdt(() -> knobAt(joystick, cx + 150, cy - 100)));
		assertFalse(onEdt(() -> knobAt(joystick, cx, cy)));

		// Dragged out of the field, the knob stays at its edge.
		onEdt(() -> mouse(joystick, MouseEvent.MOUSE_DRAGGED, joystick.getWidth() + 200, cy));
		// Dragged 200 px past the right edge, the knob is drawn 25 px inside it, for example at x
		// 375 for a width of 400.
		assertTrue(onEdt(() -> knobAt(joystick, joystick.getWidth() - 25, cy)));

		onEdt(() -> mouse(joystick, MouseEvent.MOUSE_RELEASED, joystick.getWidth() + 200, cy));
		// Releasing the button, even outside the field, puts the knob back at the centre.
		assertTrue(onEdt(() -> knobAt(joystick, cx, cy)));
	}
}
