/*
 * Represents a "node" element read from XML. The constructor rejects any other tag, and setData
 * then receives the node's child elements and stores the localized name and help texts, the hidden
 * flag and the info text. The closing "node" tag marks the element closed. getPanel creates one
 * JNodePanel on first use and reuses it afterwards.
 */
package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.Lang;
import eu.ralvevo.elmodconfig.vcomponents.JNodePanel;

import org.xml.sax.Attributes;
import org.xnap.commons.i18n.I18n;

public class ElementNode extends Element {
	private JNodePanel panel;
	private I18n i18n = Lang.geti18n();
	
	public ElementNode(String sElement, Attributes atts)
			throws NotMyElementException {
		
			// only accept the "node" tag
			identify(sElement);
	}
	
	public void identify(String sElement) throws NotMyElementException{
		if (sElement.equals("node")) {
		}
		else{
			throw new NotMyElementException();
		}
	}
	
	public void setData(String sName, String sData, String[] saAttribName,
			String[] saAttribValue) {

		// here comes the national elements
		if (sName.equals("name")) {
			// When attributes are present, only a lang attribute stores text: "en" goes to the
			// English field and a value equal to Lang.getString() goes to the local one. Other
			// lang values, or attributes without lang, store nothing. With no attributes, the text
			// is translated through i18n instead.
			if (saAttribName.length > 0) {
				for (int i = 0; i < saAttribName.length; i++)
					if (saAttribName[i].equals("lang")) {
						// English is tested first, so if Lang.getString() returns "en" the text
						// ends up only in sName_en.
						if (saAttribValue[i].equals("en")) sName_en = new String(sData);
						else if (saAttribValue[i].equals( Lang.getString())) sName_lang = new String(sData);
					}
			} else sNamei18n = i18n.tr(sData);
		} else if (sName.equals("help")) {
			if (saAttribName.length > 0) {
				for (int i = 0; i < saAttribName.length; i++)
					if (saAttribName[i].equals("lang")) {
						if (saAttribValue[i].equals("en")) sHelp_en = new String(sData);
						else if (saAttribValue[i].equals(Lang.getString())) sHelp_lang = new String(sData);
					}
			} else sHelpi18n = i18n.tr(sData);
		} else if (sName.equals("hidden"))
			bHidden = Common.isPositive(sData);
		else if (sName.equals("info"))
			sInfo = sData;
		else if (sName.equals("node")) {
			check();
			bClosed = true;
		}
	}


	protected void check() {

	}


	public void show() {
		String out = new String();

		out = "Node ";
		if (!isValid())
			out += "INVALID ";
		// Prefers the local name; if neither name is set, string concatenation prints 'null'.
		if (sName_lang != null)
			out += "'" + sName_lang + "' ";
		else
			out += "'" + sName_en + "' ";
		Logger.printDebug(out, Constants.DEBUGINFO);
	}
	
	public JNodePanel getPanel(){
		if (this.panel == null)
			panel =  new JNodePanel(this);
		return panel;
	}
}
