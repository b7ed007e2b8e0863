package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.communication.EmNetComm;
import eu.ralvevo.elmodconfig.logger.Logger;
import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.Constants;
import eu.ralvevo.elmodconfig.main.ParamPanel;

import java.util.ArrayList;

/**
 * Extends ArrayList<Element> within convenience methods
 */
public class ElementRepository extends ArrayList<Element> implements Constants{
	private static final long serialVersionUID = 1L;
	private String sIdent;
	private boolean bUserSettingActive = false;
	private boolean bChanged = false;
	// last created repository
	private static ElementRepository current;

	private boolean bAutoStore = false;

	public ElementRepository(String sIdent) throws Exception {
		super();

		Logger.printDebug("REPO creating", DEBUGINFO);
		this.sIdent = sIdent;

		current = this;

		bUserSettingActive = false;

		setUnchanged();

		// A NullPointerException from the query leaves the flag false. Any other exception reaches
		// the caller.
		try {
			bUserSettingActive = EmNetComm.isUserSettingActive();
		} catch (NullPointerException e) {
			// ignored
		}
		
	}

	public static ElementRepository get() {
		return current;
	}

	public String getIdent() {
		return this.sIdent;
	}

	public boolean isUserSettingActive() {
		return bUserSettingActive;
	}
	
	public void setUnchanged() {
		bChanged = false;
	}
	
	public void setChanged() {
		bChanged = true;
	}
	public void setAutoStore(boolean b)
	{
		bAutoStore = b;
	}
	
 	public boolean isAutoStore()
	{
		return bAutoStore;
	}

 	public boolean isChanged() {
		return bChanged;
	}

	/**
	 * Returns null when the element at i is not an ElementEntry. An index out of range throws from
	 * ArrayList.
	 */
	public ElementEntry getEntry(int i) {
		if (get(i) instanceof ElementEntry)
			return (ElementEntry) get(i);

		return null;
	}

	/**
	 * Linear scan in list order. With duplicate commands the first entry wins, and null means no
	 * match.
	 */
	public ElementEntry getEntry(String sCmd) {
		// Searching for Entry for given commandstring
		
		for (int i = 0; i < this.size(); i++) {
			if (this.get(i) instanceof ElementEntry) {
				ElementEntry param = (ElementEntry) this.get(i);
				if (param.getCommand().equals(sCmd))
					return param;
			}
		}
		return null;
	}



	/**
	 * Refresh all elements. Whole model will be updated from server.
	 */
	public void refreshAll() {
		String newIdent = null;

		Logger.printDebug("REPO REFRESHALL running", DEBUGINFO);

		// Reset first, so a failed query leaves the flag false.
		bUserSettingActive = false;

		try {
			newIdent = EmNetComm.getIdentString();
			bUserSettingActive = EmNetComm.isUserSettingActive();
		} catch (Exception e) {
			Logger.printDebug("REPO REFRESHALL failed ["+ e.getMessage() + "]", DEBUGERROR);
		}

		// Entries are updated only when the server reports the same ident this repository holds.
		// Otherwise nothing is refreshed, and only the warning may be shown.
		if (newIdent == null || !newIdent.equals(this.sIdent)) {

			// ident unknown or changed: no refresh, warn if user setting is not active
			if (!get().isUserSettingActive())
				Common.showProfileWarning();

			return;
		}

		sIdent = newIdent;

		// refresh all params
		for (int i = 0; i < size(); i++) {
			if (get(i) instanceof ElementEntry) {
				ElementEntry param = (ElementEntry) get(i);
				param.update();
			}
		}
		// warn if user setting is not active
		if (!get().isUserSettingActive())
			Common.showProfileWarning();

	}

	/**
	 * Reloads all automatic refresh element for the current tab only
	 */
	public void refresh() {

		String sCurrentNodeName = null;

		try {
			bUserSettingActive = EmNetComm.isUserSettingActive();
		} catch (Exception e) {
			Logger.printDebug("REPO REFRESH failed ["+ e.getMessage() + "]", DEBUGERROR);
		}

		// Elements are in document order, so each entry belongs to the last node seen before it.
		for (int i = 0; i < this.size(); i++) {
			
			// what is the current node for params??
			if (this.get(i) instanceof ElementNode) {
				sCurrentNodeName = this.get(i).getName();
			}
			
			
			if (this.get(i) instanceof ElementEntry && this.get(i).isAuto() &&
				// only update entry which refers to visualized node
				sCurrentNodeName.equals(ParamPanel.get().getCurrentTabName())) {
				ElementEntry param = (ElementEntry) this.get(i);
				// Hidden entries are refreshed only while hidden entries are shown.
				if (!param.isHidden() || Common.isShowHidden())
					param.update();
			}
		}
	}

}
