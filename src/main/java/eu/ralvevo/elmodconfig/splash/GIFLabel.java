package eu.ralvevo.elmodconfig.splash;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Class GIFLabel: creates a JLabel with a GIF icon.
 * The image dimension must not be limited: you can add any image.
 * The label is by default empty to show just an icon which will be placed centered.
 * The background color is white.
 */
public class GIFLabel extends JLabel
{

	private static final long serialVersionUID = 1L;
	private ImageIcon icon;

	public GIFLabel(String sFile)
	{
		icon = createImageIcon(sFile);
		setIcon(icon);
		// The component name carries the image path, so the label can be identified by it.
		setName(sFile);
		setIconTextGap(0);
		setVerticalTextPosition(JLabel.BOTTOM);
		setHorizontalTextPosition(JLabel.CENTER);
		setHorizontalAlignment(JLabel.CENTER);
		setBackground(Color.WHITE);
		// A JLabel paints no background unless it is opaque, so without this the white is not
		// shown.
		setOpaque(true);
	}
	
	public GIFLabel(String sFile, int iFont)
	{
		icon = createImageIcon(sFile);
		setIcon(icon);
		setName(sFile);
		Font font = new Font("SansSerif", Font.PLAIN, iFont);
		setFont(font);		
		setIconTextGap(0);
		setVerticalTextPosition(JLabel.BOTTOM);
		setHorizontalTextPosition(JLabel.CENTER);
		setHorizontalAlignment(JLabel.CENTER);
		setBackground(Color.WHITE);
		setOpaque(true);
	}
	
	public void setImage(String sFile)
	{
		icon = createImageIcon(sFile);
		setIcon(icon);
	}
	
	/** 
	 * Returns an ImageIcon loaded from the given file path. 
	 */
	protected ImageIcon createImageIcon(String path)
	{
		// Unlike GIFButton, this takes a file system path rather than a classpath resource. A
		// missing file does not fail here and never yields a null icon.
		Image img = Toolkit.getDefaultToolkit().getImage(path);
		return new ImageIcon(img);
	}
}
