/*
 * Represents a "separator" element read from XML. The constructor accepts only that tag, and
 * setData stores the localized name and help texts, the hidden flag and the info text from child
 * elements. The closing "separator" tag marks the element closed. getVComponent creates one
 * JSeparatorText lazily and returns the same instance on later calls.
 */
package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.Lang;
import eu.ralvevo.elmodconfig.vcomponents.JSeparatorText;
import eu.ralvevo.elmodconfig.vcomponents.JVComponent;

import org.xml.sax.Attributes;
import org.xnap.commons.i18n.I18n;

public class ElementSeparator extends Element {
	private JVComponent vComponent;
	private I18n i18n = Lang.geti18n();



	public ElementSeparator(String sElement, Attributes atts)
			throws NotMyElementException {
		
		// only accept the "separator" tag
		identify(sElement);
	}
	
	public void identify(String sElement) throws NotMyElementException{
		
		if (sElement.equals("separator")) {
		}
		else{
			throw new NotMyElementException();
		}
	}

	public void setData(String sName, String sData, String[] saAttribName,
			String[] saAttribValue) {

		// here comes the national elements
		if (sName.equals("name")) {
			// Only a lang attribute stores text, with "en" tested before the Lang.getString()
			// match, so other attributes leave the name unset. With no attributes, the text is
			// translated via i18n instead.
			if (saAttribName.length > 0) {
				for (int i = 0; i < saAttribName.length; i++)
					if (saAttribName[i].equals("lang")) {
						if (saAttribValue[i].equals("en"))
							sName_en = new String(sData);
						else if (saAttribValue[i]
								.equals( Lang.getString()))
							sName_lang = new String(sData);
					}
			} else
				sNamei18n = i18n.tr(sData);
		} else if (sName.equals("help")) {
			if (saAttribName.length > 0) {
				for (int i = 0; i < saAttribName.length; i++)
					if (saAttribName[i].equals("lang")) {
						if (saAttribValue[i].equals("en"))
							sHelp_en = new String(sData);
						else if (saAttribValue[i].equals(Lang.getString()))
							sHelp_lang = new String(sData);
					}
			} else
				sHelpi18n = i18n.tr(sData);
		} else if (sName.equals("hidden"))
			bHidden = Common.isPositive(sData);
		else if (sName.equals("info"))
			sInfo = sData;
		else if (sName.equals("separator")) {
			// Unlike ElementNode, the element is marked closed before check runs; check currently
			// does nothing.
			bClosed = true;
			
			check();
		}
	}



	protected void check() {
		// here we currently have no furtherance implemented
	}

	
	public JVComponent getVComponent(){
		if (this.vComponent  == null){
			this.vComponent =  new JSeparatorText(this);
		}
		return this.vComponent;
	}
	
	
	/**
	 * Logs the local name, or the English one when no local name is set, at debug level after the
	 * "Node " prefix.
	 */
	public void show() {
		String out = new String();

		out = "Node ";
		if (!isValid())
			out += "INVALID ";
		if (sName_lang != null)
			out += "'" + sName_lang + "' ";
		else
			out += "'" + sName_en + "' ";
		Logger.printDebug(out, Constants.DEBUGINFO);
	}

}
