/*
 * Tests for turning a Document into markup. The default form writes an empty element as a start
 * and end tag pair. isSimpleType(true) writes it self-closed as "<x />". Attributes are written in
 * single quotes. File output happens on other threads, so the file test polls until both files are
 * complete. The empty-name test checks instead that nothing reaches System.err.
 */
package org.selleno.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selleno.dom.Document;
import org.selleno.dom.Element;

public class DocumentBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The "empty" child is appended rather than created, and it gets no text, so it is the one
	 * element whose form differs between default and simple output.
	 */
	private Document sample(DocumentBuilder builder) {
		Document document = builder.newDocument();
		Element root = document.createRootElement("root");
		root.setAttribute("id", "7");
		root.createElement("item").setText("one");
		root.appendChild(new Element("empty"));
		return document;
	}

	@Test
	public void buildsDocumentAsString() {
		DocumentBuilder builder = new DocumentBuilder();
		assertEquals("<root id='7'><item>one</item><empty></empty></root>", builder.buildDocument(sample(builder)));
	}

	@Test
	public void simpleFormSelfClosesEmptyElements() {
		DocumentBuilder builder = new DocumentBuilder();
		builder.isSimpleType(true);
		// Only the empty element changes, from "<empty></empty>" to "<empty />".
		assertEquals("<root id='7'><item>one</item><empty /></root>", builder.buildDocument(sample(builder)));
	}

	@Test
	public void writesDocumentToFile() throws Exception {
		DocumentBuilder builder = new DocumentBuilder();
		Document document = sample(builder);
		Document other = builder.newDocument();
		other.createRootElement("other");
		// The directory is passed with a trailing separator, matching the DIR/ form of the
		// example.
		String path = folder.getRoot().getPath() + File.separator;
		// A second quick call on the same builder must not change what the first thread writes.
		builder.buildDocument(document, path, "out.xml");
		builder.buildDocument(other, path, "out2.xml");
		String newline = System.getProperty("line.separator");
		// Each file ends with the platform line separator, so reading both files and joining them
		// gives the two lines in order.
		String expected = "<root id='7'><item>one</item><empty></empty></root>" + newline + "<other></other>" + newline;
		String written = "";
		// The files are written on other threads: wait until they are complete, for at most 10 seconds.
		for (int i = 0; i < 200 && !expected.equals(written); i++) {
			Thread.sleep(50);
			// The read helper gives "" for a file not created yet, so an unfinished write keeps
			// the loop going instead of throwing.
			written = read(new File(path, "out.xml")) + read(new File(path, "out2.xml"));
		}
		assertEquals(expected, written);
		// Parsing the written file back checks that the output is markup the resolver accepts.
		Document read = new DocumentResolver().parseXML(path, "out.xml");
		assertEquals("one", read.getElementsByTagName("item").get(0).getText());
	}

	private String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
	}

	@Test
	public void emptyPathAndNameWriteNothing() throws Exception {
		// Were a writer thread started, opening the file "" would fail and print its error.
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		// The original stream is restored in finally, so a failing test does not leave System.err
		// redirected for the tests after it.
		PrintStream previous = System.err;
		System.setErr(new PrintStream(errors, true));
		try {
			DocumentBuilder builder = new DocumentBuilder();
			builder.buildDocument(sample(builder), "", "");
			// The pause gives any writer thread time to fail and print before the captured output
			// is checked.
			Thread.sleep(500);
		} finally {
			System.setErr(previous);
		}
		assertEquals("", errors.toString());
	}

}
