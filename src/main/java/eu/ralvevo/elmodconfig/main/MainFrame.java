package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.communication.Supervisor;
import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.splash.Splash;
import eu.ralvevo.elmodconfig.vcomponents.MultiLineToolTipUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * Main window of the application.
 */

public class MainFrame extends JFrame implements Constants
    {
    private static final long serialVersionUID = 1L;

    private static MainFrame me ;                           /*< Handle on current MainFrame*/
    private JPanel panelOne;                                /*< Main panel, from JPanel*/
    private static String sParam;                           /*< Parameter returned by the splash screen*/

    /********************************************************/
    /* Main constructor, initializes all sub-modules        */
    /********************************************************/
    public MainFrame()
        {
            /* Load the default classes of the application: path and configuration    */
        new Ressources();
        new Config();

        Logger.printDebug("MAINFRAME: creating", DEBUGINFO);
        // Set before Lang is built, because Lang quits through Common.quitOnError, which disposes MainFrame.get().
        me = this;

        new Lang();                           /* Load dictionnary and position it        */

        MultiLineToolTipUI.setMaximumWidth(300);
        MultiLineToolTipUI.initialize();
        // Tooltips stay up for 20 s.
        ToolTipManager.sharedInstance().setDismissDelay(20000);   /* Tooltip delay       */

        /** Main application display                                                   */
        Dimension d = new Dimension(800, 600);
        this.setLocation(Common.getCenteredCoordinates(d));
        this.setSize(d.width, d.height);
        // Must be called before the frame becomes displayable; Swing rejects it afterwards.
        this.setUndecorated(true);

        /** Splash screen                                                              */
        Splash.open(this);
        Splash.setSplash("RalveVo Configurator " + VERSION, 1000);
        // The result is used with equals below, so Splash.close must return a non-null string.
        sParam = Splash.close();

        if (sParam.equals("hid"))
            Common.showHidden(); else           /** show hidden parameters */
        if (sParam.equals("xml"))            /* Convert XML to gettext files to be used by i18n */
          {
          new Lang("en");

          /* Launch the xml to gettext creation tool */
          new XMLtoGettext("TT_FusECO1.02");
          new XMLtoGettext("TT_FusPRO1.02");
          new XMLtoGettext("TT_FusECO1.04");
          new XMLtoGettext("TT_FusECO1.05");
          new XMLtoGettext("TT_FusECO1.06");
          new XMLtoGettext("TT_FusECO1.07");
          new XMLtoGettext("TT_FusECO1.08");
          new XMLtoGettext("TT_FusPRO1.04");
          new XMLtoGettext("TT_FusPRO1.05");
          new XMLtoGettext("TT_FusPRO1.06");
          new XMLtoGettext("TT_FusPRO1.07");
          new XMLtoGettext("TT_FusPRO1.08");
          new XMLtoGettext("TT_FusMAR1.04");
          new XMLtoGettext("TT_FusMAR1.05");
          new XMLtoGettext("TT_FusPuma1.03");
          new XMLtoGettext("TT_FusPuma1.04");
          new XMLtoGettext("TT_FusPuma1.05");
          new XMLtoGettext("TT_FusPuma1.06");

          this.dispose();
          System.exit(0);
          }
        else
        if (sParam.equals("list"))            /* Generate the HTML parameter lists */
          {
          new Lang("en");

          /* Launch the HTML list generator */
          new ListGenerator("TT_TMEco1.11");
          new ListGenerator("TT_TMEco2.00");
          new ListGenerator("TT_TMPro1.11");
          new ListGenerator("TT_TMPro2.00");
          new ListGenerator("TT_Famo1.12");
          new ListGenerator("TT_M161.03");
          new ListGenerator("TT_3to2.00");
          new ListGenerator("TT_BLAIV1.12");
          new ListGenerator("TT_BLAIV1.13");
          new ListGenerator("TT_BLAIV2.01");
          new ListGenerator("TT_MARSml1.02");
          new ListGenerator("TT_TMStd1.05");
          new ListGenerator("TT_FusECO1.08");
          new ListGenerator("TT_FusPRO1.08");
          new ListGenerator("TT_FusMAR1.04");
          new ListGenerator("TT_FusPuma1.05");

          // German too
          new Lang("de");
          new ListGenerator("TT_TMEco1.11");
          new ListGenerator("TT_TMEco2.00");
          new ListGenerator("TT_TMPro1.11");
          new ListGenerator("TT_TMPro2.00");
          new ListGenerator("TT_Famo1.12");
          new ListGenerator("TT_M161.03");
          new ListGenerator("TT_3to2.00");
          new ListGenerator("TT_BLAIV1.12");
          new ListGenerator("TT_BLAIV1.13");
          new ListGenerator("TT_BLAIV2.01");
          new ListGenerator("TT_MARSml1.02");
          new ListGenerator("TT_TMStd1.05");
          new ListGenerator("TT_FusECO1.08");
          new ListGenerator("TT_FusPRO1.08");
          new ListGenerator("TT_FusMAR1.04");
          new ListGenerator("TT_FusPuma1.05");

          this.dispose();
          System.exit(0);
          }
        else
        if ((sParam.equals("en")) || (sParam.equals("de")) || (sParam.equals("fr")))
          new Lang(sParam);

        /* Interface components                                                             */
        Integer layerOne = JLayeredPane.FRAME_CONTENT_LAYER + 1;

        JPanel background = new JBackgroundPanel();
        background.setLayout(new GridLayout(1, 1));

        panelOne = new MainPanel(); // Main panel is realy sub-paneled in MainPanel.class
        panelOne.setSize(this.getSize());

        /** background panel is the lowest layer of the Frame, main panel is above     */
        JLayeredPane layeredPane = this.getLayeredPane();
        layeredPane.add(panelOne, layerOne);

        this.setLayout(new GridLayout(1, 1));
        this.add(background);
        this.setVisible(true);

        /** Now start the supervisor                                                   */
        new Supervisor();
        Logger.printDebug("MAIN: system running", DEBUGINFO);
        }

    public void clear()
        {
        // Replaces the whole panel tree with a fresh MainPanel, which also creates a new current
        // ParamPanel.
        Integer layerOne = JLayeredPane.FRAME_CONTENT_LAYER + 1;
        this.getLayeredPane().remove(panelOne);

        panelOne = new MainPanel(); // Main panel is realy sub-panelled in MainPanel.class
        // The layered pane does not lay out its children, so the new panel must be sized
        // explicitly.
        panelOne.setSize(this.getSize());

        JLayeredPane layeredPane = this.getLayeredPane();
        layeredPane.add(panelOne, layerOne);

        }

    /**
     * Simple getter.
     * @return Instance pointer of "me".
     */
    public static MainFrame get()
        {
        return me;
        }

    /**
     * Main application.
     * @param args none.
     */
    public static void main(String[] args)
        {
        new MainFrame();
        }


    public class JBackgroundPanel extends JPanel
        {

        /**
         * generated Serial
         */
        private static final long serialVersionUID = 1L;

        private Image img;

        public JBackgroundPanel() {
            // Raw data
            setBorder(BorderFactory.createLineBorder(Color.gray));
            // The image loads asynchronously; passing this panel as observer in drawImage repaints
            // it once the data arrives.
            img = Toolkit.getDefaultToolkit().getImage(Ressources.get(RESICONS) + BACKGROUNDIMAGE);
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Drawn at its own size from the top-left corner, not scaled to the panel.
            g.drawImage(img, 0, 0, this);
        }

    }
    }
