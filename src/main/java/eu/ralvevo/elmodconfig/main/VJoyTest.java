/*
 * Opens a standalone test window that shows a single VJoystick component in an 800 by 600 frame
 * centred on the screen.
 */
package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.vcomponents.VJoystick;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;

/**
* <b>VJoyTest Class</b>
* <p>
*/
public class VJoyTest extends JFrame implements Constants {
  private static final long serialVersionUID=1L;

  //### Konstruktor VJoyTest ###################################################
  public VJoyTest() {
    super();

    //Mittig plazieren
    Dimension size=new Dimension(800, 600);
    setLocation(Common.getCenteredCoordinates(size));
    setSize(size.width, size.height);
    // The 1x1 grid makes the joystick fill the whole content pane.
    getContentPane().setLayout(new GridLayout(1, 1));

    VJoystick vjoy=new VJoystick();
    getContentPane().add(vjoy);
    setVisible(true);
  }

  //### main ###################################################################
  public static void main(String[] args) {
    new VJoyTest();
  }
}
