package eu.ralvevo.elmodconfig.profile;

import eu.ralvevo.elmodconfig.elements.ElementEntry;
import eu.ralvevo.elmodconfig.elements.ElementRepository;
import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Constants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The class Profile manages all permanent data used for ralvevoConfig.
 * Currently it handles different settings using an XML file and methods
 * with callbacks over the class XMLData.
 */

public class Profile implements Constants
{
	/**
	 * The only visible methods are:
	 * 
	 * save() and load()
	 */

	private XMLData xmlData;
	private ElementRepository repo;

	/**
	 * The repository is fetched once here; the file itself is first touched by load() or save().
	 */
	public Profile(String sFilename)
	{
		repo = ElementRepository.get();
		xmlData = new XMLData(sFilename);
	}

	/**
	 * Public method save the profile.
	 */
	public boolean save(boolean bAll)
	{
		if (bAll)
		{
			Logger.printDebug("PROFILE SAVE ALL", DEBUGINFO);
		}
		else
		{
			Logger.printDebug("PROFILE SAVE NO SYSTEM", DEBUGINFO);
		}
		// The success flag from WriteData is passed on to the caller.
		return xmlData.WriteData(bAll);
	}

	/**
	 * Reading profile.
	 */
	public void load()
	{
		Logger.printDebug("PROFILE LOAD", DEBUGINFO);
		xmlData.ReadData();
	}

	/**
	 * Class XMLData to read/write profiles to an XML file.
	 */
	private class XMLData extends DefaultHandler
	{

		private String sFilename = null;
		private String sData = null;
		private String sValue = null;
		private String sID = null;
		private String sIdent = null;

		public XMLData(String sFilename)
		{
			this.sFilename = sFilename;
		}

		/**
		 * Read local data and start callback.
		 */
		public void ReadData()
		{
			XMLReader xmlReader = null;
			InputStreamReader fileReader = null;

			// Create a new instance of the SAX parser
			try
			{
				xmlReader = XMLReaderFactory.createXMLReader();

			}
			catch (Exception e)
			{
				Logger.printDebug("PRO READDATA failed [" + e.getMessage() + "]", DEBUGERROR);
				return;
			}

			// callbacks for actions to parse
			xmlReader.setContentHandler(this);
			xmlReader.setErrorHandler(this);

			// do not resolve external entities
			try
			{
				// Both features are set in one try block, so a parser that rejects the first never
				// gets the second; either way parsing continues.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (SAXException e)
			{
				// feature not supported by this parser
			}

			// Open and parse xml file
			try
			{ // all files are stored in ISO-8859-1, including those with German umlauts
				// The encoding must match the one WriteData writes with, or umlauts read back
				// differently.
				fileReader = new InputStreamReader(new FileInputStream(sFilename), "ISO-8859-1");
			}
			catch (FileNotFoundException e)
			{
				Logger.printDebug("PRO READDATA file not found [" + e.getMessage() + "/" + sFilename + "]", DEBUGERROR);
				return;
			}
			catch (Exception e)
			{
				Logger.printDebug("PRO READDATA input stream reader [" + e.getMessage() + "/" + sFilename + "]", DEBUGERROR);
				return;
			}

			try
			{
				xmlReader.parse(new InputSource(fileReader));
				return;
			}
			catch (SAXException e)
			{
				Logger.printDebug("PRO READDATA parser failed [" + e.getMessage() + "]", DEBUGERROR);
			}
			catch (IOException e)
			{
				Logger.printDebug("PRO READDATA IO [" + e.getMessage() + "]", DEBUGERROR);
			}
			finally
			{
				try
				{
					fileReader.close();
				}
				catch (IOException e)
				{
				}
			}
		}

		/* Callbacks for parsing the XML file */

		@Override
		public void startDocument()
		{
		}

		@Override
		public void endDocument()
		{
		}

		@Override
		public void startElement(String uri, String name, String qName, Attributes atts)
		{
			// Clear the buffer at every start tag, so that characters() collects only the text
			// since the latest opening tag.
			sData = new String();
		}

		@Override
		public void endElement(String uri, String name, String qName)
		{
			// This compares the local name. The default SAX reader is namespace-aware, so
			// unprefixed tags arrive here under their plain name.
			if (name.equals("ident"))
			{
				sIdent = sData;
				if (sIdent == null || !sIdent.equals(repo.getIdent()))
				{
					Logger.printDebug("PRO READDATA [Version missmatch" + sIdent + ":" + repo.getIdent(), DEBUGWARNING);
				}
			}
			// "ident" is outside the else chain, but it matches none of the names below, so
			// falling through has no effect.
			if (name.equals("id"))
			{
				sID = sData;
			}
			else if (name.equals("value"))
			{
				sValue = sData;
			}
			else if (name.equals("param"))
			{
				System.out.println(sID + "->" + sValue);
				// sID and sValue keep their last values between params, so a param without its own
				// id or value reuses the previous one's.
				ElementEntry entry = repo.getEntry(sID);
				if (entry == null)
				{
					Logger.printDebug("PRO READDATA [" + sID + " not found]", DEBUGWARNING);
				}
				else
				{					
					// The value must be a decimal integer. NumberFormatException is not a
					// SAXException, so it passes through ReadData's catch blocks to the caller.
					entry.action(Integer.parseInt(sValue));
					entry.getVComponent();
				}
			}
			else if (name.equals("profile"))
			{
				// All params are applied before this single refresh at the closing profile tag.
				repo.refreshAll();
			}			
		}

		@Override
		public void characters(char[] ch, int start, int length)
		{
			String sChars = new String(ch, start, length);

			// SAX may split one text node over several calls, so the pieces are concatenated.
			sData += sChars;
		}

		/**
		 * Writes local data.
		 * 
		 * @return Success of the operation: true if parameters saved
		 */
		public boolean WriteData(boolean bAll)
		{
			try
			{
				// Opening the stream truncates the existing profile, so an exception further on
				// leaves only what was written up to that point.
				FileOutputStream fos = new FileOutputStream(sFilename);
				// The encoding must match ReadData. The third argument turns on indenting.
				OutputFormat of = new OutputFormat("XML", "ISO-8859-1", true);
				of.setIndent(1);
				of.setIndenting(true);
				XMLSerializer sz = new XMLSerializer(fos, of);
				ContentHandler hd = sz.asContentHandler();
				hd.startDocument();
				AttributesImpl atts = new AttributesImpl();

				hd.startElement("", "", "profile", atts);
				setElement(hd, "ident", repo.getIdent(), atts);

				for (int i = 0; i < repo.size(); i++)
				{
					ElementEntry entry = repo.getEntry(i);
					if (entry != null)
					{
						// Only read-write entries that are not marked no-store are written. System
						// settings are written only when bAll is set.
						if (entry.getAccess().isReadWrite() && !entry.isNoStore())
						{
							if (bAll || !entry.isSystemSetting())
							{
								atts.clear();
								hd.startElement("", "", "param", atts);
								setElement(hd, "id", entry.getCommand(), atts);
								setElement(hd, "value", entry.getValue(), atts);
								hd.endElement("", "", "param");
							}
						}
					}
				}

				hd.endElement("", "", "profile");
				hd.endDocument();
				fos.close();
			}
			catch (Exception e)
			{
				Logger.printDebug("PRO READDATA write failed [" + e.getMessage() + "/" + sFilename + "]", DEBUGERROR);
				return false;
			}
	
			return true;
		}

		private void setElement(ContentHandler hd, String sElement, String sValue, AttributesImpl atts) throws SAXException
		{
			hd.startElement("", "", sElement, atts);
			// A null value throws NullPointerException here, which WriteData catches and reports
			// as false.
			hd.characters(sValue.toCharArray(), 0, sValue.length());
			hd.endElement("", "", sElement);
		}

		private void setElement(ContentHandler hd, String sElement, int iValue, AttributesImpl atts) throws SAXException
		{
			setElement(hd, sElement, Integer.toString(iValue), atts);
		}
	}
}
