import java.util.Map;

import org.selleno.dom.Document;
import org.selleno.dom.Element;
import org.selleno.xml.DocumentBuilder;
import org.selleno.xml.DocumentResolver;

/**
 * Parses DIR + FILE, prints every element named TAG with its attributes and text, prints the
 * document rebuilt in simple form and writes it to DIR + OUTPUT.
 * Usage: java -cp target/classes example/Example.java DIR/ FILE TAG OUTPUT
 */
public class Example {

	public static void main(String[] args) {
		if (args.length != 4) {
			System.err.println("usage: java -cp target/classes example/Example.java DIR/ FILE TAG OUTPUT");
			System.exit(1);
		}
		Document document = new DocumentResolver().parseXML(args[0], args[1]);
		for (Element element : document.getElementsByTagName(args[2])) {
			StringBuffer buffer = new StringBuffer(element.getTagName());
			for (Map.Entry<String, String> attribute : element.getAttributes().entrySet()) {
				buffer.append(" " + attribute.getKey() + "=" + attribute.getValue());
			}
			System.out.println(buffer + " : " + element.getText());
		}
		DocumentBuilder builder = new DocumentBuilder();
		builder.isSimpleType(true);
		System.out.println(builder.buildDocument(document));
		builder.buildDocument(document, args[0], args[3]);
	}

}
