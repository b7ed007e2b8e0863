package eu.ralvevo.elmodconfig.main;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Content panel housed in MainFrame.
 * Contains two sub-panels: a main panel for menu content, and a bottom panel, for buttons and status informations.
 * @see MainFrame for details.
 */
public class MainPanel extends JPanel
    {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor, called from MainFrame.
     */
    public MainPanel()
        {
        // Parameter tabs fill the centre; buttons and the status line are stacked in the bottom
        // area.
        this.setLayout(new BorderLayout());

        ParamPanel panelOne = new ParamPanel();
        this.add(panelOne, BorderLayout.CENTER);

        JPanel panelTwo = new JPanel();
        panelTwo.setLayout(new BorderLayout());

        CtrlPanel panelBut = new CtrlPanel();
        panelTwo.add(panelBut, BorderLayout.CENTER);

        StatusPanel panelSta = new StatusPanel();
        panelTwo.add(panelSta, BorderLayout.SOUTH);

        this.add(panelTwo, BorderLayout.SOUTH);

        // Not opaque, so the frame's background image shows through.
        this.setOpaque(false);
        this.setVisible(true);
        }
    }
