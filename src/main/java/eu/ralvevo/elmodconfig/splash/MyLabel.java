/*
 * Builds bold SansSerif labels that default to the text "DUMMY" and size 10 when none is given,
 * and can center their text.
 */
package eu.ralvevo.elmodconfig.splash;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public class MyLabel extends JLabel
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Used only by the two constructors that take no size.
	 */
	private int iFont = 10;
	
	public MyLabel()
	{
		super("DUMMY");
		setFont(new Font("SansSerif", Font.BOLD, iFont));
	}
	
	public MyLabel(String sText)
	{
		super(sText);
		setFont(new Font("SansSerif", Font.BOLD, iFont));
	}
	
	public MyLabel(String sText, int iFontSize)
	{
		super(sText);
		setFont(new Font("SansSerif", Font.BOLD, iFontSize));
	}
	
	public MyLabel(int iFontSize)
	{
		super("DUMMY");
		setFont(new Font("SansSerif", Font.BOLD, iFontSize));
	}

	public MyLabel(String sText, int iFontSize, boolean bCenter)
	{
		super(sText);
		if (bCenter)
		{
			setHorizontalAlignment(JLabel.CENTER);
		}
		setFont(new Font("SansSerif", Font.BOLD, iFontSize));
	}
	
	public MyLabel(int iFontSize, boolean bCenter)
	{
		super("DUMMY");
		if (bCenter)
		{
			setHorizontalAlignment(JLabel.CENTER);
		}
		setFont(new Font("SansSerif", Font.BOLD, iFontSize));
	}
	
	/**
	 * Setting minimum, maximum and preferred size to the same value, e.g. 200 by 20, keeps layouts
	 * that honor these bounds from resizing the label.
	 */
	public void setDimensions(int x, int y)
	{
		Dimension dim = new Dimension(x, y);
		setMinimumSize(dim);
		setMaximumSize(dim);
		setPreferredSize(dim);
	}
}
