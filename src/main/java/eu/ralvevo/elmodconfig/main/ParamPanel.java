package eu.ralvevo.elmodconfig.main;

import eu.ralvevo.elmodconfig.elements.ElementNode;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

/**
 * Panel content for parameter area.
 * Extends JPanel and holds a JTabbedPane, for displaying menus.
 *
 */
public class ParamPanel extends JPanel implements Constants
    {
    private static final long serialVersionUID = 1L;

    private JTabbedPane tabbedPane;     /*< Tabs holding the menus*/
    /**
     * Static: get() returns the most recently created panel, which changes whenever
     * MainFrame.clear builds a new one.
     */
    private static ParamPanel current;  /*< Last created panel*/

    /**
     * Main constructor.
     */
    public ParamPanel()
        {
        // A global UI default; it has to be set before the JTabbedPane below is created to affect
        // it.
        UIManager.put("TabbedPane.contentOpaque", Boolean.FALSE);

        tabbedPane = new JTabbedPane();
        tabbedPane.setOpaque(false);
        tabbedPane.setTabLayoutPolicy(JTabbedPane.WRAP_TAB_LAYOUT);
        this.setLayout(new GridLayout(1, 1));
        this.add(tabbedPane);


        current = this;

        this.setOpaque(false);
        }

    /**
     * Add a new tab to tab, simple function but calls several operations.
     * @param node New node to be added seft-contained in ElementNode class.
     */
    public void addTab(ElementNode node)
        {
        JScrollPane scrollPane = new JScrollPane(node.getPanel(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        // The scroll pane is named after the node, which is what getCurrentTabName reads back.
        scrollPane.setName(node.getName());

        tabbedPane.addTab(node.getName(), null, scrollPane);
        this.repaint();
        this.revalidate();
        }

    /**
     * Getter of current instance.
     * @return Pointer to the running ParamPanel if exist, otherwise null.
     */
    public static ParamPanel get()
        {
        return current;
        }

    /**
     * Getter of the current menu tab name.
     * @return Current tab name
     */
    public String getCurrentTabName()
        {
        return tabbedPane.getSelectedComponent().getName();
        }


    public class Field extends JPanel
        {
        private static final long serialVersionUID = 1L;

        public Field()
            {
            add(new JLabel("Test"));
            this.setOpaque(false);
            }
        }

    }
