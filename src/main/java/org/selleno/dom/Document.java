/*
 * Holds the top-level elements of a tree and lets callers append, clear, remove them by tag or
 * search the whole tree by tag name. The search walks each top-level element and then its subtree
 * through Element.getElementsByTagName. getElements returns the live list, so changes made through
 * it show up in this document.
 */
package org.selleno.dom;

import java.util.ArrayList;
import java.util.List;

public class Document {

	private List<Element> elements = new ArrayList<Element>();

	public void removeChildsByTagName(String tagName) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < elements.size(); i++) {
			if (tagName.equals(elements.get(i).getTagName())) {
				list.add(i);
			}
		}
		// Indices are removed from highest to lowest so that each removal leaves the earlier
		// positions in place, and intValue() selects remove(int) rather than remove(Object).
		for (int i = list.size() - 1; i >= 0; i--) {
			elements.remove(list.get(i).intValue());
		}
	}

	public void removeAllChilds() {
		elements.removeAll(elements);
	}

	public List<Element> getElementsByTagName(String tagName) {
		List<Element> elementList = new ArrayList<Element>();
		if (!elements.isEmpty()) {
			for (int i = 0; i < elements.size(); i++) {
				Element element = elements.get(i);
				if (tagName.equals(element.getTagName())) {
					elementList.add(element);
				}
				// Each element's subtree matches follow the element itself, so results come out in
				// document order.
				elementList.addAll(element.getElementsByTagName(tagName));
			}
			return elementList;
		} else {
			return elementList;
		}
	}

	public void appendChild(Element element) {
		elements.add(element);
	}

	public Element createRootElement(String tagName) {
		Element element = new Element(tagName);
		elements.add(element);
		return element;
	}

	public List<Element> getElements() {
		return elements;
	}

}
