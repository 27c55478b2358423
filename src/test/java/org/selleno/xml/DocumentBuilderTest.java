package org.selleno.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.selleno.dom.Document;
import org.selleno.dom.Element;

public class DocumentBuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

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
		assertEquals("<root id='7'><item>one</item><empty /></root>", builder.buildDocument(sample(builder)));
	}

	@Test
	public void writesDocumentToFile() throws Exception {
		DocumentBuilder builder = new DocumentBuilder();
		Document document = sample(builder);
		String path = folder.getRoot().getPath() + File.separator;
		builder.buildDocument(document, path, "out.xml");
		File file = new File(path, "out.xml");
		String expected = "<root id='7'><item>one</item><empty></empty></root>" + System.getProperty("line.separator");
		String written = "";
		// The file is written on another thread: wait until it is complete, for at most 10 seconds.
		for (int i = 0; i < 200 && !expected.equals(written); i++) {
			Thread.sleep(50);
			written = file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
		}
		assertEquals(expected, written);
		Document read = new DocumentResolver().parseXML(path, "out.xml");
		assertEquals("one", read.getElementsByTagName("item").get(0).getText());
	}

	@Test
	public void emptyPathAndNameWriteNothing() throws Exception {
		// Were a writer thread started, opening the file "" would fail and its thread would die.
		final List<Throwable> failures = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				failures.add(e);
			}
		});
		try {
			DocumentBuilder builder = new DocumentBuilder();
			builder.buildDocument(sample(builder), "", "");
			Thread.sleep(500);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertTrue(failures.isEmpty());
	}

}
