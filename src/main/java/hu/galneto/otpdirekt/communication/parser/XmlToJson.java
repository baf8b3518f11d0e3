package hu.galneto.otpdirekt.communication.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Converts an XML document to JSON: an element becomes a key of its parent's object; repeated
 * sibling elements of one name become an array; an element with only text becomes its text
 * (string); attributes become keys; text beside child elements goes under "content".
 */
public class XmlToJson {

	private final JSONObject json;

	private XmlToJson(JSONObject json) {
		this.json = json;
	}

	public JSONObject toJson() {
		return json;
	}

	@Override
	public String toString() {
		return json == null ? null : json.toString();
	}

	public static class Builder {
		private final String xml;

		public Builder(String xml) {
			this.xml = xml;
		}

		public XmlToJson build() {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				Document doc = factory.newDocumentBuilder()
						.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
				Element root = doc.getDocumentElement();
				JSONObject result = new JSONObject();
				result.put(root.getTagName(), convert(root));
				return new XmlToJson(result);
			} catch (Exception e) {
				return new XmlToJson(null);
			}
		}

		private static Object convert(Element element) throws JSONException {
			JSONObject obj = new JSONObject();
			NamedNodeMap attrs = element.getAttributes();
			for (int i = 0; i < attrs.getLength(); i++) {
				Node a = attrs.item(i);
				obj.put(a.getNodeName(), a.getNodeValue());
			}
			StringBuilder text = new StringBuilder();
			boolean hasChildElements = false;
			NodeList children = element.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					hasChildElements = true;
					Element ce = (Element) child;
					Object value = convert(ce);
					String name = ce.getTagName();
					if (obj.has(name)) {
						Object existing = obj.get(name);
						JSONArray arr;
						if (existing instanceof JSONArray) {
							arr = (JSONArray) existing;
						} else {
							arr = new JSONArray();
							arr.put(existing);
							obj.put(name, arr);
						}
						arr.put(value);
					} else {
						obj.put(name, value);
					}
				} else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
					text.append(child.getNodeValue());
				}
			}
			String t = text.toString().trim();
			if (!hasChildElements && attrs.getLength() == 0) {
				return t;
			}
			if (t.length() > 0) {
				obj.put("content", t);
			}
			return obj;
		}
	}
}
