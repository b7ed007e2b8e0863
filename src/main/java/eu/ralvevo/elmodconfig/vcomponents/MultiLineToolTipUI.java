package eu.ralvevo.elmodconfig.vcomponents;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Tool tip UI that breaks the tip text at word boundaries into lines, so that the whole tool tip
 * is no wider than the maximum width. A single word longer than that keeps a line of its own.
 */
public class MultiLineToolTipUI extends BasicToolTipUI {

	private static final int GAP = 3;
	private static int iMaximumWidth = Integer.MAX_VALUE;
	private static MultiLineToolTipUI sharedInstance = new MultiLineToolTipUI();

	public static void setMaximumWidth(int iWidth) {
		iMaximumWidth = iWidth;
	}

	/**
	 * Installs this class as the tool tip UI of the current look and feel.
	 */
	public static void initialize() {
		UIManager.put("ToolTipUI", MultiLineToolTipUI.class.getName());
		UIManager.put(MultiLineToolTipUI.class.getName(), MultiLineToolTipUI.class);
	}

	public static ComponentUI createUI(JComponent c) {
		return sharedInstance;
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		int y = insets.top + metrics.getAscent();
		g.setColor(c.getForeground());
		for (String sLine : getLines(c, metrics)) {
			g.drawString(sLine, insets.left + GAP, y);
			y += metrics.getHeight();
		}
	}

	@Override
	public Dimension getPreferredSize(JComponent c) {
		FontMetrics metrics = c.getFontMetrics(c.getFont());
		Insets insets = c.getInsets();
		ArrayList<String> lines = getLines(c, metrics);
		int iWidth = 0;
		for (String sLine : lines) {
			iWidth = Math.max(iWidth, metrics.stringWidth(sLine));
		}
		return new Dimension(iWidth + 2 * GAP + insets.left + insets.right,
				lines.size() * metrics.getHeight() + insets.top + insets.bottom);
	}

	private ArrayList<String> getLines(JComponent c, FontMetrics metrics) {
		Insets insets = c.getInsets();
		int iLineWidth = iMaximumWidth - 2 * GAP - insets.left - insets.right;
		ArrayList<String> lines = new ArrayList<String>();
		String sText = ((JToolTip) c).getTipText();
		if (sText == null) {
			return lines;
		}
		String sLine = "";
		for (String sWord : sText.trim().split("\\s+")) {
			String sLonger = sLine.isEmpty() ? sWord : sLine + " " + sWord;
			if (!sLine.isEmpty() && metrics.stringWidth(sLonger) > iLineWidth) {
				lines.add(sLine);
				sLine = sWord;
			} else {
				sLine = sLonger;
			}
		}
		lines.add(sLine);
		return lines;
	}
}
