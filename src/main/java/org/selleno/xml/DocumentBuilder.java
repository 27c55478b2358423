package org.selleno.xml;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Set;

import org.selleno.dom.Document;
import org.selleno.dom.Element;

public class DocumentBuilder implements Runnable{

	private String filePath = "";
	private String fileName = "";
	private boolean simpleType = false;
	private String xml = "";
	
	public void isSimpleType(boolean isSimple){
		simpleType = isSimple;
	}

	public String buildDocument(Document document) {
		StringBuffer buffer = new StringBuffer();
		if (!document.getElements().isEmpty()) {
			for (int i = 0; i < document.getElements().size(); i++) {
				Element element = document.getElements().get(i);
				buffer.append(buildChilds(element));
			}
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * Writing is skipped only when both path and name are empty. The XML string is built on the
	 * calling thread, and the file is written on a new thread, so this returns before the file
	 * exists. The thread runs on its own builder, so a later call does not change what it writes.
	 */
	public void buildDocument(Document document, String filePath, String fileName) {
		this.fileName = fileName;
		this.filePath = filePath;
		if("".equals(this.fileName)&&"".equals(this.filePath)){
			return;
		}
		xml = buildDocument(document);
		DocumentBuilder writer = new DocumentBuilder();
		writer.filePath = this.filePath;
		writer.fileName = this.fileName;
		writer.xml = xml;
		new Thread(writer).start();
	}
	
	public Document newDocument() {
		return new Document();
	}

	@Override
	public void run() {

		FileWriter fw = null;
		PrintWriter outF = null;
		try {
			fw = new FileWriter(filePath + fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		outF = new PrintWriter(fw);
		outF.println(xml);
		outF.close();
		try {
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Every tag name and attribute is followed by one space, and the last one is trimmed
	 * afterwards.
	 */
	private String buildChilds(Element element) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<");
		buffer.append(element.getTagName() + " ");
		Set<String> attributeNames = element.getAttributes().keySet();
		Iterator<String> iterator = attributeNames.iterator();
		while (iterator.hasNext()) {
			String attributeName = iterator.next();
			buffer.append(attributeName);
			buffer.append("=");
			// Values are escaped and wrapped in single quotes, the form DocumentResolver's attribute
			// pattern reads back.
			buffer.append("'" + escape(element.getAttributeValue(attributeName)) + "'"
					+ " ");
		}
		// Drops the trailing space, e.g. "<a x='1' " becomes "<a x='1'".
		buffer.deleteCharAt(buffer.length() - 1);
		buffer.append(">");
		if (!element.getElements().isEmpty()) {
			for (int i = 0; i < element.getElements().size(); i++) {
				buffer.append(buildChilds(element.getElements().get(i)));
			}
		} else {
			if(!"".equals(element.getText())){
				buffer.append(escape(element.getText()));
			}
		}
		// In simple mode, an element with no children and no text is self-closed. Its ">" is
		// replaced, e.g. "<br>" becomes "<br />".
		if(simpleType){
			if(!element.getElements().isEmpty()||!"".equals(element.getText())){
				buffer.append("</");
				buffer.append(element.getTagName());
				buffer.append(">");
			}else{
				buffer.deleteCharAt(buffer.length()-1);
				buffer.append(" />");
			}
		}else{
			buffer.append("</");
			buffer.append(element.getTagName());
			buffer.append(">");
		}
		return buffer.toString();
	}

	private String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
	}

}
