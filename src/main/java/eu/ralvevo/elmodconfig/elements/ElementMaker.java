/*
 * Turns parsed tags into elements and places them in the interface. createElement tries node,
 * parameter and separator in that order and adds the first that accepts the tag to the repository.
 * process forwards each end tag to the current element and, once it closes, adds its component to
 * the current node's panel or adds the node itself as a tab.
 */
package eu.ralvevo.elmodconfig.elements;

import eu.ralvevo.elmodconfig.main.Common;
import eu.ralvevo.elmodconfig.main.ListGenerator;
import eu.ralvevo.elmodconfig.main.ParamPanel;
import eu.ralvevo.elmodconfig.main.XMLtoGettext;

import org.xml.sax.Attributes;

public class ElementMaker {

	private ElementRepository repo;
	private Element element = null;
	private ElementNode currentNode = null;

	public ElementMaker(String sIdent) throws Exception {
		
		repo = new ElementRepository(sIdent);
	}
	
	/**
	 * Each constructor throws NotMyElementException for a tag that is not its own, so the first
	 * match wins; only a node becomes currentNode.
	 */
	public Element createElement(String name, Attributes atts) throws UnknownElementException {
		
		try {
			element = new ElementNode(name, atts);
			repo.add(element);
			currentNode = (ElementNode) element;
			return element;
		 } catch (NotMyElementException e) {
			 	try {
			 		element = new ElementEntry(name, atts);
			 		repo.add(element);
			 		return element;
			 	} catch (NotMyElementException e1) {
			 		try {
			 			element = new ElementSeparator(name, atts);
			 			repo.add(element);
			 			return element;
			 		} catch (NotMyElementException e2) {
			     		throw new UnknownElementException();
			     	}
			}
		 }
	}

	public void process(String name, String sData, String[] attribNames, String[] attribValues) {

		if (element != null) {
			element.setData(name, sData, attribNames, attribValues);
			// Placement is skipped while ListGenerator or XMLtoGettext reports itself active.
			if (element.isClosed() && !ListGenerator.isActive() && !XMLtoGettext.isActive()) {
				if (element instanceof ElementEntry) {
					ElementEntry entry = (ElementEntry) element;
					if (!entry.isHidden() || Common.isShowHidden()) {
						currentNode.getPanel().add(entry.getVComponent());
						ParamPanel.get().revalidate();
					}
					// Later end tags go to the enclosing node again.
					element = currentNode;
				} else if (element instanceof ElementNode) {
					// A closed node is added as a tab unless it is hidden, and currentNode is then
					// cleared until the next node tag.
					if (currentNode != null) {
						if (!((ElementNode)element).isHidden()) {
							ParamPanel.get().addTab(currentNode);
						}
						currentNode = null;
					}
				} else if (element instanceof ElementSeparator) {
					ElementSeparator separator = (ElementSeparator) element;
					if (!separator.isHidden() || Common.isShowHidden()) {
						currentNode.getPanel().add(separator.getVComponent());
						ParamPanel.get().revalidate();
					}
					// After a separator closes, later tags go to the enclosing node again.
					element = currentNode;
				}
			}
		}
	}
}
