package eu.ralvevo.elmodconfig.splash;

import java.awt.Font;
import java.awt.Insets;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Class GIFButton: creates a JButton with a GIF icon instead of a text.
 * The image dimension must not be limited: you can add any image.
 * The label is by default empty to show just an icon.
 *
 */
public class GIFButton extends JButton
{

	private static final long serialVersionUID = 1L;
	private ImageIcon icon;
	private String sPath;

	public GIFButton(String sFile, String sPath)
	{
		this.sPath = sPath;
		setImage(sFile);
		setIconTextGap(0);
		setMargin(new Insets(1, 1, 1, 1));
		setFocusPainted(false);
		setVerticalTextPosition(JButton.CENTER);
		setHorizontalTextPosition(JButton.CENTER);
	}
	
	/**
	 * No icon is set here and the icon-text gap stays at its default, so setImage must be called
	 * for an image to appear.
	 */
	public GIFButton(String sPath)
	{
		this.sPath = sPath;

		setMargin(new Insets(1, 1, 1, 1));
		setFocusPainted(false);
		setVerticalTextPosition(JButton.CENTER);
		setHorizontalTextPosition(JButton.CENTER);
	}
	
	public GIFButton(String sFile, String sPath, int iFont)
	{
		this.sPath = sPath;
		setImage(sFile);
		setIconTextGap(0);
		setMargin(new Insets(1, 1, 1, 1));
		setFocusPainted(false);
		Font font = new Font("SansSerif", Font.PLAIN, iFont);
		setFont(font);
		// Unlike the other constructors, the text sits below the icon rather than over it.
		setVerticalTextPosition(JButton.BOTTOM);
		setHorizontalTextPosition(JButton.CENTER);
	}

	public void setImage(String sFile)
	{
		// The prefix is joined without a separator, e.g. "/icons/" + "ok" gives "/icons/ok.gif",
		// so sPath must end with a slash. Without a leading slash, the path resolves against this
		// class's package.
		icon = createImageIcon(sPath + sFile + ".gif");
		setIcon(icon);
	}

	/** 
	 * Returns an ImageIcon, or null if the path was invalid. 
	 */
	protected ImageIcon createImageIcon(String path)
	{
		URL imgURL = GIFButton.class.getResource(path);
		if (imgURL != null)
		{
			return new ImageIcon(imgURL);
		}
		else
		{
			// A missing resource gives a null icon, and setIcon(null) simply shows no image.
			return null;
		}
	}
}
