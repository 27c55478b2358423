/*
 * Unit tests for the in-memory tree. They check that a tag search from a document or an element is
 * depth-first, that children can be removed by tag or all at once, that attributes can be removed,
 * that a missing attribute reads as an empty string, and that an element keeps text or children
 * but not both. Where order matters the tests compare identities with assertSame.
 */
package org.selleno.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class DomTest {

	@Test
	public void findsElementsByTagNameDepthFirst() {
		Document document = new Document();
		Element root = document.createRootElement("a");
		Element first = root.createElement("a");
		Element nested = first.createElement("b").createElement("a");
		root.createElement("b");
		Element last = root.createElement("a");
		// The nested "a" under first's "b" comes before last. So the search enters a child before
		// moving on to the next sibling, and a search from the document also matches the root
		// itself.
		List<Element> fromDocument = document.getElementsByTagName("a");
		assertEquals(4, fromDocument.size());
		assertSame(root, fromDocument.get(0));
		assertSame(first, fromDocument.get(1));
		assertSame(nested, fromDocument.get(2));
		assertSame(last, fromDocument.get(3));
		// Searching from root leaves root itself out, so the result is the same three later
		// matches in the same order.
		assertEquals(fromDocument.subList(1, 4), root.getElementsByTagName("a"));
	}

	@Test
	public void removesChildrenAndAttributes() {
		Document document = new Document();
		Element root = document.createRootElement("x");
		// A document can hold several root elements. The removal below drops both "x" roots,
		// including root, and keeps only "y".
		document.createRootElement("y");
		document.createRootElement("x");
		document.removeChildsByTagName("x");
		assertEquals(1, document.getElements().size());
		assertEquals("y", document.getElements().get(0).getTagName());
		document.removeAllChilds();
		assertTrue(document.getElements().isEmpty());

		// root is no longer in the document but is still used below as a standalone element.
		root.createElement("x");
		root.createElement("y");
		root.createElement("x");
		root.createElement("z");
		root.removeChildsByTagName("x");
		assertEquals(2, root.getElements().size());
		assertEquals("y", root.getElements().get(0).getTagName());
		assertEquals("z", root.getElements().get(1).getTagName());
		root.removeAllChilds();
		assertTrue(root.getElements().isEmpty());

		root.setAttribute("k", "v");
		root.removeAttribute("k");
		assertFalse(root.containsAttribute("k"));
	}

	@Test
	public void missingAttributeGivesEmptyValue() {
		Element element = new Element("e");
		assertFalse(element.containsAttribute("k"));
		// A missing attribute reads as "", not null, so only containsAttribute tells an absent
		// attribute from an empty one.
		assertEquals("", element.getAttributeValue("k"));
	}

	@Test
	public void elementKeepsEitherTextOrChildren() {
		Element withText = new Element("t");
		withText.setText("text");
		// Text was set first, so the appended child is dropped.
		withText.appendChild(new Element("c"));
		assertTrue(withText.getElements().isEmpty());

		Element withChild = new Element("p");
		withChild.appendChild(new Element("c"));
		// The child came first, so setText has no effect and getText gives "".
		withChild.setText("text");
		assertEquals("", withChild.getText());
		assertEquals(1, withChild.getElements().size());
	}

}
