/*
 * A tree node with a tag name, text, attributes kept sorted by name in a TreeMap, and an ordered
 * child list. Text and children exclude each other: appendChild refuses a child while text is
 * non-empty, and setText refuses text while children exist. A refused call, or a read of a missing
 * attribute, prints a stack trace and a message to stderr and leaves the node unchanged instead of
 * throwing. The resolver builds trees through the constructor, setAttributes, appendChild and
 * setText.
 */
package org.selleno.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Element {

	private String tagName = "";
	private String text = "";
	private Map<String, String> attributes = new TreeMap<String, String>();
	private List<Element> elements = new ArrayList<Element>();

	/**
	 * Unlike appendChild, this adds the child without checking for existing text.
	 */
	public Element createElement(String tagName) {
		Element element = new Element(tagName);
		elements.add(element);
		return element;
	}

	public void removeAttribute(String attributeName) {
		attributes.remove(attributeName);
	}

	public String getAttributeValue(String attributeName) {
		if (containsAttribute(attributeName))
			return attributes.get(attributeName);
		else {
			// The exception is only printed, so the caller gets "" and cannot tell a missing
			// attribute from one whose value is empty.
			Exception e = new NullPointerException();
			e.printStackTrace();
			System.err.println("无此属性！");
			return "";
		}
	}

	public void setAttribute(String attributeName, String attributeValue) {
		attributes.put(attributeName, attributeValue);
	}

	public void removeChildsByTagName(String tagName) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < elements.size(); i++) {
			if (tagName.equals(elements.get(i).getTagName())) {
				list.add(i);
			}
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			// Removing by descending index keeps the positions still to be removed valid.
			elements.remove(list.get(i).intValue());
		}
	}

	public void removeAllChilds() {
		// The argument is this same child list, so every child is removed.
		elements.removeAll(this.getElements());
	}

	public void appendChild(Element element) {
		if ("".equals(text)) {
			elements.add(element);
		} else {
			Exception e = new Exception();
			e.printStackTrace();
			System.err.println("节点中含有文本！");
		}
	}

	public List<Element> getElementsByTagName(String tagName) {
		List<Element> elementList = new ArrayList<Element>();
		if (!elements.isEmpty()) {
			for (int i = 0; i < elements.size(); i++) {
				Element element = elements.get(i);
				if (tagName.equals(element.getTagName())) {
					elementList.add(element);
				}
				elementList.addAll(element.getElementsByTagName(tagName));
			}
			return elementList;
		} else {
			return elementList;
		}
	}

	public Boolean containsAttribute(String attributeName) {
		Set<String> attributeNames = attributes.keySet();
		if (attributeNames.contains(attributeName)) {
			return true;
		} else {
			return false;
		}
	}

	public Element(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if(elements.isEmpty()){
			this.text = text;
		}else{
			Exception e = new Exception();
			e.printStackTrace();
			System.err.println("节点中含有子节点！");
		}
	}

	public List<Element> getElements() {
		return elements;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		// The given map is stored as is, so later changes to it also change this element's
		// attributes.
		this.attributes = attributes;
	}

}
