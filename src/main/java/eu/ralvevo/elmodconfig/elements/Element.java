/*
 * Base for the elements built from the XML configuration: it holds the texts and flags they share,
 * which subclasses fill through setData while tags are parsed and callers read through the
 * getters.
 */
package eu.ralvevo.elmodconfig.elements;

import org.xml.sax.Attributes;

public abstract class Element {

	protected String sNamei18n;
	protected String sName_en;
	protected String sName_lang;
	protected String sHelpi18n;
	protected String sHelp_en;
	protected String sHelp_lang;
	protected boolean bValid = true;
	protected boolean bClosed = false;
	protected boolean bHidden = false;
	protected boolean bAuto = false;
	protected boolean bReloadOnChange = false;
	protected String sInfo;
	
	public Element() {
		
	};
	
	/**
	 * Does nothing itself; a subclass such as ElementEntry rejects foreign tags by throwing
	 * NotMyElementException from identify.
	 */
	public Element(String name, Attributes atts) throws NotMyElementException {

	};
	
	public boolean isValid() {
		
		return bValid;
	}
	
	public boolean isClosed() {
		
		return bClosed;
	}
	
	public boolean isHidden() {
		
		return bHidden;
	}

	public boolean isAuto() {
		
		return bAuto;
	}

	public boolean isReloadOnChange() {
		
		return bReloadOnChange;
	}

	public String getInfo() {
	
		return sInfo;
	}
	
	protected abstract void identify(String tag) throws NotMyElementException;
	protected abstract void check();
	protected abstract void setData(String name, String sData, String[] attribNames, String[] attribValues);
	protected abstract void show();
	
	/**
	 * Priority is the translated text, then the current-language text, then English; with none set
	 * the result is null. getHelp uses the same order.
	 */
	public String getName() {
		
		if (sNamei18n != null) {
			return sNamei18n;
		} else if (sName_lang != null) {
			return sName_lang;
		} else {
			return sName_en;
		}
	}
	public String getHelp() {
		
		if (sHelpi18n != null) {
			return sHelpi18n;
		} else if (sHelp_lang != null) {
			return sHelp_lang;
		} else {
			return sHelp_en;
		}
	}
	
}
