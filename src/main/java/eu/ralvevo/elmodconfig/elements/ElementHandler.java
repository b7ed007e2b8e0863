/*
 * Loads a device configuration XML file with a SAX parser and turns its tags into elements. The
 * inner XMLData handler gathers each tag's text and attributes and passes them, at the tag's end,
 * to an ElementMaker, which fills a new ElementRepository and the parameter panels. All parsing
 * happens inside the constructor, and failures come out of it as exceptions.
 */
package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.Lang;
import eu.ralvevo.elmodconfig.main.Ressources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;
import org.xnap.commons.i18n.I18n;

public class ElementHandler extends ArrayList<Element> implements Constants {

	private static final long serialVersionUID = 1L;
	
	private I18n i18n = Lang.geti18n();
	
	public ElementHandler(String sIdent) throws Exception {

		new XMLData(sIdent);
	}

	private class XMLData extends DefaultHandler {
	
		private String sData;
		private String attribNames[];
		private String attribValues[];
		private ElementMaker elementMaker;

		public XMLData(String sIdent) throws Exception {

			File configFile;
			
			// sIdent "abc" looks for abc.xml under the RESCONFIG resource path; a missing file
			// throws before any repository is created.
			configFile = new File(Ressources.get(RESCONFIG)+sIdent+".xml");
			if (!configFile.exists()) {
				throw new FileNotFoundException();
			}

			// Must exist before parsing starts, since every tag callback uses it.
			elementMaker = new ElementMaker(sIdent);
			ReadData(configFile);
		}

		/**
		 * A failure to create the parser, a missing file, or a parse or IO error becomes a
		 * ProcessingException with a translated message; any other failure to open the reader is
		 * only logged, and the method returns without parsing.
		 */
		private void ReadData(File file) throws ProcessingException {

			XMLReader xmlReader = null;
			InputStreamReader fileReader = null;

			Logger.printDebug("ELHAN READDATA: "+file.getPath(), DEBUGALL);
			try {
				xmlReader = XMLReaderFactory.createXMLReader();
			} catch (Exception e) {
				Logger.printDebug("ELHAN READDATA failed ["+e.getMessage()+"]", DEBUGERROR);
				throw new ProcessingException(i18n.tr("unknown error"));
			}
			// do not resolve external entities; parsers lacking these features are used as they are
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
			}
			xmlReader.setContentHandler(this);
			xmlReader.setErrorHandler(this);
			try {
				// The file is always decoded as ISO-8859-1 through this reader, whatever encoding
				// the XML declaration names.
				fileReader = new InputStreamReader(new FileInputStream(file), "ISO-8859-1");
			} catch (FileNotFoundException e) {
				Logger.printDebug("ELHAN READDATA file not found ["+e.getMessage()+"/"+file.getPath()+"]", DEBUGERROR);
				throw new ProcessingException(i18n.tr("No suitable config file found"));
			} catch (Exception e) {
				Logger.printDebug("PRO READDATA input stream reader ["+e.getMessage()+"/"+file.getPath()+"]", DEBUGERROR);
				return;
			}
			try {
				xmlReader.parse(new InputSource(fileReader));
			} catch (SAXException e) {
				Logger.printDebug("ELHAN READDATA parser failed ["+e.getMessage()+"]", DEBUGERROR);
				throw new ProcessingException(i18n.tr("xml parsing failed"));
			} catch (IOException e) {
				Logger.printDebug("ELHAN READDATA IO ["+e.getMessage()+"]", DEBUGERROR);
				throw new ProcessingException(i18n.tr("IO error"));
			} finally {
				try {
					fileReader.close();
				} catch (IOException e) {
				}
			}
		}

		public void startDocument() {

			// Autostore stays off unless some tag carries an autostore attribute.
			ElementRepository.get().setAutoStore(false);
			
		}
		public void endDocument() {

		}
		/**
		 * Resets the text buffer and copies the attributes so endElement can pass them on. For a
		 * tag with children, endElement therefore sees the attributes of the last child that
		 * started, not its own. Tags that no element type claims are ignored here but still reach
		 * process when they end.
		 */
		public void startElement(String uri, String name, String qName, Attributes atts) {

			sData = new String();
			attribNames = new String[atts.getLength()];
			attribValues = new String[atts.getLength()];
			for (int i=0; i<atts.getLength(); i++) {
				attribNames[i] = atts.getQName(i);
				attribValues[i] = atts.getValue(i);
				// The attribute name is matched case-insensitively, on any tag.
				if (attribNames[i].toLowerCase().equals("autostore")) {
					ElementRepository.get().setAutoStore(Common.isPositive((attribValues[i])));
					Logger.printDebug("ELHAN Target has autostore", DEBUGINFO);
				}
			}
			try {
				elementMaker.createElement(name, atts);
			} catch (UnknownElementException e) {
				
			}
			
		}
		public void endElement(String uri, String name, String qName) {

			elementMaker.process(name, sData, attribNames, attribValues);
			// Clearing here means a parent's end tag receives only the text that follows its last
			// child.
			sData = new String();
		}
		/**
		 * SAX may deliver one text node in several chunks, so they are appended; line breaks are
		 * removed, but other whitespace is kept.
		 */
		public void characters(char ch[], int start, int length) {

			String sChars = new String(ch, start, length);

			sData += sChars;
			this.sData = this.sData.replaceAll("\n", "");
			this.sData = this.sData.replaceAll("\r", "");
		}
	}
}
