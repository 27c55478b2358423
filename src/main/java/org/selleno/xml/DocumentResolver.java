/*
 * Turns XML text into a Document. The file overloads read the whole file into one string and parse
 * it; if reading fails, they print the error and parse whatever was read, which may be "".
 * parseXML(String) cuts the text into tag and text tokens with a regex. It then walks those tokens
 * with a stack of open elements: start tags become children of the current element, a matching end
 * tag closes it, and text is set on it. Attribute values are read only when written in single
 * quotes.
 */
package org.selleno.xml;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.selleno.dom.Document;
import org.selleno.dom.Element;

public class DocumentResolver {

	public Document parseXML(String filePath, String fileName, String characterCode) {

		String xml = "";

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath + fileName), characterCode));
			String tempXml = "";
			while ((tempXml = br.readLine()) != null) {
				// Lines are joined with no separator, so a line break inside text disappears.
				xml += tempXml;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return parseXML(xml);

	}

	public Document parseXML(String filePath, String fileName) {

		String xml = "";

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath + fileName), "UTF-8"));
			String tempXml = "";
			while ((tempXml = br.readLine()) != null) {
				xml += tempXml;
			}
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return parseXML(xml);

	}

	public Document parseXML(String xml) {

		List<String> tags = parseTags(xml);
		// The stack holds the open elements, and tempElement tracks the innermost one. A
		// self-closing child is attached but not pushed, so the current element stays its parent.
		Stack<Element> stack = new Stack<Element>();
		Document document = new Document();
		Element tempElement = null;

		for (int i = 0; i < tags.size(); i++) {
			// A declaration, comment or doctype ("<?...", "<!...") holds no element and is skipped.
			if (tags.get(i).startsWith("<?") || tags.get(i).startsWith("<!")) {
				continue;
			}
			if (isTag(tags.get(i))) {
				if (!stack.isEmpty()) {
					if (!isEndTag(tags.get(i))) {
						Element element = new Element(parseTagName(tags.get(i)));
						Map<String, String> attributes = parseAttributes(tags.get(i));
						// The element's attribute map is replaced by the TreeMap from
						// parseAttributes.
						element.setAttributes(attributes);
						tempElement.appendChild(element);
						if (!isSimpleTag(tags.get(i))) {
							tempElement = element;
							stack.push(element);
						}
					} else {
						// An end tag whose name differs from the current element's is ignored and
						// leaves the stack unchanged.
						if (tempElement.getTagName().equals(parseEndTagName(tags.get(i)))) {
							stack.pop();
							if (!stack.isEmpty()) {
								// Popping and pushing back reads the new top without removing it,
								// so the parent becomes current again.
								tempElement = stack.pop();
								stack.push(tempElement);
							}
						}
					}
				} else {
					Element element = document.createRootElement(parseTagName(tags.get(i)));
					Map<String, String> attributes = parseAttributes(tags.get(i));
					element.setAttributes(attributes);
					tempElement = element;
					// A self-closing root is not pushed, so the next start tag begins another root.
					if (!isSimpleTag(tags.get(i))) {
						stack.push(element);
					}
				}
			} else {
				if (tags.get(i).isEmpty()) {
					tempElement.setText("");
				} else {
					// Entities are decoded here; setText refuses the text if the current element
					// already has children.
					tempElement.setText(unescape(tags.get(i)));
				}
			}
		}

		return document;
	}

	private boolean isSimpleTag(String tag) {
		// The character before the closing ">" decides this, so both "<br/>" and "<br />" count as
		// self-closing.
		if ("/".equals(String.valueOf(tag.charAt(tag.length() - 2)))) {
			return true;
		} else {
			return false;
		}
	}

	private Map<String, String> parseAttributes(String tag) {
		Map<String, String> attributeMap = new TreeMap<String, String>();
		// Each match is a space, a name, "=" and a single-quoted value, found lazily one attribute
		// at a time: "<a x='1' y=''>" yields " x='1'" and " y=''".
		String regex = "(( .*?)='.*?').*?";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(tag);
		while (matcher.find()) {
			String[] attributes = matcher.group().trim().split("\n");
			for (int i = 0; i < attributes.length; i++) {
				if (!attributes[i].equals("")) {
					String[] attributeElement = attributes[i].trim().split("='");
					// After splitting "x='1'" on "='", the value part is "1'" and the trailing
					// quote is cut off; for "y=''" it is just "'", which means an empty value.
					if(attributeElement[1].length()!=1){
						attributeMap.put(attributeElement[0], unescape(attributeElement[1].substring(0, attributeElement[1].length() - 1)));
					}else{
						attributeMap.put(attributeElement[0], "");
					}
				}
			}
		}
		return attributeMap;
	}

	private boolean isTag(String tag) {
		if ("<".equals(String.valueOf(tag.charAt(0)))) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isEndTag(String tag) {
		String tagNameElements[] = tag.trim().split("<");
		String tagNameElements1[] = tagNameElements[1].trim().split(">");
		boolean isEndTag = false;
		// A tag counts as an end tag when its first non-space character after "<" is "/".
		if ("/".equals(String.valueOf(tagNameElements1[0].trim().charAt(0)))) {
			isEndTag = true;
		}
		return isEndTag;
	}

	private String parseEndTagName(String tag) {
		String tagNameElements[] = tag.trim().split("<");
		String tagNameElements1[] = tagNameElements[1].trim().split(">");
		String tagNames[] = tagNameElements1[0].trim().split("/");
		// For example, "</a>" leaves "/a", which splits on "/" into "" and "a".
		return tagNames[1];
	}

	private String parseTagName(String tag) {
		String tagNameElements[] = tag.trim().split("<");
		String tagNameElements1[] = tagNameElements[1].trim().split(">");
		// The tag name is the text up to the first space or "/", e.g. "<a x='1'>" gives "a" and
		// "<br/>" gives "br".
		String tagNames[] = tagNameElements1[0].trim().split("[ /]");
		return tagNames[0];
	}

	private List<String> parseTags(String xml) {
		List<String> tagList = new ArrayList<String>();
		// The first alternative matches one tag (its trailing lazy part matches nothing), and the
		// second matches a run of text between tags. "<a>hi</a>" gives "<a>", "hi", "</a>" and a
		// final empty match.
		String regex = "(<.*?>.*?)|([^<>]*)";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(xml);
		while (matcher.find()) {
			// Trimming drops whitespace around text, so whitespace-only runs between tags become
			// empty and are discarded below.
			String[] tags = matcher.group().trim().split("\n");
			for (int i = 0; i < tags.length; i++) {
				if (!tags[i].equals("")) {
					tagList.add(tags[i].trim());
				}
			}
		}
		return tagList;
	}

	private String unescape(String text) {
		// "&amp;" is decoded last, so "&amp;lt;" becomes "&lt;" and not "<".
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&apos;", "'").replace("&quot;", "\"").replace("&amp;", "&");
	}

}
