/*
 * Models one device parameter read from a parameter tag. setData collects its texts, type, access,
 * range, offset and list items tag by tag, and the closing parameter tag asks the device for its
 * value. setValue stores a device answer, removing the offset and, for lists that are not
 * read/write, turning the index into item text; action writes a user's choice back with the offset
 * added. getVComponent builds one view component lazily and keeps it in step with the value and
 * enabled state, and value changes can trigger Supervisor.refresh.
 */
package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.communication.EmNetComm;
import eu.ralvevo.elmodconfig.communication.Supervisor;
import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.Lang;
import eu.ralvevo.elmodconfig.vcomponents.JBinaryMask;
import eu.ralvevo.elmodconfig.vcomponents.JLabeledCBox;
import eu.ralvevo.elmodconfig.vcomponents.JLabeledGauge;
import eu.ralvevo.elmodconfig.vcomponents.JLabeledSlider;
import eu.ralvevo.elmodconfig.vcomponents.JLabeledText;
import eu.ralvevo.elmodconfig.vcomponents.JVComponent;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xnap.commons.i18n.I18n;

public class ElementEntry extends Element implements Constants {

	private Type type;
	private Access access;
	private String sCmd = null;

	private int iMin = 0;
	private int iMax = 0;
	/**
	 * Device value minus iOffset; for lists this is the item index.
	 */
	private int iValue = 0;
	/**
	 * Starts empty so that the first setValue after loading never triggers a reload.
	 */
	private String sValue = new String();
	private ArrayList<String> list_fr = null;
	private ArrayList<String> list_en = null;
	private ArrayList<String> list_de = null;
	private ArrayList<String> list_i18n = null;
	/**
	 * Added to values sent and subtracted from values received: with offset 1, user value 4 is
	 * sent as 5.
	 */
	private int iOffset = 0;
	private int iLength = 0;
	/**
	 * Parameters count as restricted unless the config says otherwise; restricted ones are only
	 * enabled while the repository's user setting is active.
	 */
	private boolean bRestricted = true;
	/**
	 * Hides Element.bHidden; the hidden tag sets this field, and the overriding isHidden reads it.
	 */
	private boolean bHidden = false;
	private boolean bNoStore = false;
	private boolean bSystem = false;
	private boolean bFixedFont = false;
	private JVComponent vComponent;
	private I18n i18n = Lang.geti18n();


	/**
	 * atts is not used; identify throws for any tag other than parameter, so ElementMaker can try
	 * the next element type.
	 */
	public ElementEntry(String name, Attributes atts) throws NotMyElementException {

		identify(name);
	}

	public void identify(String tag) throws NotMyElementException {

		if (tag.equals("parameter")) {
			return;
		}
		throw new NotMyElementException();
	}

	/**
	 * Called once per closing child tag with its text and attributes. Name, help and item tags
	 * that have attributes are stored by their lang attribute; without attributes, the text goes
	 * through the translation catalogue. A bad type, access or number, or a null, is logged and
	 * marks the whole element invalid instead of throwing.
	 */
	public void setData(String name, String sData, String[] attribNames, String[] attribValues) {

		try {
			if (name.equals("name")) {
				if ((attribNames.length) > 0) {
					for (int i=0; i<attribNames.length; i++) {
						if (attribNames[i].equals("lang")) {
							if (attribValues[i].equals("en")) {
								sName_en = new String(sData);
							} else if (attribValues[i].equals(Lang.getString())) {
								sName_lang = new String(sData);
							}
						}
					}
				} else {
					sNamei18n = i18n.tr(sData);
				}
			} else if (name.equals("help")) {
				if (attribNames.length > 0) {
					for (int i=0; i<attribNames.length; i++) {
						if (attribNames[i].equals("lang")) {
							if (attribValues[i].equals("en")) {
								sHelp_en = new String(sData);
							} else if (attribValues[i].equals(Lang.getString())) {
								sHelp_lang = new String(sData);
							}
						}
					}
				} else {
					sHelpi18n = i18n.tr(sData);
				}
			} else if (name.equals("hidden")) {
				bHidden = Common.isPositive(sData);
			} else if (name.equals("type")) {
				type = new Type(sData);
			} else if (name.equals("access")) {
				access = new Access(sData);
			} else if (name.equals("restricted")) {
				bRestricted = Common.isPositive(sData);
			} else if (name.equals("nostore")) {
				bNoStore = Common.isPositive(sData);
			} else if (name.equals("system")) {
				bSystem = Common.isPositive(sData);
			} else if (name.equals("length")) {
				iLength = Integer.parseInt(sData);
			} else if (name.equals("auto")) {
				bAuto = Common.isPositive(sData);
			} else if (name.equals("reloadonchange")) {
				bReloadOnChange = Common.isPositive(sData);
			} else if (name.equals("command")) {
				sCmd = sData;
			} else if (name.equals("fixedfont")) {
				bFixedFont = Common.isPositive(sData);
			} else if (name.equals("item")) {
				// Only en, de and fr items are kept, one list each; the order of the items gives
				// the index used by setValue and getList.
				if (attribNames.length > 0) {
					for (int i=0; i<attribNames.length; i++) {
						if (attribNames[i].equals("lang")) {
							if (attribValues[i].equals("en")) {
								if (list_en == null) {
									list_en = new ArrayList<String>();
								}
								list_en.add(sData);
							} else if (attribValues[i].equals("de")) {
								if (list_de == null) {
									list_de = new ArrayList<String>();
								}
								list_de.add(sData);
							} else if (attribValues[i].equals("fr")) {
								if (list_fr == null) {
									list_fr = new ArrayList<String>();
								}
								list_fr.add(sData);
							}
						}
					}
				} else {
					if (list_i18n == null) {
						list_i18n = new ArrayList<String>();
					}
					list_i18n.add(i18n.tr(sData));
				}
			} else if (name.equals("min")) {
				iMin = Integer.parseInt(sData);
			} else if (name.equals("max")) {
				iMax = Integer.parseInt(sData);
			} else if (name.equals("offset")) {
				iOffset = Integer.parseInt(sData);
			} else if (name.equals("parameter")) {
				bClosed = true;
				check();
				try {
					if (EmNetComm.get() != null) {
						EmNetComm.sendRequest(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (name.equals("info")) {
				sInfo = sData;
			}
		} catch (UnknownValueException e) {
			Logger.printDebug("ELE SETDATA unknown value ["+sData+"]", DEBUGERROR);
			bValid = false;
		} catch (NullPointerException e) {
			Logger.printDebug("ELE SETDATA null ptr ["+sData+"]", DEBUGERROR);
			bValid = false;
		} catch (NumberFormatException e) {
			Logger.printDebug("ELE SETDATA wrong number format ["+sData+"]", DEBUGERROR);
			bValid = false;
		}
	}

	protected void check() {

	}
	
	/**
	 * Returns early if the value is unchanged or the parameter is read-only. Otherwise it marks
	 * the repository changed unless nostore is set, sends the value plus the offset, and compares
	 * the answer: with offset 1 and value 4 it sends 5. An answer of 5 is just stored; any other
	 * number is reported as a write failure and pushed into the component; a non-numeric answer
	 * ends in the catch.
	 */
	public void action(int iValue) {
		
		if (iValue == getValue()) {
			return;
		}
		if (getAccess().isReadOnly()) {
			return;
		}

		if (!isNoStore()) {
			ElementRepository.get().setChanged();
		}
		try {
			String newValue = EmNetComm.sendRequest(this, Integer.toString(iValue+iOffset));

			if (Integer.parseInt(newValue) != (iValue+iOffset)) {
				Common.showError(i18n.tr("Write failed"));
				setValue(newValue);
				vComponent.setValue(sValue);
				vComponent.setEnabled(isEnabled());
				vComponent.repaint();
			} else {
				setValue(newValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a one-line description to the debug log. Type and access must already be set, and
	 * only the English items are listed.
	 */
	public void show() {
	
		String out = new String();

		out = "Parameter ";
		if (!isValid()) {
			out += "INVALID ";
		}
		if (sName_lang != null) {
			out += "'"+sName_lang+"' ";
		} else {
			out += "'"+sName_en+"' ";
		}
		out += "Type '"+type.show()+"' Access '"+access.show()+"' ";
		if ((iMin != 0) || (iMax != 0)) {
			out += "Value "+iMin+"-"+iMax+" ";
		}
		if (list_en != null) {
			out += "Items:";
			for (int i=0; i<list_en.size(); i++) {
				out += " "+list_en.get(i);
			}
		}
		Logger.printDebug(out, DEBUGINFO);
	}
	
	/**
	 * Builds the component once. Entries that are not read/write get a text label unless they are
	 * gauges or masks; the others choose by type, with text as the fallback. Every call pushes the
	 * current text and enabled state into the component.
	 */
	public JVComponent getVComponent() {
		
		if (vComponent == null) {
			if (!getAccess().isReadWrite() && !getType().isGauge() && !getType().isMask()) {
				vComponent = new JLabeledText(this);
			} else {
				if (getType().isNumber()) {
					vComponent = new JLabeledSlider(this);
				} else if (getType().isList()) {
					vComponent = new JLabeledCBox(this);
				} else if (getType().isGauge()) {
					vComponent = new JLabeledGauge(this);
				} else if (getType().isMask()) {
					vComponent = new JBinaryMask(this);
				} else {
					vComponent = new JLabeledText(this);
				}
			}
		}
		vComponent.setValue(sValue);
		vComponent.setEnabled(isEnabled());
		return vComponent;
	}
	
	/**
	 * Keeps the raw text, then derives iValue by subtracting the offset; non-numeric text such as
	 * "!" gives 0. With offset 1, the answer "5" gives iValue 4, and a list that is not read/write
	 * then shows item 4 of the chosen language list.
	 */
	public void setValue(String sValue) {
	
		String sOldValue = this.sValue;
		int iOldValue = iValue;
		
		this.sValue = sValue;
		try {
			iValue = Integer.parseInt(sValue) - iOffset; 
			// Only the parameter changes here, for the check and the log below; the stored text
			// stays as received.
			sValue = Integer.toString(iValue);
		} catch (Exception e) {
			iValue = 0;
		}
		// Non-read/write lists show the item text, using iValue as the index, unless the device
		// answered "!". An index outside the list throws.
		if (type.isList() && !access.isReadWrite() && !"!".equals(sValue)) {
			if (list_i18n != null) {
				this.sValue = list_i18n.get(iValue);
			} else if (Lang.getString().equals("de") && (list_de != null)) {
				this.sValue = list_de.get(iValue);
			} else if (Lang.getString().equals("fr") && (list_fr != null)) {
				this.sValue = list_fr.get(iValue);
			} else {
				this.sValue = list_en.get(iValue);
			}
		}
		Logger.printDebug("ELENTRY SET value ["+sValue+"]", DEBUGINFO);
		
		// With reloadonchange set, non-lists compare their shown text and lists compare their
		// index, so a list only reloads when the index changes.
		if ((sOldValue != null) && !sOldValue.equals("")) {
			if (isReloadOnChange()) {
				if (!type.isList() && !sOldValue.equals(this.sValue)) {
					Supervisor.refresh();
				} else if (type.isList() && (iOldValue != iValue)) {
					Supervisor.refresh();
				}
			}
		}
		
	}

	public int getValue() {
	
		return iValue;
	}
	
	/**
	 * Returns the text stored by setValue, with the device's "!" answer shown as ERR.
	 */
	public String getStringValue() {
		
		if (sValue.equals("!")) {
			return "ERR";
		}
		return sValue;
	}
	
	public int getMin() {

		return iMin;
	}
	
	public int getMax() {
		
		return iMax;
	}
	
	public int getOffset() {
		
		return iOffset;
	}

	public Access getAccess() {
		
		return access;
	}
	
	public int getLength() {
		
		return iLength;
	}
	
	public Type getType() {
		
		return type;
	}
	
	/**
	 * Disabled while the link is down, and for restricted parameters also while the user setting
	 * is off; it expects EmNetComm.get() to return an object.
	 */
	public boolean isEnabled() {
		boolean bRet = true;

		if ((bRestricted && !ElementRepository.get().isUserSettingActive()) || !EmNetComm.get().isConnected()) 
		{
			bRet = false;
		}
		return bRet;
	}

	public boolean isHidden() {
		
		return bHidden;
	}
	
	/**
	 * Picks the list the same way setValue does: translated items first, then de or fr when that
	 * is the language and the list exists, else English. Returns null if the chosen list is
	 * absent, otherwise the items as a new array.
	 */
	public String[] getList() {
		
		ArrayList<String> list;
		
		if (list_i18n != null) {
			list = list_i18n;
		} else {
			if (Lang.getString().equals("de") && (list_de != null)) {
				list = list_de;
			} else if (Lang.getString().equals("fr") && (list_fr != null)) {
				list = list_fr;
			} else {
				list = list_en;
			}
		}
		
		if (list == null) {
			return null;
		}

		String [] sList = new String [list.size()];
		for (int i=0; i<list.size(); i++) {
			sList[i] = list.get(i);
		}
	
		return sList;
	}
	
	public String getCommand() {
		return sCmd;
	}
	
	public boolean isNoStore() {
		return bNoStore;
	}

	public boolean isSystemSetting() {
		return bSystem;
	}
	
	public boolean isFixedFont() {
		return bFixedFont;
	}

	/**
	 * Requests the value again; if a component already exists, getVComponent also pushes the text
	 * before the repaint.
	 */
	public void update() {
		
		try {
			EmNetComm.sendRequest(this);
			if (vComponent != null) {
				vComponent.setEnabled(isEnabled());
				getVComponent().repaint();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
