/*
 * Tests for parsing markup into a Document, from a string or from a file. The XML declaration,
 * comments and whitespace between tags are skipped. Self-closing tags work with or without a
 * space, and escaped text written by DocumentBuilder reads back as the original. The parser is
 * lenient: it ignores an end tag that names no open element, starts a second root after the first
 * one closes, and gives an empty document for a missing file.
 */
package org.selleno.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selleno.dom.Document;
import org.selleno.dom.Element;

public class DocumentResolverTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit creates a fresh test instance for each test method, so each test gets its own
	 * resolver.
	 */
	private final DocumentResolver resolver = new DocumentResolver();

	@Test
	public void parsesString() {
		// The declaration, both comments and the indentation produce no nodes. The comment inside
		// a is not counted, so a has exactly three children: b, c and d.
		Document document = resolver.parseXML("<?xml version='1.0'?>\n<!-- list -->\n<a x='1'>\n <b y='2'>hi</b>\n <!-- none -->\n <c />\n <d>there</d>\n</a>");
		assertEquals(1, document.getElements().size());
		Element a = document.getElements().get(0);
		assertEquals("a", a.getTagName());
		assertEquals("1", a.getAttributeValue("x"));
		List<Element> children = a.getElements();
		assertEquals(3, children.size());
		assertEquals("b", children.get(0).getTagName());
		assertEquals("2", children.get(0).getAttributeValue("y"));
		assertEquals("hi", children.get(0).getText());
		assertEquals("c", children.get(1).getTagName());
		// "<c />" gives an element with no children, and d that follows it still becomes a sibling
		// rather than a child of c.
		assertTrue(children.get(1).getElements().isEmpty());
		assertEquals("there", children.get(2).getText());
	}

	@Test
	public void parsesFileInUtf8AndNamedCharset() throws Exception {
		// Non-ASCII tag names, attribute names and values check that file reading decodes
		// characters rather than bytes.
		String xml = "<书 名='红楼梦'>\n<章>第一回</章>\n</书>";
		String path = folder.getRoot().getPath() + File.separator;
		Files.write(new File(path, "utf8.xml").toPath(), xml.getBytes("UTF-8"));
		Files.write(new File(path, "utf16.xml").toPath(), xml.getBytes("UTF-16"));
		// The same text is read through the two-argument form from a UTF-8 file and through the
		// three-argument form with the named charset "UTF-16".
		Document[] documents = { resolver.parseXML(path, "utf8.xml"), resolver.parseXML(path, "utf16.xml", "UTF-16") };
		for (Document document : documents) {
			Element book = document.getElements().get(0);
			assertEquals("书", book.getTagName());
			assertEquals("红楼梦", book.getAttributeValue("名"));
			assertEquals("第一回", book.getElementsByTagName("章").get(0).getText());
		}
	}

	@Test
	public void attributesAndTextAreWrittenEscapedSortedInSingleQuotesAndReadBack() {
		Document document = new Document();
		Element element = document.createRootElement("e");
		// z is set before a, yet the expected output lists a first, so attributes are written
		// sorted by name, not in insertion order.
		element.setAttribute("z", "");
		element.setAttribute("a", "it's <1&2>");
		element.setText("x < \"y\" & z");
		String xml = new DocumentBuilder().buildDocument(document);
		// Inside the single-quoted value the apostrophe becomes &apos;. <, & and > are escaped
		// both in the value and in the text, and the text's double quotes become &quot;.
		assertEquals("<e a='it&apos;s &lt;1&amp;2&gt;' z=''>x &lt; &quot;y&quot; &amp; z</e>", xml);
		Element read = resolver.parseXML(xml).getElements().get(0);
		assertEquals("it's <1&2>", read.getAttributeValue("a"));
		assertEquals("x < \"y\" & z", read.getText());
		// An attribute with an empty value survives the round trip as present, with the value "".
		assertTrue(read.containsAttribute("z"));
		assertEquals("", read.getAttributeValue("z"));
	}

	@Test
	public void selfClosingTagIsNamedWithOrWithoutSpace() {
		// "<br/>" and "<br />" both give an element named "br", so a slash right after the name is
		// not read as part of the name.
		Element p = resolver.parseXML("<p><br/><br /><i>x</i></p>").getElements().get(0);
		assertEquals(3, p.getElements().size());
		assertEquals("br", p.getElements().get(0).getTagName());
		assertEquals("br", p.getElements().get(1).getTagName());
		assertEquals("i", p.getElements().get(2).getTagName());
		// A self-closing root whose slash follows an attribute's closing quote still keeps that
		// attribute.
		Element root = resolver.parseXML("<a x='1'/>").getElements().get(0);
		assertEquals("a", root.getTagName());
		assertEquals("1", root.getAttributeValue("x"));
	}

	@Test
	public void endTagNotNamingOpenElementIsIgnored() {
		// "</x>" matches no open element, so b stays open and takes the text "t" until "</b>"
		// closes it. c then becomes a's second child.
		Element a = resolver.parseXML("<a><b></x>t</b><c></c></a>").getElements().get(0);
		assertEquals(2, a.getElements().size());
		assertEquals("t", a.getElements().get(0).getText());
		assertEquals("c", a.getElements().get(1).getTagName());
	}

	@Test
	public void startTagAfterRootClosesStartsSecondRoot() {
		// After "</a>" closes the first root, "<c>" starts another root instead of being dropped.
		List<Element> roots = resolver.parseXML("<a><b></b></a><c>t</c>").getElements();
		assertEquals(2, roots.size());
		assertEquals("a", roots.get(0).getTagName());
		assertEquals("c", roots.get(1).getTagName());
		assertEquals("t", roots.get(1).getText());
	}

	@Test
	public void missingFileGivesEmptyDocument() {
		String path = folder.getRoot().getPath() + File.separator;
		// A missing file gives an empty document, not an exception, for both the two-argument and
		// the three-argument form.
		assertTrue(resolver.parseXML(path, "missing.xml").getElements().isEmpty());
		assertTrue(resolver.parseXML(path, "missing.xml", "UTF-8").getElements().isEmpty());
	}

}
