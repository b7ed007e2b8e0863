package eu.ralvevo.elmodconfig.splash;

import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.Ressources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The class Splash creates a splash window with text and image beside
 * the main window.
 */
public class Splash extends Thread implements Constants
{

	/* local data */
	private static volatile boolean bIsVisible = false;

	/**
	 * the Dialog
	 */
	private static SplashDialog splashDialog = null;
	/**
	 * splash
	 */
	private static Splash splash;
	/**
	 * bError
	 * used to distinguish errors during setting splash information
	 */
	private static boolean bError = false;
	/**
	 * mainFrame
	 */
	private static JFrame mainFrame;
	/**
	 * bShowMenu
	 */
	private static boolean bShowMenu = false;
	
	/**
	 * The dialog is built on this thread. bIsVisible becomes true only after the constructor has
	 * shown it, which is what open() waits for.
	 */
	@Override
	public void run()
	{
		splashDialog = new SplashDialog(mainFrame);
		splashDialog.setAlwaysOnTop(true);
		bIsVisible = true;
	}

	public static void open(final JFrame frame)
	{
		// close() never resets bIsVisible, so any later open() returns here as well.
		if (bIsVisible)
		{
			return;
		}

		mainFrame = frame;
		
		splash = new Splash();
		splash.start();
		
		// Blocks the caller until run() has created the dialog, checking at a 200 interval.
		while (!bIsVisible) // wait for dialog opened
		{
			Common.Wait(200);
		}
	}

	public static void setSplash(String s, String sFile, int n)
	{
		setSplash(s, sFile);
		Common.Wait(n);
	}

	public static void setSplash(String s, String sFile)
	{
		// Calls made before open() are ignored.
		if (!bIsVisible)
		{
			return;
		}
		splashDialog.setText(s);
		splashDialog.setImage(sFile);
	}

	public static void setSplash(String s, int n)
	{
		setSplash(s);
		if (n == 0)
		{
			return;
		}
		try
		{
			// n single-millisecond sleeps, e.g. n = 3000 lasts at least about three seconds. The
			// wait ends early once the menu has been requested.
			for (int i = 0; i < n; i++)
			{
				Thread.sleep(1);
				if (bShowMenu)
				{
					return;
				}
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Set the text to inform about the next steps.
	 * 
	 * @param s Text to show
	 */
	public static void setSplash(String s)
	{
		if (!bIsVisible)
		{
			return;
		}
		splashDialog.setText(s);
		splashDialog.setImage(Ressources.get(RESICONS) + SPLASHBACKGROUNDIMAGE);
	}

	/**
	 * Set text to show errors.
	 * 
	 * @param s Text to show
	 */
	public static void setError(String s)
	{
		// This overload waits through Common.Wait, which does not stop early when the menu is
		// requested. bError is set only after that wait.
		setSplash("Error: " + s, Ressources.get(RESICONS) + SPLASHBACKGROUNDIMAGE, 3000);
		bError = true;
	}

	/**
	 * isError
	 * 
	 * @return bool true if error occured
	 */
	public static boolean isError()
	{
		return bError;
	}

	/**
	 * The actual Dialog is closed; if requested, the menu dialog is shown.
	 */
	public static String close()
	{
		// open() must have been called first, or splashDialog is null. The modal menu blocks here
		// until Menu disposes it. Without the menu, the result is whatever sParam already holds.
		splashDialog.dispose();
		if(bShowMenu)
		{
			JDialog menuDialog = new JDialog();
			menuDialog.setResizable(false);
			menuDialog.add(new Menu());
			menuDialog.setModal(true);
			menuDialog.pack();
			menuDialog.setLocationRelativeTo(null);
			menuDialog.setVisible(true);
		}
		return Menu.getParam();
	}

	/**
	 * The inner class SplashDialog displays splash screen information 
	 * during initialization
	 */
	private class SplashDialog extends JDialog implements KeyListener, MouseListener
	{
		/** 
		 * inner class SplashPanel 
		 */
		private class SplashPanel extends JPanel
		{
			/**
			 * the SplashPanel
			 */
			private static final long serialVersionUID = 1L;
			/**
			 * information
			 */
			JLabel lblText;
			/**
			 * picture
			 */
			GIFLabel lblImage;

			private SplashPanel()
			{
				/* set panel */
				setLayout(new BorderLayout());
				setBorder(BorderFactory.createEtchedBorder());

				/* label with icons */
				lblImage = new GIFLabel(Ressources.get(RESICONS) + SPLASHBACKGROUNDIMAGE);
				add(lblImage, BorderLayout.CENTER);

				/* label with text */
				lblText = new MyLabel("...", 16);
				lblText.setHorizontalTextPosition(JLabel.CENTER);
				lblText.setHorizontalAlignment(JLabel.CENTER);
				add(lblText, BorderLayout.SOUTH);

				setVisible(true);
			}

			/**
			 * set information
			 * 
			 * @param s text
			 */
			private void setText(String s)
			{
				lblText.setText(s);
			}

			/**
			 * sets picture
			 * 
			 * @param sFile text
			 */
			private void setImage(String sFile)
			{
				lblImage.setImage(sFile);
			}
		}

		/**
		 * the SplashDialog
		 */
		private static final long serialVersionUID = 1L;
		/** the panel */
		private SplashPanel panel;

		/**
		 * An inner class of Splash, so it is created from the Splash instance in run().
		 */
		private SplashDialog(JFrame frame)
		{			
			super(frame);
			
			/* create without title */
			setUndecorated(true);

			/* set an dimension for upper image and lower text */
			Dimension d = new Dimension(320, 240);
			// The position is centred for d before the size is applied.
			setLocation(Common.getCenteredCoordinates(d));
			setSize(d.width, d.height);
			// setUndecorated must come before setVisible, because JDialog rejects it once the
			// dialog is displayable.
			setUndecorated(true);
			setContentPane(panel = new SplashPanel());

			setVisible(true);
			
			toFront();
            
            addKeyListener(this);
            addMouseListener(this);

			repaint();
		}

		/**
		 * Set information in splash panel
		 * 
		 * @param s
		 */
		private void setText(String s)
		{
			panel.setText(s);
		}

		/**
		 * Set picture to splash panel
		 * 
		 * @param sFile
		 */
		private void setImage(String sFile)
		{
			panel.setImage(sFile);
		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyPressed(KeyEvent event)
		{
			// Alt or Meta pressed while the splash has focus requests the menu, which close() then
			// shows.
			if (event.getKeyCode() == KeyEvent.VK_ALT || event.getKeyCode() == KeyEvent.VK_META)
            {
				bShowMenu = true;
            }
		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyTyped(KeyEvent event)
		{			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
		 */
		@Override
		public void keyReleased(KeyEvent event)
		{			
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
		 */
		@Override
		public void mousePressed(MouseEvent e)
		{
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseReleased(MouseEvent e)
		{
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseEntered(MouseEvent e)
		{
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseExited(MouseEvent e)
		{
			
		}

		/* (non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// A double click requests the menu in the same way.
			if(e.getClickCount() == 2)
			{
				bShowMenu = true;
			}			
		}
	}
}
